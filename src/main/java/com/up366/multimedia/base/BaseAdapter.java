/*
 * Base for RecyclerView adapters whose rows are DataHolder pairs of a view type and a payload.
 * Subclasses create and bind holders; this class supplies the row count, each row's type and typed
 * access to its payload. The list is shared by reference with whoever calls setDatas or getDatas.
 */
package com.up366.multimedia.base;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<T> extends RecyclerView.Adapter {
    public static final int TYPE_HEADER = 0;//顶部
    public static final int TYPE_NORMAL = 1;//正常
    public static final int TYPE_FOOTER = 2;//底部
    public static final int TYPE_NODATA = 3;//无数据
    public static final int TYPE_PICTURE = 4;//图片
    public static final int TYPE_AUDIO = 5;//音频
    public static final int TYPE_VIDEO = 6;//视频


    /**
     * getItemViewType reads viewType, so subclasses pick a layout from one of the TYPE constants.
     */
    public static class DataHolder<T> {
        public int viewType;//分段tag
        public T o;

        public DataHolder() {
        }

        public DataHolder(int viewType) {
            this.viewType = viewType;
        }

        public DataHolder(int type, T o) {
            this.viewType = type;
            this.o = o;
        }
    }

    /**
     * setDatas assigns the caller's list, so later edits to it change the adapter's rows without a
     * notify call.
     */
    protected List<DataHolder> datas = new ArrayList<>();

    public View inflate(@NonNull ViewGroup parent, @LayoutRes int item_layout) {
        return LayoutInflater.from(parent.getContext()).inflate(item_layout, parent, false);
    }

    public void setDatas(List<DataHolder> datas) {
        if (datas != null) {
            this.datas = datas;
            notifyDataSetChanged();
        }
    }

    public List<DataHolder> getDatas() {
        return datas;
    }

    /**
     * The cast is unchecked; a payload of another type fails with ClassCastException where the
     * result is used.
     */
    public T getCurData(int position) {
        return (T) datas.get(position).o;
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list answers TYPE_NORMAL instead of reading a holder.
        if (datas.size() == 0) {
            return TYPE_NORMAL;
        }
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
