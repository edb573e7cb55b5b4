/*
 * Sortable header for a wrong-question ranking list, with columns for wrong count, killed count
 * and recent killed count. init inflates and binds the labels, loads the arrow icons and selects
 * wrong count. Taps go through onClick, and orderDatasByType repaints the labels and posts a
 * WrongNoteRankOrderRefresh that carries the column key and the direction. The sort state is held
 * in instance fields, so each header keeps its own.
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
import com.up366.mobile.common.event.WrongNoteRankOrderRefresh;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class WrongNoteRankHeadView extends FrameLayout {

    @ViewInject(R.id.type_rank_wrongCount)
    private TextView wrongCount;

    @ViewInject(R.id.type_rank_killedCount)
    private TextView killCount;

    @ViewInject(R.id.type_rank_killedCountLately)
    private TextView killRecentCount;

    /**
     * dNone marks idle columns, while dUp and dDown show the selected column's direction.
     */
    Drawable dNone, dUp, dDown;
    private Context context;
    int curSelId = 0;
    /**
     * An instance field, left true by init, so each new header starts descending on wrong count.
     */
    boolean orderDesc = true;
    int noSelectColor = 0xFF717171;
    int selectColor = 0xFF10A4FF;


    public WrongNoteRankHeadView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public WrongNoteRankHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public WrongNoteRankHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.course_wrong_note_rank_head_view, this);
        ViewUtils.inject(this);
        // Context.getDrawable needs API 21; older devices use Resources.getDrawable instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dNone = context.getDrawable(R.drawable.detail_icon_no_sel);
            dUp = context.getDrawable(R.drawable.detail_icon_sel_up);
            dDown = context.getDrawable(R.drawable.detail_icon_sel_down);
        } else {
            dNone = context.getResources().getDrawable(R.drawable.detail_icon_no_sel);
            dUp = context.getResources().getDrawable(R.drawable.detail_icon_sel_up);
            dDown = context.getResources().getDrawable(R.drawable.detail_icon_sel_down);
        }
        // setCompoundDrawables uses these bounds as they are, so without them the icons would draw
        // with no size.
        dNone.setBounds(0, 0, dNone.getMinimumWidth(), dNone.getMinimumHeight());
        dUp.setBounds(0, 0, dUp.getMinimumWidth(), dUp.getMinimumHeight());
        dDown.setBounds(0, 0, dDown.getMinimumWidth(), dDown.getMinimumHeight());
        // The selection is set straight from the resource id, and orderDatasByType then posts a
        // first event, key 1 with orderDesc true, during construction.
        curSelId = R.id.type_rank_wrongCount;
        resetDrawables();
        wrongCount.setTextColor(selectColor);
        wrongCount.setCompoundDrawables(null, null, dDown, null);
        orderDatasByType();
    }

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
        // Makes the header fill its parent's width whatever layout params it was added with;
        // requestLayout applies the new width.
        getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        requestLayout();
    }

    @Event(value = {
            R.id.type_rank_wrongCount,
            R.id.type_rank_killedCount,
            R.id.type_rank_killedCountLately},
            type = View.OnClickListener.class)
    private void onClick(View v) {
        // The same column flips its direction, and a new column starts descending. Example: wrong
        // count descending, tap killed count for key 2 with true, tap it again for key 2 with
        // false.
        if (v.getId() == curSelId) {
            orderDesc = !orderDesc;
        } else {
            curSelId = v.getId();
            orderDesc = true;
        }
        orderDatasByType();
    }

    /**
     * 排序类型
     * type 排序类型, 1错误量, 2消灭量, 3近期消灭量
     */
    private void orderDatasByType() {
        // All labels go back to grey with dNone before the selected one is highlighted.
        resetDrawables();
        switch (curSelId) {
            case R.id.type_rank_wrongCount:
                wrongCount.setTextColor(selectColor);
                // Every column shows dDown when descending.
                wrongCount.setCompoundDrawables(null, null, orderDesc ? dDown : dUp, null);
                // The event carries both the key (1, 2 or 3) and the direction, so listeners need
                // nothing else from this view.
                EventBusUtilsUp.post(new WrongNoteRankOrderRefresh(1, orderDesc));
                break;
            case R.id.type_rank_killedCount:
                killCount.setTextColor(selectColor);
                killCount.setCompoundDrawables(null, null, orderDesc ? dDown : dUp, null);
                EventBusUtilsUp.post(new WrongNoteRankOrderRefresh(2, orderDesc));
                break;
            case R.id.type_rank_killedCountLately:
                killRecentCount.setTextColor(selectColor);
                killRecentCount.setCompoundDrawables(null, null, orderDesc ? dDown : dUp, null);
                EventBusUtilsUp.post(new WrongNoteRankOrderRefresh(3, orderDesc));
                break;
        }

    }
}
