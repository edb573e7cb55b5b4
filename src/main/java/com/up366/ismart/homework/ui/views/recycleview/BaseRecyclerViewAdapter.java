/*
 * Abstract RecyclerView adapter base that holds optional item click and long-click listeners;
 * subclasses read the protected fields to dispatch events, which stay null until the setters are
 * called.
 */
package com.up366.ismart.homework.ui.views.recycleview;

import android.support.v7.widget.RecyclerView;

public abstract class  BaseRecyclerViewAdapter<T  extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    protected ROnItemClickListener clickListener;
    protected ROnItemLongClickListener longClickListener;

    public void setClickListener(ROnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setLongClickListener(ROnItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }


}
