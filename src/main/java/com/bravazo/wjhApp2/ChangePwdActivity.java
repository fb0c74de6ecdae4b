/*
 * Password change screen. On submit, the three fields are checked in order and the first failure
 * is shown as a toast. If all pass, UserDao.changePassword is called directly from the click
 * handler with the stored user, and its Flag is posted to MyHandler. MyHandler shows the outcome;
 * on success it finishes every tracked activity and the home activity, then opens login with
 * "notAuto" set.
 */
package com.bravazo.wjhApp2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jalvilio.beans.Flag;
import com.jalvilio.dao.UserDao;
import com.jalvilio.resourse.ActivityList;
import com.jalvilio.resourse.DataClass;

import java.io.IOException;

public class ChangePwdActivity extends BaseFragmentActivity implements OnClickListener{
	private EditText et_oldPwd,et_newPwd,et_ensure_newPwd;					//原始密码，新密码，确认新密码
	private Button btn_submit;														//提交
	/**
	 * Preferences file whose "password" key cleanPwd overwrites.
	 */
	private static final String TABLE_NAME = "userData";
	private Editor editor = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView precedes super.onCreate so the base class finds title_logo; title_logo is
		// then used in addListener.
		setContentView(R.layout.activity_change_pwd);
		super.onCreate(savedInstanceState);
		initView();
		addListener();
	}

	
	private void addListener() {
		btn_submit.setOnClickListener(this);
		// Replaces the base header listener, so the logo here just finishes without setting a
		// result.
		title_logo.setOnClickListener(this);
	}
	
	private void cancellation(){
		// Does nothing when no home activity is recorded. Otherwise it closes that activity and
		// this one, clears the stored password and opens login.
		if(ActivityList.homeActivity!=null){
			ActivityList.homeActivity.finish();
    		finish();
    		Intent intent=new Intent(ChangePwdActivity.this,WjhLoginActivity.class);
    		cleanPwd();
    		startActivity(intent);    		
    	}
	}
	
	/**
	 * 清除本地密码
	 */
	private void cleanPwd() {
		// Overwrites the saved password with an empty string; commit writes it synchronously.
		editor.putString("password", "");    	
        editor.commit();//提交
	}


	private void initView() {
		et_oldPwd=(EditText) findViewById(R.id.et_oldPwd);
		et_newPwd=(EditText) findViewById(R.id.et_newPwd);
		et_ensure_newPwd=(EditText) findViewById(R.id.et_ensure_newPwd);
		btn_submit=(Button) findViewById(R.id.btn_submit);
		title_name.setText("修改密码");
		SharedPreferences user_data = getSharedPreferences(TABLE_NAME,
				Context.MODE_PRIVATE);   
		editor = user_data.edit();
		ActivityList.addActivity(this);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child screen returning RESULT_OK closes this one and passes RESULT_OK up.
		if(resultCode==RESULT_OK){
			setResult(RESULT_OK);			
			finish();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_submit:	
				String pwdOld=et_oldPwd.getText().toString();
				String pwdNew=et_newPwd.getText().toString();
				String pwdEnsure=et_ensure_newPwd.getText().toString();
				// getText().toString() never returns null, so only the empty checks matter. A new
				// password "abc" confirmed as "abc" passes the match check but fails the
				// 6-character minimum.
				if(pwdOld==null||pwdOld.equals("")){
					Toast.makeText(this, "原始密码不能为空！", Toast.LENGTH_SHORT).show();
				}else if (pwdNew==null||pwdNew.equals("")) {
					Toast.makeText(this, "新密码不能为空！", Toast.LENGTH_SHORT).show();
				}else if (pwdNew==null||pwdNew.equals("")) {
					Toast.makeText(this, "新密码不能为空！", Toast.LENGTH_SHORT).show();
				}else if (pwdEnsure==null||pwdEnsure.equals("")) {
					Toast.makeText(this, "确认新密码不能为空！", Toast.LENGTH_SHORT).show();
				}else if (!pwdNew.equals(pwdEnsure)) {
					Toast.makeText(this, "两次输入的密码不一致！", Toast.LENGTH_SHORT).show();
				}else if (pwdNew.length()<6) {
					Toast.makeText(this, "请输入不小于6位的密码！", Toast.LENGTH_SHORT).show();
				}else {
					UserDao userDao=new UserDao();
					Flag flag=null;
					try {
						flag=userDao.changePassword(DataClass.getUser(this), pwdNew, pwdOld);
					} catch (IOException e) {
						e.printStackTrace();
					}
					Message msg=Message.obtain();
					msg.what=1;
					msg.obj=flag;
					handler.sendMessage(msg);
				}
				break;		
			case R.id.title_logo:	
				finish();
				break;
			default:
				break;
		}
		
	}
	
	/**
	 * Static handler class holding the activity explicitly; it runs on the thread that created it,
	 * here the main thread.
	 */
	private MyHandler handler=new MyHandler(this);
	public static class MyHandler extends Handler{
		private ChangePwdActivity activity;
		
		public MyHandler(ChangePwdActivity activity) {
			this.activity=activity;
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(activity!=null){
				if(msg.what==1){
					Flag flag=(Flag) msg.obj;
					// A null flag or any ret other than 1 or 0 shows the network error; 0 shows
					// the server message.
					if(flag==null){
						Toast.makeText(activity, "网络异常，请稍后再试！", Toast.LENGTH_SHORT).show();
					}else if (flag.getRet()==1) {
						Toast.makeText(activity, "修改成功！", Toast.LENGTH_SHORT).show();
						// Every activity in ActivityList is finished, plus the home activity, so
						// login is the only remaining screen.
						ActivityList.finishAllActivity();
						if(ActivityList.homeActivity!=null){
							ActivityList.homeActivity.finish();
						}
			    		Intent intent=new Intent(activity,WjhLoginActivity.class);
			    		// "notAuto" is passed to the login screen for this success path.
			    		intent.putExtra("notAuto", true);
			    		activity.startActivity(intent);    		
					}else if (flag.getRet()==0) {
						Toast.makeText(activity, flag.getMsg(), Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(activity, "网络异常，请稍后再试！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		editor.clear();
		ViewGroup view=(ViewGroup) getWindow().getDecorView();				    		
		view.removeAllViews();						
		ActivityList.removeActivity(this);
	}
}
