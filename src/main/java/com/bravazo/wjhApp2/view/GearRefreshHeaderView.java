/*
 * A pull-to-refresh header built on SwipeRefreshHeaderLayout. As the user drags, it passes the
 * offset to an optional OnMoveListener and switches its label depending on whether the drag has
 * reached the header's height. During a refresh it spins two gear images. It sends broadcasts with
 * the actions PrepareToRefresh and RefreshComplete so that registered receivers can follow the
 * refresh cycle. The views and animations are set up in onFinishInflate, so the header has to be
 * inflated from a layout that contains gear_big, gear_small and gear_tv.
 */
package com.bravazo.wjhApp2.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeRefreshHeaderLayout;
import com.bravazo.wjhApp2.R;

public class GearRefreshHeaderView extends SwipeRefreshHeaderLayout{
    private ImageView gear_big;
    private ImageView gear_small;
    private TextView gear_tv;
    private Animation rotateAnim_big;
    private Animation rotateAnim_small;
    private Context mcontext;
    private OnMoveListener onMoveListener;
    public GearRefreshHeaderView(Context context) {
        super(context);
        mcontext = context;
    }

    public GearRefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mcontext = context;
    }

    public GearRefreshHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mcontext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.gear_big = (ImageView) findViewById(R.id.gear_big);
        this.gear_small = (ImageView) findViewById(R.id.gear_small);
        this.gear_tv = (TextView) findViewById(R.id.gear_tv);
        rotateAnim_big = AnimationUtils.loadAnimation(mcontext,R.anim.gear_big_rotate);
        rotateAnim_small = AnimationUtils.loadAnimation(mcontext,R.anim.gear_small_rotate);
        // One linear interpolator is shared by both rotations, which load different animation
        // resources.
        LinearInterpolator interpolator = new LinearInterpolator();
        rotateAnim_big.setInterpolator(interpolator);
        rotateAnim_small.setInterpolator(interpolator);
    }

    private void openAnimation(){
        gear_big.clearAnimation();
        gear_small.clearAnimation();
        gear_big.startAnimation(rotateAnim_big);
        gear_small.startAnimation(rotateAnim_small);
    }
    @Override
    public void onPrepare() {
        // Sent when a drag begins, before any move is reported.
        mcontext.sendBroadcast(new Intent("PrepareToRefresh"));
    }
    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {
        // The offset is passed on only while the drag is still in progress.
        if(!isComplete) {
            if(onMoveListener!=null)
                onMoveListener.onMove(y);
        }
        if(!isComplete) {
            // The drag is compared with the header's own height: with a height of 200, y = 200
            // shows the release label and y = 150 shows the pull label.
            if (y >= getHeight()) {
                gear_tv.setText("释放刷新");
            } else {
                gear_tv.setText("下拉刷新");
            }
        }else{
            // After completion, any move shows the success label.
            gear_tv.setText("刷新成功");
        }
    }

    @Override
    public void onRefresh() {
        openAnimation();
        gear_tv.setText("正在拼命加载数据");
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onComplete() {
        // onReset sends the same action, so receivers can get RefreshComplete twice in one cycle.
        mcontext.sendBroadcast(new Intent("RefreshComplete"));
    }

    @Override
    public void onReset() {
        mcontext.sendBroadcast(new Intent("RefreshComplete"));
        // The gears keep spinning through onComplete and stop only here.
        gear_big.clearAnimation();
        gear_small.clearAnimation();
    }
    public interface OnMoveListener{
        void onMove(int height);
    }
    public void setOnMoveListener(OnMoveListener onMoveListener)
    {
        this.onMoveListener = onMoveListener;
    }
}
