/*
 * Turns DataHolder view types into item views. Type -2 gets a LoadingTipView, types 3 to 6 get a
 * LiveItem, types 1, 2 and 9 get a LiveBigItem, type 7 gets the preparation title layout, and any
 * other type, including 8, gets the default layout. Binding passes a LiveInfo only to the two item
 * views; the other views show fixed content.
 */
package com.up366.mobile.course.live;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.views.LoadingTipView;

public class LiveAdapter extends BaseRecyclerAdapter {
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case -2:
                final LoadingTipView loadingTipView = new LoadingTipView(parent.getContext());
                return new BaseViewHolder(loadingTipView);
            case 3:
            case 4:
            case 5:
            case 6:
                final LiveItem liveItem = new LiveItem(parent.getContext());
                return new BaseViewHolder(liveItem);
            case 1:
            case 2:
            case 9:
                final LiveBigItem liveBigItem = new LiveBigItem(parent.getContext());
                return new BaseViewHolder(liveBigItem);
            case 7:
                return new BaseViewHolder(inflate(parent, R.layout.live_preparation_title));
            default:
                return new BaseViewHolder(inflate(parent, R.layout.live_default_layout));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The casts depend on onCreateViewHolder having built the matching view class for each
        // type. Types with no case here, such as 7 and 8, need no binding.
        final int viewType = getItemViewType(position);
        switch (viewType) {
            case 3:
            case 4:
            case 5:
            case 6:
                final LiveItem liveItemCurrent = (LiveItem) holder.itemView;
                LiveInfo info = (LiveInfo) ((DataHolder) getDatas().get(position)).o;
                liveItemCurrent.setData(info);
                break;
            case 1:
            case 2:
            case 9:
                final LiveBigItem item = (LiveBigItem) holder.itemView;
                LiveInfo liveInfo = (LiveInfo) ((DataHolder) getDatas().get(position)).o;
                item.setData(liveInfo);
                break;
        }
    }
}
