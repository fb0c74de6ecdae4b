/*
 * Backs a shop screen: one call loads the shop's details, and another pages through its products
 * for the selected tab. Page numbers are handed out on the calling thread and fetched on a
 * background thread. Results reach the view on the UI thread, replacing the list for page 1 and
 * appending otherwise. resetPage and isEnd control where paging restarts and when it stops. Only
 * one paging thread is tracked, and starting a new one interrupts the previous thread.
 */
package com.bravazo.wjhApp2.presenter;

import android.app.Activity;

import com.bravazo.wjhApp2.ShopActivity;
import com.bravazo.wjhApp2.bean.DataClass;
import com.bravazo.wjhApp2.bean.Product;
import com.bravazo.wjhApp2.bean.Shop;
import com.bravazo.wjhApp2.dao.ShopDao;
import com.bravazo.wjhApp2.inter.IShopView;
import com.bravazo.wjhApp2.util.LogUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ShopPresenter{

	private IShopView view;
	private WeakReference<Activity> wact;
	private ShopDao dao;

	public ShopPresenter(Activity context, IShopView view) {
		this.view = view;
		wact = new WeakReference<Activity>(context);
		dao = ShopDao.getInstance();
		view.initView();
		view.initHead();
		view.addListener();
	}
	
	/**
	 * Holds the latest paging thread so the next getShopList can interrupt it.
	 */
	private Thread threadRefresh;
	/**
	 * Set when a page brings fewer than 10 products. While it is true, getShopList still advances
	 * page but its thread fetches nothing; resetPage clears it.
	 */
	private volatile boolean isEnd = false;
	private boolean resetPage = false;// 是否需要重置page（上下拉/二次搜索）
	private int page = 1, PAGE_SIZE = 10;

	public void isLoadMore() {
		resetPage = false;
	}

	public void resetPage() {
		isEnd = false;
		page = 1;
		resetPage = true;
	}
	
	/**
	 * TAB_ACCESSORIES and TAB_MACHINE make the same call with different fixed code strings. Any other tabType returns
	 * an empty list, never null.
	 */
	private List<Product>loadList(int tabType,int page,String shopId)throws IOException{
		List<Product> lists = new ArrayList<Product>();
		switch (tabType) {
		case ShopActivity.TAB_ACCESSORIES:
			lists.addAll(dao.getProductList(shopId, "143", page, PAGE_SIZE));
			break;
		case ShopActivity.TAB_SELL:// 热销商品
			lists.addAll(dao.getHotSellByShop(shopId, page, PAGE_SIZE));
			break;
		case ShopActivity.TAB_RECOMMEND:// 产品推荐
			lists.addAll(dao.getRecommendByShop(shopId, page, PAGE_SIZE));
			break;
		case ShopActivity.TAB_MACHINE:
			lists.addAll(dao.getProductList(shopId, "140", page, PAGE_SIZE));
			break;
		default:
			break;
		}
		return lists;
	}

	/**
	 * Fetches the shop details with the current user's ID. On IOException the view still receives
	 * a null shop, after the wait indicator is hidden.
	 */
	public void getShopInfoById(final String shopId) {
		view.showWait();
		new Thread(new Runnable() {
			Shop shop = null;
			@Override
			public void run() {
				try {
					shop = ShopDao.getInstance().getShopById(shopId, DataClass.getUserId(wact.get()));
				} catch (IOException e) {
					e.printStackTrace();
				}
				Activity act = wact.get();
				if (act == null)
					return;
				act.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						view.hideWait();
						view.setShop(shop);
					}
				});
			}
		}).start();
	}

	public void getShopList(final int tabType,final String shopId) {
		if (wact.get() == null)
			return;
		view.showWait();
		// 当线程Listener正在执行任务，新开一个线程时终止前一个线程的执行
		if (threadRefresh != null) {
			if (threadRefresh.isAlive()) {
				threadRefresh.interrupt();
			}
		}
		// curPage is the page this call fetches, and page now names the next one. For example, the
		// first call after resetPage loads page 1 and leaves page at 2.
		final int curPage = page++;
		threadRefresh = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (!isEnd) {
						// page is taken and advanced when getShopList is called, so each load fetches its own page.
						final List<Product> products = new ArrayList<Product>(loadList(tabType,curPage,shopId));
						if(products.size() > 0){
							isEnd = false;
						}
							// Any count under 10, including none, marks the end: a page of 4 calls
							// endLoad, while a full page of 10 calls resetLoadEnd.
							if (products.size() < 10) {
								view.endLoad();
								isEnd = true;
							} else {
							view.resetLoadEnd();
						}
						wact.get().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								LogUtil.e("ListA", "Page" + curPage);
								view.hideWait();
								// The first result after resetPage() replaces the list and later
								// ones append. For example, page 1 calls setProductList, so the
								// next call, for page 2, uses updateProductList.
								if(curPage == 1)
									view.setProductList(products);
								else
									view.updateProductList(products);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					// On failure page is stepped back to curPage only if no later call has
					// advanced it, so the next call retries the same page. For example, if page 3
					// fails while page is 4, page returns to 3.
					Activity act = wact.get();
					if (act != null) {
						act.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								view.hideWait();
								if (page == curPage + 1)
									page = curPage;
							}
						});
					}
				}
			}
		});
		threadRefresh.start();
	}

}
