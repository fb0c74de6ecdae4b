/*
 * Loads the current user's CarBean records one page at a time on background threads and merges
 * them into one list that it shares with a CarAdapter, posting every view change through the
 * activity's UI thread. updateData and loadMoreData fetch through CarDao. refreshUIData then
 * appends the results to the shared cars list, or replaces it after resetPage, while
 * showNullUIData handles fetches that come back empty or fail. The fields page, isEnd and
 * resetPage carry state between calls, so a full refresh needs resetPage before updateData.
 * setRecyclerViewAdapter must run before setAdapterListener and before any load result arrives.
 * Count changes, deletions and clearing each run on their own thread and report a
 * VerificationModel, or null on IOException.
 */
package com.bravazo.wjhApp2.presenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;

import com.bravazo.wjhApp2.adapter.CarAdapter;
import com.bravazo.wjhApp2.bean.CarBean;
import com.bravazo.wjhApp2.bean.DataClass;
import com.bravazo.wjhApp2.bean.VerificationModel;
import com.bravazo.wjhApp2.dao.CarDao;
import com.bravazo.wjhApp2.inter.ICar2FragView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CarPresenter {
	private ICar2FragView view;
	private CarDao carDao;
	
	private String query = "";
	private String state = "";
	private String classId = ""; 
	/**
	 * Set true once a page comes back shorter than 100 items, empty or failed. While it is true
	 * both loaders start a thread that fetches nothing, until resetPage clears it.
	 */
	private boolean isEnd = false;
	/**
	 * When true, the next result replaces cars instead of being appended to it. isLoadMore turns
	 * it back off for paging.
	 */
	private boolean resetPage = false;

	private List<CarBean> cars = new ArrayList<CarBean>();
	private CarAdapter adapter = null;
	private WeakReference<Activity> wact;
	/**
	 * One-based number of the last page requested. loadMoreData advances it, and resetPage sets it
	 * back to 1.
	 */
	private int page = 1;
	private int PAGE_SIZE = 100;

	/**
	 * The view's init hooks run in the order initHead, initView, addListener.
	 */
	public CarPresenter(Activity context, ICar2FragView view) {
		this.view = view;
		this.wact = new WeakReference<Activity>(context);
		
		carDao = CarDao.getInstance();
		
        view.initHead();
        view.initView();
        view.addListener();
	}
	
	/**
	 * The adapter is given this presenter's own cars list, so list changes in refreshUIData show
	 * up after notifyDataSetChanged. setAdapterListener and both UI callbacks use the adapter
	 * without a null check.
	 */
	public void setRecyclerViewAdapter(RecyclerView rv, CarAdapter adapter) {
		this.adapter = adapter;
		this.adapter.setData(this.cars);
		rv.setAdapter(this.adapter);
	}

	public void setAdapterListener( CarAdapter.OnItemSelectedListener l1, CarAdapter.OnNumChangeListener l2,
                                    CarAdapter.OnItemClickListener l3, CarAdapter.OnInnerClickListener l4) {
		this.adapter.setOnItemSelectedListener(l1);
		this.adapter.setOnItemClickListener(l3);
		this.adapter.setOnNumChangeListener(l2);
		this.adapter.setOnInnerClickListener( l4 );
	}


	public void setQuery(String query) {
		if (query == null || query.isEmpty()) {
			this.query = "";
		} else {
			this.query = query;
		}
	}
	
	public void isLoadMore() { this.resetPage = false; }
    
	public void resetPage() { isEnd = false; page = 1; resetPage = true; }

	public void updateData() {
		updateData(page, query);
	}

	/**
	 * Fetches the current page again without advancing it. Returns quietly once the activity has
	 * been collected, so no wait indicator is left showing.
	 */
	private void updateData(final int finalPage, final String query) {
		if (wact.get() == null) {
			return;
		}
		view.showWait();
		if (threadRefresh != null && threadRefresh.isAlive()) {
			threadRefresh.interrupt();
		}
		
		threadRefresh = new Thread(new Runnable() {
			public void run() {
				try { 
					if (!isEnd) {
						// loadDatas returns null for an empty page, so null here covers "no items"
						// as well as the empty path.
						List<CarBean> carBeans = loadDatas(query, finalPage);
						if (carBeans != null) { 
							isEnd = false;
							refreshUIData(carBeans); 
						} else {
							showNullUIData();  
						}
					} 
				} 
				catch (Exception e) { 
					e.printStackTrace();					
					showNullUIData();
				} 
			}
		});
		threadRefresh.start();
	}

	public void loadMoreData() {
		loadMoreData(page, query);
	}

	private void loadMoreData(final int pageNum, final String query) {
		if (wact.get() == null) {
			return;
		}
		view.showWait();
		if (threadLoad != null && threadLoad.isAlive()) {
			threadLoad.interrupt(); 
		}
		// The page is advanced before the fetch and stays advanced whatever the result. For
		// example, from page 1 this requests page 2, and a later call asks for page 3 even if page
		// 2 was empty.
		page++;
		final int finalpage = page;
		
		threadLoad = new Thread(new Runnable() {
			public void run() {
				try { 
					if (!isEnd) {
						List<CarBean> carBeans = loadDatas(query, finalpage);
						if (carBeans != null && carBeans.size() > 0) { 
							isEnd = false;
							refreshUIData(carBeans);  
						} else {
							showNullUIData();							
						}
					} 
				} 
				catch (Exception e) {
					e.printStackTrace();					
					showNullUIData();
				} 
			}
		});
		threadLoad.start();
	}

	private Thread threadLoad, threadRefresh; 

	/**
	 * Returns null instead of an empty list, so callers need to test for null.
	 */
	private List<CarBean> loadDatas(String searchKey, int pageNo) throws IOException {  
	    List<CarBean> carBeans = carDao.getCar2ByUserId(DataClass.getUser( wact.get()).getID(), pageNo, PAGE_SIZE);
		if (carBeans != null && carBeans.size() > 0) {
			return carBeans;
		} else {
			return null;
		}
	}

	/**
	 * May be called from any thread; all list and view work is posted to the UI thread. Clearing
	 * before adding makes a reset refresh replace the old items rather than keep them.
	 */
	public void refreshUIData(final List<CarBean> lists) {
		if (wact.get() != null) {
			wact.get().runOnUiThread(new Runnable() {
				public void run() {
					if (resetPage) { cars.clear(); }
					if (lists != null && lists.size() > 0) { cars.addAll(lists); }
					view.setCarData(cars);
					adapter.notifyDataSetChanged();
					
					view.hideWait(); 
					
					if (cars.size() == 0) {
						view.endLoad();
						view.showNull(); 
					} else {
						view.hideNull();
					}
					
			        // 100 matches PAGE_SIZE. A page of 37 items ends paging (endLoad, isEnd true),
			        // while a full page of 100 calls resetLoadEnd so another load-more can run.
			        if (lists.size() < 100) {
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
	 * Used for empty pages and exceptions alike. It always sets isEnd and calls endLoad, so paging
	 * stops until resetPage.
	 */
	private void showNullUIData() {
		if (wact.get() != null) {
			wact.get().runOnUiThread(new Runnable() {
				public void run() {
					if(resetPage) { cars.clear(); }
					adapter.notifyDataSetChanged();
					view.hideWait();
					
					if(cars!=null && cars.size()==0 ) {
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
	 * The view gets null when the update throws IOException. Nothing runs if the activity is
	 * already gone.
	 */
	public void changeProCountByCar(final int count, final int id) {
		new Thread(new Runnable() { 
			VerificationModel ver = null;
			public void run() {
				Activity act = wact.get();
				if (act == null) {
					return;
				}
				try {
					ver = carDao.updateProCountByCarId(count, id, DataClass.getUser(act).getID());
				} catch (IOException e) {
					ver = null;
					e.printStackTrace();
				}

				act.runOnUiThread(new Runnable() {
					public void run() {
						view.changeProCountResult(ver);
					}
				});
			}
		}).start();
	}
	
	/**
	 * The Message is obtained on the calling thread when the Runnable is built and is sent with
	 * what = 302 and obj set to the result, or null on IOException. Nothing here hides the wait
	 * indicator shown at the start.
	 */
	public void delCarBycids(final String userid, final String carids, final Handler handler) {
		view.showWait();
		new Thread(new Runnable() { 
			VerificationModel ver = null;
			Message msg = handler.obtainMessage();
			public void run() {
				try {
					ver = carDao.delCarBycids(userid, carids);
				} catch (IOException e) {
					ver = null;
					e.printStackTrace();
				}
				msg.what = 302;
				msg.obj = ver;
				handler.sendMessage(msg);
			}
		}).start();
	}
 
	/**
	 * Same pattern as delCarBycids, but with what = 303 for the clear result.
	 */
	public void clearCar(final String userid, final Handler handler) {
		view.showWait();
		new Thread(new Runnable() { 
			VerificationModel ver = null;
			Message msg = handler.obtainMessage();
			public void run() {
				try {
					ver = carDao.clearCar(userid);
				} catch (IOException e) {
					ver = null;
					e.printStackTrace();
				}
				msg.what = 303;
				msg.obj = ver;
				handler.sendMessage(msg);
			}
		}).start();
	}
	

	
}
