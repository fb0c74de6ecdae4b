/*
 * Plays a 200 ms scale-up on a view, from half size to full width and height, around the view's
 * center.
 */
package com.branoto.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * 图片选择框的动画
 */
public class ImageAnimation {

	/**
	 * 选中时的缩放动画：从一半大小放大到原大小，以控件中心为轴
	 * @param view
	 */
	public static void addAcaleAnimation(View view) {
		// The pivots are 0.5 relative to the view itself, so the growth is centered and not
		// anchored at the top-left corner.
		ScaleAnimation animation = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(200);
		view.startAnimation(animation);
	}
}
