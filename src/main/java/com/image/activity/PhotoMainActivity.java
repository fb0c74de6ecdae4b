/*
 * Lets the user pick pictures from the device's MediaStore, or take a new one with the camera, and
 * returns the checked paths. onCreate reads the extras, may lower the global limit for this pick,
 * resets the static SELECT_COUNT and starts the load once read permission is held. A worker thread
 * queries MediaStore and posts the list to MyHandler, which calls showImages on the main thread.
 * imageInfos is the list the grid adapter is built on; each change to a checked flag is matched by
 * a change to SELECT_COUNT, then followed by notifyDataSetChanged and checkSendButtonState.
 */
package com.image.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.image.adapter.ImageAdapter;
import com.image.bean.ImageInfo;
import com.image.util.ImageContants;
import com.bravazo.wjhApp2.ActivityBase;
import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.dialog.WaitDialog;
import com.bravazo.wjhApp2.inter.IDialog;
import com.bravazo.wjhApp2.util.DisplayUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择：手机中的图片（MediaStore）加拍照，最多选 ImageContants.MAX_IMAGE_LENGTH 张。
 * Extras: "imageList" (paths already chosen, shown checked), "num" (a lower limit for this pick)
 * and "isIDCard" (one picture). The confirm button finishes with RESULT_OK and the chosen paths
 * under "imageList" (possibly empty); back finishes with RESULT_CANCELED and no data.
 */
public class PhotoMainActivity extends ActivityBase implements View.OnClickListener,
		AdapterView.OnItemClickListener, ImageAdapter.RadioButtonClickListener {

	/**
	 * 已选图片数，ImageAdapter 和 PhotoLookActivity 一起修改
	 */
	public static int SELECT_COUNT = 0;

	/**
	 * TAKE_PHOTO and LOOK_PHOTO are startActivityForResult codes, the two PERMISSION codes are
	 * matched in onPermissionsGranted, and LOAD_IMAGES is the Handler message that carries the
	 * loaded list.
	 */
	private static final int TAKE_PHOTO = 100;
	private static final int LOOK_PHOTO = 101;
	private static final int READ_PERMISSION = 200;
	private static final int CAMERA_PERMISSION = 201;
	private static final int LOAD_IMAGES = 1000;

	private ImageView top_back_iv;
	private Button photo_main_send_btn;
	private GridView photo_main_gv;
	private ImageAdapter adapter;
	/**
	 * Kept as the same object for the whole life of the screen: showImages refills it with clear
	 * and addAll instead of assigning a new list, since the adapter was built on this one.
	 */
	private List<ImageInfo> imageInfos = new ArrayList<ImageInfo>();
	/**
	 * Paths the caller had chosen before; marked checked once the pictures are loaded.
	 */
	private List<String> beforePaths;
	/**
	 * The app-wide limit, put back when this screen closes, since "num" or "isIDCard" lowers
	 * ImageContants.MAX_IMAGE_LENGTH for this pick only.
	 */
	private int beforeMaxLength;
	/**
	 * Set just before the camera starts and saved in onSaveInstanceState, because the activity can
	 * be recreated while the camera app is in front; without it the TAKE_PHOTO result would have
	 * no file to look at.
	 */
	private String cameraPath;
	private IDialog waitDialog;
	/**
	 * Holds a reference to this activity that onDestroy clears.
	 */
	private MyHandler myHandler;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android rejects window features requested after the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// From API 19 the status bar is made translucent, and initHead fills its height with a
		// coloured strip.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_photo_main);
		initHead();

		if (savedInstanceState != null) {
			cameraPath = savedInstanceState.getString("cameraPath");
		}
		Intent intent = getIntent();
		beforePaths = intent.getStringArrayListExtra(ImageContants.IMAGE_LIST);
		// Read before any change below, so onDestroy can put it back.
		beforeMaxLength = ImageContants.MAX_IMAGE_LENGTH;
		int num = intent.getIntExtra("num", 0);
		// An ID-card pick overrides "num" and allows one picture.
		if (intent.getBooleanExtra("isIDCard", false)) {
			num = 1;
		}
		// A missing, zero or negative "num" keeps the app-wide limit.
		if (num > 0) {
			new ImageContants(num, ImageContants.CAMERA_PATH, ImageContants.RIGHT_TITLE, ImageContants.LOOKFLAG);
		}
		// The count is static and can hold a value from an earlier use; it starts at zero and
		// showImages counts the earlier choices again.
		SELECT_COUNT = 0;

		waitDialog = new WaitDialog().create(this);
		// Made before loadImages starts, because the worker thread posts its result through it.
		myHandler = new MyHandler(this);
		initView();
		addListener();

		// Without the permission the load waits for onPermissionsGranted with READ_PERMISSION.
		if (checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
			loadImages();
		} else {
			requestPermission(READ_PERMISSION, Manifest.permission.READ_EXTERNAL_STORAGE);
		}
	}

	private void initView() {
		top_back_iv = (ImageView) findViewById(R.id.top_back_iv);
		photo_main_send_btn = (Button) findViewById(R.id.photo_main_send_btn);
		photo_main_gv = (GridView) findViewById(R.id.photo_main_gv);
		adapter = new ImageAdapter(this, imageInfos, photo_main_gv);
		adapter.setRadioButtonClickListener(this);
		photo_main_gv.setAdapter(adapter);
		checkSendButtonState();
	}

	private void addListener() {
		top_back_iv.setOnClickListener(this);
		photo_main_send_btn.setOnClickListener(this);
		photo_main_gv.setOnItemClickListener(this);
	}

	/**
	 * Reads every picture path from MediaStore, newest first, on a worker thread.
	 */
	private void loadImages() {
		showWait();
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<ImageInfo> infos = new ArrayList<ImageInfo>();
				// Only the file path column is read, newest modified first.
				Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String[]{MediaStore.Images.Media.DATA}, null, null,
						MediaStore.Images.Media.DATE_MODIFIED + " DESC");
				if (cursor != null) {
					while (cursor.moveToNext()) {
						String path = cursor.getString(0);
						// Skips rows with no path and rows whose file no longer exists on disk.
						if (path != null && new File(path).exists()) {
							infos.add(new ImageInfo(path, false));
						}
					}
					cursor.close();
				}
				// The worker thread touches no view; the list is handed over as the message
				// object.
				Message msg = myHandler.obtainMessage();
				msg.what = LOAD_IMAGES;
				msg.obj = infos;
				myHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Shows the loaded pictures and checks the ones chosen before. A chosen path missing from
	 * MediaStore is put in front, so it is not lost from the result.
	 */
	private void showImages(List<ImageInfo> infos) {
		// Pictures taken before the load finished stay in front.
		for (ImageInfo info : imageInfos) {
			// Runs backwards so a removal doesn't skip the next entry; e.g. a photo taken during
			// the load and already scanned into MediaStore would otherwise appear twice.
			for (int i = infos.size() - 1; i >= 0; i--) {
				if (infos.get(i).getPath().equals(info.getPath())) {
					infos.remove(i);
				}
			}
		}
		// Resulting order: pictures taken during the load, then the MediaStore list.
		infos.addAll(0, imageInfos);
		imageInfos.clear();
		imageInfos.addAll(infos);
		// Null when the caller passed no "imageList" extra.
		if (beforePaths != null) {
			List<ImageInfo> missing = new ArrayList<ImageInfo>();
			for (String path : beforePaths) {
				ImageInfo found = null;
				for (ImageInfo info : imageInfos) {
					if (path.equals(info.getPath())) {
						found = info;
						break;
					}
				}
				if (found == null) {
					found = new ImageInfo(path, false);
					missing.add(found);
				}
				// Earlier choices are checked only while there is room: with a limit of 1 and
				// three earlier paths, only the first is checked and counted.
				if (!found.getChecked() && SELECT_COUNT < ImageContants.MAX_IMAGE_LENGTH) {
					found.setChecked(true);
					SELECT_COUNT++;
				}
			}
			// Missing paths go before everything else, in the caller's order.
			imageInfos.addAll(0, missing);
		}
		adapter.notifyDataSetChanged();
		checkSendButtonState();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.top_back_iv:
				// Same outcome as the back key: no data is returned.
				setResult(RESULT_CANCELED);
				finish();
				break;
			case R.id.photo_main_send_btn:
				sendResult();
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Cell 0 is the camera; cell p shows picture p - 1.
		if (position == 0) {
			// Write permission is asked too, because the camera writes the photo into CAMERA_PATH.
			if (checkPermission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				takePhoto();
			} else {
				requestPermission(CAMERA_PERMISSION, Manifest.permission.CAMERA,
						Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
			return;
		}
		ImageInfo info = imageInfos.get(position - 1);
		// With LOOKFLAG set, a tap opens the preview instead of toggling; the preview does the
		// checking.
		if (ImageContants.LOOKFLAG) {
			// The preview gets the tapped picture only.
			ArrayList<ImageInfo> lookList = new ArrayList<ImageInfo>();
			lookList.add(info);
			Intent intent = new Intent(this, PhotoLookActivity.class);
			// Index into the one-element list, not into the grid.
			intent.putExtra("position", 0);
			intent.putExtra("imageModels", (Serializable) lookList);
			startActivityForResult(intent, LOOK_PHOTO);
		} else {
			boolean check = !info.getChecked();
			// Only checking is limited; unchecking always works. E.g. limit 9 and count 9: tapping
			// an unchecked picture shows the toast, tapping a checked one lowers the count to 8.
			if (check && SELECT_COUNT >= ImageContants.MAX_IMAGE_LENGTH) {
				Toast.makeText(this, "最多只能选择" + ImageContants.MAX_IMAGE_LENGTH + "张图片...",
						Toast.LENGTH_SHORT).show();
				return;
			}
			info.setChecked(check);
			SELECT_COUNT += check ? 1 : -1;
			adapter.notifyDataSetChanged();
			checkSendButtonState();
		}
	}

	private void takePhoto() {
		File dir = new File(ImageContants.CAMERA_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The file is named after the current time in milliseconds.
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		cameraPath = file.getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		try {
			startActivityForResult(intent, TAKE_PHOTO);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
		super.onPermissionsGranted(requestCode, perms);
		switch (requestCode) {
			case READ_PERMISSION:
				loadImages();
				break;
			case CAMERA_PERMISSION:
				// Checked again because the granted list can hold only part of what was asked.
				if (checkPermission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					takePhoto();
				}
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case TAKE_PHOTO:
				// A cancelled capture, or one that wrote no file, leaves the list unchanged.
				if (resultCode != RESULT_OK || cameraPath == null || !new File(cameraPath).exists()) {
					break;
				}
				// The new picture goes in front, checked while there is room, and into MediaStore.
				MediaScannerConnection.scanFile(getApplicationContext(), new String[]{cameraPath}, null, null);
				ImageInfo photo = new ImageInfo(cameraPath, false);
				if (SELECT_COUNT < ImageContants.MAX_IMAGE_LENGTH) {
					photo.setChecked(true);
					SELECT_COUNT++;
				}
				// Put first, right after the camera cell.
				imageInfos.add(0, photo);
				adapter.notifyDataSetChanged();
				checkSendButtonState();
				break;
			case LOOK_PHOTO:
				if (resultCode != RESULT_OK || data == null) {
					break;
				}
				// PhotoLookActivity has already counted its changes in SELECT_COUNT.
				List<ImageInfo> models = (List<ImageInfo>) data.getSerializableExtra("imageModels");
				if (models != null) {
					for (ImageInfo model : models) {
						for (ImageInfo info : imageInfos) {
							// Matched by path; every entry with that path takes the preview's
							// checked state.
							if (info.getPath().equals(model.getPath())) {
								info.setChecked(model.getChecked());
							}
						}
					}
				}
				adapter.notifyDataSetChanged();
				checkSendButtonState();
				// The preview's own send button was pressed, so the result is sent at once.
				if (data.getBooleanExtra("isSend", false)) {
					sendResult();
				}
				break;
		}
	}

	/**
	 * 发送按钮显示已选数量，如“确定(3/9)”
	 */
	@Override
	public void checkSendButtonState() {
		// With nothing checked, only the title is shown.
		if (SELECT_COUNT > 0) {
			photo_main_send_btn.setText(ImageContants.RIGHT_TITLE + "(" + SELECT_COUNT + "/"
					+ ImageContants.MAX_IMAGE_LENGTH + ")");
		} else {
			photo_main_send_btn.setText(ImageContants.RIGHT_TITLE);
		}
	}

	/**
	 * 返回已选图片的路径
	 */
	private void sendResult() {
		ArrayList<String> paths = new ArrayList<String>();
		// Paths come out in grid order, not in the order they were checked.
		for (ImageInfo info : imageInfos) {
			if (info.getChecked()) {
				paths.add(info.getPath());
			}
		}
		Intent intent = new Intent();
		intent.putStringArrayListExtra(ImageContants.IMAGE_LIST, paths);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles back here so the result is always RESULT_CANCELED with no data.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Restored in onCreate.
		outState.putString("cameraPath", cameraPath);
	}

	private void showWait() {
		if (waitDialog == null) {
			waitDialog = new WaitDialog().create(this);
		}
		waitDialog.show();
	}

	private void hideWait() {
		if (waitDialog != null) {
			waitDialog.dismiss();
		}
	}

	private void initHead() {
		if (Build.VERSION.SDK_INT >= 19) {
			// The strip gets the status bar's height, so the header sits below the translucent
			// status bar.
			LinearLayout top_state_color_ll = (LinearLayout) findViewById(R.id.top_state_color_ll);
			int statusBarHeight = DisplayUtil.getStatusBarHeight(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
			layoutParams.gravity = Gravity.TOP;
			top_state_color_ll.setLayoutParams(layoutParams);
			top_state_color_ll.setBackgroundColor(getResources().getColor(R.color.statusColor));
		}
	}

	@Override
	protected void onDestroy() {
		// Puts the limit back only if this pick changed it; the other three arguments are the
		// current values.
		if (ImageContants.MAX_IMAGE_LENGTH != beforeMaxLength) {
			new ImageContants(beforeMaxLength, ImageContants.CAMERA_PATH, ImageContants.RIGHT_TITLE, ImageContants.LOOKFLAG);
		}
		hideWait();
		// Drops a pending LOAD_IMAGES message; a load that finishes later finds a null activity
		// and is ignored.
		myHandler.removeCallbacksAndMessages(null);
		myHandler.activity = null;
		super.onDestroy();
	}

	/**
	 * Made in onCreate, so the loaded list is handled on the main thread.
	 */
	private static class MyHandler extends Handler {
		/**
		 * Set to null by onDestroy, so a late message reaches no finished activity.
		 */
		private PhotoMainActivity activity;

		MyHandler(PhotoMainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == LOAD_IMAGES && activity != null) {
				activity.hideWait();
				activity.showImages((List<ImageInfo>) msg.obj);
			}
		}
	}
}
