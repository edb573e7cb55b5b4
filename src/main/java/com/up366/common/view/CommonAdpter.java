/*
 * Abstract BaseAdapter that answers count, item and id from a list of T, while subclasses build
 * rows in getView with the shared inflater; setDatas swaps the list and refreshes.
 */
package com.up366.common.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base list adapter over a list of T; subclasses write getView.
 */
public abstract class CommonAdpter<T> extends BaseAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    /**
     * Starts empty and is never null after setDatas, so getCount works before any data arrives.
     */
    protected List<T> datas = new ArrayList<T>();

    public CommonAdpter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Shows the given list (kept as it is, not copied); null shows nothing.
     */
    public void setDatas(List<T> datas) {
        this.datas = datas != null ? datas : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public List<T> getDatas() {
        // Returns the live list: changes made through it show only after notifyDataSetChanged.
        return datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change when items are inserted or removed.
        return position;
    }

    /**
     * A dimension resource in pixels.
     */
    protected int getPxByResId(int resId) {
        // getDimensionPixelSize rounds the dimension to whole pixels, giving at least 1 for a
        // non-zero size.
        return context.getResources().getDimensionPixelSize(resId);
    }
}
