/*
 * Base for fragment-hosting activities, with the same header setup, ActivityList registration and
 * user save/restore as the plain base. It also keeps the support FragmentManager for subclasses.
 * The logo returns RESULT_OK before finishing. The phone icon opens a dialog with two call
 * entries. Subclasses must set title and call setContentView before super.onCreate so the header
 * views are found.
 */
package com.bravazo.wjhApp2;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravazo.wjhApp2.util.ClickUtil;
import com.bravazo.wjhApp2.util.Contants;
import com.jalvilio.beans.User;
import com.jalvilio.resourse.ActivityList;
import com.jalvilio.resourse.DataClass;
import com.jalvilio.tools.Tools;

public class BaseFragmentActivity extends FragmentActivity{
	/**
	 * Set in initBaseActivity and nulled in onDestroy; valid only between the two.
	 */
	protected FragmentManager manager=null;					//显示fragment,移除fragment
	/**
	 * Not assigned in this class; onDestroy only clears it.
	 */
	protected Fragment partFragment;								//Fragment界面
	protected TextView title_name;									//头标题
	protected ImageView title_logo,title_phone,title_usercenter;
	protected String title="水刀管家用户";			
	protected ClickUtil cu=ClickUtil.getInstance();		//点击

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initBaseActivity();
		ActivityList.addActivity(this);
	}
	
	private void initBaseActivity() {
		manager=getSupportFragmentManager();
		if(getActionBar()!=null){
			getActionBar().hide();
		}				
		title_name=(TextView) findViewById(R.id.title_name);
		title_logo=(ImageView) findViewById(R.id.title_logo);
		title_phone=(ImageView) findViewById(R.id.title_phone);		
		title_usercenter=(ImageView) findViewById(R.id.title_usercenter);	
		if(title_name!=null){
			title_name.setText(title);
		}				
		if(title_logo!=null){
			title_logo.setOnClickListener(onClickListener);
		}				
		if(title_phone!=null){
			title_phone.setOnClickListener(onClickListener);			
		}		
		if(title_usercenter!=null){
			title_usercenter.setOnClickListener(onClickListener);
		}
		
	}
	
	

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("user", DataClass.getUser(this));
	};
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		DataClass.setUser((User) savedInstanceState.getSerializable("user"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		manager=null;									
		title=null;				
		title_name=null;
		cu=null;		
		partFragment=null;
		ViewGroup view=(ViewGroup) getWindow().getDecorView();				    		
		view.removeAllViews();						
		ActivityList.removeActivity(this);			
		System.gc();
	}
	
	private OnClickListener onClickListener=new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!cu.isDouble()){	
				Intent intent=null;
				switch (v.getId()) {
					case R.id.title_logo:
						// RESULT_OK lets a caller that started this screen for a result close too;
						// ChangePwdActivity.onActivityResult finishes on RESULT_OK.
						setResult(RESULT_OK);
						finish();			
						break;
					case R.id.title_usercenter:	
						intent=new Intent(BaseFragmentActivity.this, UserCentertActivity.class);
						startActivity(intent);		
						break;
					case R.id.title_phone:
						alertDialog();
						break;
					default:
						break;
				}
			}			
		}
	};
	
	private void alertDialog() {
		// Inflated with no parent, so the window size is set explicitly further down instead of by
		// the layout root.
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_tel, null);
		LinearLayout tv_tel2=(LinearLayout) view.findViewById(R.id.tv_tel2);
		LinearLayout tv_tel3=(LinearLayout) view.findViewById(R.id.tv_tel3);
		
		TextView tv_t1=(TextView) view.findViewById(R.id.tv_t1);
		TextView tv_t2=(TextView) view.findViewById(R.id.tv_t2);
		
		tv_tel2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!cu.isDouble()){
					// Requires Contants.phones to have at least four entries; indexes 2 and 3 back
					// the two entries.
					startActivity(Tools.getCallIntent(Contants.phones[2]));
				}
			}
		});
		tv_tel3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!cu.isDouble()){
					startActivity(Tools.getCallIntent(Contants.phones[3]));
				}
			}
		});
		
		Dialog dialog = new Dialog(this,R.style.dialog);
		dialog.setContentView(view);
		dialog.show();
		// Shrinks the left icons after the dialog content is set.
		setCompoundDrawablesWithIntrinsicBounds(tv_t1);
		setCompoundDrawablesWithIntrinsicBounds(tv_t2);
		
		//自定义宽高
		WindowManager m = this.getWindowManager();  
		Display d = m.getDefaultDisplay();  //为获取屏幕宽、高  
		android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); //获取对话框当前的参数值  
		// Sized from the default display: on a 1080x1920 screen, height is 672 and width 756.
		p.height = (int) (d.getHeight() * 0.35);   //高度设置为屏幕的0.35 
		p.width = (int) (d.getWidth() * 0.7);    //宽度设置为屏幕的0.7 
		dialog.getWindow().setAttributes(p);     //设置生效
	}
	
	/**
	 * Halves the left compound drawable, so a 96x96 icon gets bounds (0,0,48,48).
	 * setCompoundDrawables keeps these bounds as given. The TextView must have a left drawable, or
	 * draw1[0] is null.
	 */
	public void setCompoundDrawablesWithIntrinsicBounds(TextView tv_t) {

		Drawable[] draw1 = tv_t.getCompoundDrawables();

		draw1[0].setBounds(0, 0, draw1[0].getIntrinsicWidth() / 2,
				draw1[0].getIntrinsicHeight() / 2);

		tv_t.setCompoundDrawables(draw1[0], draw1[1], draw1[2], draw1[3]);

	}
	
}
