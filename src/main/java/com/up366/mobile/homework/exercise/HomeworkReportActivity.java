/*
 * Shows the result report after homework (model 2), course-book practice (model 5) or a test
 * chapter (model 9). onCreate reads the model, prepares the views, shows a progress dialog, asks a
 * course service to load pages and the answer card, and registers a WebView client on the score
 * view. Two events run independently: the score page finishing and the answer-card callback
 * storing reportData. Whichever arrives second calls showScore, using scorePageLoaded and the null
 * check on reportData. The back, word-book and redo actions set WeakRefUtil flags and post
 * event-bus messages for the screens underneath before finishing.
 */
package com.up366.mobile.homework.exercise;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.utils.DPUtils;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.WeakRefUtil;
import com.up366.logic.common.event_bus.GotoQuestionEvent;
import com.up366.logic.common.event_bus.NotifityDetailMainActivity;
import com.up366.logic.common.event_bus.NotifityHtmlChapterActivity;
import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.course.logic.detail.book.ICourseBookMgr;
import com.up366.logic.course.logic.detail.homework.ICourseHomeMgr;
import com.up366.logic.homework.AnswerCardData;
import com.up366.logic.homework.CourseBookTestData;
import com.up366.logic.homework.HomeworkTestData;
import com.up366.logic.homework.logic.engine.page.PageData;
import com.up366.logic.homework.logic.engine.page.QuestionDTO;
import com.up366.logic.homework.logic.engine.question.basequestion.BaseQuestion;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseActivity;
import com.up366.mobile.common.views.ScrollViewWithScrollChangeListener;
import com.up366.mobile.common.utils.BodyMovinView;
import com.up366.mobile.common.utils.CuDialog;
import com.up366.mobile.homework.exercise.model.HomeWorkAnswerData;
import com.up366.mobile.homework.exercise.model.VocabularyReportData;
import com.up366.mobile.homework.views.AnswerCardLayoutV2;
import com.up366.mobile.homework.views.VocabularyReportScoreProgress;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.vocabulary_report_layout)
public class HomeworkReportActivity extends BaseActivity {
    @ViewInject(R.id.progress)
    private VocabularyReportScoreProgress progress;
    @ViewInject(R.id.answer_info)
    private TextView answerInfo;
    @ViewInject(R.id.wrong_word_book)
    private TextView wordBook;
    @ViewInject(R.id.wrong_word_count)
    private TextView wrongWordCount;
    @ViewInject(R.id.btn_vocabulary_report_redo)
    private Button redoBtn;
    @ViewInject(R.id.question_numbers)
    private AnswerCardLayoutV2 cardLayout;
    @ViewInject(R.id.hw_d_title_back)
    private ImageView titleBack;
    @ViewInject(R.id.title_layout)
    private View titleLayout;
    @ViewInject(R.id.vocabulary_scroll_view)
    private ScrollViewWithScrollChangeListener vscrView;
    @ViewInject(R.id.score_view)
    private BodyMovinView scoreView;
    /**
     * Stays null until the answer-card callback stores it, so any code reading it must run after
     * that callback.
     */
    private VocabularyReportData reportData;
    /**
     * Taken from the "model" intent extra, defaulting to 0; only 2, 5 and 9 select any report
     * data, so with other values reportData is never set.
     */
    private int model;
    boolean full;
    /**
     * Set when the score page has finished loading; initViewData checks it so the score is pushed
     * even if the page finished first.
     */
    private boolean scorePageLoaded;
    @ViewInject(R.id.report_title)
    private TextView reportTitle;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        model = getIntent().getIntExtra("model", 0);
        initView();
        showProgressDialog();
        initReportData();
        startAnimation();
    }

    /**
     * Only registers the page-finished hook here; the score is shown once both the page and the
     * report data are ready.
     */
    private void startAnimation() {
        scoreView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The score page may finish loading before the report data arrives. In that case
                // the score is set once the answer card callback has stored the data.
                scorePageLoaded = true;
                if (reportData == null) {
                    return;
                }
                showScore();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {

        // Model 2 is titled as homework, 5 as practice, and everything else as an exam report.
        reportTitle.setText(model == 2 ? "作业报告" : model == 5 ? "练习报告" : "考试报告");
        cardLayout.removeAllViews();
        titleLayout.setAlpha(0);

        // The title bar fades in over the first 100dp of scrolling.
        final float headHeight = DPUtils.dp2px(100);
        vscrView.setScrollChangeListener(new ScrollViewWithScrollChangeListener.ScrollChangeListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Alpha is the scroll offset divided by the header height, capped at 1: scrolling
                // half the header gives 0.5, and anything past it stays fully opaque.
                float percent = t * 1.0f / headHeight;
                if (percent > 1.0f) percent = 1.0f;
                titleLayout.setAlpha(percent);
            }

            @Override
            public void onScrollStateChange(int newState) {

            }
        });
    }

    /**
     * Called from the answer-card callback after reportData is assigned. For model 2 the redo
     * button turns into a plain "back" button, which onClickRedoBtn matches by just finishing.
     */
    private void initViewData() {
        switch (model) {
            case 2:
                initFinishedHomeworkViewData();
                redoBtn.setText("返回");
                break;
            case 5://课本练习答案展示-new
                initCourseBookChapterViewDataNew();
                break;
            case 9://考试结果-new
                initTestChapterViewDataNew();
                break;
        }
        if (scorePageLoaded) {
            showScore();
        }
    }

    // Homework reports carry their score in the homework data, and course book and test reports
    // in the test data.
    private void showScore() {
        // Calls the page's setScore function with the score first and the total second. When
        // getHwData returns null, the values come from the course-book or test data instead.
        if (reportData.getHwData() == null) {
            scoreView.loadUrl("javascript:setScore(" + reportData.getTestData().d.getScore() + ", " + reportData.getTestData().d.getTotalScore() + ")");
        } else {
            scoreView.loadUrl("javascript:setScore(" + reportData.getHwData().getScore() + ", " + reportData.getHwData().getTotalScore() + ")");
        }
    }

    //自主做题
    private void initFinishedHomeworkViewData() {
        // Homework reports reuse the course-book layout, but read their counts from the homework
        // data.
        initCourseBookChapterViewData();
    }

    //课本
    private void initCourseBookChapterViewData() {
        // The wrong-word views are passed to invisible because this report shows only question
        // counts.
        invisible(wrongWordCount, wordBook);
        // Placeholders {0}, {1} and {2} are total, right and wrong counts, each in red.
        // MessageFormat formats numeric arguments with locale grouping, so 1234 would show as
        // "1,234".
        String html = MessageFormat.format("共<font color='#FF0000'>{0}</font>道题，答对<font color='#FF0000'>{1}</font>道，答错<font color='#FF0000'>{2}</font>道",
                reportData.getHwData().getQuestionNum(), reportData.getHwData().getRightNum(), reportData.getHwData().getWrongNum());
        answerInfo.setText(Html.fromHtml(html));
        initCardViewData();
    }

    private void initCourseBookChapterViewDataNew() {
        invisible(wrongWordCount, wordBook);
        String html = MessageFormat.format("共<font color='#FF0000'>{0}</font>道题，答对<font color='#FF0000'>{1}</font>道，答错<font color='#FF0000'>{2}</font>道",
                reportData.getTestData().d.getQuestionNum(), reportData.getTestData().d.getRightNum(), reportData.getTestData().d.getWrongNum());
        answerInfo.setText(Html.fromHtml(html));
        initCardViewData();
    }

    //试题
    private void initTestChapterViewData() {
        wrongWordCount.setText(Html.fromHtml("共计 <font color='#FF0000'><big>"+reportData.getHwData().getWrongWordSize()+"</big></font> 个错词"));

        String html = MessageFormat.format("共<font color='#FF0000'>{0}</font>道题，答对<font color='#FF0000'>{1}</font>道，答错<font color='#FF0000'>{2}</font>道",
                reportData.getHwData().getQuestionNum(), reportData.getHwData().getRightNum(), reportData.getHwData().getWrongNum());
        answerInfo.setText(Html.fromHtml(html));
        initCardViewData();
    }

    private void initTestChapterViewDataNew() {
        // Test reports also show the number of wrong words, enlarged and in red, above the
        // question counts.
        wrongWordCount.setText(Html.fromHtml("共计 <font color='#FF0000'><big>"+reportData.getTestData().d.getWrongWordSize()+"</big></font> 个错词"));

        String html = MessageFormat.format("共<font color='#FF0000'>{0}</font>道题，答对<font color='#FF0000'>{1}</font>道，答错<font color='#FF0000'>{2}</font>道",
                reportData.getTestData().d.getQuestionNum(), reportData.getTestData().d.getRightNum(), reportData.getTestData().d.getWrongNum());
        answerInfo.setText(Html.fromHtml(html));
        initCardViewData();
    }

    @Override
    public void onBackPressed() {
        // After the default handling, the finished flag is stored and the detail screen gets code
        // 1 before the activity closes.
        super.onBackPressed();
        WeakRefUtil.put("FLAG_NOTIFITY_FINISHED", true);
        EventBusUtils.post(new NotifityDetailMainActivity(1));
        finish();
    }

    @OnClick({R.id.hw_d_title_back, R.id.btn_vocabulary_report_redo,R.id.wrong_word_book})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.hw_d_title_back:
                onBackPressed();
                break;
            case R.id.wrong_word_book:
                WeakRefUtil.put("FLAG_NOTIFITY_FINISHED", true);
                // Opening the word book notifies both the chapter screen and the detail screen
                // with code 1, then closes the report.
                EventBusUtils.post(new NotifityHtmlChapterActivity(1));
                EventBusUtils.post(new NotifityDetailMainActivity(1));
                finish();
                break;
            case R.id.btn_vocabulary_report_redo:
                onClickRedoBtn();
                break;
        }
    }

    private void onClickRedoBtn() {
        // Models 5 and 9 first ask for confirmation. They then post different detail-screen codes
        // (3 and 0) and set different redo flags, so the screen underneath can tell which kind of
        // exercise to restart.
        switch (model) {
            case 2:
                finish();
                break;
            case 5:
                CuDialog.showYesNoDialog(this, "重新练习将清除做题记录\n是否继续？", new CommonCallBack<String>() {
                    @Override
                    public void onResult(int code) {
                        EventBusUtils.post(new NotifityDetailMainActivity(3));
                        WeakRefUtil.put("FLAG_RE_DO_COURSE_BOOK", true);
                        HomeworkReportActivity.this.finish();
                    }
                });
                break;
            case 9:
                CuDialog.showYesNoDialog(this, "重新练习将清除做题记录\n是否继续？", new CommonCallBack<String>() {
                    @Override
                    public void onResult(int code) {
                        EventBusUtils.post(new NotifityDetailMainActivity(0));
                        WeakRefUtil.put("FLAG_RE_DO_TEST_CHAPTER", true);
                        HomeworkReportActivity.this.finish();
                    }
                });
                break;
        }
    }

    private void initCardViewData() {
        // Each card item is a square sized from the dimension resource. Its left margin is 20dp,
        // while the other three margins are 5 raw pixels.
        int side = (int) getResources().getDimension(R.dimen.report_answer_card_item_side);
        FrameLayout.LayoutParams paramsAnswer = new FrameLayout.LayoutParams(side, side);
        paramsAnswer.setMargins(DPUtils.dp2px(20), 5, 5, 5);

        // 先清空已有子视图，避免重复添加
        cardLayout.removeAllViews();
        List<AnswerCardData> cardList = reportData.getItems();
        for (final AnswerCardData data : cardList) {
            // Entries with type 0 are not drawn on the answer card.
            if (data.getType() != 0) {
                TextView child = (TextView) LayoutInflater.from(this).inflate(R.layout.report_answer_card_item, null);
                cardLayout.addView(child);
                child.setText(Html.fromHtml(data.getName()));
                child.setTextColor(Color.WHITE);
                // The view id encodes both positions, e.g. bigPos 2 and smallPos 3 give 2003. This
                // stays unique only while smallPos is below 1000.
                child.setId(data.getBigPos() * 1000 + data.getSmallPos());
                // One LayoutParams instance is shared by every card item.
                child.setLayoutParams(paramsAnswer);
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The go-to event is both stored in WeakRefUtil and posted, so a receiver
                        // can pick it up either way after this report closes.
                        finish();
                        GotoQuestionEvent gotoQuestionEvent = new GotoQuestionEvent(data.getBigPos(), data.getSmallPos());
                        WeakRefUtil.put("gotoQuestionEvent", gotoQuestionEvent);
                        EventBusUtils.post(gotoQuestionEvent);
                    }
                });
                // A result of 1 draws the green "right" circle and text; every other result draws
                // the red "wrong" style, which replaces the white text set above.
                if (data.getResult() == 1) {
                    child.setBackgroundResource(R.drawable.circle_vocabulary_right);
                    child.setTextColor(0xFF50CC98);
                } else {
                    child.setBackgroundResource(R.drawable.circle_vocabulary_wrong);
                    child.setTextColor(0xFFFB6565);
                }
            }
        }
    }

    /**
     * Models other than 2, 5 and 9 load nothing, leaving the progress dialog showing.
     */
    public void initReportData() {
        switch (model) {
            case 2:
                initHomeworkReportData();
                break;
            case 5:
                initCourseBookChapterReportDataNew();
                break;
            case 9:
                initTestChapterReportDataNew();
                break;
        }
    }

    //自主做题报告
    private void initHomeworkReportData() {
        // The homework data is handed over through WeakRefUtil rather than the intent. Java assert
        // only runs when assertions are enabled, so a missing entry otherwise fails later with a
        // NullPointerException.
        final HomeworkTestData testData = (HomeworkTestData) WeakRefUtil.get("HomeworkReportTestData");
        assert testData != null;
        final VocabularyReportData vocabularyData = new VocabularyReportData();
        // The first callback collects the questions from the loaded pages. The second builds the
        // counts, stores reportData, closes the progress dialog and fills the views.
        ContextMgr.getService(ICourseHomeMgr.class).loadPages(testData,
                new CommonCallBack<List<PageData>>() {
                    @Override
                    public void onResult(int code, List<PageData> result) {
                        vocabularyData.questions.clear();
                        vocabularyData.questions.addAll(initQuestions(result));
                    }
                }, new CommonCallBack<List<AnswerCardData>>() {
                    @Override
                    public void onResult(int code, List<AnswerCardData> result) {
                        // Only type 1 cards are counted. For example, 7 right and 3 wrong give a
                        // question count of 10 and a right count of 7, while the score and total
                        // are copied from the homework test data.
                        int right = 0;
                        int wrong = 0;
                        for (AnswerCardData answerCardData : result) {
                            if (answerCardData.getType() == 1) {
                                if (answerCardData.isRight()) {
                                    right++;
                                } else {
                                    wrong++;
                                }
                            }
                        }
                        HomeWorkAnswerData d = new HomeWorkAnswerData();
                        d.setScore(testData.d.getScore());
                        d.setTotalScore(testData.d.getTotalScore());
                        d.setRightNum(right);
                        d.setQuestionNum(right + wrong);
                        vocabularyData.setVocabularyReportData(d, result);

                        // Assigning reportData before initViewData lets both initViewData and the
                        // page-finished hook call showScore.
                        reportData = vocabularyData;
                        dismissProgressDilog();
                        initViewData();
                    }
                });
    }

    //课本
    private void initCourseBookChapterReportDataNew() {
        // Course-book and test reports read their data under the same WeakRefUtil key and load
        // through the same course-book service.
        final CourseBookTestData testData = (CourseBookTestData) WeakRefUtil.get("testDataForVocabularyReport");
        assert testData != null;
        final VocabularyReportData vocabularyData = new VocabularyReportData();
        ContextMgr.getService(ICourseBookMgr.class).loadPages(testData,
                new CommonCallBack<List<PageData>>() {
                    @Override
                    public void onResult(int code, List<PageData> result) {
                        super.onResult(code, result);
                        vocabularyData.questions.clear();
                        vocabularyData.questions.addAll(initQuestions(result));
                    }
                }, new CommonCallBack<List<AnswerCardData>>() {
                    @Override
                    public void onResult(int code, List<AnswerCardData> result) {
                        super.onResult(code, result);
                        // The course-book test data itself is handed to the report. Its score
                        // fields are what showScore uses when there is no homework data.
                        vocabularyData.setVocabularyReportData(testData, result);
                        reportData = vocabularyData;
                        dismissProgressDilog();
                        initViewData();
                    }
                });
    }

    /**
     * Loads the same way as the course-book report; only initViewData, choosing by model, makes
     * the displayed result differ.
     */
    private void initTestChapterReportDataNew() {
        final CourseBookTestData testData = (CourseBookTestData) WeakRefUtil.get("testDataForVocabularyReport");
        assert testData != null;
        final VocabularyReportData vocabularyData = new VocabularyReportData();
        ContextMgr.getService(ICourseBookMgr.class).loadPages(testData,
                new CommonCallBack<List<PageData>>() {
                    @Override
                    public void onResult(int code, List<PageData> result) {
                        super.onResult(code, result);
                        vocabularyData.questions.clear();
                        vocabularyData.questions.addAll(initQuestions(result));
                    }
                }, new CommonCallBack<List<AnswerCardData>>() {
                    @Override
                    public void onResult(int code, List<AnswerCardData> result) {
                        super.onResult(code, result);
                        vocabularyData.setVocabularyReportData(testData, result);
                        reportData = vocabularyData;
                        dismissProgressDilog();
                        initViewData();
                    }
                });
    }
    /**
     * 从PageData PageQuestion整理出全部question列表
     */
    private List<BaseQuestion> initQuestions(List<PageData> pDatas) {
        // Each page's top question comes first, then its bottom questions in order; pages with no
        // top data add only their bottom questions. For example, a page with a top question and 2
        // bottom questions adds 3 entries.
        List<BaseQuestion> questions = new ArrayList<>();
        for (PageData p : pDatas) {
            if (p.getBottomDatas() == null || p.getBottomDatas().size() == 0) {
                if (p.getTopData() != null) {
                    questions.add(p.getTopData().getQuestion());
                }
            } else {
                if (p.getTopData() != null) {
                    questions.add(p.getTopData().getQuestion());
                }
                for (QuestionDTO dto : p.getBottomDatas()) {
                    questions.add(dto.getQuestion());
                }
            }
        }
        return questions;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page analytics use the activity's simple class name, and each start here is matched by
        // the end call in onPause.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }
}
