/*
 * Builds list rows for the question list from DataHolder entries whose viewType picks the row: 1
 * is a question item bound to its QuestionInfo, 2 is a RefreshUpView load-more footer that reports
 * through the listener passed in, and 3 is a no-data tip.
 */
package com.up366.mobile.course.question;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.views.CourseQuestionItemView;
import com.up366.mobile.common.views.NoDataBigTipView;
import com.up366.mobile.common.views.RefreshUpView;
import com.up366.mobile.course.NoDataLoginInfo;
import com.up366.mobile.course.question.modle.QuestionInfo;

public class QuestionAdapter extends BaseRecyclerAdapter {
    /**
     * Supplied by the owning list, which uses it to request its next page; every load-more footer
     * gets this same listener.
     */
    private final RefreshUpView.IAutoLoadListener autoLoadListener;

    public QuestionAdapter(RefreshUpView.IAutoLoadListener autoLoadListener) {
        this.autoLoadListener = autoLoadListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 1: 问答条目, 2: 加载更多, 3: 无数据
        switch (viewType) {
            case 1:
                return new BaseViewHolder(new CourseQuestionItemView(parent.getContext()));
            case 2:
                return new BaseViewHolder(new RefreshUpView(parent.getContext(), "QuestionAdapter", 10, autoLoadListener));
            case 3:
                return new BaseViewHolder(new NoDataBigTipView(parent.getContext()));
            default:
                // Unknown view types fall back to the no-data tip, so a holder is always returned.
                return new BaseViewHolder(new NoDataBigTipView(parent.getContext()));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DataHolder dataHolder = datas.get(position);
        // Type 2 needs no binding here because the footer was fully set up when it was created.
        switch (dataHolder.viewType) {
            case 3:
                ((NoDataBigTipView) holder.itemView).setNoDataInfo(new NoDataLoginInfo(3, R.drawable.no_data_question, "暂无问答~"));
                break;
            case 1:
                ((CourseQuestionItemView) holder.itemView).setQuestionInfo((QuestionInfo) dataHolder.o);
                break;
        }
    }
}
