/*
 * Turns the DataHolder rows set by QuestionPeopleActivity into views. Type 1 rows become a
 * CourseQuestionPeopleItemView bound to their QuestionInvitePeopleInfo, and type 3 rows become a
 * NoDataBigTipView with the empty-course message. The rows are read from the inherited datas list.
 */
package com.up366.mobile.course.question;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.views.CourseQuestionPeopleItemView;
import com.up366.mobile.common.views.NoDataBigTipView;
import com.up366.mobile.course.NoDataLoginInfo;
import com.up366.mobile.course.question.modle.QuestionInvitePeopleInfo;

public class QuestionPeopleAdapter extends BaseRecyclerAdapter {
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 3:
                return new BaseRecyclerAdapter.BaseViewHolder(new NoDataBigTipView(parent.getContext()));
            case 1:
                return new BaseRecyclerAdapter.BaseViewHolder(new CourseQuestionPeopleItemView(parent.getContext()));
        }
        // Any other view type also gets a member item view, so creation still returns a holder.
        return new BaseRecyclerAdapter.BaseViewHolder(new CourseQuestionPeopleItemView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int row) {
        DataHolder data = datas.get(row);
        // Binding switches on the row's own viewType; rows of other types are left unbound.
        switch (data.viewType) {
            case 1:
                CourseQuestionPeopleItemView itemView = (CourseQuestionPeopleItemView) holder.itemView;
                // A type 1 row must carry a QuestionInvitePeopleInfo in o, or this cast throws.
                QuestionInvitePeopleInfo info = (QuestionInvitePeopleInfo) data.o;
                itemView.setInvitePeopleInfo(info);
                break;

            case 3:
                NoDataBigTipView noDataView = (NoDataBigTipView) holder.itemView;
                NoDataLoginInfo noDataInfo = new NoDataLoginInfo(3, R.drawable.no_data_question,
                        "目前此课程下还没有学生哦");
                noDataView.setNoDataInfo(noDataInfo);
                break;
        }
    }
}
