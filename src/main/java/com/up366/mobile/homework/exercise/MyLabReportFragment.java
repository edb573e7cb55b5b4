/*
 * Shows an answer-card panel for a list of AnswerCardData. Type 0 entries become disabled
 * full-width title rows, and type 1 entries become square numbered RadioButtons coloured by
 * whether they are done. setAnswerCardData replaces the list and rebuilds both the views and their
 * colours. While the fragment exists, UserAnswerUpdate events from the event bus change a card's
 * sheet status and redraw the colours. A seek bar sets the alpha of the scroll view's background
 * and saves it in preferences, and that saved value is restored whenever the views are built.
 */
package com.up366.mobile.homework.exercise;

import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.log.Logger;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.StringUtils;
import com.up366.logic.common.event_bus.UserAnswerUpdate;
import com.up366.logic.common.utils.PreferenceUtils;
import com.up366.logic.homework.AnswerCardData;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseFragment;
import com.up366.mobile.homework.exercise.callback.ISplitCallActivityBack;
import com.up366.mobile.homework.views.AnswerCardLayout;

import java.util.ArrayList;
import java.util.List;

public class MyLabReportFragment extends BaseFragment {
    @ViewInject(R.id.hwf_scroll_view)
    private View scrollView;
    @ViewInject(R.id.hwf_answer_card_layout)
    private AnswerCardLayout cardLayout;
    @ViewInject(R.id.hwf_alpha_seek)
    private SeekBar alphaSeekBar;
    /**
     * Starts out empty so that onCreateView can build an empty panel before any data arrives.
     * setAnswerCardData replaces it with the caller's list itself, not a copy.
     */
    private List<AnswerCardData> cardList = new ArrayList<AnswerCardData>();
    /**
     * Kept from onCreateView because initViewData inflates cells with it every time it rebuilds.
     */
    private LayoutInflater inflater;
    private ISplitCallActivityBack callActivityBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registering here and unregistering in onDestroy limits UserAnswerUpdate delivery to the
        // fragment's lifetime.
        EventBusUtils.register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are paired in onResume and onPause under the class's simple name.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBusUtils.unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View v = inflater.inflate(R.layout.hw_detail_answer_card_fragment_layout, null);
        ViewUtils.inject(this, v);
        initViewData();
        initViewState();
        return v;
    }

    private void initViewData() {
        // Returns silently when the fragment is not attached, so a list set before attaching is
        // only stored and is built later by onCreateView.
        if (!isAdded()) return;
        alphaSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        int bgAlpha = PreferenceUtils.getInt("hwf_card_bg_alpha", 128);
        // This call is not from the user, so the listener neither changes the background nor
        // writes the value back. The default is 128 when nothing has been saved yet.
        alphaSeekBar.setProgress(bgAlpha);

        int side = (int) getResources().getDimension(R.dimen.hw_detail_answer_card_item_side);
        int pw = (int) getResources().getDimension(R.dimen.hw_detail_answer_card_item_title_padding);
        // Title rows fill the width and are one cell-side tall; answer cells are side × side.
        LinearLayout.LayoutParams paramsTitle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, side);
        LinearLayout.LayoutParams paramsAnswer = new LinearLayout.LayoutParams(side, side);
        paramsAnswer.setMargins(5, 5, 5, 5);

        cardLayout.removeAllViews();
        for (final AnswerCardData data : cardList) {
            RadioButton child = (RadioButton) inflater.inflate(R.layout.hw_detail_answer_card_item, null);
            cardLayout.addView(child);
            child.setText(Html.fromHtml(data.getName()));
            // Type 0 entries are disabled title rows with no id, so cardLayout.check can never
            // select them.
            if (data.getType() == 0) {
                child.setLayoutParams(paramsTitle);
                child.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                child.setPadding(pw, 0, 0, 0);
                child.setTag("title");
                child.setBackgroundColor(0xeeffee);
                child.setTextColor(0xff333333);
                child.setEnabled(false);
            } else {
                child.setTextColor(0xff333333);
                // Uses the same bigPos * 1000 + smallPos encoding that updateSelectAnswerCardItem
                // relies on.
                child.setId(data.getBigPos() * 1000 + data.getSmallPos());
                child.setLayoutParams(paramsAnswer);
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        }
    }

    /**
     * Compares the number with each card's name. An empty or null number logs a warning and
     * returns, a match returns at once, and no match logs a warning.
     */
    public void gotoPageByQuestionNo(String qNo) {
        if (StringUtils.isEmptyOrNull(qNo)) {
            Logger.warn("gotoPageByQuestionNo questionNo is null...");
            return;
        }

        for (AnswerCardData data : cardList) {
            if (qNo.equals(data.getName())) {
                return;
            }
        }
        Logger.warn("gotoPageByQuestionNo not found questionNo : " + qNo);
    }

    private void initViewState() {
        if (!isAdded()) return;
        // Child i is read for card i, which works because initViewData adds exactly one child per
        // card in list order. Only type 1 cards are coloured: state 1 uses the "done" background,
        // and any other state uses the "not done" background.
        for (int i = 0; i < cardList.size(); i++) {
            AnswerCardData cData = cardList.get(i);
            if (cData.getType() == 1) {
                View child = cardLayout.getChildAt(i);
                if (cData.getState() == 1) {
                    child.setBackgroundResource(R.drawable.hw_detail_answercard_num_done_bg);
                } else {
                    child.setBackgroundResource(R.drawable.hw_detail_answercard_num_nodone_bg);
                }
            }
        }
    }

    /**
     * 未做题数目
     */
    public int getNoAnswerNum() {
        // Counts type 1 cards whose state is 0. A null or empty list gives 0.
        int noAnswerNum = 0;
        if (cardList != null && cardList.size() != 0) {
            for (AnswerCardData data : cardList) {
                if (data.getType() == 1 &&
                        data.getState() == 0) {
                    noAnswerNum++;
                }
            }
        }
        return noAnswerNum;
    }

    public void setAnswerCardData(List<AnswerCardData> cardList) {
        this.cardList = cardList;
        initViewData();
        initViewState();
    }

    public void setCallActivityBack(ISplitCallActivityBack callActivityBack) {
        this.callActivityBack = callActivityBack;
    }

    public void updateSelectAnswerCardItem(int mainPage, int subPage) {
        // Checks the cell whose id is mainPage * 1000 + subPage; for example, page 2 and subpage 5
        // select the id 2005.
        cardLayout.check(mainPage * 1000 + subPage);
    }

    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only drags by the user change the background alpha and save it, so the setProgress
            // call in initViewData does not trigger a save.
            if (fromUser) {
                scrollView.getBackground().setAlpha(progress);
                PreferenceUtils.putInt("hwf_card_bg_alpha", progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    /**
     * Handles the update on the main thread and changes only the first card whose key matches. If
     * that card's status is already 1 and the update says answered, nothing is redrawn. Otherwise
     * the status becomes 1 or 0 and every cell's background is refreshed.
     */
    public void onEventMainThread(UserAnswerUpdate u) {
        String key = u.getKey();
        if (!StringUtils.isEmptyOrNull(key)) {
            for (AnswerCardData c : cardList) {
                if (key.equals(c.getKey())) {
                    if (c.getSheetData().getStatus() == 1 && u.isHasAnswerd()) {
                        return;
                    }
                    c.getSheetData().setStatus(u.isHasAnswerd() ? 1 : 0);
                    initViewState();
                    return;
                }
            }
        }
    }
}
