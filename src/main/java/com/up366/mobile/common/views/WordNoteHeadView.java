/*
 * Renders the header of a word note list: three counters from a WrongNoteStatInfo, two switches
 * that show or hide Chinese and English text, and three sortable column labels. The switch states
 * and the sort choice live in public static fields (isChineseChecked, isEnglishChecked, type,
 * orderDesc), so every instance shares them and other views can read them directly. Each switch
 * change updates its flag and posts WordNoteDetailShowTxt. Each sort change repaints the labels,
 * sets type and posts WordNoteDetailOrderRefresh; that event carries no data, so subscribers must
 * read type and orderDesc.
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
import com.up366.mobile.common.event.WordNoteDetailOrderRefresh;
import com.up366.mobile.common.event.WordNoteDetailShowTxt;
import com.up366.mobile.common.views.common.SwitchButton;
import com.up366.mobile.course.wrongnote.modle.WrongNoteStatInfo;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class WordNoteHeadView extends FrameLayout {
    private Context context;
    private WrongNoteStatInfo wordNoteStatInfo;

    @ViewInject(R.id.word_remain_count)
    private TextView remainNum;
    @ViewInject(R.id.word_kill_count)
    private TextView killNum;
    @ViewInject(R.id.word_kill_today_count)
    private TextView killYesterdayNum;
    @ViewInject(R.id.word_sb_chinese)
    private SwitchButton sbChinese;
    @ViewInject(R.id.word_sb_english)
    private SwitchButton sbEnglish;
    @ViewInject(R.id.word_knowledge)
    private TextView knowledge;
    @ViewInject(R.id.word_need)
    private TextView need;
    @ViewInject(R.id.word_wrongCount)
    private TextView wrongCount;
    /**
     * WordNoteItemView reads these flags to decide which text masks to show, and true means the
     * text is visible; init resets both to true for every new header.
     */
    public static boolean isChineseChecked = true;
    public static boolean isEnglishChecked = true;
    /**
     * Resource id of the selected sort label; it stays 0 until init selects the wrong-count label.
     */
    int curSelId = 0;
    /**
     * true means descending. Unlike the switch flags, init does not reset it, so a new header
     * keeps the direction left by the previous one.
     */
    public static boolean orderDesc = true;
    public static int type = 3;//1->按认识度排序，2->按所需排序，3->按错误次数排序
    int noSelectColor = 0xff717171;
    int selectColor = 0xff10A4FF;
    /**
     * Sort-direction icons shared by the three labels: dNone marks unselected columns, and dUp or
     * dDown marks the selected one.
     */
    Drawable dNone, dUp, dDown;

    public WordNoteHeadView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public WordNoteHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public WordNoteHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.course_word_note_head_view, this);
        ViewUtils.inject(this);
        // Context.getDrawable exists only from API 21, so older versions fall back to
        // Resources.getDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dNone = context.getDrawable(R.drawable.detail_icon_no_sel);
            dUp = context.getDrawable(R.drawable.detail_icon_sel_up);
            dDown = context.getDrawable(R.drawable.detail_icon_sel_down);
        } else {
            dNone = context.getResources().getDrawable(R.drawable.detail_icon_no_sel);
            dUp = context.getResources().getDrawable(R.drawable.detail_icon_sel_up);
            dDown = context.getResources().getDrawable(R.drawable.detail_icon_sel_down);
        }
        // setCompoundDrawables draws each drawable at its current bounds, so without these calls
        // the icons would have zero size.
        dNone.setBounds(0, 0, dNone.getMinimumWidth(), dNone.getMinimumHeight());
        dUp.setBounds(0, 0, dUp.getMinimumWidth(), dUp.getMinimumHeight());
        dDown.setBounds(0, 0, dDown.getMinimumWidth(), dDown.getMinimumHeight());
        // Wrong count is the default sort column.
        curSelId = R.id.word_wrongCount;
        resetDrawables();
        wrongCount.setTextColor(selectColor);
        wrongCount.setCompoundDrawables(null, null, dDown, null);
        //监听checkBox
        isChineseChecked = true;
        isEnglishChecked = true;
        // Listeners are attached only after the flags are reset, so the reset itself posts no
        // event.
        setOnClickListener();
        // Repaints the labels from curSelId and the static orderDesc, sets type to 3 and posts the
        // first order refresh.
        orderDatasByType();
    }

    private void setOnClickListener() {
        sbChinese.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            isChineseChecked = isChecked;
            EventBusUtilsUp.post(new WordNoteDetailShowTxt(1, isChecked));
        });
        sbEnglish.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            isEnglishChecked = isChecked;
            EventBusUtilsUp.post(new WordNoteDetailShowTxt(2, isChecked));
        });
    }

    /**
     * Does nothing on null. A word count of zero disables every control; otherwise the switches
     * are enabled again and set back to the saved flags.
     */
    public void setWordNoteStatInfo(WrongNoteStatInfo wordNoteStatInfo) {
        if (wordNoteStatInfo == null)
            return;
        remainNum.setText(String.valueOf(wordNoteStatInfo.getWordCount()));
        killNum.setText(String.valueOf(wordNoteStatInfo.getKilledCount()));
        killYesterdayNum.setText(String.valueOf(wordNoteStatInfo.getKilledCountLately()));
        if (wordNoteStatInfo.getWordCount() == 0) {
            // With the listeners detached first, forcing the switches off cannot run them, so the
            // static flags keep the user's last choice for when words come back.
            sbChinese.setOnCheckedChangeListener(null);
            sbChinese.setChecked(false);
            sbChinese.setClickable(false);
            sbEnglish.setOnCheckedChangeListener(null);
            sbEnglish.setChecked(false);
            sbEnglish.setClickable(false);
            knowledge.setClickable(false);
            knowledge.setTextColor(noSelectColor);
            knowledge.setCompoundDrawables(null, null, null, null);
            need.setClickable(false);
            need.setTextColor(noSelectColor);
            need.setCompoundDrawables(null, null, null, null);
            wrongCount.setClickable(false);
            wrongCount.setTextColor(noSelectColor);
            wrongCount.setCompoundDrawables(null, null, null, null);
        } else {
            // Listeners are attached again here because the zero-count branch may have removed
            // them.
            setOnClickListener();
            sbChinese.setChecked(isChineseChecked);
            sbChinese.setClickable(true);
            sbEnglish.setChecked(isEnglishChecked);
            sbEnglish.setClickable(true);
            knowledge.setClickable(true);
            wrongCount.setClickable(true);
            need.setClickable(true);
        }
    }

    @Event(type = OnClickListener.class, value = {
            R.id.word_knowledge,
            R.id.word_need,
            R.id.word_wrongCount
    })
    private void onClick(View v) {
        // Tapping the selected label flips the direction, and tapping another label selects it in
        // descending order. Example: wrong count is selected descending; tapping it makes
        // orderDesc false; tapping the knowledge label then sets curSelId to word_knowledge and
        // orderDesc back to true.
        if (v.getId() == curSelId) {
            orderDesc = !orderDesc;
        } else {
            curSelId = v.getId();
            orderDesc = true;
        }
        orderDatasByType();
    }

    private void orderDatasByType() {
        // All three labels are cleared first, so only the selected one ends up colored and with an
        // arrow.
        resetDrawables();
        switch (curSelId) {
            case R.id.word_knowledge:
                knowledge.setTextColor(selectColor);
                // For this label, descending shows dUp and ascending shows dDown.
                knowledge.setCompoundDrawables(null, null, orderDesc ? dUp : dDown, null);
                type = 1;//按认识度排序
                EventBusUtilsUp.post(new WordNoteDetailOrderRefresh());
                break;
            case R.id.word_need:
                need.setTextColor(selectColor);
                need.setCompoundDrawables(null, null, orderDesc ? dUp : dDown, null);
                type = 2;//按所需排序
                EventBusUtilsUp.post(new WordNoteDetailOrderRefresh());
                break;
            case R.id.word_wrongCount:
                wrongCount.setTextColor(selectColor);
                // The wrong-count label uses the opposite pairing: descending shows dDown.
                wrongCount.setCompoundDrawables(null, null, orderDesc ? dDown : dUp, null);
                type = 3;//按错误次数排序
                EventBusUtilsUp.post(new WordNoteDetailOrderRefresh());
                break;
        }
    }

    /**
     * Puts gray text and the neutral icon on all three labels; callers then highlight the selected
     * one.
     */
    private void resetDrawables() {
        need.setTextColor(noSelectColor);
        knowledge.setTextColor(noSelectColor);
        wrongCount.setTextColor(noSelectColor);
        need.setCompoundDrawables(null, null, dNone, null);
        knowledge.setCompoundDrawables(null, null, dNone, null);
        wrongCount.setCompoundDrawables(null, null, dNone, null);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Width is forced after attach, when the parent has assigned layout params, and
        // requestLayout applies the change.
        getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        requestLayout();
    }
}
