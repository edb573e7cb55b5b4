/*
 * Renders the header of a word rank list with three sortable column labels: wrong count, killed
 * count and recent killed count. A tap either flips the direction of the selected column or
 * selects a new column in descending order. The labels are then repainted, and a
 * WordNoteRankOrderRefresh is posted carrying the sort type (1, 2 or 3) and the direction. Unlike
 * WordNoteHeadView, the sort state is held per instance and travels in the event rather than in
 * static fields.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.ViewUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.event.WordNoteRankOrderRefresh;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class WordNoteRankHeadView extends FrameLayout {
    private Context context;

    @ViewInject(R.id.type_rank_wrongCount)
    private TextView wrongCount;
    @ViewInject(R.id.type_rank_killedCount)
    private TextView killCount;
    @ViewInject(R.id.type_rank_killedCountLately)
    private TextView killRecentCount;

    /**
     * Resource id of the selected label; init sets it to the wrong-count label.
     */
    int curSelId = 0;
    /**
     * true means descending, and each newly selected column starts at true.
     */
    boolean orderDesc = true;
    int noSelectColor = 0xff717171;
    int selectColor = 0xff10A4FF;
    /**
     * Icons for unselected columns (dNone) and for the selected column (dUp, dDown), loaded once
     * in init.
     */
    Drawable dNone, dUp, dDown;

    public WordNoteRankHeadView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public WordNoteRankHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public WordNoteRankHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.course_word_note_rank_head_view, this);
        ViewUtils.inject(this);
        // Context.getDrawable needs API 21, so earlier versions use Resources.getDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dNone = context.getDrawable(R.drawable.detail_icon_no_sel);
            dUp = context.getDrawable(R.drawable.detail_icon_sel_up);
            dDown = context.getDrawable(R.drawable.detail_icon_sel_down);
        } else {
            dNone = context.getResources().getDrawable(R.drawable.detail_icon_no_sel);
            dUp = context.getResources().getDrawable(R.drawable.detail_icon_sel_up);
            dDown = context.getResources().getDrawable(R.drawable.detail_icon_sel_down);
        }
        // Bounds are required because setCompoundDrawables, unlike the intrinsic-bounds variant,
        // draws at the drawable's current bounds.
        dNone.setBounds(0, 0, dNone.getMinimumWidth(), dNone.getMinimumHeight());
        dUp.setBounds(0, 0, dUp.getMinimumWidth(), dUp.getMinimumHeight());
        dDown.setBounds(0, 0, dDown.getMinimumWidth(), dDown.getMinimumHeight());
        curSelId = R.id.type_rank_wrongCount;
        resetDrawables();
        wrongCount.setTextColor(selectColor);
        wrongCount.setCompoundDrawables(null, null, dDown, null);
        // Selects the wrong-count column and posts the first refresh, type 1, descending, with
        // the same dDown icon as set just above.
        orderDatasByType();
    }

    /**
     * Puts gray text and the neutral icon on all three labels before the selected one is
     * highlighted.
     */
    private void resetDrawables() {
        wrongCount.setTextColor(noSelectColor);
        killCount.setTextColor(noSelectColor);
        killRecentCount.setTextColor(noSelectColor);
        wrongCount.setCompoundDrawables(null, null, dNone, null);
        killCount.setCompoundDrawables(null, null, dNone, null);
        killRecentCount.setCompoundDrawables(null, null, dNone, null);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Width is forced to MATCH_PARENT once the parent has assigned layout params, and
        // requestLayout applies it.
        getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        requestLayout();
    }

    @Event(type = OnClickListener.class, value = {
            R.id.type_rank_wrongCount,
            R.id.type_rank_killedCount,
            R.id.type_rank_killedCountLately
    })
    private void onClick(View v) {
        // Example: wrong count is selected descending; a second tap posts type 1 ascending with
        // dUp; tapping killed count next posts type 2 descending with dDown.
        if (v.getId() == curSelId) {
            orderDesc = !orderDesc;
        } else {
            curSelId = v.getId();
            orderDesc = true;
        }
        orderDatasByType();
    }

    private void orderDatasByType() {
        // Clearing all labels first leaves exactly one highlighted label.
        resetDrawables();
        switch (curSelId) {
            case R.id.type_rank_wrongCount:
                wrongCount.setTextColor(selectColor);
                wrongCount.setCompoundDrawables(null, null, orderDesc ? dDown : dUp, null);
                EventBusUtilsUp.post(new WordNoteRankOrderRefresh(1, orderDesc));//按错误排序
                break;
            case R.id.type_rank_killedCount:
                killCount.setTextColor(selectColor);
                killCount.setCompoundDrawables(null, null, orderDesc ? dDown : dUp, null);
                EventBusUtilsUp.post(new WordNoteRankOrderRefresh(2, orderDesc));//按击杀数排序刷新
                break;
            case R.id.type_rank_killedCountLately:
                killRecentCount.setTextColor(selectColor);
                // Like the other two columns, descending shows dDown.
                killRecentCount.setCompoundDrawables(null, null, orderDesc ? dDown : dUp, null);
                EventBusUtilsUp.post(new WordNoteRankOrderRefresh(3, orderDesc));//按近期击杀数排序刷新
                break;
        }
    }
}
