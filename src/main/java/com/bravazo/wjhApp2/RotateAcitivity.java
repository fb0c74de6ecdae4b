/*
 * Spins two gear images with animations loaded from resources. Both animations share one
 * LinearInterpolator, so they turn at a constant speed. openAnimation restarts both from the
 * beginning and runs once, at the end of onCreate.
 */
package com.bravazo.wjhApp2;

import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public class RotateAcitivity extends ActivityBase {

    //大齿轮
    private ImageView gear_big;
    //小齿轮
    private ImageView gear_small;
    //齿轮旋转动画
    private Animation rotateAnim_big, rotateAnim_small;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gear_rotate);
        gear_big = (ImageView) findViewById(R.id.gear_big);
        gear_small = (ImageView) findViewById(R.id.gear_small);

        //加载动画资源文件
        rotateAnim_big = AnimationUtils.loadAnimation(this, R.anim.gear_big_rotate);
        rotateAnim_small = AnimationUtils.loadAnimation(this, R.anim.gear_small_rotate);

        //设置匀速旋转
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnim_big.setInterpolator(lin);
        rotateAnim_small.setInterpolator(lin);
        openAnimation();

    }

    /*
    * 启动齿轮旋转
    * */
    private void openAnimation() {
        // Clearing first drops any animation already attached, so startAnimation begins from its
        // first frame.
        gear_big.clearAnimation();
        gear_small.clearAnimation();
        gear_big.startAnimation(rotateAnim_big);
        gear_small.startAnimation(rotateAnim_small);
    }
}
