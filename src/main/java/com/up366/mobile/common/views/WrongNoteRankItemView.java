/*
 * One row of the wrong-question ranking list. setWrongNoteRankInfo writes the rank number, name
 * and three counts, and highlights the row when its uid matches the signed-in user's. Once
 * attached, the row spans its parent's width.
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
import com.up366.mobile.course.wrongnote.modle.WrongNoteRankInfo;

import org.xutils.view.annotation.ViewInject;

public class WrongNoteRankItemView extends FrameLayout {

    @ViewInject(R.id.rank_ll)
    private LinearLayout rankLL;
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
    private WrongNoteRankInfo wrongNoteRankInfo;
    private Context context;

    public WrongNoteRankItemView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public WrongNoteRankItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public WrongNoteRankItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        // Binding must follow inflation; the @ViewInject fields stay null until inject runs.
        View.inflate(getContext(), R.layout.course_word_note_rank_item_view, this);
        ViewUtils.inject(this);
        // consumes clicks on the item without any action
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Replaces the width from the layout params the row was attached with, so the row spans
        // the list; requestLayout applies it.
        getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        requestLayout();
    }

    /**
     * 设置相关信息
     */
    public void setWrongNoteRankInfo(WrongNoteRankInfo wrongNoteRankInfo, int position) {
        this.wrongNoteRankInfo = wrongNoteRankInfo;
        // Shows position exactly as passed, so the caller supplies the displayed rank, for example
        // 1 for the first row.
        tvNo.setText(String.valueOf(position));
        tvName.setText(wrongNoteRankInfo.getRealname());
        tvWrongCount.setText(String.valueOf(wrongNoteRankInfo.getWrongCount()));
        tvKilledCount.setText(String.valueOf(wrongNoteRankInfo.getKilledCount()));
        tvKilledCountLately.setText(String.valueOf(wrongNoteRankInfo.getRecentKilledCount()));
        // Both branches set a background, so a view given new data never keeps a highlight from an
        // earlier call: the current user's row gets blue_rank_bg and every other row gets white.
        if (wrongNoteRankInfo.getUid() == Auth.getUserInfo().getUid()) {
            rankLL.setBackgroundColor(context.getResources().getColor(R.color.blue_rank_bg));
        } else {
            rankLL.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

    }
}
