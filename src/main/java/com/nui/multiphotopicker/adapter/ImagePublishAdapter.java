/*
 * Adapts a list of selected ImageItem paths to grid cells. getCount adds a trailing add cell while
 * the list is below ImageContants.MAX_IMAGE_LENGTH. getItem returns null for that cell, and
 * getView tells the two kinds apart by comparing position with the list size. The list is held by
 * reference, not copied, so the caller's changes appear after notifyDataSetChanged.
 */
package com.nui.multiphotopicker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.image.util.ImageContants;
import com.nui.multiphotopicker.model.ImageItem;
import com.bravazo.wjhApp2.R;

import java.io.File;
import java.util.List;

/**
 * 已选图片的九宫格：每张图片一格，最后一格是添加按钮（已选满时没有）。
 * With an IImageDelListener each picture gets a delete mark that reports its position.
 */
public class ImagePublishAdapter extends BaseAdapter {

	private Context context;
	private List<ImageItem> mDataList;
	private IImageDelListener delListener;

	public ImagePublishAdapter(Context context, List<ImageItem> dataList) {
		this(context, null, dataList);
	}

	public ImagePublishAdapter(Context context, IImageDelListener delListener, List<ImageItem> dataList) {
		this.context = context;
		this.delListener = delListener;
		this.mDataList = dataList;
	}

	/**
	 * A null list counts as empty, so the grid then shows the add cell alone.
	 */
	private int getDataSize() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public int getCount() {
		// One cell more for the add button, unless the selection is full.
		int size = getDataSize();
		// With 3 pictures below the limit there are 4 cells; once the size reaches the limit there
		// are exactly that many cells and no add cell.
		return size >= ImageContants.MAX_IMAGE_LENGTH ? size : size + 1;
	}

	@Override
	public Object getItem(int position) {
		if (position < getDataSize()) {
			return mDataList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Cell views are recycled, so both branches below must set the image and the delete mark's
		// visibility; otherwise a reused cell would keep the previous cell's state.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_image_publish, parent, false);
			holder = new ViewHolder();
			holder.imageIv = (ImageView) convertView.findViewById(R.id.item_image_publish_iv);
			holder.delTv = (TextView) convertView.findViewById(R.id.item_image_publish_del_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (position < getDataSize()) {
			// Loading through the application context ties the request to the application's
			// lifecycle rather than to a screen's.
			Glide.with(context.getApplicationContext())
					.load(new File(mDataList.get(position).sourcePath))
					.apply(new RequestOptions().centerCrop().placeholder(R.drawable.image_default))
					.into(holder.imageIv);
			if (delListener != null) {
				holder.delTv.setVisibility(View.VISIBLE);
				// A new listener is set on each bind so that it captures this call's position; a
				// recycled view would otherwise report the position it had before.
				holder.delTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						delListener.delImage(position);
					}
				});
			} else {
				holder.delTv.setVisibility(View.GONE);
			}
		} else {
			// Clearing cancels any pending load for a recycled picture cell, so that load cannot
			// later replace the add icon set next.
			Glide.with(context.getApplicationContext()).clear(holder.imageIv);
			holder.imageIv.setImageResource(R.drawable.image_publish_add);
			holder.delTv.setVisibility(View.GONE);
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView imageIv;
		TextView delTv;
	}

	/**
	 * 删除已选图片的回调
	 */
	public interface IImageDelListener {
		/**
		 * The position is a data index, and it is only reported for cells below the list size,
		 * since only those cells show the delete mark.
		 */
		void delImage(int position);
	}
}
