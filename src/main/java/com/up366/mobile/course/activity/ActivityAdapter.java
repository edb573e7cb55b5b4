/*
 * Turns the DataHolder rows set by ActivityFragment into RecyclerView items. View type 1 shows one
 * ActivityInfo, type 2 is a RefreshUpView footer that calls the auto-load listener given at
 * construction, and type 3 is the empty-state tip. onCreateViewHolder builds a view for each type,
 * and onBindViewHolder fills it from the datas entry at the same position.
 */
package com.up366.mobile.course.activity;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.views.CourseActivityItemView;
import com.up366.mobile.common.views.NoDataBigTipView;
import com.up366.mobile.common.views.RefreshUpView;
import com.up366.mobile.course.NoDataLoginInfo;
import com.up366.mobile.course.activity.modle.ActivityInfo;

public class ActivityAdapter extends BaseRecyclerAdapter {

    /**
     * Called by the footer row to load more; ActivityFragment passes a lambda that computes the
     * next page number.
     */
    private final RefreshUpView.IAutoLoadListener autoLoadListener;

    public ActivityAdapter(RefreshUpView.IAutoLoadListener autoLoadListener) {
        this.autoLoadListener = autoLoadListener;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                return new BaseViewHolder(new CourseActivityItemView(parent.getContext()));
            case 2:
                // The tag string matches the one ActivityMgr.fetchActivityList puts in its
                // NotifyRefreshView event, and 10 matches the page size sent there.
                return new BaseViewHolder(new RefreshUpView(parent.getContext(), "ActivityAdapter", 10, autoLoadListener));
            case 3:
                return new BaseViewHolder(new NoDataBigTipView(parent.getContext()));
        }
        // Any other type falls back to the empty-state view, so a holder is always returned.
        return new BaseViewHolder(new NoDataBigTipView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DataHolder dataHolder = datas.get(position);
        // Type 2 has no case here: the footer gets its tag, page size and listener when it is
        // created and nothing per position.
        switch (dataHolder.viewType) {
            case 1:
                CourseActivityItemView itemView = (CourseActivityItemView) holder.itemView;
                itemView.setActivityInfo((ActivityInfo) dataHolder.o);
                break;
            case 3: {
                NoDataBigTipView emptyView = (NoDataBigTipView) holder.itemView;
                emptyView.setNoDataInfo(new NoDataLoginInfo(
                        3,
                        R.drawable.no_data_activity,
                        "暂无活动~"));
            }
            break;
        }

    }
}
