/*
 * Base for RecyclerView adapters whose rows live in one list of DataHolder entries: the item count
 * and each row's view type are read straight from that list, while subclasses create and bind the
 * view holders for each type. Callers replace the list through setDatas, which redraws every row.
 */
package com.up366.mobile.common.base;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter base of the current version: every row is a DataHolder that carries its
 * view type and its payload, so one list mixes heads, items, footers and tip rows
 * (see DataHolderUtils: -2 loading, -1 error, -3 no-first, 0 head, 1 item, 2 footer, 3 empty).
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static class DataHolder {
        public int viewType;
        /**
         * Row payload; its class is fixed by viewType and cast by onBindViewHolder.
         */
        public Object o;

        /**
         * A row without a payload leaves o null, as for tip rows that need no data.
         */
        public DataHolder(int viewType) {
            this.viewType = viewType;
        }

        public DataHolder(int viewType, Object o) {
            this.viewType = viewType;
            this.o = o;
        }
    }

    protected List<DataHolder> datas = new ArrayList<>();

    public View inflate(@NonNull ViewGroup parent, @LayoutRes int layoutId) {
        // attachToRoot is false so the RecyclerView attaches the view itself, while parent still
        // supplies the layout params.
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    /**
     * Keeps the caller's list (not a copy) and redraws; null keeps the old rows.
     */
    public void setDatas(List<DataHolder> datas) {
        if (datas != null) {
            this.datas = datas;
            notifyDataSetChanged();
        }
    }

    public List<DataHolder> getDatas() {
        return datas;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the type stored in the row, so rows of any mix of types can share one list;
        // position must lie within datas.
        return datas.get(position).viewType;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }
}
