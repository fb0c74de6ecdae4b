/*
 * Drives a paged product list for one screen. The setters choose one of four search sources and
 * its filters; updateData reloads the current page and loadMoreData moves to the next. Each fetch
 * runs on a background thread and posts its result to the activity's UI thread. The Products list
 * is handed to the RecyclerView adapter and is only modified inside runOnUiThread blocks. Only the
 * most recently started thread of each kind may publish, and a refresh also drops any pending
 * load-more. Tapping a row opens the detail screen for that product.
 */
package com.bravazo.wjhApp2.presenter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.bravazo.wjhApp2.ActivityList;
import com.bravazo.wjhApp2.ProductDetailActivity;
import com.bravazo.wjhApp2.adapter.ProductRecycleAdapter;
import com.bravazo.wjhApp2.bean.DataClass;
import com.bravazo.wjhApp2.bean.Product;
import com.bravazo.wjhApp2.dao.ProductDao;
import com.bravazo.wjhApp2.dao.ShopDao;
import com.bravazo.wjhApp2.inter.IProductView;
import com.bravazo.wjhApp2.util.LogUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the adapter's click listener, so item taps arrive at OnItemClick with the adapter
 * position.
 */
public class ProductPresenter implements ProductRecycleAdapter.OnItemClickListener {

	private IProductView view;
	private WeakReference<Activity> wact;
	private ProductDao dao;

	/**
	 * Asks the view to build its header, views and listeners in that order, then closes the search
	 * screens tracked by ActivityList. The activity is held weakly; updateData, loadMoreData and
	 * the UI-posting methods return early once it has been collected.
	 */
	public ProductPresenter(Activity context, IProductView view) {
		this.view = view;
		wact = new WeakReference<Activity>(context);
		dao = ProductDao.getInstance();
		view.initHead();
		view.initView();
		view.addListener();
		ActivityList.finishSearchActivity();
		ActivityList.finishSearchShopActivity();
	}

	/**
	 * Volatile because worker threads compare themselves against these fields after their network
	 * call. A mismatch means a newer request replaced them, and the result is dropped.
	 */
	private volatile Thread threadRefresh, threadLoad;
	private String query = "";// 当前搜索的内容
	/**
	 * Any value other than 1 to 4 loads nothing.
	 */
	private int searchType = -1;// 搜索类型，1：分类查询，2：关键字查询，3：店铺-分类查询,4:店铺-关键字查询
	private String state = "";// 要查询的商品状态
	private String classId = "";// 要查询的分类ID
	private String shopId = "";// 要查询的店铺ID
	/**
	 * Set when a page returns fewer than 10 items or nothing at all; while it is true, both
	 * loaders skip the fetch, and resetPage clears it.
	 */
	private boolean isEnd = false;
	private boolean resetPage = false;// 是否需要重置page（上下拉/二次搜索）
	private List<Product> Products = new ArrayList<>();

	/** RecyclerView的适配器 */
	private ProductRecycleAdapter adapter = null;

	/**
	 * page is the last page requested; PAGE_SIZE is sent with every DAO call, while refreshUIData
	 * tests the end against the literal 10.
	 */
	private int page = 1, PAGE_SIZE = 10;

	public void setRecyclerViewAdapter(RecyclerView mRecycler) {
		adapter = new ProductRecycleAdapter(wact.get(), Products);
		adapter.setOnItemClickListener(this);
		mRecycler.setAdapter(adapter);
	}

	public void setSearchType(int searchType) {
		this.searchType = searchType;
	}

	/**
	 * Null and empty both become "", so loadDatas never receives a null query.
	 */
	public void setQuery(String query) {
		if (query == null || query.isEmpty()) {
			this.query = "";
		} else {
			this.query = query;
		}
	}

	public void setClassId(String classId) {
		if (classId == null || classId.isEmpty()) {
			this.classId = "";
		} else {
			this.classId = classId;
		}
	}

	/**
	 * Stores the value as given, null included; only search types 3 and 4 read shopId.
	 */
	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public void setState(String state) {
		if (state == null || state.isEmpty()) {
			this.state = "";
		} else {
			this.state = state;
		}
	}

	/**
	 * Clears the reset flag so the next published result is appended. After resetPage the flag
	 * stays true until this is called, so call it before loadMoreData.
	 */
	public void isLoadMore() {
		resetPage = false;
	}

	/**
	 * Starts a fresh search: page returns to 1, the end flag is cleared, and the next published
	 * result replaces Products. Call it before updateData for a pull-to-refresh or a new query.
	 */
	public void resetPage() {
		isEnd = false;
		page = 1;
		resetPage = true;
	}

	/**
	 * Fetches the current page with the current query: page 1 after resetPage, otherwise the last
	 * page loaded again.
	 */
	public void updateData() {
		updateData(page, query);
	}

	/**
	 * 下拉刷新
	 * 
	 * @param page
	 *            要加载的页码
	 * @param query
	 *            要查询的内容
	 */
	private void updateData(final int page, final String query) {
		if (wact.get() == null)
			return;
		view.showWait();
		// 当线程Listener正在执行任务，新开一个线程时终止前一个线程的执行
		if (threadRefresh != null) {
			if (threadRefresh.isAlive()) {
				threadRefresh.interrupt();
			}
		}
		// 刷新后丢弃尚未返回的加载更多的结果
		threadLoad = null;
		threadRefresh = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Once isEnd is set the thread does nothing, so resetPage must run before a
					// reload can fetch again.
					if (!isEnd) {
						List<Product> lists = loadDatas(query, page);
						if (Thread.currentThread() != threadRefresh)
							return;
						// loadDatas maps an empty page to null, which goes to showNullUIData; that
						// clears the list after a reset and marks the end.
						if (lists != null) {
							isEnd = false;
							refreshUIData(lists);
						} else {
							showNullUIData();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					// Only the current refresh thread reports the error. Passing 0 tells
					// showErrorUIData to leave page alone.
					if (Thread.currentThread() == threadRefresh)
						showErrorUIData(0);
				}
			}
		});
		threadRefresh.start();
	}

	public void loadMoreData() {
		loadMoreData(page, query);
	}

	/**
	 * 上拉自动加载更多
	 * 
	 * @param query
	 *            查询的关键字
	 */
	private void loadMoreData(final int pageIndex, final String query) {
		if (wact.get() == null)
			return;
		view.showWait();
		// 当线程Listener正在执行任务，新开一个线程时终止前一个线程的执行
		if (threadLoad != null) {
			if (threadLoad.isAlive()) {
				threadLoad.interrupt();
			}
		}
		// page advances here on the calling thread, before the fetch, so two quick calls request
		// pages 2 and 3.
		page++;
		final int finalPage = page;
		threadLoad = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (!isEnd) {
						List<Product> lists = loadDatas(query, finalPage);
						if (Thread.currentThread() != threadLoad)
							return;
						if (lists != null && lists.size() > 0) {
							isEnd = false;
							refreshUIData(lists);
						} else {
							showNullUIData();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Passing finalPage lets showErrorUIData undo the increment only when no later
					// load has moved page on. For example, if page 3 fails while page is still 3,
					// page goes back to 2.
					if (Thread.currentThread() == threadLoad)
						showErrorUIData(finalPage);
				}
			}
		});
		threadLoad.start();
	}

	/**
	 * 加载数据，没有结果时返回null
	 */
	private List<Product> loadDatas(String query, int page) throws IOException {
		List<Product> lists = null;
		switch (searchType) {
		case 1:
			lists = dao.getProductListByClass(classId, DataClass.getUserId(wact.get()), query, page, PAGE_SIZE);
			break;
		case 2:
			lists = dao.getProductListByKeyword(DataClass.getUserId(wact.get()), query, page, PAGE_SIZE);
			break;
		case 3:
			lists = ShopDao.getInstance().getProByShopCategory(shopId, classId, page, PAGE_SIZE);
			break;
		case 4:
			lists = ShopDao.getInstance().getProByShopKeywordSearch(shopId, query, page, PAGE_SIZE);
			break;
		}
		if (lists != null && lists.size() > 0) {
			LogUtil.e("task123", "ProductPresenter.loadDatas.lists.size=" + lists.size());
		} else {
			lists = null;
		}
		return lists;
	}

	/**
	 * Replaces or appends according to resetPage, then updates the empty view and the load-more
	 * footer. A page of 7 items calls endLoad and sets isEnd, so later loads fetch nothing; a page
	 * of 10 calls resetLoadEnd instead.
	 */
	public void refreshUIData(final List<Product> lists) {
		if (wact.get() != null) {
			wact.get().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (resetPage)
						Products.clear();
					if (lists != null && lists.size() > 0) {
						Products.addAll(lists);
						LogUtil.e("task123", "ProductPresenter.loadDatas.Products.size=" + Products.size());
					}
					adapter.notifyDataSetChanged();
					view.hideWait();
					if (Products.size() == 0) {
						view.endLoad();
						view.showNull();
					} else {
						view.hideNull();
					}
					if (lists.size() < 10) {
						view.endLoad();
						isEnd = true;
					} else {
						view.resetLoadEnd();
					}
				}
			});
		}
	}

	/**
	 * After a reset the list is emptied. Otherwise the loaded rows stay visible and only the end
	 * of data is marked.
	 */
	private void showNullUIData() {
		if (wact.get() != null) {
			wact.get().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (resetPage)
						Products.clear();
					adapter.notifyDataSetChanged();
					view.hideWait();
					if (Products != null && Products.size() == 0) {
						view.showNull();
					} else {
						view.hideNull();
					}
					isEnd = true;
					view.endLoad();
				}
			});
		}
	}

	/**
	 * Keeps whatever rows are loaded and shows a short failure toast. A refresh passes 0 and never
	 * changes page.
	 */
	private void showErrorUIData(final int failedPage) {
		if (wact.get() != null) {
			wact.get().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// 加载失败时退回已前进的页码，以便重试同一页
					if (failedPage > 1 && page == failedPage)
						page--;
					view.hideWait();
					if (Products.size() == 0) {
						view.showNull();
					} else {
						view.hideNull();
					}
					if (wact.get() != null)
						Toast.makeText(wact.get(), "加载失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * Returns null for a position at or past the end of Products.
	 */
	public Product getProduct(int position) {
		if (Products != null && Products.size() > position) {
			return Products.get(position);
		}
		return null;
	}

	@Override
	public void OnItemClick(View v, int position) {
		Product mPro = getProduct(position);
		Intent intent = new Intent(wact.get(), ProductDetailActivity.class);
		intent.putExtra("ProductId", "" + mPro.getID());
		wact.get().startActivity(intent);
	}
}
