/*
 * Builds a grid of numbered answer-card items and moves the single inflated card view between two
 * parents: an internal FrameLayout handed out for a pager, and the root passed in. Items are
 * rebuilt from the AnswerCardData list whenever data is set or an answer update changes a card.
 * They are coloured by answer state before submission and by result after. Item taps,
 * question-number lookups and the automatic advance after an answer all post GotoQuestionEvent,
 * while the submit button posts a NotifityDetailMainActivity code chosen by model and submit
 * state.
 */
package com.up366.mobile.homework.exercise.helper;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.DPUtils;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.StringUtils;
import com.up366.logic.common.event_bus.GotoQuestionEvent;
import com.up366.logic.common.event_bus.NotifityDetailMainActivity;
import com.up366.logic.common.event_bus.UserAnswerUpdate;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.logic.common.utils.ToastUtils;
import com.up366.logic.homework.AnswerCardData;
import com.up366.mobile.R;
import com.up366.mobile.common.utils.AnimUtils;
import com.up366.mobile.homework.views.AnswerCardLayoutV2;

import java.util.List;

public class AnswerCardHelperNew {

    /**
     * These are bound by ViewUtils.inject to views inside answerCardView, so they are usable only
     * after the constructor has run.
     */
    @ViewInject(R.id.hw_answer_card_layout)
    private AnswerCardLayoutV2 cardLayout;
    @ViewInject(R.id.hw_answer_card_layout_scroll_view)
    private ScrollView scrollView;
    @ViewInject(R.id.btn_submit_question)
    private Button submitBtn;

    /**
     * Inflated once. setCardViewShowInPager detaches it from both parents before attaching it to
     * one, since an Android view can have only one parent.
     */
    private final View answerCardView;

    /**
     * Created here and exposed by getAnswerCardViewInpager; it holds the card when the card is
     * shown inside a pager.
     */
    private final ViewGroup cardViewRootInPager;
    private final ViewGroup cardViewRoot;
    private final Context context;

    /**
     * Null until setAnswerCardData is called; only getNoAnswerNum guards against null before
     * iterating it.
     */
    private List<AnswerCardData> cardList;
    private boolean hasSubmit = false;
    private boolean disableBtn = false;
    private String disableTip;
    /**
     * Chooses the event code in onSubmitButtonClick; a value outside 1..9 makes a submit click
     * throw.
     */
    private int model;

    public AnswerCardHelperNew(Context context, ViewGroup cardViewRoot, int model) {

        this.context = context;
        this.model = model;

        this.cardViewRoot = cardViewRoot;
        this.cardViewRootInPager = new FrameLayout(context);

        answerCardView = View.inflate(context, R.layout.answer_card_layout_new, null);
        ViewUtils.inject(this, answerCardView);
    }

    public void setAnswerCardData(List<AnswerCardData> cardList) {
        this.cardList = cardList;
        initViewData();
    }

    /**
     * Rebuilds every item from scratch. All items share one LayoutParams instance with a 20dp left
     * margin and 5px on the other sides.
     */
    private void initViewData() {
        int side = (int) cardLayout.getResources().getDimension(
                R.dimen.report_answer_card_item_side);
        FrameLayout.LayoutParams paramsAnswer = new FrameLayout.LayoutParams(side, side);
        paramsAnswer.setMargins(DPUtils.dp2px(20.0F), 5, 5, 5);

        cardLayout.removeAllViews();
        for (final AnswerCardData data : cardList) {
            // Type 0 entries get no item; elsewhere only type 1 entries count as answerable
            // questions.
            if (data.getType() == 0)
                continue;
            TextView child = (TextView) LayoutInflater.from(context).inflate(
                    R.layout.report_answer_card_item, null);
            cardLayout.addView(child);
            child.setText(Html.fromHtml(data.getName()));
            child.setTextColor(Color.WHITE);
            // The id packs both positions: bigPos 3 with smallPos 2 gives 3002, and bigPos 3 with
            // smallPos -1 gives 2999. updateSelectAnswerCardItem looks items up by the same
            // formula.
            child.setId(data.getBigPos() * 1000 + data.getSmallPos());
            child.setLayoutParams(paramsAnswer);

            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBusUtils.post(new GotoQuestionEvent(data.getBigPos(), data.getSmallPos()));
                }
            });

            // Colours follow hasSubmit as it stands at rebuild time. After submission, result 1 is
            // green and anything else red; before it, state 1 is orange and any other state grey.
            if (hasSubmit) {
                //1-正确
                if (data.getResult() == 1) {
                    child.setBackgroundResource(R.drawable.circle_vocabulary_right);
                    child.setTextColor(0xFF50CC98);
                } else {
                    child.setBackgroundResource(R.drawable.circle_vocabulary_wrong);
                    child.setTextColor(0xFFFB6565);
                }
            } else {
                if (data.getState() == 1) {
                    child.setBackgroundResource(R.drawable.circle_vocabulary_has_done);
                    child.setTextColor(0xFFFCAF66);
                } else {
                    child.setBackgroundResource(R.drawable.circle_vocabulary_no_done);
                    child.setTextColor(0xFFAAAAAA);
                }
            }
        }
    }

    public View getAnswerCardViewInpager() {
        return cardViewRootInPager;
    }

    public void fixCardHeight() {}

    /**
     * Only the button text changes here. Item colours switch from state to result only on the next
     * initViewData, so set this before setAnswerCardData to get result colours.
     */
    public void setHasSubmit(boolean hasSubmit) {
        this.hasSubmit = hasSubmit;
        int model = this.model;
        if (hasSubmit) {
            submitBtn.setText("查看报告");
        } else {
            submitBtn.setText("提交试卷");
        }
    }

    /**
     * true puts the card in the pager container; false puts it in the root given to the
     * constructor, which is what isShow checks.
     */
    public void setCardViewShowInPager(boolean sure) {
        cardViewRootInPager.removeAllViews();
        cardViewRoot.removeAllViews();
        if (sure) {
            cardViewRootInPager.addView(answerCardView);
        } else {
            cardViewRoot.addView(answerCardView);
        }
    }

    /**
     * 是否响应提交事件
     */
    public void disableSubmit(boolean state, String tip) {
        disableTip = tip;
        disableBtn = state;
    }

    /**
     * When submit is disabled, the stored tip is toasted and nothing is posted.
     */
    @OnClick(R.id.btn_submit_question)
    public void onClick(View v) {
        if (disableBtn) {
            ToastUtils.showToastMessage(disableTip);
            return;
        }

        switch (v.getId()) {
            case R.id.btn_submit_question:
                onSubmitButtonClick();
                break;
            default:
                break;
        }
    }

    /**
     * Compares against the raw card name, the same string that is rendered as HTML on the item;
     * only the first match navigates.
     */
    public void gotoPageByQuestionNo(String qNo) {
        if (StringUtils.isEmptyOrNull(qNo)) {
            Logger.warn("gotoPageByQuestionNo questionNo is null...");
            return;
        }
        for (AnswerCardData data : cardList) {
            if (qNo.equals(data.getName())) {
                EventBusUtils.post(new GotoQuestionEvent(data.getBigPos(), data.getSmallPos()));
                return;
            }
        }
        Logger.warn("gotoPageByQuestionNo not found questionNo : " + qNo);
    }

    /**
     * Models 5, 6, 7 and 9 post different codes before and after submission; for example, model 6
     * posts 5 before and 17 after. Models 1 to 4 and 8 ignore hasSubmit.
     */
    private void onSubmitButtonClick() {
        switch (model) {
            case 1:
                EventBusUtils.post(new NotifityDetailMainActivity(4));
                break;
            case 2:
                EventBusUtils.post(new NotifityDetailMainActivity(11));
                break;
            case 3:
                EventBusUtils.post(new NotifityDetailMainActivity(1));
                break;
            case 4:
                EventBusUtils.post(new NotifityDetailMainActivity(1));
                break;
            case 5:
                if (hasSubmit)
                    EventBusUtils.post(new NotifityDetailMainActivity(12));
                else
                    EventBusUtils.post(new NotifityDetailMainActivity(2));
                break;
            case 6:
                if (hasSubmit)
                    EventBusUtils.post(new NotifityDetailMainActivity(17));
                else
                    EventBusUtils.post(new NotifityDetailMainActivity(5));
                break;
            case 7:
                if (hasSubmit)
                    EventBusUtils.post(new NotifityDetailMainActivity(16));
                else
                    EventBusUtils.post(new NotifityDetailMainActivity(6));
                break;
            case 8:
                EventBusUtils.post(new NotifityDetailMainActivity(13));
                break;
            case 9:
                if (hasSubmit)
                    EventBusUtils.post(new NotifityDetailMainActivity(8));
                else
                    EventBusUtils.post(new NotifityDetailMainActivity(7));
                break;

            default:
                throw new IllegalStateException("未定义这种类型的key： - " + model);

        }
    }

    public List<AnswerCardData> getCardList() {
        return cardList;
    }

    /**
     * Counts type 1 cards whose state is 0; a null or empty list gives 0.
     */
    public int getNoAnswerNum() {
        int noAnswerNum = 0;
        if (cardList == null || cardList.size() == 0)
            return noAnswerNum;
        for (AnswerCardData data : cardList) {
            if (data.getType() == 1 && data.getState() == 0)
                noAnswerNum++;
        }
        return noAnswerNum;
    }

    /**
     * 复合题的最后一个小题（下一项属于另一大题）
     */
    private boolean isComplexLastQuestion(AnswerCardData cardData, AnswerCardData nextData) {
        // True when cardData is a sub-question (smallPos not -1) and nextData belongs to another
        // big question, e.g. (2,1) followed by (3,-1).
        if (cardData.getSmallPos() != -1 && cardData.getBigPos() != nextData.getBigPos())
            return true;
        return false;
    }

    /**
     * 下一页
     */
    private void nextPager(String key) {
        // Acts only on the first card with this key, and only if its sheet data is a plain
        // question; if nothing matches, there is no navigation.
        for (int i = 0; i < cardList.size(); i++) {
            final AnswerCardData c = cardList.get(i);

            if (!key.equals(c.getKey()) || !c.getSheetData().isPlainQuestion())
                continue;

            // j runs one past the end so that the end of the list is handled inside this loop.
            for (int j = i + 1; j <= cardList.size(); j++) {
                if (j == cardList.size()) {
                    // At the end of the list, a top-level question still posts a jump to bigPos +
                    // 1, so (5,-1) posts (6,-1); a sub-question at the end posts nothing.
                    if (c.getSmallPos() == -1) {
                        EventBusUtils.post(new GotoQuestionEvent(c.getBigPos() + 1, c.getSmallPos()));
                    }
                    break;
                }

                AnswerCardData cNxext = cardList.get(j);

                boolean isLast = isComplexLastQuestion(c, cNxext);
                // Leaving a compound question stops the advance, so from (2,1) the next card
                // (3,-1) is not entered; a top-level current card never stops here.
                if (isLast) break;

                // Cards of other types are skipped until a type 1 card is found.
                if (cNxext.getType() == 1) {
                    EventBusUtils.post(new GotoQuestionEvent(cNxext.getBigPos(), cNxext.getSmallPos()));
                    break;
                }

            }
            break;
        }
    }


    public void onEventMainThread(UserAnswerUpdate u) {
        final String key = u.getKey();
        if (StringUtils.isEmptyOrNull(key)) return;

        // Runs 200 ms later on the main thread, so the status update and redraw below happen
        // before the advance.
        TaskUtils.postMainTaskDelay(new Task() {
            @Override
            public void run() throws Exception {
                nextPager(key);
            }
        }, 200);

        for (AnswerCardData c : cardList) {
            if (key.equals(c.getKey())) {
                //已经是有效答案时不再覆盖
                if(c.getSheetData().getStatus() == 1 && u.isHasAnswerd()) {
                    break;
                }
                // An unanswered update always applies, so an answered card can drop back to status
                // 0; initViewData then redraws every item.
                c.getSheetData().setStatus(u.isHasAnswerd() ? 1 : 0);
                initViewData();
                break;
            }
        }
    }

    /**
     * Ignored while the passed view still has an unfinished animation. The fade-out relies on
     * AnimUtils.fadeOut leaving an animation on the view, since getAnimation() is used right after
     * it. When that fade ends, the listener hides the view and moves the card back to the pager
     * container.
     */
    public void handleAnswerCardBtnClick(final View answerCardView) {
        if (answerCardView.getAnimation() == null || answerCardView.getAnimation().hasEnded()) {
            final Animation.AnimationListener animListener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    ViewUtil.gone(answerCardView);
                    setCardViewShowInPager(true);
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            };

            if (answerCardView.getVisibility() == View.VISIBLE) {
                AnimUtils.fadeOut(answerCardView);
                answerCardView.getAnimation().setAnimationListener(animListener);
            } else {
                // The card moves into the root before fading in, so isShow reports true while it
                // is open.
                setCardViewShowInPager(false);

                ViewUtil.visible(answerCardView);
                AnimUtils.fadeIn(answerCardView);

                fixCardHeight();
            }

            // A touch-down on the view starts the same fade-out, and returning true consumes each
            // touch event that reaches this view.
            answerCardView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            AnimUtils.fadeOut(answerCardView);
                            answerCardView.getAnimation().setAnimationListener(animListener);
                            break;
                        case MotionEvent.ACTION_UP:
                            break;
                        case MotionEvent.ACTION_MOVE:
                            break;
                        default:
                            break;
                    }
                    return true;
                }
            });
        }

    }

    /**
     * Posts only the first type 1 card with state 0; if every card is answered, nothing happens.
     */
    public void gotoPageByFirstNoAnswer() {
        for (AnswerCardData data : cardList) {
            if (data.getType() == 1) {
                if (data.getState() == 0) {
                    EventBusUtils.post(new GotoQuestionEvent(data.getBigPos(), data.getSmallPos()));
                    break;
                }
            }
        }
    }

    public boolean isShow() {
        return cardViewRoot.getChildCount() > 0;
    }

    /**
     * Finds the item through the bigPos * 1000 + smallPos id; a found item is only logged and its
     * look is unchanged.
     */
    public void updateSelectAnswerCardItem(int position, int smallPos) {
        TextView item = (TextView) cardLayout.findViewById(position * 1000 + smallPos);
        if (item != null) {
            Logger.debug("这里可以改变当前题号的颜色，暂时不需要实现。");
        }
    }

}
