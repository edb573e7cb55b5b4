/*
 * Adapts a list of DataHolder rows into views chosen by each row's viewType: course item views for
 * course data and a big no-data tip view for the empty state. A single edit-mode flag is shared by
 * every course item and pushed to each item view when it is bound. Both public setters change
 * state that all rows read, so each ends with a full notifyDataSetChanged.
 */
package com.up366.mobile.user.setting;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.views.NoDataBigTipView;
import com.up366.mobile.course.NoDataLoginInfo;
import com.up366.mobile.user.views.UserCourseManagerItemView;

public class UserCourseManagerAdapter  extends BaseRecyclerAdapter {

    //是否为编辑模式
    private boolean isEditModel = false;


    // viewType 1: 课程数据, 3: 无数据提示
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any viewType other than 1 or 3 falls back to a course item view, so the method never
        // returns null.
        switch (viewType) {
            case 1:
                return new BaseViewHolder(new UserCourseManagerItemView(parent.getContext()));

            case 3:
                return new BaseViewHolder(new NoDataBigTipView(parent.getContext()));

        }
        return new BaseViewHolder(new UserCourseManagerItemView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // datas is inherited from BaseRecyclerAdapter; the row's viewType picks the branch, and
        // its payload o is cast to match it.
        DataHolder dataHolder = datas.get(position);
        switch (dataHolder.viewType) {
            case 1:
                ((UserCourseManagerItemView) holder.itemView).setData((UserCourseManangerData) dataHolder.o);
                ((UserCourseManagerItemView) holder.itemView).setEditModel(isEditModel);
                break;
            case 3:
                NoDataBigTipView nodataview = ((NoDataBigTipView)holder.itemView);
                // The empty-state row ignores its payload and always shows the same fixed icon and
                // message.
                nodataview.setNoDataInfo(new NoDataLoginInfo(3, R.drawable.no_data_course, "目前还没有加入课程哦～"));
                break;
        }
    }


    public void setAllShowStatus(boolean bl) {
        // Each row's payload is cast to UserCourseManangerData, so call this only while the list
        // holds course rows and not the no-data row.
        for (DataHolder data : datas) {
            ((UserCourseManangerData) data.o).setSelected(bl);
        }
        notifyDataSetChanged();
    }

    /**
     * Item views do not store edit mode themselves; it is applied in onBindViewHolder, so every
     * row must be rebound to pick it up.
     */
    public void setEditModel(boolean editModel) {
        isEditModel = editModel;
        notifyDataSetChanged();
    }

}
