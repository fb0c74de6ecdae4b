/*
 * Base for ListView-style adapters over a List<T>. The count treats a null list as empty, getItem
 * indexes the list directly, and each item id is its position. Subclasses still supply getView and
 * can use the shared inflater.
 */
package com.bravazo.wjhApp2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class MyBaseAdapter<T> extends BaseAdapter {

    public Context context;
    public LayoutInflater inflater;
    private List<T> lists;

    public MyBaseAdapter(Context context, List<T> lists) {
        this.context = context;
        this.lists = lists;
        this.inflater  = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return lists == null ? 0 : lists.size();
    }

    @Override
    public T getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
