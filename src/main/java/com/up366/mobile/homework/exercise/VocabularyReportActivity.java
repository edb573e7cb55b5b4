/*
 * Shows the score report for a finished vocabulary exercise. onCreate reads the test data that was
 * stored in WeakRefUtil and sets up the scroll-driven title fade. It then shows a progress dialog
 * and starts an asynchronous page load through ICourseBookMgr. The answer-card callback of that
 * load builds VocabularyReportData, stores it in reportData, closes the dialog and fills the views
 * according to model. The score animation reads reportData once its web page finishes loading.
 * Buttons and answer-card cells close the activity and notify other screens through event-bus
 * posts and flags in WeakRefUtil.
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
import com.up366.logic.homework.AnswerCardData;
import com.up366.logic.homework.CourseBookTestData;
import com.up366.logic.homework.logic.engine.page.PageData;
import com.up366.logic.homework.logic.engine.page.QuestionDTO;
import com.up366.logic.homework.logic.engine.question.basequestion.BaseQuestion;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseActivity;
import com.up366.mobile.common.views.ScrollViewWithScrollChangeListener;
import com.up366.mobile.common.utils.BodyMovinView;
import com.up366.mobile.common.utils.CuDialog;
import com.up366.mobile.homework.exercise.model.VocabularyReportData;
import com.up366.mobile.homework.views.AnswerCardLayoutV2;
import com.up366.mobile.homework.views.VocabularyReportScoreProgress;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.vocabulary_report_layout)
public class VocabularyReportActivity extends BaseActivity {

    /**
     * Its vertical scroll offset drives the opacity of titleLayout, wired up in initView.
     */
    @ViewInject(R.id.vocabulary_scroll_view)
    private ScrollViewWithScrollChangeListener vscrView;
    @ViewInject(R.id.report_title)
    private TextView reportTitle;
    @ViewInject(R.id.progress)
    private VocabularyReportScoreProgress progress;
    @ViewInject(R.id.answer_info)
    private TextView answerInfo;
    @ViewInject(R.id.question_numbers)
    private AnswerCardLayoutV2 cardLayout;
    @ViewInject(R.id.wrong_word_count)
    private TextView wrongWordCount;
    @ViewInject(R.id.wrong_word_book)
    private TextView wordBook;
    @ViewInject(R.id.hw_d_title_back)
    private ImageView titleBack;
    @ViewInject(R.id.btn_vocabulary_report_redo)
    private Button redoBtn;

    @ViewInject(R.id.score_view)
    private BodyMovinView scoreView;
    @ViewInject(R.id.title_layout)
    private View titleLayout;

    /**
     * Stays null until the answer-card callback of loadPages assigns it; the view-filling methods
     * and the score script all read it.
     */
    private VocabularyReportData reportData;
    /**
     * Copied from testData.model and chooses both the report data source and the redo behaviour;
     * the code handles 2, 5 and 9.
     */
    private int model;
    private CourseBookTestData testData;
    boolean full;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        // The caller must put the test data under this key before starting the activity, because
        // nothing else supplies it here.
        testData = (CourseBookTestData) WeakRefUtil.get("testDataForVocabularyReport");
        assert testData != null;
        model = testData.model;
        initView();
        // The dialog stays up until the answer-card callback of the asynchronous load dismisses
        // it.
        showProgressDialog();
        initReportData();
        startAnimation();
    }

    /**
     * When the animation page finishes loading, score and total are passed to its JavaScript
     * setScore function. Homework data is used when present, otherwise the test data's d fields;
     * for example, score 80 of 100 loads "javascript:setScore(80, 100)".
     */
    private void  startAnimation(){
        scoreView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (reportData.getHwData() == null){
                    scoreView.loadUrl("javascript:setScore("+reportData.getTestData().d.getScore()+", "+reportData.getTestData().d.getTotalScore()+")");
                }else {
                    scoreView.loadUrl("javascript:setScore("+reportData.getHwData().getScore()+", "+reportData.getHwData().getTotalScore()+")");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView(){
        cardLayout.removeAllViews();
        titleLayout.setAlpha(0f);
        // Scroll distance over which the title goes from transparent to opaque. For example, if
        // dp2px gives 300px, a scroll of t=150 sets alpha 0.5, and any t of 300 or more is clamped
        // to 1.
        final float headHeight = DPUtils.dp2px(100);
        vscrView.setScrollChangeListener(new ScrollViewWithScrollChangeListener.ScrollChangeListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                float percent = t * 1.0f / headHeight;
                if (percent > 1){
                    percent = 1;
                }
                titleLayout.setAlpha(percent);
            }

            @Override
            public void onScrollStateChange(int state) {
            }
        });
    }

    private void initViewData(){
        // Model 2 uses homework data and relabels the redo button as a back action, while 5 and 9
        // use the test data's d fields. Only 9 fills the wrong-word count; 2 and 5 pass the count
        // and word-book views to invisible.
        switch (model){
            case 2:
                initFinishedHomeworkViewData();
                redoBtn.setText("返回");
                break;
            case 5:
                initCourseBookChapterViewDataNew();
                break;
            case 9:
                initTestChapterViewDataNew();
                break;
            default:
                break;
        }
    }

    private void initFinishedHomeworkViewData(){
        initCourseBookChapterViewData();
    }

    private void initCourseBookChapterViewData(){
        invisible(wrongWordCount, wordBook);
        // MessageFormat fills {0}, {1} and {2} with the total, right and wrong counts, and the
        // font tags colour each number red once Html.fromHtml renders them. Numbers are formatted
        // with grouping, so 1234 shows as "1,234" in a locale that groups that way.
        String s = MessageFormat.format("共<font color='#FF0000'>{0}</font>道题，答对<font color='#FF0000'>{1}</font>道，答错<font color='#FF0000'>{2}</font>道",
                reportData.getHwData().getQuestionNum(), reportData.getHwData().getRightNum(), reportData.getHwData().getWrongNum());
        answerInfo.setText(Html.fromHtml(s));
        initCardViewData();
    }

    private void initCourseBookChapterViewDataNew(){
        invisible(wrongWordCount, wordBook);
        String s = MessageFormat.format("共<font color='#FF0000'>{0}</font>道题，答对<font color='#FF0000'>{1}</font>道，答错<font color='#FF0000'>{2}</font>道",
                reportData.getTestData().d.getQuestionNum(), reportData.getTestData().d.getRightNum(), reportData.getTestData().d.getWrongNum());
        answerInfo.setText(Html.fromHtml(s));
        initCardViewData();
    }

    private void initTestChapterViewDataNew(){
        wrongWordCount.setText(Html.fromHtml("共计 <font color='#FF0000'><big>"+reportData.getTestData().d.getWrongWordSize()+"</big></font> 个错词"));
        String s = MessageFormat.format("共<font color='#FF0000'>{0}</font>道题，答对<font color='#FF0000'>{1}</font>道，答错<font color='#FF0000'>{2}</font>道",
                reportData.getTestData().d.getQuestionNum(), reportData.getTestData().d.getRightNum(), reportData.getTestData().d.getWrongNum());
        answerInfo.setText(Html.fromHtml(s));
        initCardViewData();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Sets the finished flag and posts code 1 so the detail screen can react once this report
        // closes.
        WeakRefUtil.put("FLAG_NOTIFITY_FINISHED", true);
        EventBusUtils.post(new NotifityDetailMainActivity(1));
        finish();
    }

    @OnClick({R.id.hw_d_title_back, R.id.wrong_word_book, R.id.btn_vocabulary_report_redo})
    private void click(View v){
        switch (v.getId()){
            case R.id.hw_d_title_back:
                onBackPressed();
                break;
            case R.id.wrong_word_book:
                // Works like back but also posts code 1 to the HTML chapter screen before
                // finishing.
                WeakRefUtil.put("FLAG_NOTIFITY_FINISHED", true);
                EventBusUtils.post(new NotifityHtmlChapterActivity(1));
                EventBusUtils.post(new NotifityDetailMainActivity(1));
                finish();
                break;
            case R.id.btn_vocabulary_report_redo:
                onClickRedoBtn();
                break;
            default:
                break;
        }
    }

    /**
     * Model 2 simply closes. Models 5 and 9 first ask for confirmation, then post different
     * detail-screen codes (3 and 0) and set different redo flags before finishing.
     */
    private void onClickRedoBtn(){
        switch (model){
            case 2:
                finish();
                break;
            case 5:
                CuDialog.showYesNoDialog(this, "重新练习将清除做题记录\n是否继续？", new CommonCallBack<String>() {
                    @Override
                    public void onResult(int code) {
                        EventBusUtils.post(new NotifityDetailMainActivity(3));
                        WeakRefUtil.put("FLAG_RE_DO_COURSE_BOOK", true);
                        finish();
                    }
                });
                break;
            case 9:
                CuDialog.showYesNoDialog(this, "重新练习将清除做题记录\n是否继续？", new CommonCallBack<String>() {
                    @Override
                    public void onResult(int code) {
                        EventBusUtils.post(new NotifityDetailMainActivity(0));
                        WeakRefUtil.put("FLAG_RE_DO_TEST_CHAPTER", true);
                        finish();
                    }
                });
                break;
            default:
                break;
        }
    }

    private void initCardViewData(){
        // Each cell is side×side pixels with a 20dp left margin and 5px on the other sides; all
        // cells share this one params object.
        int side = (int) getResources().getDimension(R.dimen.report_answer_card_item_side);
        FrameLayout.LayoutParams paramsAnswer = new FrameLayout.LayoutParams(side, side);
        paramsAnswer.setMargins(DPUtils.dp2px(20), 5, 5, 5);
        // 显示按钮
        cardLayout.removeAllViews();
        List<AnswerCardData> cardList = reportData.getItems();
        // Items of type 0 get no cell. Each remaining cell's id packs its position as
        // bigPos*1000+smallPos, so bigPos 2 and smallPos 3 give 2003; ids stay distinct only while
        // smallPos is below 1000.
        for (final AnswerCardData data : cardList) {
            if(data.getType() == 0)
                continue;
            TextView child = (TextView) LayoutInflater.from(this).inflate(R.layout.report_answer_card_item, null);
            cardLayout.addView(child);
            child.setText(Html.fromHtml(data.getName()));
            // This white colour is overwritten below by the result colour.
            child.setTextColor(Color.WHITE);
            child.setId(data.getBigPos()*1000+data.getSmallPos());
            child.setLayoutParams(paramsAnswer);
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the report, then stores the jump target under "gotoQuestionEvent" and
                    // also posts it on the event bus.
                    finish();
                    GotoQuestionEvent gotoQuestionEvent = new GotoQuestionEvent(data.getBigPos(), data.getSmallPos());
                    WeakRefUtil.put("gotoQuestionEvent", gotoQuestionEvent);
                    EventBusUtils.post(gotoQuestionEvent);
                }
            });
            // Result 1 gets the green "right" circle; any other result gets the red "wrong"
            // circle.
            if (data.getResult() == 1) {
                child.setBackgroundResource(R.drawable.circle_vocabulary_right);
                child.setTextColor(0xff50cc98);
            } else {
                child.setBackgroundResource(R.drawable.circle_vocabulary_wrong);
                child.setTextColor(0xfffb6565);
            }
        }
    }

    /**
     * Only models 5 and 9 load data; any other value throws IllegalStateException naming the
     * model.
     */
    public void initReportData(){
        switch (model){
            case 5:
                initCourseBookChapterReportDataNew();
                break;
            case 9:
                initTestChapterReportDataNew();
                break;
            default:
                throw new IllegalStateException("未定义这种类型的key： - "+model);
        }
    }

    private void initCourseBookChapterReportDataNew(){
        VocabularyReportData vocabularyData = new VocabularyReportData();
        // loadPages takes two callbacks. The first flattens the returned pages into
        // vocabularyData.questions. The second combines testData with the answer cards, publishes
        // the object to reportData, dismisses the dialog and fills the views, so nothing reads
        // reportData before this point.
        ContextMgr.getService(ICourseBookMgr.class).loadPages(testData, new CommonCallBack<List<PageData>>() {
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
     * Same sequence as the course-book variant; model alone decides which of the two runs.
     */
    private void initTestChapterReportDataNew(){
        VocabularyReportData vocabularyData = new VocabularyReportData();
        ContextMgr.getService(ICourseBookMgr.class).loadPages(testData, new CommonCallBack<List<PageData>>() {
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
     * Flattens the pages in order, adding each page's top question first and then its bottom
     * questions. A page with no bottom data adds only its top question, and a page with neither
     * adds nothing. For example, a top question plus two bottom questions yields three entries.
     */
    private List<BaseQuestion> initQuestions(List<PageData> pDatas){
        final List<BaseQuestion> questions = new ArrayList<>();
        for (PageData page : pDatas){
            if(page.getBottomDatas() == null || page.getBottomDatas().size() == 0){/// 只有top Data
                if (page.getTopData() != null){
                    questions.add(page.getTopData().getQuestion());
                }
                continue;
            }
            if(page.getTopData() != null){
                questions.add(page.getTopData().getQuestion());
            }
            for (QuestionDTO dto : page.getBottomDatas()){
                questions.add(dto.getQuestion());
            }
        }
        return  questions;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts Umeng page timing under the class's simple name; onPause ends it.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }



    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page timing that onResume started, so each visible stretch counts once.
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }
}
