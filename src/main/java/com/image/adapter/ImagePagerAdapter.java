/*
 * Pages a fixed list of views that already exist: each page's key object is the view itself, added
 * to the pager when its page is made and removed when it is dropped.
 */
package com.image.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager适配器，每页是一个已构造好的View（图片预览的ImageView，首页轮播的图片）
 */
public class ImagePagerAdapter extends PagerAdapter {

	private List<? extends View> views;

	public ImagePagerAdapter(List<? extends View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		// A null list gives no pages.
		return views == null ? 0 : views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The same view object is added again whenever its page comes back.
		View view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
