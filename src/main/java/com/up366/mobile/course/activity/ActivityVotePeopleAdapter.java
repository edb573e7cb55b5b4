/*
 * Renders the voter list that ActivityVotePeopleActivity builds. Type 1 rows bind an
 * ActivityVotePeopleInfo to a voter item view, and type 3 shows a fixed no-voters placeholder.
 */
package com.up366.mobile.course.activity;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.views.CourseActivityVotePeopleItemView;
import com.up366.mobile.common.views.NoDataBigTipView;
import com.up366.mobile.course.NoDataLoginInfo;
import com.up366.mobile.course.activity.modle.ActivityVotePeopleInfo;

public class ActivityVotePeopleAdapter extends BaseRecyclerAdapter {
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType){
            case 1:
                return new BaseViewHolder(new CourseActivityVotePeopleItemView(parent.getContext()));
            case 3:
                return new BaseViewHolder(new NoDataBigTipView(parent.getContext()));
            // Unknown types fall back to a voter item view, but onBindViewHolder leaves such rows
            // unbound.
            default:
                return new BaseViewHolder(new CourseActivityVotePeopleItemView(parent.getContext()));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // datas is the list handed over by the activity through setDatas.
        DataHolder dataHolder = datas.get(position);
        switch (dataHolder.viewType){
            case 1:
                ((CourseActivityVotePeopleItemView)holder.itemView).setVotePeopleInfo((ActivityVotePeopleInfo) dataHolder.o);
                break;
            // The placeholder ignores its payload, which is why the activity creates the type-3
            // holder without one.
            case 3:
                ((NoDataBigTipView)holder.itemView).setNoDataInfo(new NoDataLoginInfo(3, R.drawable.no_data_activity,
                        "目前还没有人投票哦"));
                break;
        }
    }
}
