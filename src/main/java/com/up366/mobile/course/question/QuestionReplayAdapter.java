/*
 * Turns a list of DataHolder entries into reply-page rows. onCreateViewHolder maps each integer
 * view type to a view, and onBindViewHolder takes the entry at the position from the base class's
 * datas list and pushes its payload into that view. Type 0 is a QuestionDetailInfo header and type
 * 1 a QuestionReplyInfo row. Type 2 is a RefreshUpView wired to the listener given at
 * construction, type 3 an empty tip, type 4 a text layout, and types 5 and 6 fixed line and corner
 * layouts. Binding casts the view by the entry's viewType, so that value must match the type its
 * holder was created for.
 */
package com.up366.mobile.course.question;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.mobile.common.views.NoDataSmallTipView;
import com.up366.mobile.common.views.QuestionReplayHeadView;
import com.up366.mobile.common.views.QuestionReplayItemView;
import com.up366.mobile.common.views.RefreshUpView;
import com.up366.mobile.course.NoDataLoginInfo;
import com.up366.mobile.course.question.modle.QuestionDetailInfo;
import com.up366.mobile.course.question.modle.QuestionReplyInfo;

public class QuestionReplayAdapter extends BaseRecyclerAdapter {
    public static final int TYPE_LINE = 5;
    public static final int TYPE_BOTTOM_CORNER = 6;
    /**
     * Set only in the constructor and handed to every RefreshUpView built for view type 2.
     */
    private final RefreshUpView.IAutoLoadListener autoLoadListener;

    public QuestionReplayAdapter(RefreshUpView.IAutoLoadListener autoLoadListener) {
        this.autoLoadListener = autoLoadListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View types 0 to 4 are bare literals while 5 and 6 have constants; the same numbers are
        // switched on again in onBindViewHolder.
        switch (viewType) {
            case 0:
                return new BaseViewHolder(new QuestionReplayHeadView(parent.getContext()));
            case 1:
                return new BaseViewHolder(new QuestionReplayItemView(parent.getContext()));
            case 2:
                return new BaseViewHolder(new RefreshUpView(parent.getContext(), "QuestionReplayAdapter", 10, autoLoadListener));
            case 3:
                return new BaseViewHolder(new NoDataSmallTipView(parent.getContext()));
            case 4:
                return new BaseViewHolder(inflate(parent, R.layout.course_question_replay_txt_layout));
            case TYPE_LINE:
                return new BaseViewHolder(inflate(parent, R.layout.line_dot_view));
            case TYPE_BOTTOM_CORNER:
                return new BaseViewHolder(inflate(parent, R.layout.corner_white_bottom_5dp_mb8dp_layout));
            // An unknown view type still gets a header view, but onBindViewHolder binds nothing
            // for it, so the header stays empty.
            default:
                return new BaseViewHolder(new QuestionReplayHeadView(parent.getContext()));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The position must lie inside datas; the entry's o field holds the payload whose class
        // depends on viewType.
        DataHolder dataHolder = datas.get(position);
        switch (dataHolder.viewType) {
            // Type 0 needs a QuestionDetailInfo payload and type 1 a QuestionReplyInfo; any other
            // payload fails the cast.
            case 0:
                ((QuestionReplayHeadView) holder.itemView).setQuestionDetailInfo((QuestionDetailInfo) dataHolder.o);
                break;
            case 1:
                ((QuestionReplayItemView) holder.itemView).setQuestionReplyInfo((QuestionReplyInfo) dataHolder.o);
                break;
            // The payload is ignored here, and the same fixed no-reply tip is shown every time.
            case 3:
                ((NoDataSmallTipView) holder.itemView).setNoDataInfo(new NoDataLoginInfo(3, R.drawable.no_data_question, "目前还没有回复哦"));
                break;
            case 4:
                // The type 4 row reuses a shared layout and hides its course_title_num TextView on
                // every bind.
                ViewUtil.gone((TextView) holder.itemView.findViewById(R.id.course_title_num));
                break;
            // Types 2, 5 and 6 carry no data, so their views stay as created.
            default:
                break;
        }
    }

}
