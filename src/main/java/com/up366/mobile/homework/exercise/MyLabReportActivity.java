/*
 * Shows the result of a finished lab test. onCreate takes the MyLabTestData stored in WeakRefUtil
 * under "MyLabReportActivityTestData" and asks ISelfStudyQueMgr.loadPages for that test's pages
 * and answer cards. When the answer-card callback returns, the screen fills in the total and score
 * labels, a percentage bar, the elapsed time and one coloured cell per question. Tapping a cell
 * closes the screen and posts GotoQuestionEvent with that cell's big and small position. The back
 * and continue buttons post NotifityDetailMainActivity with codes 1 and 14.
 */
package com.up366.mobile.homework.exercise;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.WeakRefUtil;
import com.up366.logic.common.event_bus.GotoQuestionEvent;
import com.up366.logic.common.event_bus.NotifityDetailMainActivity;
import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.homework.AnswerCardData;
import com.up366.logic.homework.MyLabTestData;
import com.up366.logic.homework.logic.engine.page.PageData;
import com.up366.logic.homework.logic.engine.page.QuestionDTO;
import com.up366.logic.homework.logic.engine.question.basequestion.BaseQuestion;
import com.up366.logic.selfstudy.ISelfStudyQueMgr;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseActivity;
import com.up366.mobile.homework.views.AnswerCardLayoutV2;
import com.up366.mobile.homework.views.MyLabReportCorrectRate;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@ContentView(R.layout.mylab_report_layout)
public class MyLabReportActivity extends BaseActivity {
    private MyLabTestData testData;

    @ViewInject(R.id.report_cardlayout)
    private AnswerCardLayoutV2 cardLayout;
    @ViewInject(R.id.progress)
    private MyLabReportCorrectRate progress;
    @ViewInject(R.id.report_total)
    private TextView reportTotal;
    @ViewInject(R.id.report_get)
    private TextView reportGet;
    @ViewInject(R.id.report_time)
    private TextView reportTime;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The data is looked up by string key, so the screen that starts this activity has to
        // store it under exactly this key first; the cast assumes a MyLabTestData.
        testData = (MyLabTestData) WeakRefUtil.get("MyLabReportActivityTestData");
        assert testData != null;
        // Views are injected before the load starts because the load callback writes into
        // reportTotal, progress, reportTime and cardLayout.
        ViewUtils.inject(this);

        initMyLabReportDataNew();
    }

    private void initViewData(List<AnswerCardData> listAnswerCard) {
        reportTotal.setText("Total:" + testData.total);
        reportGet.setText("Get:" + testData.get);
        if (testData.total != 0) {
            // The percentage is whole-number division, so 7 right out of 9 gives 700 / 9 = 77. A
            // total of 0 skips the call and leaves the bar as it is, which avoids dividing by
            // zero.
            progress.setProgress(testData.get * 100 / testData.total);
        }
        // getAnswerTime is divided by 1000 to get seconds and then split into h:m:s. For example,
        // 3,725,000 gives 3725 s, which is 1 h, 62 % 60 = 2 min and 5 s, shown as "Time:01:02:05".
        // Hours are not wrapped, so they can exceed 24.
        reportTime.setText(String.format(Locale.getDefault(), "Time:%02d:%02d:%02d",
                testData.d.getAnswerTime() / 1000 / 60 / 60,
                (testData.d.getAnswerTime() / 1000 / 60) % 60,
                testData.d.getAnswerTime() / 1000 % 60));
        initCardViewData(listAnswerCard);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Code 1 is posted after the activity's own back handling so that the listening detail
        // screen is told this report was left.
        EventBusUtils.post(new NotifityDetailMainActivity(1));
        finish();
    }

    @OnClick({R.id.hw_d_title_back, R.id.report_continue, R.id.report_share})
    private void click(View view) {
        // Only the continue and title-back ids have cases, and each one ends the screen.
        switch (view.getId()) {
            case R.id.report_continue:
                finish();
                EventBusUtils.post(new NotifityDetailMainActivity(14));
                break;
            case R.id.hw_d_title_back:
                onBackPressed();
                break;
        }
    }

    private void initMyLabReportDataNew() {
        // loadPages takes two callbacks. The first, for page data, only calls super. The second,
        // for answer cards, is the one that dismisses the progress dialog and builds the whole
        // report from its list.
        ContextMgr.getService(ISelfStudyQueMgr.class).loadPages(testData.d, new CommonCallBack<List<PageData>>() {
            @Override
            public void onResult(int code, List<PageData> result) {
                super.onResult(code, result);

            }
        }, new CommonCallBack<List<AnswerCardData>>() {
            @Override
            public void onResult(int code, List<AnswerCardData> result) {
                super.onResult(code, result);
                dismissProgressDilog();
                initViewData(result);
            }
        });
    }

    /**
     * Flattens pages into one question list. Each page adds its top question, if there is one, and
     * then every bottom question in order. A page with neither adds nothing.
     */
    private List<BaseQuestion> initQuestions(List<PageData> pDatas) {
        List<BaseQuestion> listQuestion = new ArrayList<>();
        for (PageData p : pDatas) {
            if (p.getBottomDatas() == null || p.getBottomDatas().size() == 0) {
                if (p.getTopData() != null) {
                    listQuestion.add(p.getTopData().getQuestion());
                }
            } else {
                if (p.getTopData() != null) {
                    listQuestion.add(p.getTopData().getQuestion());
                }
                for (QuestionDTO dto : p.getBottomDatas()) {
                    listQuestion.add(dto.getQuestion());
                }
            }
        }
        return listQuestion;
    }

    private void initCardViewData(List<AnswerCardData> cardList) {
        int side = (int) getResources().getDimension(R.dimen.report_answer_card_item_side);
        // One LayoutParams object, sized side × side with 5-pixel margins, is shared by every
        // cell.
        FrameLayout.LayoutParams paramsAnswer = new FrameLayout.LayoutParams(side, side);
        paramsAnswer.setMargins(5, 5, 5, 5);

        // The old cells are cleared first so that rebuilding the grid does not duplicate them.
        cardLayout.removeAllViews();
        for (final AnswerCardData data : cardList) {
            TextView child = (TextView) LayoutInflater.from(MyLabReportActivity.this).inflate(R.layout.report_answer_card_item, null);
            cardLayout.addView(child);
            child.setText(Html.fromHtml(data.getName()));
            child.setTextColor(0xffffffff);
            // The id packs the position as bigPos * 1000 + smallPos, so big 3 and small 2 give
            // 3002. This stays unique only while smallPos is below 1000.
            child.setId(data.getBigPos() * 1000 + data.getSmallPos());
            child.setLayoutParams(paramsAnswer);
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The screen finishes first, then GotoQuestionEvent carries the tapped cell's
                    // positions to whichever screen shows the questions.
                    finish();
                    EventBusUtils.post(new GotoQuestionEvent(data.getBigPos(), data.getSmallPos()));
                }
            });
            // A result of 1 gets the "right" circle; any other value gets the "wrong" circle.
            if (data.getResult() == 1) {
                child.setBackgroundResource(R.drawable.circle_mylab_right);
            } else {
                child.setBackgroundResource(R.drawable.circle_mylab_wrong);
            }
        }
    }

}
