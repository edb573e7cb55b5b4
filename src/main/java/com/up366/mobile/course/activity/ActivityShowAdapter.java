/*
 * Turns the integer row types of the activity-show list into views and binds each row's object. 0
 * is the detail header, 1 a reply item, 2 the load-more view, 3 the no-data tip, 4 an inflated
 * title row, 5 a dotted line and 6 a bottom corner.
 */
package com.up366.mobile.course.activity;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.mobile.common.views.CourseActivityShowHeadView;
import com.up366.mobile.common.views.CourseActivityShowItemView;
import com.up366.mobile.common.views.NoDataSmallTipView;
import com.up366.mobile.common.views.RefreshUpView;
import com.up366.mobile.course.NoDataLoginInfo;
import com.up366.mobile.course.activity.modle.ActivityShowInfo;
import com.up366.mobile.course.activity.modle.ActivityShowReplyInfo;

public class ActivityShowAdapter extends BaseRecyclerAdapter {
    /**
     * These continue after the literal types 0 to 4 used in both switches, so they must not reuse
     * those values.
     */
    public static final int TYPE_LINE = 5;
    public static final int TYPE_BOTTOM_CORNER = 6;

    /**
     * The same listener instance is given to every load-more view created for type 2.
     */
    private final RefreshUpView.IAutoLoadListener autoLoadListener;

    public ActivityShowAdapter(RefreshUpView.IAutoLoadListener autoLoadListener) {
        this.autoLoadListener = autoLoadListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0: return new BaseViewHolder(new CourseActivityShowHeadView(parent.getContext()));
            case 1: return new BaseViewHolder(new CourseActivityShowItemView(parent.getContext()));
            case 2: return new BaseViewHolder(new RefreshUpView(parent.getContext(), "ActivityShowAdapter", 10, autoLoadListener));
            case 3: return new BaseViewHolder(new NoDataSmallTipView(parent.getContext()));
            case 4: return new BaseViewHolder(inflate(parent, R.layout.course_question_replay_txt_layout));
            case TYPE_LINE: return new BaseViewHolder(inflate(parent, R.layout.line_dot_view));
            case TYPE_BOTTOM_CORNER: return new BaseViewHolder(inflate(parent, R.layout.corner_white_bottom_5dp_mb8dp_layout));
            // Unknown types fall back to a header view, and onBindViewHolder leaves them unbound
            // because it binds only 0, 1, 3 and 4.
            default: return new BaseViewHolder(new CourseActivityShowHeadView(parent.getContext()));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The casts rely on each row's object matching its type: type 0 must hold an
        // ActivityShowInfo and type 1 an ActivityShowReplyInfo, or a ClassCastException is thrown.
        BaseRecyclerAdapter.DataHolder item = datas.get(position);
        switch (item.viewType) {
            case 0:
                ((CourseActivityShowHeadView)holder.itemView).setShowDetailInfo((ActivityShowInfo)item.o);
                break;
            case 1:
                ((CourseActivityShowItemView)holder.itemView).setShowReplyInfo((ActivityShowReplyInfo)item.o);
                break;
            case 3:
                ((NoDataSmallTipView)holder.itemView).setNoDataInfo(
                        new NoDataLoginInfo(3, R.drawable.no_data_activity, "目前还没有回复哦"));
                break;
            case 4:
                // The title row is reused here with its number view hidden.
                ViewUtil.gone((TextView)holder.itemView.findViewById(R.id.course_title_num));
                break;
            // Types 2, 5 and 6 are left as they were created.
            default:
                break;
        }
    }
}
