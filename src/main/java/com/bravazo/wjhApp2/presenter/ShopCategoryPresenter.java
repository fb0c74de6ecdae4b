/*
 * Loads a shop's categories on a background thread, passes them to the view on the UI thread, then
 * hides the wait indicator that was shown at the start.
 */
package com.bravazo.wjhApp2.presenter;

import android.app.Activity;

import com.bravazo.wjhApp2.bean.ShopCategory;
import com.bravazo.wjhApp2.dao.ShopDao;
import com.bravazo.wjhApp2.inter.IShopCategoryView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ShopCategoryPresenter{

	private IShopCategoryView view;
	private WeakReference<Activity> wact;
	private ShopDao dao;

	public ShopCategoryPresenter(Activity context, IShopCategoryView view) {
		this.view = view;
		wact = new WeakReference<Activity>(context);
		dao = ShopDao.getInstance();
		view.initView();
		view.initHead();
		view.addListener();
	}

	public void getShopCategory(final String shopId) {
		view.showWait();
		new Thread(new Runnable() {
			// Starts empty and gains items only if the DAO call succeeds, so a failed request
			// still gives setShopCategory an empty list, not null.
			List<ShopCategory> shopCategories = new ArrayList<ShopCategory>();

			@Override
			public void run() {
				try {
					shopCategories.addAll(dao.getShopCategory(shopId));
				} catch (IOException e) {
					e.printStackTrace();
				}
				Activity act = wact.get();
				// If the activity has been collected, the result is dropped and the wait indicator
				// is left showing.
				if (act == null)
					return;
				act.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						view.setShopCategory(shopCategories);
						view.hideWait();
					}
				});
			}
		}).start();
	}

}
