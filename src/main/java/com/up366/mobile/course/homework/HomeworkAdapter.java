/*
 * Binds homework list rows for HomeworkFragment. Each DataHolder's viewType picks the view: 1 is a
 * CourseHomeworkItemView showing a HomeworkInfo, and 3 is the empty-list tip.
 */
package com.up366.mobile.course.homework;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.views.CourseHomeworkItemView;
import com.up366.mobile.common.views.NoDataBigTipView;
import com.up366.mobile.course.NoDataLoginInfo;

public class HomeworkAdapter extends BaseRecyclerAdapter {

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Unknown view types also get a NoDataBigTipView, which onBindViewHolder then leaves
        // unbound.
        switch (viewType) {
            case 1:
                return new BaseViewHolder(new CourseHomeworkItemView(viewGroup.getContext()));
            case 3:
                return new BaseViewHolder(new NoDataBigTipView(viewGroup.getContext()));
        }
        return new BaseViewHolder(new NoDataBigTipView(viewGroup.getContext()));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, int i) {
        DataHolder holder = datas.get(i);
        switch (holder.viewType) {
            case 1:
                CourseHomeworkItemView civ = (CourseHomeworkItemView) vh.itemView;
                civ.setHomeworkInfo((HomeworkInfo) holder.o);
                break;
            case 3:
                NoDataBigTipView nd = (NoDataBigTipView) vh.itemView;
                // The tip content is fixed here, since a viewType-3 holder carries no object.
                nd.setNoDataInfo(new NoDataLoginInfo(3, R.drawable.no_data_homework, "暂无测验~"));
                break;
        }
    }
}
