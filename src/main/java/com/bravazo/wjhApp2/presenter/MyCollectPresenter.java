/*
 * Drives a paged list of the current user's collected shops or collected products. The caller
 * wires up the view, the RecyclerView, the listeners, the type and the query. updateData and
 * loadMoreData then start worker threads that fetch one page through MallDao and post the result
 * to the UI thread, where the matching list is cleared or appended and bound to its adapter. The
 * fields page, isEnd and resetPage are shared by the calling thread, the workers and the UI
 * thread, so call resetPage() before a fresh load and isLoadMore() before an appended one. The
 * cancel and delete methods call the server on a new thread and remove items locally only when the
 * reply's ret equals "1".
 */
package com.bravazo.wjhApp2.presenter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.bravazo.wjhApp2.adapter.CollectProListAdapter;
import com.bravazo.wjhApp2.adapter.CollectShopListAdapter;
import com.bravazo.wjhApp2.bean.CollectProduct;
import com.bravazo.wjhApp2.bean.CollectShop;
import com.bravazo.wjhApp2.bean.DataClass;
import com.bravazo.wjhApp2.bean.VerificationModel;
import com.bravazo.wjhApp2.dao.MallDao;
import com.bravazo.wjhApp2.inter.IMyCollectListView;
import com.bravazo.wjhApp2.util.LogUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Shops and products each keep their own list, adapter and listeners, so switching type keeps both
 * lists. The same RecyclerView is pointed at whichever adapter was bound last.
 */
public class MyCollectPresenter {

    /**
     * The view's methods are called both directly and from UI-thread runnables. The data callbacks
     * call showNull, hideNull, endLoad and resetLoadEnd to show an empty state and to stop or
     * re-enable loading more.
     */
    private IMyCollectListView view;
    /**
     * The Activity is held weakly so the presenter does not keep it reachable. Each async step
     * checks wact.get() and stops quietly once it is null.
     */
    private WeakReference<Activity> wact;

    private String query = "";// 搜索内容
    /**
     * Only 0 and 1 are handled by the switches. With the default of -1, the fetch threads and
     * setIsDeleteState do nothing.
     */
    private int type = -1; // 0=商家，1=商品
    private boolean isDeleteState = false; // 是否删除状态，默认没有删除状态
    /**
     * Set true once a page comes back empty or with fewer than 10 items. While it is true, both
     * fetch threads skip the server call entirely, and only resetPage() clears it.
     */
    private boolean isEnd = false;
    /**
     * When true, the UI callbacks clear the list before adding the new page, so the page replaces
     * what was shown. When false, the page is appended.
     */
    private boolean resetPage = false;
    private RecyclerView recyclerView = null;

    /**
     * Separate threads let a refresh and a load-more each replace only their own earlier run.
     * interrupt() only sets the thread's flag, and run() does not check it.
     */
    private Thread threadRefresh;
    private Thread threadLoad;

    // 商品
    private List<CollectProduct> collectPros = new ArrayList<>();
    private CollectProListAdapter proAdapter = null;
    private CollectProListAdapter.OnItemClickListener onItemClickListener;
    private CollectProListAdapter.OnItemLongClickListener onItemLongClickListener;
    private CollectProListAdapter.OnInnerClickListener onInnerClickListener;

    // 商户
    private List<CollectShop> collectShops = new ArrayList<>();
    private CollectShopListAdapter shopAdapter = null;
    private CollectShopListAdapter.OnItemClickListener onItemShopClickListener;
    private CollectShopListAdapter.OnItemLongClickListener onItemShopLongClickListener;
    private CollectShopListAdapter.OnInnerClickListener onInnerShopClickListener;

    /**
     * 1-based number of the last page requested. loadMoreData raises it before fetching and lowers
     * it again if that fetch throws.
     */
    private int page = 1; // 要加载的页数
    /**
     * Passed to the dao as the page size. The end-of-data checks in refreshProUIData and
     * refreshShopUIData compare against the literal 10, the same value.
     */
    private int PAGE_SIZE = 10; // 每一页的item数

    private MallDao dao;

    /**
     * Calls initHead, initView and addListener on the view in that order, synchronously, so the
     * view must be ready for them while the presenter is being built.
     */
    public MyCollectPresenter(Activity act, IMyCollectListView view) {
        this.view = view;
        wact = new WeakReference<Activity>(act);
        dao = MallDao.getInstance();

        view.initHead();
        view.initView();
        view.addListener();
    }

    /**
     * Must be set before any data callback or setIsDeleteState runs, since they all call
     * setAdapter on it.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * The listeners are stored and applied only when the product adapter is first created. Calling
     * this again later does not update an adapter that already exists.
     */
    public void setProductAdapterListener(CollectProListAdapter.OnItemClickListener onItemClickListener,
                                          CollectProListAdapter.OnItemLongClickListener onItemLongClickListener,
                                          CollectProListAdapter.OnInnerClickListener onInnerClickListener) {
        this.onItemClickListener = onItemClickListener;
        this.onItemLongClickListener = onItemLongClickListener;
        this.onInnerClickListener = onInnerClickListener;
    }

    /**
     * Same as for products. The listeners reach the shop adapter only at its creation.
     */
    public void setShopAdapterListener(CollectShopListAdapter.OnItemClickListener onItemShopClickListener,
                                       CollectShopListAdapter.OnItemLongClickListener onItemShopLongClickListener,
                                       CollectShopListAdapter.OnInnerClickListener onInnerShopClickListener) {
        this.onItemShopClickListener = onItemShopClickListener;
        this.onItemShopLongClickListener = onItemShopLongClickListener;
        this.onInnerShopClickListener = onInnerShopClickListener;
    }

    /**
     * Normalises null to "", so query is never null.
     */
    public void setQuery(String query) {
        if (query == null || query.isEmpty()) {
            this.query = "";
        } else {
            this.query = query;
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Makes the next results append to the list. page and isEnd are left as they are.
     */
    public void isLoadMore() {
        resetPage = false;
    }

    /**
     * Goes back to the first page and clears isEnd so fetches run again. For example, after page 3
     * returned 4 items and set isEnd, this sets page=1 and isEnd=false, and the next result
     * replaces the list.
     */
    public void resetPage() {
        isEnd = false;
        page = 1;
        resetPage = true;
    }

    /**
     * 刷新数据
     */
    public void updateData() {
        // Fetches the current value of page. That is 1 only after resetPage(); after earlier
        // load-mores it is the last page loaded.
        updateData(page, query);
    }

    /**
     * Returns at once if the Activity is gone, then shows the wait indicator and interrupts any
     * running refresh. The worker fetches finalPage for the current type. A non-null list goes to
     * the refresh callback. A null list, meaning the server returned nothing, goes to the null
     * callback, which marks the end.
     */
    private void updateData(final int finalPage, final String query) {
        if (wact.get() == null) return;
        view.showWait();
        if (threadRefresh != null && threadRefresh.isAlive()) {
            threadRefresh.interrupt();
        }

        threadRefresh = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Once the end is reached, no request is made for either type.
                    if (!isEnd) {
                        switch (type) {
                            case 0: { // 商店
                                List<CollectShop> lists = loadShops(query, finalPage);
                                if (lists != null) {
                                    isEnd = false;
                                    refreshShopUIData(lists);
                                } else {
                                    showShopNullUIData();
                                }
                                break;
                            }
                            case 1: { // 商品
                                List<CollectProduct> lists = loadPros(query, finalPage);
                                if (lists != null) {
                                    isEnd = false;
                                    refreshProUIData(lists);
                                } else {
                                    showProNullUIData();
                                }
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    hideWaitOnUi();
                }
            }
        });
        threadRefresh.start();
    }

    /**
     * View methods must run on the UI thread, so the call is posted through the Activity. Nothing
     * is posted if the Activity is gone.
     */
    private void hideWaitOnUi() {
        Activity act = wact.get();
        if (act == null) return;
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.hideWait();
            }
        });
    }

    /**
     * 加载更多的数据
     */
    public void loadMoreData() {
        // The page argument is not what gets requested: the private overload increments page and
        // fetches that.
        loadMoreData(page, query);
    }

    /**
     * page is incremented on the calling thread before the worker starts, and finalPage is
     * captured from it. With page=2 this requests page 3. Two quick calls therefore ask for
     * consecutive pages.
     */
    private void loadMoreData(final int pageNum, final String query) {
        if (wact.get() == null) return;
        view.showWait();
        if (threadLoad != null && threadLoad.isAlive()) {
            threadLoad.interrupt();
        }
        page += 1;
        final int finalPage = page;
        threadLoad = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!isEnd) {
                        switch (type) {
                            case 0: { // 商店
                                List<CollectShop> lists = loadShops(query, finalPage);
                                // loadShops already turns an empty list into null, so this reduces
                                // to the null check used in updateData.
                                if (lists != null && lists.size() > 0) {
                                    isEnd = false;
                                    refreshShopUIData(lists);
                                } else {
                                    showShopNullUIData();
                                }
                                break;
                            }
                            case 1: { // 商品
                                // Same decision for products: a page with items is appended
                                // through refreshProUIData, otherwise the end is marked through
                                // showProNullUIData.
                                List<CollectProduct> lists = loadPros(query, finalPage);
                                if (lists != null && lists.size() > 0) {
                                    isEnd = false;
                                    refreshProUIData(lists);
                                } else {
                                    showProNullUIData();
                                }
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Activity act = wact.get();
                    if (act == null) return;
                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The rollback happens only if no later call has moved page. For
                            // example, page 3 fails while page is still 3, so page becomes 2 and
                            // the next call retries page 3. If another load already set page to 4,
                            // it is left alone.
                            if (page == finalPage) page = finalPage - 1;
                            view.hideWait();
                        }
                    });
                }
            }
        });
        threadLoad.start();
    }

    /**
     * Requests the given page for the current user's ID with PAGE_SIZE. An empty result is turned
     * into null so that callers treat empty and missing the same way.
     */
    private List<CollectProduct> loadPros(String query, int pageNum) throws IOException {
        List<CollectProduct> lists = dao.getCollectProductList(DataClass.getUser(wact.get()).getID(), pageNum, PAGE_SIZE);
        if (lists != null && lists.size() > 0) {
            LogUtil.e("task123", "MyOrderListPresenter.getCollectProductList.lists.size=" + lists.size());

        } else {
            lists = null;
        }
        return lists;
    }

    /**
     * Runs on the UI thread. It clears the list when resetPage is set and appends the new page.
     * The adapter is created once with the stored listeners; after that only its data is reset.
     * Both paths re-attach it to the RecyclerView. For example, pages of 10 and then 7 items: the
     * second call sees 7 < 10, calls endLoad and sets isEnd, so further loads are skipped.
     */
    public void refreshProUIData(final List<CollectProduct> lists) {
        if (wact.get() == null) return;
        wact.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (resetPage) collectPros.clear();
                if (lists != null && lists.size() > 0) collectPros.addAll(lists);

                if (proAdapter == null) {
                    proAdapter = new CollectProListAdapter(wact.get());
                    proAdapter.setData(collectPros);
                    proAdapter.setOnItemClickListener(onItemClickListener);
                    proAdapter.setOnItemLongClickListener(onItemLongClickListener);
                    proAdapter.setOnInnerClickListener(onInnerClickListener);
                    recyclerView.setAdapter(proAdapter);
                } else {
                    proAdapter.setData(collectPros);
                    recyclerView.setAdapter(proAdapter);
                }

                view.hideWait();

                // An empty total list shows the empty state and also ends loading.
                if (collectPros.size() == 0) {
                    view.showNull();
                    view.endLoad();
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

    /**
     * Reached when a page comes back empty. It still rebinds the adapter, so a reset that returned
     * nothing clears the old items and shows the empty state. It always marks the end of the data.
     */
    private void showProNullUIData() {
        if (wact.get() == null) return;
        wact.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (resetPage) collectPros.clear();

                if (proAdapter == null) {
                    proAdapter = new CollectProListAdapter(wact.get());
                    proAdapter.setData(collectPros);
                    proAdapter.setOnItemClickListener(onItemClickListener);
                    proAdapter.setOnItemLongClickListener(onItemLongClickListener);
                    proAdapter.setOnInnerClickListener(onInnerClickListener);
                    recyclerView.setAdapter(proAdapter);
                } else {
                    proAdapter.setData(collectPros);
                    recyclerView.setAdapter(proAdapter);
                }

                view.hideWait();

                // A non-empty list here means earlier pages are still shown, for example after a
                // load-more that returned nothing.
                if (collectPros != null && collectPros.size() == 0) {
                    view.showNull();
                } else {
                    view.hideNull();
                }

                isEnd = true;
                view.endLoad();
            }
        });
    }

    /**
     * The shop version of loadPros: same user ID, page and size arguments, and the same rule that
     * empty becomes null.
     */
    private List<CollectShop> loadShops(String query, int pageNum) throws IOException {
        List<CollectShop> lists = dao.getCollectShopList(DataClass.getUser(wact.get()).getID(), pageNum, PAGE_SIZE);
        if (lists != null && lists.size() > 0) {
            LogUtil.e("task123", "MyOrderListPresenter.getCollectShopList.lists.size=" + lists.size());

        } else {
            lists = null;
        }
        return lists;
    }

    /**
     * The shop version of refreshProUIData. It has the same clear-or-append rule, the same
     * one-time adapter creation with the shop listeners, and the same fewer-than-10 end check.
     */
    public void refreshShopUIData(final List<CollectShop> lists) {
        if (wact.get() == null) return;
        wact.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (resetPage) collectShops.clear();
                if (lists != null && lists.size() > 0) collectShops.addAll(lists);

                if (shopAdapter == null) {
                    shopAdapter = new CollectShopListAdapter(wact.get());
                    shopAdapter.setData(collectShops);
                    shopAdapter.setOnItemClickListener(onItemShopClickListener);
                    shopAdapter.setOnItemLongClickListener(onItemShopLongClickListener);
                    shopAdapter.setOnInnerClickListener(onInnerShopClickListener);
                    recyclerView.setAdapter(shopAdapter);
                } else {
                    shopAdapter.setData(collectShops);
                    recyclerView.setAdapter(shopAdapter);
                }

                view.hideWait();

                if (collectShops.size() == 0) {
                    view.showNull();
                    view.endLoad();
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

    /**
     * The shop version of showProNullUIData: it rebinds the current shop list, shows the empty
     * state when nothing is left, and always sets isEnd.
     */
    private void showShopNullUIData() {
        if (wact.get() == null) return;
        wact.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (resetPage) collectShops.clear();

                if (shopAdapter == null) {
                    shopAdapter = new CollectShopListAdapter(wact.get());
                    shopAdapter.setData(collectShops);
                    shopAdapter.setOnItemClickListener(onItemShopClickListener);
                    shopAdapter.setOnItemLongClickListener(onItemShopLongClickListener);
                    shopAdapter.setOnInnerClickListener(onInnerShopClickListener);
                    recyclerView.setAdapter(shopAdapter);
                } else {
                    shopAdapter.setData(collectShops);
                    recyclerView.setAdapter(shopAdapter);
                }

                view.hideWait();

                if (collectShops != null && collectShops.size() == 0) {
                    view.showNull();
                } else {
                    view.hideNull();
                }

                isEnd = true;
                view.endLoad();
            }
        });
    }

    /**
     * Calls the server off the UI thread, then posts back. Success is a non-null reply whose ret
     * equals "1". The item is then removed from the local list (List.remove uses equals) and the
     * adapter is refreshed. The reply, which may be null after an IOException, is passed to the
     * view in every case where the Activity is still alive. On success this expects proAdapter to
     * exist, which is true after a product page or setIsDeleteState.
     */
    public void cancelCollectProduct(final String productId, final CollectProduct pro) {
        view.showWait();
        new Thread(new Runnable() {
            // Kept as a field of the outer Runnable so the inner UI Runnable can read the value
            // assigned in run().
            VerificationModel ver = null;

            @Override
            public void run() {
                try {
                    ver = MallDao.getInstance().cancelCollectProduct(productId, DataClass.getUser(wact.get()).getID());

                } catch (IOException e) {
                    e.printStackTrace();
                    ver = null;
                }
                Activity act = wact.get();
                if (act == null) return;
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ver != null && ver.getRet().equals("1")) {
                            collectPros.remove(pro);
                            proAdapter.setData(collectPros);
                            proAdapter.notifyDataSetChanged();
                        }
                        view.setCancelCollectProResult(ver);
                    }
                });
            }
        }).start();
    }

    /**
     * Mirrors cancelCollectProduct for shops. It removes the shop from collectShops on a "1" reply
     * and reports the reply through setCancelCollectShopResult.
     */
    public void cancelCollectShop(final String shopId, final CollectShop shop) {
        view.showWait();
        new Thread(new Runnable() {
            VerificationModel ver = null;

            @Override
            public void run() {
                try {
                    ver = MallDao.getInstance().cancelCollectShop(shopId, DataClass.getUser(wact.get()).getID());

                } catch (IOException e) {
                    e.printStackTrace();
                    ver = null;
                }
                Activity act = wact.get();
                if (act == null) return;
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ver != null && ver.getRet().equals("1")) {
                            collectShops.remove(shop);
                            shopAdapter.setData(collectShops);
                            shopAdapter.notifyDataSetChanged();
                        }
                        view.setCancelCollectShopResult(ver);
                    }
                });
            }
        }).start();
    }

    /**
     * Returns null when position is at or past the end of the loaded list. For example, with 5
     * items position 5 returns null.
     */
    public CollectProduct getCollectProduct(int position) {
        if (collectPros == null || collectPros.size() <= position) return null;
        return collectPros.get(position);
    }

    /**
     * The shop version of getCollectProduct, with the same upper-bound check.
     */
    public CollectShop getCollectShop(int position) {
        if (collectShops == null || collectShops.size() <= position) return null;
        return collectShops.get(position);
    }

    /**
     * Stores the flag and pushes it to the adapter for the current type. If that adapter does not
     * exist yet, it is created with the stored listeners and attached to the RecyclerView.
     * Otherwise it is only given the data and flag again and notified, without a new setAdapter
     * call.
     */
    public void setIsDeleteState(boolean isDeleteState) {
        this.isDeleteState = isDeleteState;
        switch (type) {
            case 0: { // 商店
                if (shopAdapter == null) {
                    shopAdapter = new CollectShopListAdapter(wact.get());
                    shopAdapter.setData(collectShops);
                    shopAdapter.setIsDeleteState(isDeleteState);
                    shopAdapter.setOnItemClickListener(onItemShopClickListener);
                    shopAdapter.setOnItemLongClickListener(onItemShopLongClickListener);
                    shopAdapter.setOnInnerClickListener(onInnerShopClickListener);
                    recyclerView.setAdapter(shopAdapter);
                } else {
                    shopAdapter.setData(collectShops);
                    shopAdapter.setIsDeleteState(isDeleteState);
                    shopAdapter.notifyDataSetChanged();
                }
                break;
            }
            case 1: { // 商品
                if (proAdapter == null) {
                    proAdapter = new CollectProListAdapter(wact.get());
                    proAdapter.setData(collectPros);
                    proAdapter.setIsDeleteState(isDeleteState);
                    proAdapter.setOnItemClickListener(onItemClickListener);
                    proAdapter.setOnItemLongClickListener(onItemLongClickListener);
                    proAdapter.setOnInnerClickListener(onInnerClickListener);
                    recyclerView.setAdapter(proAdapter);
                } else {
                    proAdapter.setData(collectPros);
                    proAdapter.setIsDeleteState(isDeleteState);
                    proAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    /**
     * The type parameter hides the field and is passed to the dao as given. deleteIds is sent
     * exactly as the caller built it. On a "1" reply, every entry of lists is removed from
     * collectPros. The result goes through the same view callback as a single cancel.
     */
    public void deleteProCollects(final String deleteIds, final List<CollectProduct> lists, final int type) {
        view.showWait();
        new Thread(new Runnable() {
            VerificationModel ver = null;

            @Override
            public void run() {
                try {
                    ver = dao.deleteCollects(DataClass.getUserId(wact.get()), deleteIds, type);

                } catch (IOException e) {
                    e.printStackTrace();
                    ver = null;
                }
                Activity act = wact.get();
                if (act == null) return;
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ver != null && ver.getRet().equals("1")) {
                            collectPros.removeAll(lists);
                            proAdapter.setData(collectPros);
                            proAdapter.notifyDataSetChanged();
                        }
                        view.setCancelCollectProResult(ver);
                    }
                });
            }
        }).start();
    }

    /**
     * Mirrors deleteProCollects for shops. On success it removes lists from collectShops and
     * reports through setCancelCollectShopResult.
     */
    public void deleteShopCollects(final String deleteIds, final List<CollectShop> lists, final int type) {
        view.showWait();
        new Thread(new Runnable() {
            VerificationModel ver = null;

            @Override
            public void run() {
                try {
                    ver = dao.deleteCollects(DataClass.getUserId(wact.get()), deleteIds, type);

                } catch (IOException e) {
                    e.printStackTrace();
                    ver = null;
                }
                Activity act = wact.get();
                if (act == null) return;
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ver != null && ver.getRet().equals("1")) {
                            collectShops.removeAll(lists);
                            shopAdapter.setData(collectShops);
                            shopAdapter.notifyDataSetChanged();
                        }
                        view.setCancelCollectShopResult(ver);
                    }
                });
            }
        }).start();
    }


}
