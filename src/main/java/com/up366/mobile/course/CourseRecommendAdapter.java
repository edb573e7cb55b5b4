/*
 * Shows recommended goods as a list, one row per DataHolder. Type 1 rows carry a GoodsInfo that is
 * bound to a recommend item view. Type 3 is a small no-data tip with a fixed message. Any other
 * type gets an item view that onBindViewHolder leaves unbound.
 */
package com.up366.mobile.course;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.views.CourseBookRecommendItemView;
import com.up366.mobile.common.views.NoDataSmallTipView;
import com.up366.mobile.market.GoodsInfo;

public class CourseRecommendAdapter extends BaseRecyclerAdapter {

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                return new BaseViewHolder(new CourseBookRecommendItemView(parent.getContext()));

            case 3:
                return new BaseViewHolder(new NoDataSmallTipView(parent.getContext()));

            default:
                return new BaseViewHolder(new CourseBookRecommendItemView(parent.getContext()));
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The cast below expects the payload o of a type-1 row to be a GoodsInfo; any other
        // payload throws ClassCastException.
        DataHolder dataHolder = datas.get(position);

        switch (dataHolder.viewType) {
            case 1:
                ((CourseBookRecommendItemView) holder.itemView).setRecommendGoodsInfo((GoodsInfo) dataHolder.o);
                break;
            case 3:
                ((NoDataSmallTipView) holder.itemView).setNoDataInfo(new NoDataLoginInfo(3
                        , R.drawable.no_data_default, "目前还没有推荐产品哦"));
                break;
        }
    }
}
