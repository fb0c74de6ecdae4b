/*
 * Shows the picked pictures full screen in a ViewPager and lets the user delete the one on screen.
 * The list read from the intent is kept in imageItems, and every exit passes it back.
 * currentPosition follows page swipes, and delete uses it to choose the picture to remove. After
 * each delete the pages are rebuilt and the position is clamped. When no picture is left, the
 * activity returns at once. The activity registers with ActivityList on create and leaves it on
 * destroy.
 */
package com.bravazo.wjhApp2;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.image.adapter.ImagePagerAdapter;
import com.nui.multiphotopicker.model.ImageItem;
import com.bravazo.wjhApp2.util.DisplayUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 查看已选图片，可删除。
 * Reads the pictures from "image_list" (List of ImageItem) and opens at "current_img_position".
 * Leaving always finishes with RESULT_OK and the remaining pictures under "list"; deleting the
 * last picture leaves at once.
 */
public class ImageZoomActivity extends ActivityBase implements View.OnClickListener,
        ViewPager.OnPageChangeListener {

    private ImageView top_back_iv;
    private TextView image_zoom_position_tv;
    private TextView image_zoom_delete_tv;
    private ViewPager image_zoom_vp;

    private List<ImageItem> imageItems;
    private int currentPosition = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_image_zoom);
        initHead();

        // The unchecked cast expects a List of ImageItem. A missing extra becomes an empty list,
        // so the code below never sees null.
        imageItems = (List<ImageItem>) getIntent().getSerializableExtra("image_list");
        if (imageItems == null) {
            imageItems = new ArrayList<ImageItem>();
        }
        // An out-of-range value is clamped in showPages, not here.
        currentPosition = getIntent().getIntExtra("current_img_position", 0);

        initView();
        addListener();
        ActivityList.addActivity(this);
    }

    private void initView() {
        top_back_iv = (ImageView) findViewById(R.id.top_back_iv);
        image_zoom_position_tv = (TextView) findViewById(R.id.image_zoom_position_tv);
        image_zoom_delete_tv = (TextView) findViewById(R.id.image_zoom_delete_tv);
        image_zoom_vp = (ViewPager) findViewById(R.id.image_zoom_vp);
        showPages();
    }

    private void addListener() {
        top_back_iv.setOnClickListener(this);
        image_zoom_delete_tv.setOnClickListener(this);
        image_zoom_vp.addOnPageChangeListener(this);
    }

    /**
     * Builds one page per picture and opens at currentPosition. Run again after a delete.
     */
    private void showPages() {
        // The pager gets a fresh adapter over a fresh list of views, so a delete rebuilds every
        // page instead of removing one view.
        List<ImageView> imageViews = new ArrayList<ImageView>();
        for (ImageItem item : imageItems) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Each picture is loaded from its local file path, and the placeholder shows until
            // Glide finishes.
            Glide.with(getApplicationContext())
                    .load(new File(item.sourcePath))
                    .apply(new RequestOptions().placeholder(R.drawable.image_default))
                    .into(imageView);
            imageViews.add(imageView);
        }
        image_zoom_vp.setAdapter(new ImagePagerAdapter(imageViews));
        // Clamping example: with 3 pictures and position 5, position becomes 2. With no pictures,
        // position becomes -1 and then 0 in the next step.
        if (currentPosition >= imageItems.size()) {
            currentPosition = imageItems.size() - 1;
        }
        if (currentPosition < 0) {
            currentPosition = 0;
        }
        image_zoom_vp.setCurrentItem(currentPosition);
        showPosition();
    }

    private void showPosition() {
        if (imageItems.size() == 0) {
            image_zoom_position_tv.setText("");
        } else {
            // Shown 1-based, for example "2/3" on the second of three pages.
            image_zoom_position_tv.setText((currentPosition + 1) + "/" + imageItems.size());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back_iv:
                back();
                break;
            case R.id.image_zoom_delete_tv:
                // Without this guard, remove on an empty list would throw.
                if (imageItems.size() == 0) {
                    back();
                    break;
                }
                // Example: with 3 pictures on the third (index 2), the remove leaves 2. showPages
                // then clamps the position to 1 and shows "2/2".
                imageItems.remove(currentPosition);
                if (imageItems.size() == 0) {
                    back();
                } else {
                    showPages();
                }
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeping this in step with the pager makes delete remove the picture that is on screen.
        currentPosition = position;
        showPosition();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key returns the list as well, so the caller always learns about deletions.
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 返回剩余的图片
     */
    private void back() {
        Intent intent = new Intent();
        // imageItems is either the deserialized list or a new ArrayList, so the cast to
        // Serializable holds.
        intent.putExtra("list", (Serializable) imageItems);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void initHead() {
        // With a translucent status bar (API 19+) the layout draws under it. The top strip is
        // sized to the status bar height and painted black to fill that area.
        if (Build.VERSION.SDK_INT >= 19) {
            LinearLayout top_state_color_ll = (LinearLayout) findViewById(R.id.top_state_color_ll);
            int statusBarHeight = DisplayUtil.getStatusBarHeight(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
            layoutParams.gravity = Gravity.TOP;
            top_state_color_ll.setLayoutParams(layoutParams);
            top_state_color_ll.setBackgroundColor(getResources().getColor(R.color.black));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityList.removeActivity(this);
    }
}
