/*
 * Turns the adapter's list of typed data holders into RecyclerView rows. Creation picks the view
 * from the type: 0 inflates the header layout, 1 builds a goods item view, 3 builds a no-data tip,
 * and any other type falls back to a goods item view. Binding looks up the holder at the position
 * and fills only types 1 and 3, so the header keeps whatever its layout inflated.
 */
package com.up366.mobile.market;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.views.CourseBookExternalItemView;
import com.up366.mobile.common.views.NoDataSmallTipView;
import com.up366.mobile.course.NoDataLoginInfo;

public class MarketAdapter extends BaseRecyclerAdapter {

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;

        // Unknown type values still get a goods item view, so creation never fails, but
        // onBindViewHolder leaves such rows unbound.
        switch (viewType){
            case 0:
                view = inflate(parent, R.layout.market_adapter_header);
                return new BaseViewHolder(view);
            case 1:
                view = new CourseBookExternalItemView(parent.getContext());
                return new BaseViewHolder(view);
            case 3: {
                view = new NoDataSmallTipView(parent.getContext());
                return new BaseViewHolder(view);
            }
            default:
                view = new CourseBookExternalItemView(parent.getContext());
                return new BaseViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The switch uses the holder's own viewType, so it must match the type the row was created
        // with; a type 1 payload must be a GoodsInfo or the cast throws.
        DataHolder dataHolder = datas.get(position);
        switch (dataHolder.viewType){
            case 1: {
                CourseBookExternalItemView view = (CourseBookExternalItemView) holder.itemView;
                GoodsInfo info = (GoodsInfo) dataHolder.o;
                view.setGoodsInfo(info);
            }
            break;
            case 3: {
                NoDataSmallTipView view = (NoDataSmallTipView) holder.itemView;
                // The tip text and image are fixed, so a type 3 holder needs no payload object.
                NoDataLoginInfo info = new NoDataLoginInfo(3, R.drawable.no_data_book, "目前还没有书籍哦~");
                view.setNoDataInfo(info);
            }
            break;
        }
    }
}
