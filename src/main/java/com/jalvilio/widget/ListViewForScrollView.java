/*
 * Only measurement changes: the three constructors pass straight to ListView, and onMeasure swaps
 * in a different height spec.
 */
package com.jalvilio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可放在 ScrollView 中的 ListView：高度不受限，按全部条目展开显示，由外层 ScrollView 滚动
 */
public class ListViewForScrollView extends ListView {
	public ListViewForScrollView(Context context) {
		super(context);
	}

	public ListViewForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewForScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The width spec is kept as given. The height size is Integer.MAX_VALUE >> 2 (536870911)
	 * because a MeasureSpec keeps its mode in the top two bits, leaving 30 bits for the size.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 以最大可用高度（AT_MOST）测量，ListView 会量出所有条目的总高度
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
