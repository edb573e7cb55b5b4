/*
 * Bottom bar with one button whose mode, read from a styled attribute, sets the button label in
 * init and the click action. The action opens the HTML exercise screen for wrong-note or word-note
 * practice, opens the vote-people list, or posts a resubmit event. Callers fill in the data the
 * chosen mode needs through the setters before the button is tapped. Fields that were never set
 * are sent as zero or null.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.ViewUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.event.EventBtnSubmitAgain;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.course.activity.ActivityVotePeopleActivity;
import com.up366.mobile.exercise.ExerciseHtmlActivity;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 按钮底部操作
 */
public class BlueButtonBottomView extends FrameLayout {
    /**
     * These values must match the integers the layout attribute uses for each mode.
     */
    private static final int KILL_TYPE_WRONG = 1;
    private static final int KILL_TYPE_WORD = 2;
    private static final int ACTIVITY_LOOK_VOTE_PEOPLE = 3;
    private static final int REPLAY_AGAIN = 4;
    @ViewInject(R.id.kill_question)
    private TextView typeName;
    private Context context;
    /**
     * Mode 1 is the default, both when no attributes are given and when the attribute is absent.
     */
    private int killType = 1;
    private int stageId;
    private int subjectId;
    private String bookId;
    private int totalNum;
    private String courseName;
    private String activityId;

    public BlueButtonBottomView(Context context) {
        super(context);
        this.context = context;
        init(null);
    }

    public BlueButtonBottomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    public BlueButtonBottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        inflate(getContext(), R.layout.course_wrong_detail_bottom_view, this);
        // Binds typeName and registers the annotated click handler; both need the inflate above to
        // have run first.
        ViewUtils.inject(this);
        // Views built from code, with no attributes, keep mode 1 and whatever text the layout
        // sets.
        if (attrs == null)
            return;
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.BlueButtonBottomView);
        // Index 0 is the first attribute of the BlueButtonBottomView styleable.
        killType = array.getInt(0, KILL_TYPE_WRONG);
        array.recycle();
        // The first label is the fallback for any mode value outside 1 to 4.
        String btnText = "\u6d88\u706d\u9519\u9898";
        switch (killType) {
            case KILL_TYPE_WRONG:
                btnText = "\u6d88\u706d\u9519\u9898";
                break;
            case KILL_TYPE_WORD:
                btnText = "\u6d88\u706d\u751f\u8bcd";
                break;
            case ACTIVITY_LOOK_VOTE_PEOPLE:
                btnText = "\u67e5\u770b\u6295\u7968\u4eba\u5458";
                break;
            case REPLAY_AGAIN:
                btnText = "\u91cd\u65b0\u63d0\u4ea4";
                break;
        }
        typeName.setText(btnText);
    }

    @Event(value = {R.id.kill_question}, type = View.OnClickListener.class)
    private void onClick(View v) {
        // This view id is the only one bound to the handler, but the check keeps other ids from
        // reaching the switch.
        int id = v.getId();
        if (id == R.id.kill_question) {
            switch (killType) {
                case KILL_TYPE_WRONG:
                    // The wrong-note payload carries stageId, subjectId, bookId and the signed-in
                    // user's uid, serialized as a JSON string extra.
                    Intent killQuestionIntent = new Intent(context, ExerciseHtmlActivity.class);
                    JSONObject mJSONObject = new JSONObject();
                    mJSONObject.put("stageId", stageId);
                    mJSONObject.put("subjectId", subjectId);
                    mJSONObject.put("bookId", bookId);
                    mJSONObject.put("uid", Auth.UID());
                    killQuestionIntent.putExtra("exercise_type", "wrongnote");
                    killQuestionIntent.putExtra("exercise_data", mJSONObject.toJSONString());
                    context.startActivity(killQuestionIntent);
                    break;
                case KILL_TYPE_WORD:
                    // The word-note payload carries only bookId.
                    Intent wordKillIntent = new Intent(getContext(), ExerciseHtmlActivity.class);
                    wordKillIntent.putExtra("exercise_type", "wordnote");
                    JSONObject mNewJSONObject = new JSONObject();
                    mNewJSONObject.put("bookId", bookId);
                    wordKillIntent.putExtra("exercise_data", mNewJSONObject.toJSONString());
                    getContext().startActivity(wordKillIntent);
                    break;
                case ACTIVITY_LOOK_VOTE_PEOPLE:   //   查看投票人员
                    Intent intent = new Intent(context, ActivityVotePeopleActivity.class);
                    intent.putExtra("activityId", this.activityId);
                    intent.putExtra("totalNum", totalNum);
                    // An empty optionId is passed, so the target screen gets no option to filter
                    // by.
                    intent.putExtra("optionId", "");
                    intent.putExtra("courseName", courseName);
                    context.startActivity(intent);
                    break;
                case REPLAY_AGAIN:   //   重新提交
                    // Resubmit only posts an event; whichever screen subscribes does the work.
                    EventBusUtilsUp.post(new EventBtnSubmitAgain());
                    break;
            }
        }
    }

    /**
     * 单独用于获取投票人员的参数的设置
     * @param activityId 要获取人员名单的投票活动的id
     */
    public void setVotePeopleData(String courseName,  String activityId, int totalNum) {
        this.activityId = activityId;
        this.courseName = courseName;
        this.totalNum = totalNum;

    }

    /**
     * Supplies the wrong-note payload; bookId is shared with the word-note mode.
     */
    public void setWrongNoteParams(int stageId, int subjectId, String bookId) {
        this.stageId = stageId;
        this.subjectId = subjectId;
        this.bookId = bookId;
    }

    public void setBookId(String bookId) { this.bookId = bookId; }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the inner label is enabled or disabled; the frame's own enabled state is left as it
        // was.
        typeName.setEnabled(enabled);
    }
}
