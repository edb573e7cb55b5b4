/*
 * Generic RecyclerView adapter base that keeps its own copy of an item list. It inflates one
 * layout per view type and wires optional click and long-click listeners, then leaves binding to
 * subclasses. onCreateViewHolder inflates by type and hands the view to the subclass's
 * getViewHolder. onBindViewHolder requires that holder to be a BaseViewHolder, reads the item at
 * the position, attaches listeners, then calls viewBindData. Here getItemViewType returns
 * TYPE_NORMAL and getItemCount counts only data items, so the header, footer and no-data layouts
 * are inflated only if a subclass reports those types.
 */
package com.up366.common.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class RecyclerCommonAdpter<T> extends RecyclerView.Adapter {

    protected LayoutInflater inflater;
    protected Context context;
    /**
     * The adapter owns this list. setDatas replaces its contents, not the reference, so a list
     * obtained earlier from getDatas stays the live backing list.
     */
    protected List<T> datas = new ArrayList<T>();

    protected int layoutId;
    protected int headerLayoutId;
    public int footerLayoutId;
    protected int noDataLayoutId;

    protected OnItemClickListener onItemClickListener;
    protected OnItemLongClickListener onItemLongClickListener;

    /**
     * -1 means no child view id is set, so listeners go on the whole item view.
     */
    protected int itemId = -1;

    protected boolean hasHeader = false;
    protected boolean hasFooter = false;

    protected View mHeaderView;
    protected View mFooterView;
    protected View mNoDataView;

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_FOOTER = 2;
    public static final int TYPE_NODATA = 3;

    public RecyclerCommonAdpter(Context context, int layoutId) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.layoutId = layoutId;
    }

    public List<T> getDatas() {
        return datas;
    }

    public T getFirst() {
        // Returns null for an empty list instead of throwing.
        return datas != null && datas.size() >= 1 ? datas.get(0) : null;
    }

    public T getEnd() {
        return datas != null && datas.size() >= 1 ? datas.get(datas.size() - 1) : null;
    }

    public void setDatas(List<T> datas) {
        // The argument is copied before clearing. Calling setDatas(getDatas()) would otherwise
        // clear the shared list and then add nothing back. A null argument becomes an empty list.
        datas = datas == null ? new ArrayList<T>() : new ArrayList<T>(datas);
        this.datas.clear();
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case TYPE_NORMAL:
                // attachToRoot is false because RecyclerView attaches the view itself; parent only
                // supplies layout params.
                view = inflater.inflate(layoutId, parent, false);
                break;
            case TYPE_HEADER:
                view = inflater.inflate(headerLayoutId, parent, false);
                // Keeps the most recently inflated header so getHeaderView can return it.
                mHeaderView = view;
                break;
            case TYPE_FOOTER:
                view = inflater.inflate(footerLayoutId, parent, false);
                mFooterView = view;
                break;
            case TYPE_NODATA:
                view = inflater.inflate(noDataLayoutId, parent, false);
                mNoDataView = view;
                break;
            // Any unknown type falls back to the normal item layout.
            default:
                view = inflater.inflate(layoutId, parent, false);
                break;
        }
        return getViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof BaseViewHolder) {
            final BaseViewHolder holder = (BaseViewHolder) viewHolder;
            // position indexes datas directly, so it must be below datas.size(). This holds only
            // while getItemCount reports no extra header or footer positions.
            final T data = datas.get(position);
            View view = holder.itemView;
            if (itemId != -1) {
                // Listeners go on the child with itemId when this item has one, otherwise on the
                // whole item view.
                view = holder.itemView.findViewById(itemId);
                view = view == null ? holder.itemView : view;
            }
            if (onItemClickListener != null) {
                // The listener captures the data and position of this bind; rebinding the holder
                // replaces it.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onClick(v, data, position);
                    }
                });
            }
            if (onItemLongClickListener != null) {
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        onItemLongClickListener.onLongClick(v, data, position);
                        // Returning true consumes the long press, so no click follows it.
                        return true;
                    }
                });
            }
            viewBindData(viewHolder, data, position);
        } else {
            throw new IllegalStateException(
                    "使用 RecyclerCommonAdpter 的adapter " +
                            "的 ViewHolder 必须要继承 RecyclerCommonAdpter.BaseViewHolder!!!");
        }
    }

    public abstract RecyclerView.ViewHolder getViewHolder(View view, int viewType);

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Fields are injected by ViewUtils in the constructor, so subclass views are ready before
     * viewBindData runs.
     */
    public static class BaseViewHolder<T> extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
            ViewUtils.inject(this, itemView);
        }
    }

    /**
     * Only stores the view and notifies an insertion at 0; getItemCount does not count it.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public View getFooterView() {
        return mFooterView;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_NORMAL;
    }

    public abstract void viewBindData(RecyclerView.ViewHolder viewHolder, T data, int position);

    public interface OnItemLongClickListener<T> {
        void onLongClick(View view, T data, int position);
    }

    public interface OnItemClickListener<T> {
        void onClick(View view, T data, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }
}
