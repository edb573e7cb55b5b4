/*
 * List card for one subject's wrong-question statistics. setWrongNoteInfo stores the record and
 * fills the title and three counts. Tapping the card opens WrongNoteDetailActivity for that
 * record's stage and subject.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.up366.common.ViewUtils;
import com.up366.mobile.R;
import com.up366.mobile.course.wrongnote.WrongNoteDetailActivity;
import com.up366.mobile.course.wrongnote.modle.WrongNoteSubjectInfo;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class WrongNoteItemView extends FrameLayout {

    @ViewInject(R.id.wrong_item_title)
    private TextView bookTitle;
    @ViewInject(R.id.remain_num)
    private TextView remainNum;
    @ViewInject(R.id.kill_num)
    private TextView killNum;
    @ViewInject(R.id.kill_yesterday_num)
    private TextView killYesterdayNum;
    private WrongNoteSubjectInfo data;
    private Context context;

    public WrongNoteItemView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public WrongNoteItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public WrongNoteItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.course_wrong_list_item_view, this);
        ViewUtils.inject(this);
    }

    /**
     * 设置单条错题信息
     */
    public void setWrongNoteInfo(WrongNoteSubjectInfo data) {
        // A null record is ignored and the previous record and text stay, so a later tap still
        // opens the previous subject.
        if (data == null)
            return;
        this.data = data;
        bookTitle.setText(this.data.getSubjectName());
        remainNum.setText(String.valueOf(data.getWrongCount()));
        killNum.setText(String.valueOf(data.getKilledCount()));
        killYesterdayNum.setText(String.valueOf(data.getKilledCountLately()));
    }

    /**
     * ViewUtils.inject in init binds this handler to the card_view child; that is the only id it
     * handles.
     */
    @Event(value = {R.id.card_view}, type = View.OnClickListener.class)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.card_view://进入详情
                // data is read at click time, so setWrongNoteInfo must have received a non-null
                // record first. The extras are stageId, subjectId and a fixed type of 1.
                Intent intent = new Intent(context, WrongNoteDetailActivity.class);
                intent.putExtra("stageId", data.getStageId());
                intent.putExtra("subjectId", data.getSubjectId());
                intent.putExtra("type", 1);
                context.startActivity(intent);
                break;
        }
    }
}
