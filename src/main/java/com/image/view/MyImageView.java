/*
 * Forwards every measured size to an optional listener after ImageView's own measuring, so the
 * caller learns the cell size only once layout has run.
 */
package com.image.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that reports its measured size, so the grid can decode pictures at the cell size.
 */
public class MyImageView extends ImageView {

	private OnMeasureListener onMeasureListener;

	public MyImageView(Context context) {
		super(context);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnMeasureListener(OnMeasureListener onMeasureListener) {
		this.onMeasureListener = onMeasureListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Runs first so getMeasuredWidth and getMeasuredHeight return this pass's values.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Called on each measure pass, which can happen many times for one view; with no listener
		// nothing is reported.
		if (onMeasureListener != null) {
			onMeasureListener.onMeasureSize(getMeasuredWidth(), getMeasuredHeight());
		}
	}

	/**
	 * 测量完成后回调控件的宽高
	 */
	public interface OnMeasureListener {
		void onMeasureSize(int width, int height);
	}
}
