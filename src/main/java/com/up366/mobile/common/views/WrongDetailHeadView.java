/*
 * Header for the wrong-question detail list: three statistics plus three sortable column labels.
 * init inflates and binds the layout, loads the arrow icons and selects the wrong-count column. A
 * tap on a label goes through onClick, which updates curSelId and orderDesc; orderDatasByType then
 * repaints the labels and posts a WrongNoteDetailOrderRefresh. That event is built with no
 * arguments, so the sort key and direction are kept in the public static type and orderDesc, which
 * every instance shares.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.ViewUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.event.WrongNoteDetailOrderRefresh;
import com.up366.mobile.course.wrongnote.modle.WrongNoteStatInfo;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class WrongDetailHeadView extends FrameLayout {

    @ViewInject(R.id.detail_remain_num)
    private TextView remainNum;
    @ViewInject(R.id.detail_kill_num)
    private TextView killNum;
    @ViewInject(R.id.detail_kill_yesterday_num)
    private TextView killYesterdayNum;
    @ViewInject(R.id.que_type)
    private TextView queType;
    @ViewInject(R.id.knowledge)
    private TextView knowledge;
    @ViewInject(R.id.wrongCount)
    private TextView wrongCount;
    /**
     * Written only by orderDatasByType; init always selects the wrong-count column, so each new
     * header sets it back to 3.
     */
    public static int type = 3;
    /**
     * init never resets this, so a new header keeps the last direction: if it was left false,
     * wrong count starts ascending with dUp.
     */
    public static boolean orderDesc = true;
    /**
     * dNone marks idle columns, while dUp and dDown mark the selected one; which arrow means
     * descending depends on the column.
     */
    Drawable dNone, dUp, dDown;
    private Context context;
    /**
     * Id of the selected label, compared with the click source in onClick; it stays 0 only until
     * init assigns the wrong-count id.
     */
    int curSelId = 0;
    int noSelectColor = 0xFF717171;
    int selectColor = 0xFF10A4FF;


    public WrongDetailHeadView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public WrongDetailHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public WrongDetailHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        // Inflate must come first: ViewUtils.inject binds the @ViewInject fields and the @Event
        // handler from the inflated children.
        View.inflate(getContext(), R.layout.course_wrong_detail_head_view, this);
        ViewUtils.inject(this);
        // Context.getDrawable exists only from API 21; older devices use Resources.getDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dNone = context.getDrawable(R.drawable.detail_icon_no_sel);
            dUp = context.getDrawable(R.drawable.detail_icon_sel_up);
            dDown = context.getDrawable(R.drawable.detail_icon_sel_down);
        } else {
            dNone = context.getResources().getDrawable(R.drawable.detail_icon_no_sel);
            dUp = context.getResources().getDrawable(R.drawable.detail_icon_sel_up);
            dDown = context.getResources().getDrawable(R.drawable.detail_icon_sel_down);
        }
        // setCompoundDrawables draws each icon with its own bounds, so without these calls the
        // icons would have no size.
        dNone.setBounds(0, 0, dNone.getMinimumWidth(), dNone.getMinimumHeight());
        dUp.setBounds(0, 0, dUp.getMinimumWidth(), dUp.getMinimumHeight());
        dDown.setBounds(0, 0, dDown.getMinimumWidth(), dDown.getMinimumHeight());
        curSelId = wrongCount.getId();
        resetDrawables();
        wrongCount.setTextColor(selectColor);
        wrongCount.setCompoundDrawables(null, null, dDown, null);
        orderDatasByType();
    }

    /**
     * 设置统计信息
     */
    public void setWrongNoteStatInfo(WrongNoteStatInfo info) {
        // A null info is ignored, and the labels keep their previous text.
        if (info == null) {
            return;
        }
        remainNum.setText(String.valueOf(info.getWrongCount()));
        killNum.setText(String.valueOf(info.getKilledCount()));
        killYesterdayNum.setText(String.valueOf(info.getKilledCountLately()));
    }

    @Event(value = {R.id.que_type, R.id.knowledge, R.id.wrongCount},
            type = View.OnClickListener.class)
    private void onClick(View v) {
        // Tapping the selected column flips the direction, and tapping another selects it,
        // descending. Example: wrong count descending, tap it to go ascending, then tap knowledge
        // to get knowledge selected, orderDesc true, type 2.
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
     * type 排序类型, 1题型, 2知识点, 3错误量
     */
    private void orderDatasByType() {
        resetDrawables();
        // Question type and knowledge show dUp when descending, while wrong count shows dDown.
        // type is set before each post, so the static already holds the new key when the event
        // goes out.
        switch (curSelId) {
            case R.id.que_type:
                queType.setTextColor(selectColor);
                queType.setCompoundDrawables(null, null, orderDesc ? dUp : dDown, null);
                type = 1;
                EventBusUtilsUp.post(new WrongNoteDetailOrderRefresh());
                break;
            case R.id.knowledge:
                knowledge.setTextColor(selectColor);
                knowledge.setCompoundDrawables(null, null, orderDesc ? dUp : dDown, null);
                type = 2;
                EventBusUtilsUp.post(new WrongNoteDetailOrderRefresh());
                break;
            case R.id.wrongCount:
                wrongCount.setTextColor(selectColor);
                wrongCount.setCompoundDrawables(null, null, orderDesc ? dDown : dUp, null);
                type = 3;
                EventBusUtilsUp.post(new WrongNoteDetailOrderRefresh());
                break;
        }
    }

    private void resetDrawables() {
        queType.setTextColor(noSelectColor);
        knowledge.setTextColor(noSelectColor);
        wrongCount.setTextColor(noSelectColor);
        queType.setCompoundDrawables(null, null, dNone, null);
        knowledge.setCompoundDrawables(null, null, dNone, null);
        wrongCount.setCompoundDrawables(null, null, dNone, null);
    }
}
