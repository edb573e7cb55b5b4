/*
 * One row of the wrong-question detail list. setInfo keeps the record and fills the question type,
 * knowledge point and wrong-times labels. A tap on the row opens ExerciseHtmlActivity for a review
 * exercise built from that record.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.up366.common.ViewUtils;
import com.up366.mobile.R;
import com.up366.mobile.course.wrongnote.modle.WrongNoteKnowledgeInfo;
import com.up366.mobile.exercise.ExerciseHtmlActivity;

import org.xutils.view.annotation.ViewInject;

public class WrongDetailItemView extends FrameLayout {
    @ViewInject(R.id.type_name)
    private TextView typeName;
    @ViewInject(R.id.knowledge_name)
    private TextView knowledgeName;
    @ViewInject(R.id.wrong_count)
    private TextView wrongCount;
    private WrongNoteKnowledgeInfo info;

    public WrongDetailItemView(Context context) {
        super(context);
        init();
    }

    public WrongDetailItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WrongDetailItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.course_wrong_detail_item_view, this);
        ViewUtils.inject(this);
        // The listener reads info when tapped, so setInfo must run before the first tap. It sends
        // exercise_type "wrongnote_review", and exercise_data as a JSON string with stageId,
        // subjectId, bookId, qtypeId, knowledgeId and knowledgeName.
        this.setOnClickListener((v) -> {
            Intent intent = new Intent(getContext(), ExerciseHtmlActivity.class);
            JSONObject object = new JSONObject();
            object.put("stageId", info.getStageId());
            object.put("subjectId", info.getSubjectId());
            object.put("bookId", info.getBookId());
            object.put("qtypeId", info.getqTypeId());
            object.put("knowledgeId", info.getKnowledgeId());
            object.put("knowledgeName", info.getKnowledgeName());
            intent.putExtra("exercise_type", "wrongnote_review");
            intent.putExtra("exercise_data", object.toJSONString());
            getContext().startActivity(intent);
        });
    }

    public void setInfo(WrongNoteKnowledgeInfo info) {
        // info must be non-null because it is read at once. Replacing it also changes what the
        // next tap sends, so a row given new data launches with the latest record.
        this.info = info;
        typeName.setText(info.getqTypeName());
        knowledgeName.setText(info.getKnowledgeName());
        wrongCount.setText(String.valueOf(info.getWrongTimes()));
    }
}
