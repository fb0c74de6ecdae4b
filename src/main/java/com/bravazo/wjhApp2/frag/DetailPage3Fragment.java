/*
 * Lists product detail items in a RecyclerView wrapped in a SwipeToLoadLayout, with the presenter
 * supplying and binding the data. onCreateView reads a ProductDetailInfo from the "Product"
 * argument and builds the views. onActivityCreated then creates the presenter, attaches its
 * adapter and, when the info holds a ProductDetail, passes the product ID and requests the first
 * load. Pull-to-refresh reloads from a reset page, and load-more asks for the next page. The
 * presenter turns load-more on and off through resetLoadEnd and endLoad. Wait calls are forwarded
 * to the activity when it implements DetailPage3FragmentListener.
 */
package com.bravazo.wjhApp2.frag;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.bean.ProductDetail;
import com.bravazo.wjhApp2.bean.ProductDetailInfo;
import com.bravazo.wjhApp2.inter.IDetailPageView;
import com.bravazo.wjhApp2.presenter.DetailPagePresenter;

/**
 * 综合页面
 */
public class DetailPage3Fragment extends BaseFragment implements IDetailPageView, OnRefreshListener,
		OnLoadMoreListener {
	private DetailPagePresenter presenter;
	private SwipeToLoadLayout swipeToLoadLayout;
	private RecyclerView recyclerView;
	/**
	 * Set by endLoad and cleared by resetLoadEnd; while it is true, onLoadMore does nothing.
	 */
	private boolean loadEnd = false;
	private DetailPage3FragmentListener listener;
	private View view;
	ProductDetailInfo productDetailInfo = null;
	ProductDetail product=null;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.page_pro_detail3, null);
		FragmentActivity activity = getActivity();
		if (activity instanceof DetailPage3FragmentListener) {
			listener = (DetailPage3FragmentListener) activity;
		}
		Bundle bundle = getArguments();
		if (bundle != null) {
			productDetailInfo= bundle.getParcelable("Product");

		}
		initView();
		addListener();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The presenter is created here, after onCreateView has built recyclerView, and onRefresh
		// and onLoadMore both depend on it.
		presenter = new DetailPagePresenter(this, getActivity());
		presenter.setRecyclerViewAdapter(recyclerView);
		// With no info or no product, the adapter stays attached but no data is requested.
		if(productDetailInfo==null) {
			return;
		}
		product=productDetailInfo.getList();
		if(product==null){
			return;
		}
		presenter.setProductId(""+product.getID());
		presenter.updateData();
	}

	private void addListener() {
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				// canScrollVertically(1) returning false means the list is already at its bottom,
				// so an idle stop there puts the layout into its loading-more state.
				if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
					swipeToLoadLayout.setLoadingMore(true);
				}
			}
		});
	}

	private void initView() {
		swipeToLoadLayout = view.findViewById(R.id.swipeToLoadLayout);
		recyclerView = view.findViewById(R.id.swipe_target);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),
				LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(linearLayoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator()); //设置动画效果
		//设置item分割线
		recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),
				DividerItemDecoration.VERTICAL));
		swipeToLoadLayout.setOnRefreshListener(this);
		swipeToLoadLayout.setOnLoadMoreListener(this);
		swipeToLoadLayout.setRefreshEnabled(true);//设置是否开启下拉刷新功能
		// Load-more starts disabled and is switched on only when the presenter calls resetLoadEnd.
		swipeToLoadLayout.setLoadMoreEnabled(false);//设置是否开启向上拉加载功能
	}

	@Override
	public void onLoadMore() {
		if (loadEnd) {
			return;
		}
		// The loading indicator is cleared at once rather than when data arrives, and the
		// presenter is marked as loading more before the next page is requested.
		swipeToLoadLayout.setLoadingMore(false);//设置加载更多完成状态
		presenter.isLoadMore();
		presenter.loadMoreData();
	}

	@Override
	public void onRefresh() {
		swipeToLoadLayout.setRefreshing(false);//设置刷新完成
		// The presenter's page is reset before updateData, so the refreshed data is requested from
		// the reset page.
		presenter.resetPage();
		presenter.updateData();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clears any refresh or load-more indicator still running when the fragment leaves the
		// foreground.
		if (swipeToLoadLayout.isRefreshing()) {
			swipeToLoadLayout.setRefreshing(false);
		}
		if (swipeToLoadLayout.isLoadingMore()) {
			swipeToLoadLayout.setLoadingMore(false);
		}
	}

	@Override
	public void showWait() {
		if (listener != null) {
			listener.showWait();
		}
	}

	@Override
	public void hideWait() {
		if (listener != null) {
			listener.hideWait();
		}
	}

	/**
	 * Both empty-state callbacks do nothing, so no empty view is ever shown.
	 */
	@Override
	public void showNull() {

	}

	@Override
	public void hideNull() {

	}

	@Override
	public void resetLoadEnd() {
		loadEnd = false;
		swipeToLoadLayout.setLoadMoreEnabled(true);
	}

	@Override
	public void endLoad() {
		loadEnd = true;
		swipeToLoadLayout.setLoadMoreEnabled(false);
	}

	public interface DetailPage3FragmentListener {
		public void showWait();

		public void hideWait();
	}

}
