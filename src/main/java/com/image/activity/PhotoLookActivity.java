/*
 * Shows the chosen images one per page in a swipeable full-screen viewer and lets the user select
 * or deselect each one before going back. onCreate binds the views, then initData reads the
 * starting index and image list from the launching intent, builds one image view per entry and
 * sets up the pager and labels, and only then are listeners attached. The selection count lives in
 * the static PhotoMainActivity.SELECT_COUNT, capped by ImageContants.MAX_IMAGE_LENGTH. Every way
 * out returns RESULT_OK with the edited list and an isSend flag.
 */
package com.image.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.image.adapter.ImagePagerAdapter;
import com.image.bean.ImageInfo;
import com.image.util.ImageContants;
import com.image.util.NativeImageLoader;
import com.branoto.model.MyCheckbox;
import com.image.view.MyImageView;
import com.bravazo.wjhApp2.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhotoLookActivity extends Activity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {

	ViewPager viewPager;
	ImagePagerAdapter imagePagerAdapter;
	/**
	 * Built in the same order as imageModels, so a pager index is also an index into the list.
	 */
	List<ImageView> imageViews = new ArrayList<ImageView>();
	ImageView photo_look_main_back;
	TextView photo_look_main_position;
	Button photo_look_main_send;
	MyCheckbox photo_look_main_check;
	List<ImageInfo> imageModels;
	/**
	 * Index of the page on screen; onPageSelected keeps it current, and the check and send
	 * handlers use it to pick the image they change.
	 */
	int position = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.photo_look_activity);
		// initData reads these views, so they must be bound first.
		initView();
		initData();
		setListener();
	}

	private void setListener() {
		photo_look_main_back.setOnClickListener(this);
		photo_look_main_send.setOnClickListener(this);
		viewPager.setOnPageChangeListener(this);
		photo_look_main_check.setOnClickListener(this);
	}

	private void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			// Defaults to 0 when the extra is absent.
			position = intent.getIntExtra("position", 0);
			imageModels = (List<ImageInfo>) intent
					.getSerializableExtra("imageModels");
			// 构造图片的MyImageView ，转化成图片资源
			for (int i = 0; i < imageModels.size(); i++) {
				MyImageView imageView = new MyImageView(this);// 此处注意context环境问题
				imageView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				// 加载图片
				Point point = NativeImageLoader.getWidthAndHeight(this);
				// A non-null return is shown at once; otherwise the default drawable stays until
				// the callback sets the loaded bitmap. The target is a sixth of the size from
				// getWidthAndHeight, e.g. 1080x1920 asks for 180x320.
				Bitmap bitmap = NativeImageLoader.getInstance()
						.loadNativeImage(imageModels.get(i).getPath(),
								new Point(point.x / 6, point.y / 6),
								new NativeImageLoader.NativeImageCallBack() {
									@Override
									public void onImageLoader(Bitmap bitmap,
											String path) {
										if (bitmap != null && imageView != null) {
											imageView.setImageBitmap(bitmap);
										}
									}
								});
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				} else {
					imageView.setImageResource(R.drawable.image_default);
				}
				imageViews.add(imageView);
			}
		}
		imagePagerAdapter = new ImagePagerAdapter(imageViews);
		viewPager.setAdapter(imagePagerAdapter);
		if ((position > 0) || (position < imageViews.size())) {
			viewPager.setCurrentItem(position);
		}
		// With three chosen and a cap of 9, the label reads RIGHT_TITLE followed by "(3/9)".
		if (PhotoMainActivity.SELECT_COUNT > 0) {
			photo_look_main_send.setText(ImageContants.RIGHT_TITLE + "("
					+ PhotoMainActivity.SELECT_COUNT + "/" + ImageContants.MAX_IMAGE_LENGTH + ")");
		} else {
			photo_look_main_send.setText(ImageContants.RIGHT_TITLE);
		}
		photo_look_main_check.setChecked(imageModels.get(position).getChecked());
		// The int addition runs before the string joins, so page 0 of 5 reads "1/5".
		photo_look_main_position.setText(position + 1 + "/"
				+ imageViews.size());
	}

	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.photo_look_viewpager);
		photo_look_main_back = (ImageView) findViewById(R.id.photo_look_main_back);
		photo_look_main_send = (Button) findViewById(R.id.photo_look_main_send);
		photo_look_main_send.setText(ImageContants.RIGHT_TITLE);
		photo_look_main_position = (TextView) findViewById(R.id.photo_look_main_position);
		photo_look_main_check = (MyCheckbox) findViewById(R.id.photo_look_main_check);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photo_look_main_back:
			backPhotoMain(false);
			break;
		case R.id.photo_look_main_check:// 选择按钮点击事件
			// The state the image would have after this tap.
			boolean check = !imageModels.get(position).getChecked();
			// Only a new selection is refused at the cap; deselecting always goes through.
			if (check && PhotoMainActivity.SELECT_COUNT >= ImageContants.MAX_IMAGE_LENGTH) {
				Toast.makeText(this, "最多只能选择9张图片...", 0)
						.show();
				return;
			}
			if (check) {
				// The counter is static, so the grid screen sees this change too.
				PhotoMainActivity.SELECT_COUNT++;
			} else {
				PhotoMainActivity.SELECT_COUNT--;
			}
			if (PhotoMainActivity.SELECT_COUNT > 0) {
				photo_look_main_send.setText(ImageContants.RIGHT_TITLE + "("
						+ PhotoMainActivity.SELECT_COUNT + "/" + ImageContants.MAX_IMAGE_LENGTH + ")");
			} else {
				photo_look_main_send.setText(ImageContants.RIGHT_TITLE);
			}
			photo_look_main_check.setChecked(check);
			// The choice is written into the list that backPhotoMain returns.
			imageModels.get(position).setChecked(check);
			break;
		case R.id.photo_look_main_send:
			// Sending with nothing selected selects the current image first, so at least one image
			// is returned.
			if (PhotoMainActivity.SELECT_COUNT == 0) {
				imageModels.get(position).setChecked(true);
				PhotoMainActivity.SELECT_COUNT++;
				photo_look_main_send.setText(ImageContants.RIGHT_TITLE + "("
						+ PhotoMainActivity.SELECT_COUNT + "/" + ImageContants.MAX_IMAGE_LENGTH + ")");
			}
			backPhotoMain(true);
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		photo_look_main_check.setChecked(imageModels.get(position).getChecked());
		photo_look_main_position.setText(position + 1 + "/"
				+ imageViews.size());
		// The parameter hides the field, so this.position is needed to store the new page.
		this.position = position;
	}

	/**
	 * 按手机的返回键，先处理逻辑，在执行返回动作
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key also returns the edited list, with isSend false; returning true stops
			// the default finish.
			backPhotoMain(false);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 返回到主状态
	 */
	private void backPhotoMain(boolean isSend) {
		Intent intent = new Intent(PhotoLookActivity.this, PhotoMainActivity.class);
		intent.putExtra("isSend", isSend);
		// The list came from getSerializableExtra, so the cast holds.
		intent.putExtra("imageModels", (Serializable) imageModels);
		setResult(RESULT_OK, intent);
		PhotoLookActivity.this.finish();
	}

}
