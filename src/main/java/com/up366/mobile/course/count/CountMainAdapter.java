/*
 * Turns the rows held by BaseRecyclerAdapter into views. Each DataHolder's viewType picks the view
 * made in onCreateViewHolder, and onBindViewHolder then fills that view, either from the holder's
 * object or with a fixed empty or error tip.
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
import com.up366.mobile.course.count.model.CourseCountBook;

/**
 * The books of the course statistics. View types: 1 a book, 3 no book, -1 load error, -2 loading.
 */
public class CountMainAdapter extends BaseRecyclerAdapter {
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every type other than 1 and -2 gets a NoDataBigTipView. Types 3 and -1 therefore share
        // one view class and differ only in the info that onBindViewHolder sets on it.
        switch (viewType) {
            case 1:
                return new BaseViewHolder(new CountMainItemView(parent.getContext()));
            case -2:
                return new BaseViewHolder(new LoadingTipView(parent.getContext()));
            default:
                return new BaseViewHolder(new NoDataBigTipView(parent.getContext()));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DataHolder holderData = datas.get(position);
        // Type -2 has no case here, so the LoadingTipView is shown exactly as it was created.
        switch (holderData.viewType) {
            // For type 1 the holder's object must be a CourseCountBook, or the cast throws
            // ClassCastException.
            case 1:
                ((CountMainItemView) holder.itemView).setData((CourseCountBook) holderData.o);
                break;
            case 3:
                ((NoDataBigTipView) holder.itemView).setNoDataInfo(new NoDataLoginInfo(3, R.drawable.no_data_count, "沒有数据"));
                break;
            case -1:
                ((NoDataBigTipView) holder.itemView).setNoDataInfo(new NoDataLoginInfo(4, R.drawable.default_search, "加载失败，刷新重试"));
                break;
        }
    }
}
