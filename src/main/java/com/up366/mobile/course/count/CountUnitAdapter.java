/*
 * Maps the integer view types placed in DataHolder rows to views for the unit statistics list.
 * Type 0 is the header, type 1 a unit score row, type 3 an empty-data tip, -1 a load-failure tip
 * and -2 a loading tip. Binding casts each row's payload to the type its view expects.
 */
package com.up366.mobile.course.count;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.views.LoadingTipView;
import com.up366.mobile.common.views.NoDataBigTipView;
import com.up366.mobile.course.NoDataLoginInfo;
import com.up366.mobile.course.count.model.CourseCountUnitScore;

public class CountUnitAdapter extends BaseRecyclerAdapter {
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 3: no data, -1: load failed, -2: loading
        switch (viewType) {
            // Any unlisted type falls through to default and gets an item view.
            case 0:
                return new BaseViewHolder(new CountUnitListHeaderView(parent.getContext()));
            case 1:
                return new BaseViewHolder(new CountUnitItemView(parent.getContext()));
            case 3:
                return new BaseViewHolder(new NoDataBigTipView(parent.getContext()));
            case -1:
                return new BaseViewHolder(new NoDataBigTipView(parent.getContext()));
            case -2:
                return new BaseViewHolder(new LoadingTipView(parent.getContext()));
            default:
                return new BaseViewHolder(new CountUnitItemView(parent.getContext()));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // datas is the list last given to setDatas; the payload cast must match the view type or
        // binding throws.
        DataHolder holderData = datas.get(position);
        switch (holderData.viewType) {
            case 0:
                ((CountUnitListHeaderView) holder.itemView).setData((String[]) holderData.o);
                break;
            case 1:
                ((CountUnitItemView) holder.itemView).setData((CourseCountUnitScore) holderData.o);
                break;
            case 3:
                ((NoDataBigTipView)holder.itemView).setNoDataInfo(new NoDataLoginInfo(3, R.drawable.no_data_count, "沒有数据"));
                break;
            case -1:
                // The text asks the user to pull down and retry after a failed load.
                NoDataLoginInfo loadingfail = new NoDataLoginInfo(4, R.drawable.default_search, "加载失败，刷新重试");
                ((NoDataBigTipView)holder.itemView).setNoDataInfo(loadingfail);
                break;
            // The loading view (-2) needs no data, so nothing is bound for it.
            default:
                break;
        }
    }
}
