/*
 * A full-screen pager that previews the images passed in by intent, lets the user toggle each
 * one's selection, and returns the list to the caller. initData reads the start index and the
 * serialized list. It builds one MyImageView per entry and hands those views to ImagePagerAdapter.
 * The selected count lives in the static PhotoMainActivity.SELECT_COUNT, which onClick raises and
 * lowers, while position follows the visible page through onPageSelected. The back button, the
 * back key and send all end in backPhotoMain, which returns the possibly changed list with
 * RESULT_OK.
 */
package com.bravazo.wjhApp2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.branoto.adapter.ImagePagerAdapter;
import com.branoto.model.ImageInfo;
import com.branoto.model.MyCheckbox;
import com.branoto.model.MyImageView;
import com.branoto.util.ImageContants;
import com.branoto.util.NativeImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhotoLookActivity extends Activity implements View.OnClickListener, ViewPager.OnPageChangeListener{
	
	ViewPager viewPager;
	ImageView photo_look_main_back;
	Button photo_look_main_send;
	TextView photo_look_main_position;
	MyCheckbox photo_look_main_check;
	
	ImagePagerAdapter imagePagerAdapter;
	
	/**
	 * Holds one view per entry of imageModels, in the same order, so a page index addresses both
	 * lists.
	 */
	List<ImageView>imageViews = new ArrayList<ImageView>();
	List<ImageInfo>imageModels;
	/**
	 * Index of the visible page, used by onClick to find the model to toggle.
	 */
	int position = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_look_activity);
		// Must run before initData and setListener, which use the views looked up here.
		initView();
		
		initData();
		setListener();
	}
	/**
	 * 设置监听
	 */
	private void setListener() {
		photo_look_main_back.setOnClickListener(this);
		photo_look_main_send.setOnClickListener(this);
		
		viewPager.setOnPageChangeListener(this);
		photo_look_main_check.setOnClickListener(this);
	}
	/**
	 * 数据
	 */
	private void initData() {
		Intent intent = getIntent();
		if(intent!= null){
			position = intent.getIntExtra("position",0);
			imageModels = (List<ImageInfo>) intent.getSerializableExtra("imageModels");
			for(int i = 0;i<imageModels.size();i++){
				final MyImageView imageView = new MyImageView(this);
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
				imageView.setLayoutParams(layoutParams);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				// Loads at a sixth of the screen size, e.g. a 1080x1920 screen asks for about
				// 180x320.
				Point point = NativeImageLoader.getWidthAndHeight(this);
				// If a bitmap is ready it is returned at once; otherwise the callback sets it
				// later on the captured final view.
				Bitmap bitmap = NativeImageLoader.getInstance().loadNativeImage(imageModels.get(i).getPath(), new Point(point.x/6,point.y/6), new NativeImageLoader.NativeImageCallBack() {
					@Override
					public void onImageLoader(Bitmap bitmap, String path) {
						if(bitmap!=null&&imageView!=null){
							imageView.setImageBitmap(bitmap);
						}
					}
				});
				if (bitmap!=null) {
					imageView.setImageBitmap(bitmap);
				}else{
					// Placeholder shown until the callback delivers the real bitmap.
					imageView.setImageResource(R.drawable.image_default);
				}
				imageViews.add(imageView);
			}
		}
		imagePagerAdapter = new ImagePagerAdapter(imageViews);
		viewPager.setAdapter(imagePagerAdapter);
		if(position>0||position<imageViews.size()){
			viewPager.setCurrentItem(position);
		}
		// The label carries the count, e.g. with SELECT_COUNT 3 it reads RIGHT_TITLE followed by
		// "(3/" plus MAX_IMAGE_LENGTH and ")".
		if(PhotoMainActivity.SELECT_COUNT>0){
			photo_look_main_send.setText(ImageContants.RIGHT_TITLE+"("+PhotoMainActivity.SELECT_COUNT+"/"+ImageContants.MAX_IMAGE_LENGTH+")");
		}else{
			photo_look_main_send.setText(ImageContants.RIGHT_TITLE);
		}
		// Checkbox and counter start from the index given in the intent.
		photo_look_main_check.setChecked(imageModels.get(position).getChecked());
		photo_look_main_position.setText((position+1)+"/"+imageViews.size());
	}
	/**
	 * 初始化View
	 */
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
		boolean isCheck = true;
		switch (v.getId()) {
		case R.id.photo_look_main_back:
			backPhotoMain(false);
			break;
		case R.id.photo_look_main_send:
			// Sending with nothing selected first checks the current image and sets the count to
			// 1, so the caller gets at least one checked item.
			if(PhotoMainActivity.SELECT_COUNT==0){
				imageModels.get(position).setChecked(true);
				PhotoMainActivity.SELECT_COUNT++;
				photo_look_main_send.setText(ImageContants.RIGHT_TITLE+"("+PhotoMainActivity.SELECT_COUNT+"/"+ImageContants.MAX_IMAGE_LENGTH+")");
			}
			backPhotoMain(true);
			break;
		case R.id.photo_look_main_check:
			isCheck = imageModels.get(position).getChecked();
			isCheck = !isCheck;
			// Only adding is blocked at the limit; unchecking is still allowed when the count
			// equals MAX_IMAGE_LENGTH.
			if(isCheck&&PhotoMainActivity.SELECT_COUNT>=ImageContants.MAX_IMAGE_LENGTH){
				Toast.makeText(this, "最多只能选择9张图片...", Toast.LENGTH_SHORT).show();
				break;
			}
			if(isCheck){
				PhotoMainActivity.SELECT_COUNT++;
			}else{
				PhotoMainActivity.SELECT_COUNT--;
			}
			if(PhotoMainActivity.SELECT_COUNT>0){
				photo_look_main_send.setText(ImageContants.RIGHT_TITLE+"("+PhotoMainActivity.SELECT_COUNT+"/"+ImageContants.MAX_IMAGE_LENGTH+")");
			}else{
				photo_look_main_send.setText(ImageContants.RIGHT_TITLE);
			}
			// Updates both the checkbox and the model, so onPageSelected restores the same state
			// when the user pages back.
			photo_look_main_check.setChecked(isCheck);
			imageModels.get(position).setChecked(isCheck);
			break;
		}
	}
	
	
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	@Override
	public void onPageSelected(int position) {
		// Restores the checkbox from the model of the new page and shows a 1-based counter, e.g.
		// page index 0 of 5 shows "1/5".
		photo_look_main_check.setChecked(imageModels.get(position).getChecked());
		photo_look_main_position.setText((position+1)+"/"+imageViews.size());
		this.position = position;
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Returns the list through backPhotoMain instead of letting the default back handling
		// close the screen.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			backPhotoMain(false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * isSend tells the caller whether send was pressed; the list goes back in both cases, so
	 * toggles made here are kept even after the back key.
	 */
	private void backPhotoMain(boolean isSend){
		Intent intent = new Intent(this, PhotoMainActivity.class);
		intent.putExtra("isSend",isSend);
		intent.putExtra("imageModels",(Serializable)imageModels);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
}
