/*
 * Feeds a photo-picker GridView where position 0 is a camera cell and each later position shows
 * one ImageInfo from the list. Cells are reused through a ViewHolder, and thumbnails come from
 * NativeImageLoader. Checkbox taps update the shared PhotoMainActivity.SELECT_COUNT, the checkbox
 * and the ImageInfo together, then notify the optional listener.
 */
package com.branoto.adapter;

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

import com.branoto.model.ImageInfo;
import com.branoto.model.MyCheckbox;
import com.branoto.model.MyImageView;
import com.branoto.util.ImageContants;
import com.branoto.util.NativeImageLoader;
import com.bravazo.wjhApp2.PhotoMainActivity;
import com.bravazo.wjhApp2.R;

import java.util.List;

public class ImageAdapter extends BaseAdapter {

	/**
	 * Notified after each accepted check change so the owner can re-evaluate its send button; it
	 * is not called when a selection is refused at the limit.
	 */
	public interface RadioButtonClickListener {
		public void checkSendButtonState();
	};

	/**
	 * Size reported by the most recent cell measurement, shared by all cells and passed to the
	 * loader; it stays 0,0 until some cell has been measured.
	 */
	private Point mPoint = new Point(0, 0);

	private RadioButtonClickListener radioButtonClickListener = null;

	Context context;
	private List<ImageInfo> list;
	protected LayoutInflater mInflater;
	private GridView mGridView;

	public ImageAdapter(Context context, List<ImageInfo> list, GridView gridView) {
		this.context = context;
		this.list = list;
		this.mGridView = gridView;
		mInflater = LayoutInflater.from(context);
	}

	public void setRadioButtonClickListener(RadioButtonClickListener listener) {
		this.radioButtonClickListener = listener;
	}

	@Override
	public int getCount() {
		return list.size() + 1;
	}

	@Override
	public int getViewTypeCount() {
		return ImageType.values().length;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? ImageType.CAMER.ordinal() : ImageType.IMAGE.ordinal();
	}

	@Override
	public Object getItem(int position) {
		// Position 0 is the camera cell and has no backing item, which is why getCount adds one;
		// positions 1..size map to list indices 0..size-1.
		return list.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		boolean isCamera = position == 0;
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.photo_main_image_item1, null);
			holder = new ViewHolder();
			holder.mImageView = (MyImageView) convertView
					.findViewById(R.id.image_item_image);
			holder.mCheckBox = (MyCheckbox) convertView
					.findViewById(R.id.image_item_select);
			holder.mImageView.setOnMeasureListener(new MyImageView.OnMeasureListener() {

				@Override
				public void onMeasureSize(int width, int height) {
					mPoint.set(width, height);
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// Clears the previous photo so a recycled cell does not show its old bitmap while the
			// new one loads.
			holder.mImageView.setImageResource(R.drawable.image_default);
		}

		if (isCamera) {
			holder.mImageView.setImageResource(R.drawable.camera);
			holder.mCheckBox.setVisibility(View.GONE);
		} else {
			final String path = list.get(position - 1).getPath();
			// The path tag is the key the load callback uses to find this cell again.
			holder.mImageView.setTag(path);
			final ViewHolder holderTemp = holder;
			holder.mCheckBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					boolean checked = !holderTemp.mCheckBox.getChecked();
					// Example: with SELECT_COUNT equal to MAX_IMAGE_LENGTH, checking another photo
					// is refused with a toast and nothing changes, while unchecking is always
					// allowed and decrements the count.
					if (checked
							&& PhotoMainActivity.SELECT_COUNT >= ImageContants.MAX_IMAGE_LENGTH) {
						Toast.makeText(context, "最多只能选择9张图片...",
								Toast.LENGTH_SHORT).show();
					} else {
						if (checked) {
							PhotoMainActivity.SELECT_COUNT++;
						} else {
							PhotoMainActivity.SELECT_COUNT--;
						}
						holderTemp.mCheckBox.setChecked(checked);
						list.get(position - 1).setChecked(checked);
						if (radioButtonClickListener != null) {
							radioButtonClickListener.checkSendButtonState();
						}
					}
				}
			});
			// Restores the model's state on every bind, because a recycled cell still carries the
			// previous item's checkbox state.
			holder.mCheckBox.setChecked(list.get(position - 1).getChecked());
			Bitmap bitmap = NativeImageLoader.getInstance().loadNativeImage(path,
					mPoint, new NativeImageLoader.NativeImageCallBack() {

						@Override
						public void onImageLoader(Bitmap bitmap, String path) {
							// By the time the load finishes, the cell may show another path;
							// findViewWithTag then returns null and the bitmap is dropped.
							ImageView imageView = (ImageView) mGridView
									.findViewWithTag(path);
							if (bitmap != null && imageView != null) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});
			// A non-null return is shown at once; otherwise the default image stays until the
			// callback supplies a bitmap.
			if (bitmap != null) {
				holder.mImageView.setImageBitmap(bitmap);
			} else {
				holder.mImageView.setImageResource(R.drawable.image_default);
			}
		}
		return convertView;
	}

	enum ImageType {
		CAMER, IMAGE
	}

	public class ViewHolder {
		public MyImageView mImageView;
		public MyCheckbox mCheckBox;
	}

	public void setList(List<ImageInfo> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	public RadioButtonClickListener getRadioButtonClickListener() {
		return radioButtonClickListener;
	}
}
