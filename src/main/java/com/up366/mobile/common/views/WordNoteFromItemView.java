/*
 * Shows one source of a noted word as a summary line and the time it was added. Tapping opens the
 * word detail screen when the source type is 1. Any other type opens the exercise screen with a
 * JSON payload naming the question, the word and its id. setWordNoteFromInfo must run before any
 * tap, since the click handler reads info.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.up366.common.StringUtils;
import com.up366.common.TimeUtils;
import com.up366.common.ViewUtils;
import com.up366.mobile.R;
import com.up366.mobile.course.wordnote.WordShowDetailActivity;
import com.up366.mobile.course.wrongnote.modle.WordNoteFromInfo;
import com.up366.mobile.course.wrongnote.modle.WrongNoteRankInfo;
import com.up366.mobile.exercise.ExerciseHtmlActivity;

import org.xutils.view.annotation.ViewInject;

public class WordNoteFromItemView extends FrameLayout {
    private Context context;

    public WordNoteFromItemView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public WordNoteFromItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public WordNoteFromItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private WordNoteFromInfo info;
    private WrongNoteRankInfo wrongNoteRankInfo;

    @ViewInject(R.id.word_from_adapter_point_iv)
    private ImageView ivPoint;
    @ViewInject(R.id.word_from_adapter_example_tv)
    private TextView tvExample;
    @ViewInject(R.id.word_from_adapter_time_tv)
    private TextView tvTime;

    /**
     * Inflation comes before inject so the annotated fields bind to views of this layout.
     */
    private void init() {
        inflate(getContext(), R.layout.course_word_note_from_item_view, this);
        ViewUtils.inject(this);

        setOnClickListener(v -> {
            // Only type 1 leads to the word details; every other value, including 0, takes the
            // exercise branch.
            if (info.getFromType() == 1){
                //查看单词详情
                Intent intent = new Intent(getContext(), WordShowDetailActivity.class);
                intent.putExtra("wordId", info.getWordId());
                getContext().startActivity(intent);
            }else {
                //查看习题
                Intent intent = new Intent(getContext(), ExerciseHtmlActivity.class);

                // The three keys are serialized into one string under exercise_data, sent with
                // exercise_type set to question_text.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("questionId", info.getQstId());
                jsonObject.put("word", info.getWord());
                jsonObject.put("wordId", info.getWordId());
                intent.putExtra("exercise_type", "question_text");
                intent.putExtra("exercise_data", jsonObject.toJSONString());
                getContext().startActivity(intent);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Forces full parent width on each attach, overriding the width given when the row was
        // added.
        getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        requestLayout();
    }

    public void setWordNoteFromInfo(WordNoteFromInfo info) {
        this.info = info;

        // A memo of "abc" shows as "摘要：abc".
        tvExample.setText(StringUtils.format("摘要：%s", info.getFromMemo()));
        // Unlike the message row, this time includes the year.
        tvTime.setText(TimeUtils.formatTime(info.getAddTime(), "yyyy-MM-dd HH:mm"));
    }
}
