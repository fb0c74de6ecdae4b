/*
 * A load-more footer for SwipeToLoadLayout. When loading starts it spins a gear image at constant
 * speed and shows a loading label, and when loading completes it stops the spin. Its image, label
 * and animation are looked up in onFinishInflate, so the view must come from a layout that holds
 * gear_footer_iv and gear_footer_tv before onLoadMore runs. The remaining trigger callbacks do
 * nothing.
 */
package com.bravazo.wjhApp2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeLoadMoreTrigger;
import com.aspsine.swipetoloadlayout.SwipeTrigger;
import com.bravazo.wjhApp2.R;

public class GearLoadMoreFooterView extends FrameLayout implements SwipeTrigger,
        SwipeLoadMoreTrigger {
    private TextView gear_footer_tv;
    private ImageView gear_footer_iv;
    private Context mcontext;
    private Animation rotateAnim;
    public GearLoadMoreFooterView(Context context) {
        this(context, null);
    }

    public GearLoadMoreFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GearLoadMoreFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The context is kept because onFinishInflate needs it to load the rotation animation.
        mcontext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.gear_footer_iv = (ImageView) findViewById(R.id.gear_footer_iv);
        this.gear_footer_tv = (TextView) findViewById(R.id.gear_footer_tv);
        rotateAnim = AnimationUtils.loadAnimation(mcontext,R.anim.gear_big_rotate);
        LinearInterpolator interpolator = new LinearInterpolator();
        // A linear interpolator keeps the rotation at an even speed instead of easing in and out.
        rotateAnim.setInterpolator(interpolator);
    }

    private void openAnimation(){
        // Clears any running animation before starting the same one again.
        gear_footer_iv.clearAnimation();
        gear_footer_iv.startAnimation(rotateAnim);
    }

    @Override
    public void onLoadMore() {
        openAnimation();
        gear_footer_tv.setText("加载中...");
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {

    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onComplete() {
        // Stops the spin but leaves the loading label in place.
        gear_footer_iv.clearAnimation();
    }

    @Override
    public void onReset() {

    }
}
