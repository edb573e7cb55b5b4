/*
 * Builds the rows of a vote screen from the DataHolder list kept by BaseRecyclerAdapter, where
 * each holder pairs a viewType with a payload object. onCreateViewHolder picks a view for each
 * type, and onBindViewHolder casts the payload to the class that view expects, so the payload
 * stored with each viewType must match the casts below. The option rows and the submit button
 * share the same ActivityVoteInfo.Option objects. The button's enabled state and the ids it
 * submits come from which options are checked when the button row is bound.
 */
package com.up366.mobile.course.activity;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.up366.common.StringUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.TimeUtilsApp;
import com.up366.mobile.common.views.CourseActivityVoteHeadView;
import com.up366.mobile.common.views.CourseActivityVoteItemView;
import com.up366.mobile.common.views.CourseActivityVoteMultiItemView;
import com.up366.mobile.common.views.CourseActivityVotedResultEndItemView;
import com.up366.mobile.common.views.CourseActivityVotedResultItemView;
import com.up366.mobile.common.views.NoDataBigTipView;
import com.up366.mobile.course.NoDataLoginInfo;
import com.up366.mobile.course.activity.modle.ActivityVoteInfo;
import com.up366.mobile.course.activity.modle.ActivityVoteResultInfo;

import java.util.ArrayList;
import java.util.List;

public class ActivityVoteAdapter extends BaseRecyclerAdapter {
    /**
     * View type codes stored in each DataHolder; 0 (header) and 3 (empty placeholder) are used as
     * bare numbers instead.
     */
    public static final int TYPE_TITLE_TXT = 5;
    public static final int TYPE_VOTE_SINGLE = 6;
    public static final int TYPE_VOTE_MULTI = 7;
    public static final int TYPE_VOTE_BTN = 8;
    public static final int TYPE_VOTE_RESULT = 9;
    public static final int TYPE_VOTE_RESULT_END = 10;
    public static final int TYPE_LINE = 11;
    public static final int TYPE_BOTTOM_CORNER = 12;
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type without a case, including 0, falls through to the header view, so the header
        // needs no case of its own here.
        switch (viewType){
            case TYPE_TITLE_TXT:
                return new BaseViewHolder(inflate(parent, R.layout.course_question_replay_txt_layout));
            case TYPE_VOTE_MULTI:
                return new BaseViewHolder(new CourseActivityVoteMultiItemView(parent.getContext()));
            case TYPE_VOTE_SINGLE:
                return new BaseViewHolder(new CourseActivityVoteItemView(parent.getContext()));
            case TYPE_VOTE_BTN:
                return new BaseViewHolder(inflate(parent, R.layout.course_activity_vote_btn_view));
            case TYPE_VOTE_RESULT:
                return new BaseViewHolder(new CourseActivityVotedResultItemView(parent.getContext()));
            case TYPE_VOTE_RESULT_END:
                return new BaseViewHolder(new CourseActivityVotedResultEndItemView(parent.getContext()));
            case TYPE_LINE:
                return new BaseViewHolder(inflate(parent, R.layout.line_dot_vote_view));
            case TYPE_BOTTOM_CORNER:
                return new BaseViewHolder(inflate(parent, R.layout.corner_white_bottom_5dp_mb8dp_layout));
            // Type 3 is the empty-list placeholder; its message is set at bind time.
            case 3:
                return new BaseViewHolder(new NoDataBigTipView(parent.getContext()));
            default:
                return new BaseViewHolder(new CourseActivityVoteHeadView(parent.getContext()));

        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DataHolder dataHolder = datas.get(position);
        // Types with no case here (the line and bottom-corner rows) keep their inflated layout as
        // is and need no payload.
        switch (dataHolder.viewType){
            // For the header, the payload is the whole ActivityVoteInfo, not a single option.
            case 0:
                ((CourseActivityVoteHeadView)holder.itemView).setVoteDetailInfo((ActivityVoteInfo)dataHolder.o);
                break;
            case TYPE_VOTE_RESULT:
                ((CourseActivityVotedResultItemView)holder.itemView).setVoteResultInfo((ActivityVoteResultInfo) dataHolder.o);
                break;
            case TYPE_VOTE_RESULT_END:
                ((CourseActivityVotedResultEndItemView)holder.itemView).setVoteResultInfo((ActivityVoteResultInfo) dataHolder.o);
                break;
            // The placeholder ignores its payload and always shows the fixed no-options message
            // with the activity drawable.
            case 3:
                ((NoDataBigTipView)holder.itemView).setNoDataInfo(new NoDataLoginInfo(3, R.drawable.no_data_activity,
                        "目前还没有选项哦"));
                break;
            case TYPE_VOTE_SINGLE:
                ((CourseActivityVoteItemView)holder.itemView).setVoteOptionInfo((ActivityVoteInfo.Option) dataHolder.o);
                break;
            case TYPE_VOTE_MULTI:
                ((CourseActivityVoteMultiItemView)holder.itemView).setVoteOptionInfo((ActivityVoteInfo.Option) dataHolder.o);
                break;
            case TYPE_VOTE_BTN:
                ActivityVoteInfo activityVoteInfo = (ActivityVoteInfo) dataHolder.o;
                Button button = holder.itemView.findViewById(R.id.activity_vote_btn);
                // Walk every option, collecting the ids of the checked ones and noting whether any
                // is checked at all.
                boolean check = false;
                List<String> optionIds = new ArrayList<>();
                for (ActivityVoteInfo.Option op :
                        activityVoteInfo.getOptions()) {
                    if (op.isChecked()){
                        optionIds.add(op.getId());
                        check = true;
                    }
                }
                // The button stays disabled until at least one option is checked, so it cannot
                // submit an empty id list.
                button.setEnabled(check);
                // The listener captures optionIds as built at this bind, so the row must be
                // rebound after a check changes for a click to send the new set; checked ids a and
                // c are sent as "a,c".
                button.setOnClickListener(v -> Auth.cur().activity()
                        .submitActivityVoteInfo(activityVoteInfo.getActivityId(), StringUtils.join(optionIds, ",")));
                break;
            case TYPE_TITLE_TXT:
                ActivityVoteInfo info = (ActivityVoteInfo) dataHolder.o;
                TextView textView = holder.itemView.findViewById(R.id.course_title_txt);
                TextView titleNum = holder.itemView.findViewById(R.id.course_title_num);
                // An isSingle of 1 labels the vote single choice; any other value labels it
                // multiple choice.
                if (info.getIsSingle() == 1){
                    textView.setText("单选");
                } else {
                    textView.setText("多选");
                }
                // Status 2 puts the formatted creation time in the count slot; any other status
                // shows the vote total, e.g. voteNum 12 gives 共12票.
                if (info.getStatus() == 2){
                    titleNum.setText(TimeUtilsApp.getCreateTime(info.getCreateTime()));
                }else{
                    titleNum.setText("共" + info.getVoteNum() + "票");
                }
                break;
        }
    }
}
