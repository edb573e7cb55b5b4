/*
 * Shows one row of the word rank list: position, name, wrong count, killed count and recent killed
 * count, with the current user's row on a blue background. setWordRankInfo takes the position from
 * the caller rather than computing it.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.up366.common.ViewUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.course.wrongnote.modle.WordNoteRankInfo;

import org.xutils.view.annotation.ViewInject;

public class WordNoteRankItemView extends FrameLayout {
    private Context context;
    private WordNoteRankInfo wordRankInfo;

    @ViewInject(R.id.rank_num)
    private TextView tvNo;
    @ViewInject(R.id.rank_name)
    private TextView tvName;
    @ViewInject(R.id.rank_wrongCount)
    private TextView tvWrongCount;
    @ViewInject(R.id.rank_killedCount)
    private TextView tvKilledCount;
    @ViewInject(R.id.rank_killedCountLately)
    private TextView tvKilledCountLately;
    @ViewInject(R.id.rank_ll)
    private LinearLayout rankLL;

    public WordNoteRankItemView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public WordNoteRankItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public WordNoteRankItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.course_word_note_rank_item_view, this);
        ViewUtils.inject(this);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Width is forced once the view is attached, when layout params exist, and requestLayout
        // applies the change.
        getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        requestLayout();
    }

    /**
     * num is shown exactly as given, so the caller decides whether ranks start at 0 or 1.
     */
    public void setWordRankInfo(WordNoteRankInfo wordRank, int num) {
        wordRankInfo = wordRank;
        //排序
        tvNo.setText(String.valueOf(num));
        //姓名
        tvName.setText(wordRank.getRealname());
        // The wrong-count column shows getWordCount.
        tvWrongCount.setText(String.valueOf(wordRank.getWordCount()));
        tvKilledCount.setText(String.valueOf(wordRank.getKilledCount()));
        tvKilledCountLately.setText(String.valueOf(wordRank.getKilledCountLately()));
        //判断当前用户设置不同的颜色值
        if (wordRank.getUid() == Auth.getUserInfo().getUid()) {
            rankLL.setBackgroundColor(context.getResources().getColor(R.color.blue_rank_bg));
        } else {
            // Setting white in this branch means a view reused for another person does not keep
            // the blue highlight.
            rankLL.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
    }
}
