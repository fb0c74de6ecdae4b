/*
 * Base for plain activities. It hides the action bar, finds the optional header views, sets the
 * header text from title, and wires header clicks. It registers the activity in ActivityList and
 * carries the current user through saved instance state. Subclasses must set title and call
 * setContentView before super.onCreate, or the header lookups return null.
 */
package com.bravazo.wjhApp2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravazo.wjhApp2.util.ClickUtil;
import com.jalvilio.beans.User;
import com.jalvilio.resourse.ActivityList;
import com.jalvilio.resourse.DataClass;

public class BaseActivity extends Activity implements OnClickListener{
	protected TextView title_name;			//头标题
	protected ImageView title_logo,title_phone,title_usercenter;
	/**
	 * Default header text; subclasses overwrite it before calling super.onCreate.
	 */
	protected String title="水刀管家用户";	
	protected InputMethodManager imm;	
	protected ClickUtil cu=ClickUtil.getInstance();		//点击
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityList.addActivity(this);
		imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		initBaseActivity();
	}
	private void initBaseActivity() {
		if(getActionBar()!=null){
			getActionBar().hide();
		}				
		title_name=(TextView) findViewById(R.id.title_name);
		title_logo=(ImageView) findViewById(R.id.title_logo);
		title_phone=(ImageView) findViewById(R.id.title_phone);	
		title_usercenter=(ImageView) findViewById(R.id.title_usercenter);				
		// Each header view is optional: findViewById returns null when the layout lacks that id,
		// so each one is checked.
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
		// Saves the current user so DataClass can be refilled when the activity is restored after
		// the process was killed.
		outState.putSerializable("user", DataClass.getUser(this));
	};
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The restored value is whatever was saved, possibly null.
		DataClass.setUser((User) savedInstanceState.getSerializable("user"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		title=null;
		cu=null;
		// Hides the keyboard from the focused view before the views are torn down below.
		if(getCurrentFocus()!=null){
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
			        InputMethodManager.HIDE_NOT_ALWAYS); 
		}						
		ViewGroup view=(ViewGroup) getWindow().getDecorView();				    		
		view.removeAllViews();						
		System.gc();
		ActivityList.removeActivity(this);			
	}
	
	private OnClickListener onClickListener=new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Clicks for which cu.isDouble() returns true are dropped; title_phone has no case
			// here, so its clicks do nothing.
			if(!cu.isDouble()){	
				Intent intent=null;
				switch (v.getId()) {
					case R.id.title_logo:			
						finish();			
						break;
					case R.id.title_usercenter:	
						intent=new Intent(BaseActivity.this, UserCentertActivity.class);
						startActivity(intent);		
						break;
					default:
						break;
				}
			}			
		}
	};
	/**
	 * Empty here; subclasses that register this activity as a listener override it.
	 */
	@Override
	public void onClick(View v) {
		
	}
	
	
	
}
