/*
 * Feeds an activity list that mixes real CourseAct rows with marker rows, telling them apart by
 * the view type stored on each item. setDatas builds the row list, getItemViewType reads each
 * row's stored type, and getViewHolder picks a plain or an item holder from that type.
 * viewBindData then fills only normal rows with the name, time text, joined/total count, submit
 * label and icon. The constructor also sets the layout the base adapter uses when there is no
 * data.
 */
package com.up366.mobile.course.detail.active.main.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.up366.common.recyclerview.RecyclerCommonAdpter;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.logic.common.utils.TimeUtils;
import com.up366.logic.course.db.CourseAct;
import com.up366.mobile.R;

import java.util.ArrayList;
import java.util.List;

public class ActListAdapter extends RecyclerCommonAdpter<CourseAct> {
    public ActListAdapter(Context context) {
        super(context, R.layout.is_act_fragment_list_item);
        noDataLayoutId = R.layout.void_act_list_layout;
    }

    // 视图类型：1 普通条目，2 列表末尾，3 无数据
    @Override
    public void setDatas(List<CourseAct> datas) {
        // Wraps the data with marker rows. Null or empty data gives a no-data row (TYPE_NODATA) and
        // then the end row (TYPE_FOOTER). Otherwise the real items come first: 3 activities give rows
        // 0–2 of TYPE_NORMAL and row 3 of TYPE_FOOTER. Real items keep their own indices, which
        // ActListFragment relies on.
        List<CourseAct> actList = new ArrayList<>();
        if (datas == null || datas.size() == 0)
        {
            CourseAct noData = new CourseAct();
            noData.setViewType(TYPE_NODATA);
            actList.add(noData);
        }
        if (datas != null) {
            actList.addAll(datas);
            // This tags the caller's own objects, so the passed-in items are changed as well as
            // wrapped.
            for (CourseAct act: datas){
                act.setViewType(TYPE_NORMAL);
            }
        }

        // The footer is appended in every case, so there is always one more row than there are
        // activities, or two rows when there is no data.
        CourseAct endItem = new CourseAct();
        endItem.setViewType(TYPE_FOOTER);

        actList.add(endItem);

        super.setDatas(actList);
    }

    @Override
    public int getItemViewType(int position) {
        // The type is read from the row itself, so no position arithmetic is needed; this works
        // only because setDatas tagged every row.
        CourseAct courseAct = datas.get(position);
        return courseAct.getViewType();
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view, int viewType) {
        BaseViewHolder holder = null ;
        // Footer and no-data rows only show their layout and get no binding. Every other type uses the item
        // holder.
        switch (viewType) {
            case TYPE_NODATA:
                holder = new BaseViewHolder(view);
                break;
            case  TYPE_FOOTER:
                holder = new BaseViewHolder(view);
                break;
            default:
                holder = new ViewNomalHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void viewBindData(RecyclerView.ViewHolder holder_, CourseAct data, int position) {

        // Only TYPE_NORMAL rows are bound; marker rows show their inflated layout unchanged.
        switch (data.getViewType())
        {
            case TYPE_NORMAL:
                ViewNomalHolder nomalHolder = (ViewNomalHolder)holder_;
                // This is the same row as data, looked up again by position in the adapter's list.
                CourseAct act = datas.get(position);
                nomalHolder.tvName.setText(act.getActivityName());
                nomalHolder.tvDuoTime.setText(getEndTimeText(act));
                // Shown as joined over total: 12 joined of 30 gives "12/30".
                nomalHolder.tvNumBi.setText(act.getJoinedCount() + "/" + act.getTotalCount());
                // Activity status 1 is a running activity: item status 1 gives an enabled
                // not-submitted label, and any other item status gives a disabled submitted label.
                // Activity status 2 gives a disabled ended label.
                if(act.getActivityStatus()==1)
                {
                    if (act.getStatus()==1)
                    {
                        ViewUtil.enable(nomalHolder.tvUpStatus);
                        nomalHolder.tvUpStatus.setText("未提交");
                    }
                    else
                    {
                        ViewUtil.disable(nomalHolder.tvUpStatus);
                        nomalHolder.tvUpStatus.setText("已提交");
                    }
                }
                else if(act.getActivityStatus()==2)
                {
                    ViewUtil.disable(nomalHolder.tvUpStatus);
                    nomalHolder.tvUpStatus.setText("已结束");
                }


                // Type 1 gets the show icon; every other type gets the vote icon.
                if (act.getActivityType() == 1)
                    nomalHolder.ivIcon.setImageResource(R.drawable.ic_activity_show);
                else
                    nomalHolder.ivIcon.setImageResource(R.drawable.ic_activity_vote);
                break;
        }
    }
    // 已结束的活动显示结束时间，其余显示服务端给出的时间文字
    private String getEndTimeText(CourseAct act){
        // Ended activities get a label followed by the end-time millis formatted with the pattern
        // MM-dd HH:mm; all others return getEndTimeStr as is.
        if(act.getActivityStatus() == 2){
            return "结束时间："+TimeUtils.getTimeStringByMill(act.getEndTime(),"MM-dd HH:mm");
        }
        return act.getEndTimeStr();
    }

    /**
     * Holder for normal rows; its view fields carry ViewInject ids from the item layout.
     */
    class ViewNomalHolder  extends BaseViewHolder<CourseAct> {
        public ViewNomalHolder(View view) {
            super(view);
        }
        @ViewInject(R.id.act_item_icon)
        ImageView ivIcon;
        @ViewInject(R.id.act_item_title)
        TextView tvName;
        @ViewInject(R.id.act_item_status)
        TextView tvUpStatus;
        @ViewInject(R.id.act_item_duo_time)
        TextView tvDuoTime;
        @ViewInject(R.id.act_item_numbi)
        TextView tvNumBi;
    }
}
