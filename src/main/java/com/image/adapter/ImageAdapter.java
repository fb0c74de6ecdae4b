/*
 * Feeds a grid where cell 0 is a camera tile and each later cell shows the image at list index
 * position minus one. Cells are reused through a ViewHolder kept in the view's tag. Each image
 * view is tagged with its path, so a late load callback can find the cell through findViewWithTag
 * and draw only when that path is still on screen. Toggling a checkbox updates the image's checked
 * state and the shared SELECT_COUNT, then tells the listener so the host can refresh its send
 * button.
 */
package com.image.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.image.activity.PhotoMainActivity;
import com.image.bean.ImageInfo;
import com.image.util.ImageContants;
import com.image.util.NativeImageLoader;
import com.branoto.model.MyCheckbox;
import com.image.view.MyImageView;
import com.bravazo.wjhApp2.R;

import java.util.List;

public class ImageAdapter extends BaseAdapter {

	private Context context;
	private List<ImageInfo> list;
	/**
	 * One size shared by all cells and set by whichever image view last reported a measure; it
	 * stays 0x0 until a measure arrives.
	 */
	private Point mPoint = new Point(0, 0);
	private RadioButtonClickListener radioButtonClickListener = null;
	protected LayoutInflater mInflater;
	private GridView mGridView;

	public ImageAdapter(Context ctx, List<ImageInfo> models, GridView mGridView) {
		context = ctx;
		list = models;
		this.mGridView = mGridView;
		mInflater = LayoutInflater.from(ctx);
	}

	public void setRadioButtonClickListener(
			RadioButtonClickListener radioButtonClickListener) {
		this.radioButtonClickListener = radioButtonClickListener;
	}

	/**
	 * 两种ITEM显示布局
	 */
	enum ImageType {
		CAMER, IMAGE
	}

	@Override
	public int getCount() {
		// One extra cell for the camera tile; an empty list still shows it.
		return list.size() + 1;
	}

	@Override
	public int getViewTypeCount() {
		return ImageType.values().length;
	}

	@Override
	public int getItemViewType(int position) {
		// Only position 0 is the camera type.
		return position == 0 ? ImageType.CAMER.ordinal()
				: ImageType.IMAGE.ordinal();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		// Offset by one for the camera cell, so position 0 has no item here.
		return list.get(position - 1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 判断当前第几个ITEM
		boolean isCamare = (position == 0);
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.photo_main_image_item, null);
			viewHolder = new ViewHolder();
			viewHolder.mImageView = (MyImageView) convertView
					.findViewById(R.id.image_item_image);
			viewHolder.mCheckBox = (MyCheckbox) convertView
					.findViewById(R.id.image_item_select);
			viewHolder.mImageView
					.setOnMeasureListener(new MyImageView.OnMeasureListener() {
						public void onMeasureSize(int width, int height) {
							mPoint.set(width, height);
						}
					});
			convertView.setTag(viewHolder);
		} else {
			// A reused cell is reset to the placeholder so its old picture does not linger while
			// the new one loads.
			viewHolder = (ViewHolder) convertView.getTag();
			// 设置默认背景
			viewHolder.mImageView.setImageResource(R.drawable.image_default);
		}
		// 判断当前添加图片还是拍照
		if (isCamare) {
			viewHolder.mImageView.setImageResource(R.drawable.camera);
			viewHolder.mCheckBox.setVisibility(View.GONE);
		} else {
			final String path = list.get(position - 1).getPath();
			// The tag lets the load callback find this cell by path.
			viewHolder.mImageView.setTag(path);
			// 选择框点击事件
			viewHolder.mCheckBox.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					boolean check = !viewHolder.mCheckBox.getChecked();
					// Only new selections are refused at the cap; deselecting is always allowed.
					if (check && PhotoMainActivity.SELECT_COUNT >= ImageContants.MAX_IMAGE_LENGTH) {
						Toast.makeText(context,
								"最多只能选择9张图片...",
								Toast.LENGTH_SHORT).show();
						return;
					}
					if (check) {
						PhotoMainActivity.SELECT_COUNT++;
					} else {
						PhotoMainActivity.SELECT_COUNT--;
					}
					viewHolder.mCheckBox.setChecked(check);
					// Stores the state in the model so a reused cell shows it correctly after
					// rebinding.
					list.get(position - 1).setChecked(check);
					if (radioButtonClickListener != null) {
						radioButtonClickListener.checkSendButtonState();
					}
				}
			});
			// Restores the box from the model, since a reused view may still show another image's
			// state.
			viewHolder.mCheckBox.setChecked(list.get(position - 1).getChecked());
			// 加载图片
			Bitmap bitmap = NativeImageLoader.getInstance().loadNativeImage(
					path, mPoint, new NativeImageLoader.NativeImageCallBack() {
						public void onImageLoader(Bitmap bitmap, String path) {
							// Searched by tag, not through the holder, because the holder may be
							// showing a different path by now.
							ImageView view = (ImageView) mGridView
									.findViewWithTag(path);
							if (bitmap != null && view != null) {
								view.setImageBitmap(bitmap);
							}
						}
					});
			if (bitmap != null) {
				viewHolder.mImageView.setImageBitmap(bitmap);
			} else {
				viewHolder.mImageView.setImageResource(R.drawable.image_default);
			}
		}
		return convertView;
	}

	public class ViewHolder {
		public MyImageView mImageView;
		public MyCheckbox mCheckBox;
	}

	public void setList(List<ImageInfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public RadioButtonClickListener getRadioButtonClickListener() {
		return radioButtonClickListener;
	}

	/**
	 * 选择状态改变后的回调接口
	 */
	public interface RadioButtonClickListener {
		void checkSendButtonState();
	}
}
