/*
 * start connects the parts. It stores the page views, links and titles, sets a click handler on
 * each page, builds one dot per page, attaches the adapter and a page listener that recolours the
 * dots, and then schedules scrollTask on the main-thread Handler. scrollTask moves to the next
 * page and posts itself again. Touch handling and onDetachedFromWindow remove it. mUrls and mNames
 * are read with the same index as mListViews.
 */
package com.bravazo.wjhApp2.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.bravazo.wjhApp2.ChargingStandard;
import com.image.adapter.ImagePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页广告图片轮播：自动翻页（到最后一张后回到第一张），手指按住时暂停，
 * 下方一排圆点标出当前图片，点击图片打开它的链接
 */
public class MyImgScroll extends ViewPager {
	private Activity mActivity;
	private List<View> mListViews;
	private List<String> mUrls;
	private List<String> mNames;
	/**
	 * This is 0 until start runs, so touches before start schedule nothing.
	 */
	private int mScrollTime = 0;
	private Handler handler = new Handler();
	private List<View> ovals = new ArrayList<View>();
	private int focusedId;
	private int normalId;

	private Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			if (mListViews.size() > 1) {
				// The modulo wraps the index: with 4 pages, page 3 goes to (3+1)%4 = 0. With a
				// single page nothing moves, but the task keeps posting itself.
				setCurrentItem((getCurrentItem() + 1) % mListViews.size(), true);
			}
			handler.postDelayed(this, mScrollTime);
		}
	};

	public MyImgScroll(Context context) {
		super(context);
	}

	public MyImgScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 开始轮播
	 * 
	 * @param mainActivity 上下文
	 * @param imgList 图片集合
	 * @param scrollTime 自动翻页间隔（毫秒），0 为不自动翻页
	 * @param ovalLayout 圆点容器，为空时不显示圆点
	 * @param ovalLayoutId 一个圆点的布局 xml
	 * @param ovalLayoutItemId 圆点布局中圆点控件的 id
	 * @param focusedId 当前图片圆点的背景
	 * @param normalId 其他图片圆点的背景
	 * @param urls 每张图片的链接，空链接点击不打开
	 * @param names 每张图片链接页面的标题
	 */
	public void start(Activity mainActivity, List<View> imgList,
			int scrollTime, LinearLayout ovalLayout, int ovalLayoutId,
			int ovalLayoutItemId, int focusedId, int normalId,
			List<String> urls, List<String> names) {
		mActivity = mainActivity;
		mListViews = imgList;
		mScrollTime = scrollTime;
		mUrls = urls;
		mNames = names;
		this.focusedId = focusedId;
		this.normalId = normalId;

		for (int i = 0; i < mListViews.size(); i++) {
			// Copying i into a final local gives each listener its own page index.
			final int index = i;
			mListViews.get(i).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openLink(index);
				}
			});
		}

		initOvalLayout(ovalLayout, ovalLayoutId, ovalLayoutItemId);

		setAdapter(new ImagePagerAdapter(mListViews));
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectOval(position);
			}
		});
		setCurrentItem(0);
		// Marks the first dot directly instead of waiting for the page listener.
		selectOval(0);

		// Removing the task first stops a second start call from running two chains of it, which
		// would halve the interval.
		handler.removeCallbacks(scrollTask);
		if (mScrollTime > 0) {
			handler.postDelayed(scrollTask, mScrollTime);
		}
	}

	private void initOvalLayout(LinearLayout ovalLayout, int ovalLayoutId, int ovalLayoutItemId) {
		// Clearing the list stops dots from an earlier start from staying in it; with a null
		// container the list stays empty, and selectOval does nothing.
		ovals.clear();
		if (ovalLayout == null) {
			return;
		}
		ovalLayout.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		for (int i = 0; i < mListViews.size(); i++) {
			// Inflating with attachToRoot false gives the dot its layout params from ovalLayout,
			// and then addView attaches it.
			View layout = inflater.inflate(ovalLayoutId, ovalLayout, false);
			ovalLayout.addView(layout);
			ovals.add(layout.findViewById(ovalLayoutItemId));
		}
	}

	private void selectOval(int position) {
		for (int i = 0; i < ovals.size(); i++) {
			ovals.get(i).setBackgroundResource(i == position ? focusedId : normalId);
		}
	}

	private void openLink(int index) {
		String url = mUrls.get(index);
		if (url == null || url.length() == 0) {
			return;
		}
		String name = mNames.get(index);
		Intent intent = new Intent(mActivity, ChargingStandard.class);
		// The "url" extra is a String array with the title first and the link second.
		String[] mess = { name, url };
		intent.putExtra("url", mess);
		mActivity.startActivity(intent);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 手指按住时不自动翻页，松开后从头计时
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A press cancels the pending page turn; release or cancel starts a full new interval.
			handler.removeCallbacks(scrollTask);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			handler.removeCallbacks(scrollTask);
			if (mScrollTime > 0) {
				handler.postDelayed(scrollTask, mScrollTime);
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Without this, the Handler would keep posting a task that holds this view after it leaves
		// the window.
		handler.removeCallbacks(scrollTask);
		super.onDetachedFromWindow();
	}
}
