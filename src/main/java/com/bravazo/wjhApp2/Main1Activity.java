/*
 * Main screen that shows a wait dialog and starts a thread that polls every 200 ms until the app
 * is in the foreground or about 3 seconds have passed. It then posts INIT_MAIN to a handler on the
 * main thread, which makes this activity the home activity in ActivityList, adds MainFragment,
 * hooks the title logo, reads the phone and password extras and closes the dialog. oldGrabCount
 * and isTipsed are static, so every instance shares them, and they go through saved state. A
 * RESULT_OK return from request 155 logs in again on a worker thread and passes the new balance to
 * MainFragment.
 */
package com.bravazo.wjhApp2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.bravazo.wjhApp2.fragment.MainFragment;
import com.bravazo.wjhApp2.inter.IDialog;
import com.bravazo.wjhApp2.util.ActivityStateUtil;
import com.jalvilio.dao.UserDao;
import com.jalvilio.dial.WaitDialog2;
import com.jalvilio.resourse.ActivityList;
import com.jalvilio.resourse.DataClass;

import java.io.IOException;
import java.util.Date;

/**
 * 主页面
 * 
 */
public class Main1Activity extends BaseFragmentActivity implements
		View.OnClickListener {

	private FragmentManager fragmentManager;
	private IDialog iDialog;
	private String password;
	private String phone;
	private boolean flag = true;
	private boolean switchFlag = false;
	private double money = 0.0;
	/** INIT_MAIN Handler标记 **/
	private static final int INIT_MAIN = 2;
	private static int oldGrabCount = 0;
	/**
	 * 是否出现过抢单提示
	 */
	private static Boolean isTipsed = false;
	private MainFragment mainFragment = null;
	/**
	 * 检测当前Activity是否为栈顶
	 */
	private ActivityStateUtil asu = ActivityStateUtil.getInstance();
	/**
	 * Created during construction on the main thread, so its messages run on the main looper.
	 */
	private final MyHandler handler = new MyHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_main2);
		super.onCreate(savedInstanceState);
		iDialog = new WaitDialog2();
		iDialog.create(this);
		// The dialog stays up until the handler processes INIT_MAIN.
		iDialog.show();
		initView();
		new Thread(new MyRunnable(this)).start();
	}

	/**
	 * 初始化Fragment
	 */
	private void initFragment() {
		// manager comes from the base class; partFragment is set so that onKeyDown and onClick see
		// MainFragment as current.
		FragmentTransaction tran = manager.beginTransaction();
		mainFragment = new MainFragment();
		tran.add(R.id.main_layout, mainFragment);
		partFragment = mainFragment;
		// The message can arrive after state has been saved, where a plain commit would throw
		// IllegalStateException.
		tran.commitAllowingStateLoss();
	}

	/**
	 * 初始化传值
	 */
	private void initData() {
		Intent intent = this.getIntent();
		// Missing keys give empty strings, and onActivityResult later logs in with them.
		phone = intent.getExtras().getString("phone", "");
		password = intent.getExtras().getString("password", "");
		title_logo.setVisibility(View.INVISIBLE);
	}

	/**
	 * 控件绑定监听事件
	 */
	private void setListener() {
		title_logo.setOnClickListener(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("oldGrabCount", oldGrabCount);
		outState.putBoolean("isTipsed", isTipsed);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The saved value is used only when the static field is still 0 or false, so values
		// already set in the running process win.
		if (oldGrabCount == 0)
			oldGrabCount = savedInstanceState.getInt("oldGrabCount");
		if (!isTipsed)
			isTipsed = savedInstanceState.getBoolean("isTipsed");
	}

	/**
	 * 初始化view控件
	 */
	private void initView() {
	}

	private static class MyHandler extends Handler {
		private Main1Activity ma;

		public MyHandler(Main1Activity ma) {
			this.ma = ma;
		}

		@Override
		public void handleMessage(Message msg) {
			if (ma == null)
				return;
			switch (msg.what) {
			case INIT_MAIN:
				ActivityList.homeActivity = ma;
				ActivityList.addActivity(ma);
				ma.initFragment();
				ma.setListener();
				ma.initData();
				// Initialization runs in this order, and the dialog closes only after all of it is
				// done.
				ma.iDialog.dismiss();
				break;
			default:
				break;
			}

		}
	};

	/**
	 * 等待应用回到前台后通知初始化，最多等待约3秒
	 */
	private static class MyRunnable implements Runnable {
		private Main1Activity m;

		public MyRunnable(Main1Activity m) {
			this.m = m;
		}

		@Override
		public void run() {
			if (m == null)
				return;
			Date D1 = new Date(System.currentTimeMillis());
			Date D;
			while (true) {
				try {
					// For example, if the app never reaches the foreground, the loop ends on the
					// first check past 3000 ms, at about 3200 ms after roughly 16 polls.
					Thread.sleep(200);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				if (m.asu.isAppOnForeground(m)) {
					break;
				}
				D = new Date(System.currentTimeMillis());
				if (D.getTime() - D1.getTime() > 3000) {
					break;
				}
			}
			// Sent on both exits, so initialization happens even if the app stays in the
			// background.
			m.handler.sendEmptyMessage(INIT_MAIN);
			Date D2 = new Date(System.currentTimeMillis());
			long l = D2.getTime() - D1.getTime();
			// Logs the total wait in milliseconds.
			Log.i("MainActivity", "" + l);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 155://充值后的返回码
				Bundle b1 = data.getExtras();
				String refresh = b1.getString("addMoney", "");
				// An empty or missing addMoney skips the refresh.
				if (!refresh.equals("")) {
					// The login runs off the main thread; setMoney only stores the balance.
					new Thread(new Runnable() {
						@Override
						public void run() {
							UserDao userDao = new UserDao();
							try {
								// On IOException the stored user stays as it was, and setMoney
								// still runs with that user's money.
								DataClass.setUser(userDao.Login(phone, password));
							} catch (IOException e) {
								e.printStackTrace();
							}
							mainFragment.setMoney(DataClass.getUser(getApplicationContext()).getMoney());
						}
					}).start();
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityList.removeActivity(this);// 移除本Activity
		System.gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean is = false;
		// Only the first back press counts; key repeats go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// While another fragment is current, back is consumed: the logo is hidden and the
			// title reset, but the activity does not finish.
			if (!(partFragment instanceof MainFragment)) {
				title_logo.setVisibility(View.INVISIBLE);
				title_name.setText("水刀管家");
				is = true;
			} else {
				is = super.onKeyDown(keyCode, event);
			}
		} else {
			is = super.onKeyDown(keyCode, event);
		}

		return is;
	}

	@Override
	public void onClick(View arg0) {
		if (!cu.isDouble()) {
			switch (arg0.getId()) {
			case R.id.title_logo:
				// The logo click resets the title only when MainFragment is current.
				if (partFragment instanceof MainFragment) {
					title_logo.setVisibility(View.INVISIBLE);
					title_name.setText("水刀管家");
				}
				break;
			}
		}
	}

}
