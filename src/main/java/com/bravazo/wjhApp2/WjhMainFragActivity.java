/*
 * Shows a wait dialog, waits on a background thread until the app is in the foreground, then
 * builds the main screen on the main thread. onCreate starts MyRunnable, which checks
 * ActivityStateUtil every 200 ms and stops waiting after about 3 s either way. It then sends
 * INIT_MAIN to MyHandler. The handler sets the layout, adds a MainFragment, sets up the title
 * view, passes the user's balance to the fragment, closes the dialog, registers this activity in
 * ActivityList and starts MessageService.
 */
package com.bravazo.wjhApp2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bravazo.wjhApp2.fragment.MainFragment;
import com.bravazo.wjhApp2.inter.IDialog;
import com.bravazo.wjhApp2.util.ActivityStateUtil;
import com.jalvilio.dial.WaitDialog2;
import com.jalvilio.resourse.ActivityList;
import com.jalvilio.resourse.DataClass;
import com.jalvilio.service.MessageService;

import java.util.Date;

/**
 * Main界面活动类（使用了Fragment）
 *
 */
public class WjhMainFragActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private static final int INIT_MAIN = 2;
	
	private MainFragment mainFragment = null;

	private ImageView title_logo;

	private ActivityStateUtil asu = ActivityStateUtil.getInstance();

	private IDialog iDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No layout exists yet at this point, so the dialog is the only thing on screen until
		// MyHandler dismisses it after INIT_MAIN.
		iDialog = new WaitDialog2();
		iDialog.create(this);
		iDialog.show();
		new Thread(new MyRunnable(this)).start();
	}

	/**
	 * 初始化Fragment
	 */
	private void initFragment() {
		// commitAllowingStateLoss lets the commit go ahead even if the activity's state was saved
		// during the background wait.
		FragmentTransaction tran = manager.beginTransaction();
		mainFragment = new MainFragment();
		tran.add(R.id.main_layout, mainFragment);
		partFragment = mainFragment;
		tran.commitAllowingStateLoss();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// A fragment commit is scheduled, not run at once, so this value is stored before
		// MainFragment's onCreateView runs, and onCreateView is where the balance text is drawn.
		mainFragment.setMoney(DataClass.getUser().getMoney());
		title_logo.setVisibility(View.INVISIBLE);
	}

	/**
	 * 设置每一个组件的监听
	 */
	private void setListener() {

		title_logo.setOnClickListener(this);

	}

	/**
	 * 初始化每个组件
	 */
	private void initView() {

		title_logo = (ImageView) findViewById(R.id.title_logo);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}
	
	/**
	 * 等待应用切到前台（最多约3秒），之后通知Handler初始化界面
	 */
	private static class MyRunnable implements Runnable {
		private WjhMainFragActivity mainActivity;

		public MyRunnable(WjhMainFragActivity activity) {
			mainActivity = activity;
		}

		@Override
		public void run() {
			if (mainActivity == null) {
				return;
			}
			// The start time is kept both for the 3 s limit and for the wait time logged below.
			Date startDate = new Date(System.currentTimeMillis());

			while (true) {
				try {
					// An interrupt only prints a stack trace, and the loop keeps waiting.
					Thread.currentThread().sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (mainActivity.asu.isAppOnForeground(mainActivity)) {
					break;
				}
				Date endDate = new Date(System.currentTimeMillis());
				// If the app never reaches the foreground, the loop ends after about sixteen 200
				// ms sleeps, once the elapsed time passes 3000 ms.
				if (endDate.getTime() - startDate.getTime() > 3 * 1000) {
					break;
				}
			}
			// INIT_MAIN is sent whether or not the foreground check passed, so the screen is
			// always built.
			mainActivity.handler.sendEmptyMessage(INIT_MAIN);
			Date finishDate = new Date(System.currentTimeMillis());
			long dif = finishDate.getTime() - startDate.getTime();

			Log.i("MainActivity", dif + "");
		}
	}

	/**
	 * The handler is created during construction on the main thread, so handleMessage also runs
	 * there, which the view calls it makes need.
	 */
	private final MyHandler handler = new MyHandler(this);

	private static class MyHandler extends Handler {
		private WjhMainFragActivity mainActivity;

		public MyHandler(WjhMainFragActivity activity) {
			mainActivity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			if (mainActivity == null) {
				return;
			}

			switch (msg.what) {
			case INIT_MAIN:
				mainActivity.setContentView(R.layout.activity_whjfragmain);
				mainActivity.mainFragment = new MainFragment();
				mainActivity.partFragment = mainActivity.mainFragment;
				mainActivity.initFragment();
				mainActivity.initView();
				mainActivity.setListener();
				mainActivity.initData();
				mainActivity.iDialog.dismiss();
				ActivityList.homeActivity = mainActivity;
				// The activity is registered only after the screen is built.
				ActivityList.addActivity(mainActivity);
				// 取一次当前用户的新消息，以通知显示
				mainActivity.startService(new Intent(mainActivity, MessageService.class));
				break;
			default:
				break;
			}
		}
	}
}
