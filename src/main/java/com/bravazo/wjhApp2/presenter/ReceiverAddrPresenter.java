/*
 * Runs three address operations for the current user on background threads and reports each result
 * to a Handler supplied by the caller, not to the view. Each Message carries the DAO result in
 * obj, or null when the call threw IOException. The what field tags the operation: 1000 for the
 * list, 1001 for setting the default, 1002 for deletion. Every method shows the wait indicator
 * first, and nothing here hides it again.
 */
package com.bravazo.wjhApp2.presenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.bravazo.wjhApp2.bean.DataClass;
import com.bravazo.wjhApp2.bean.ReceiverAddress;
import com.bravazo.wjhApp2.bean.VerificationModel;
import com.bravazo.wjhApp2.dao.AddressDao;
import com.bravazo.wjhApp2.inter.IReceiverAddrView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

public class ReceiverAddrPresenter{

	private IReceiverAddrView view;
	private WeakReference<Activity> wact;
	private AddressDao dao;

	/**
	 * Builds the view in the order header, views, listeners. The activity is kept weakly and read
	 * on the worker thread to look up the user.
	 */
	public ReceiverAddrPresenter(IReceiverAddrView view, Activity context) {
		this.view = view;
		wact = new WeakReference<Activity>(context);
		dao = AddressDao.getInstance();
		view.initHead();
		view.initView();
		view.addListener();
	}
	
	/**
	 * 获取用户地址列表
	 */
	public void getReceiverAddressByUser(final Handler handler) {
		view.showWait();
		new Thread(new Runnable() {
			// The Message is obtained when the Runnable is created on the calling thread, then
			// sent once from the worker thread.
			Message msg = handler.obtainMessage();
			List<ReceiverAddress> lists = null;
			@Override
			public void run() {
				try {
					lists = dao.getReceiverAddressByUser(DataClass.getUser(wact.get()).getID());
				} catch (IOException e) {
					e.printStackTrace();
					lists = null;
				}
				msg.what = 1000;
				msg.obj = lists;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 *设置默认地址
	 */
	public void setDefaultAddressById(final Handler handler,final int id) {
		view.showWait();
		new Thread(new Runnable() {
			Message msg = handler.obtainMessage();
			VerificationModel ver = null;

			@Override
			public void run() {
				try {
					// The address id is sent to the DAO as a decimal string.
					ver = dao.setDefaultAddressById(DataClass.getUser(wact.get()).getID(), "" + id);
				} catch (IOException e) {
					e.printStackTrace();
					ver = null;
				}
				msg.what = 1001;
				msg.obj = ver;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 删除地址
	 * 
	 * @param addrId
	 */
	public void delReceiverAddr(final Handler handler, final String addrId) {
		view.showWait();
		new Thread(new Runnable() {
			Message msg = handler.obtainMessage();
			VerificationModel ver = null;

			@Override
			public void run() {
				try {
					ver = dao.delReceiverAddr(DataClass.getUser(wact.get()).getID(), addrId);
				} catch (IOException e) {
					e.printStackTrace();
					ver = null;
				}
				msg.what = 1002;
				msg.obj = ver;
				handler.sendMessage(msg);
			}
		}).start();
	}
}
