/*
 * Backs a text box's suggestion list: it keeps every entry, and shows the ones whose
 * String.valueOf text contains what was typed, ignoring case. Android's Filter calls
 * performFiltering on a worker thread, then publishResults on the UI thread. publishResults swaps
 * in the new visible list and tells the view. add and clear change both lists under mLock, and the
 * filter copies the full list under the same lock, so a filter pass never iterates a list that is
 * being changed. The full list is the caller's own list object, so add and clear also change the
 * caller's list.
 */
package com.branoto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入框自动提示的适配器：列出包含所输入文字（不分大小写）的条目，不限于以它开头的条目
 */
public class FilterAdapter<T> extends BaseAdapter implements Filterable {

	/**
	 * Guards the full list between the UI-thread add/clear calls and the filter's worker thread.
	 */
	private final Object mLock = new Object();
	private LayoutInflater mInflater;
	private int mResource;
	/**
	 * 全部条目
	 */
	private List<T> mOriginalValues;
	/**
	 * 当前显示（过滤后）的条目
	 */
	private List<T> mObjects;
	private ArrayFilter mFilter;

	/**
	 * @param context 上下文
	 * @param resource 条目布局，根视图为 TextView
	 * @param objects 条目
	 */
	public FilterAdapter(Context context, int resource, List<T> objects) {
		mInflater = LayoutInflater.from(context);
		mResource = resource;
		mOriginalValues = objects;
		// The visible list starts as a copy of every entry, so a filter pass can replace it
		// without touching the full list.
		mObjects = new ArrayList<T>(objects);
	}

	public void add(T object) {
		synchronized (mLock) {
			// The entry goes into both lists, so it shows at once even while a filter is applied.
			mOriginalValues.add(object);
			mObjects.add(object);
		}
	}

	public void clear() {
		synchronized (mLock) {
			mOriginalValues.clear();
			mObjects.clear();
		}
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public T getItem(int position) {
		return mObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The layout's root view must be a TextView or this cast fails. A recycled row is reused
		// as it is, and only its text changes.
		TextView view = (TextView) (convertView == null ? mInflater.inflate(mResource, parent, false) : convertView);
		view.setText(String.valueOf(getItem(position)));
		return view;
	}

	@Override
	public Filter getFilter() {
		// Made lazily and then reused, so every caller shares one filter.
		if (mFilter == null) {
			mFilter = new ArrayFilter();
		}
		return mFilter;
	}

	private class ArrayFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();
			List<T> values;
			synchronized (mLock) {
				// Copying under the lock lets the loop below run without holding it.
				values = new ArrayList<T>(mOriginalValues);
			}
			if (prefix == null || prefix.length() == 0) {
				results.values = values;
				results.count = values.size();
			} else {
				// Example: typing "an" keeps "Anhui" and "Jiangsu", because the match is on
				// contains, not startsWith.
				String text = prefix.toString().toLowerCase();
				List<T> newValues = new ArrayList<T>();
				for (T value : values) {
					if (String.valueOf(value).toLowerCase().contains(text)) {
						newValues.add(value);
					}
				}
				results.values = newValues;
				results.count = newValues.size();
			}
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// The list built by performFiltering becomes the visible list.
			mObjects = (List<T>) results.values;
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				// No matches invalidates the data set instead of just reporting a change.
				notifyDataSetInvalidated();
			}
		}
	}
}
