/*
 * Runs a practice session of similar questions for one source question, using a
 * SimilarQuestionTestData handed over through WeakRefUtil. It asks ICourseSimilarQueMgr for the
 * question list and merges the returned paper and answer XML into testData.d. It then passes this
 * activity to loadPages as its IDetailCallBack, whose showPages and initAnswerSheet install the
 * pages and the answer-card data. The pager holds the question pages plus one trailing answer-card
 * page, and page changes drive the video helper, the answer-card selection and the page counter.
 * Event bus messages carry answer-card jumps and the submit, report, reload and close actions.
 */
package com.up366.mobile.homework.simiarquestion;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.JumperUtils;
import com.up366.common.utils.WeakRefUtil;
import com.up366.logic.common.event_bus.GotoQuestionEvent;
import com.up366.logic.common.event_bus.NotifityDetailMainActivity;
import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.utils.PreferenceUtils;
import com.up366.logic.course.logic.detail.homework.UrlSimilarQuestionInfo;
import com.up366.logic.course.logic.detail.similarquestion.ICourseSimilarQueMgr;
import com.up366.logic.flipbook.logic.speech.audio.ISpeechAudioMgr;
import com.up366.logic.homework.AnswerCardData;
import com.up366.logic.homework.ExerciseData;
import com.up366.logic.homework.IDetailCallBack;
import com.up366.logic.homework.SimilarQuestionTestData;
import com.up366.logic.homework.logic.engine.page.PageData;
import com.up366.logic.homework.logic.markservice.util.StringUtil;
import com.up366.logic.homework.logic.mediastat.MediaStatUtil;
import com.up366.logic.homework.logic.video.IHWVideoMgr;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseFragmentActivity;
import com.up366.mobile.common.utils.AnimUtils;
import com.up366.mobile.flipbook.gjsbook.exercise.recorder.SpeechRecordHelper;
import com.up366.mobile.homework.exercise.SimilarQuestionReportActivity;
import com.up366.mobile.homework.exercise.callback.ISplitCallActivityBack;
import com.up366.mobile.homework.exercise.helper.AnswerCardHelperNew;
import com.up366.mobile.homework.exercise.helper.ExerciseVideoHelper;
import com.up366.mobile.homework.exercise.helper.SimilarQueHelper;
import com.up366.mobile.homework.exercise.helper.TakePhotoHelper;
import com.up366.mobile.homework.exercise.helper.TextInputHelper;
import com.up366.mobile.homework.exercise.helper.WindowHelper;
import com.up366.mobile.homework.exercise.viewpager.adapter.SplitPagerAdapter;
import com.up366.mobile.homework.exercise.webview.PData;
import com.up366.mobile.homework.views.DragVideoLayout;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class ExerciseSimilarQuestionActivity extends BaseFragmentActivity implements IDetailCallBack{
    @ViewInject(R.id.hw_nodata_network_error_layout)private View netError;
    @ViewInject(R.id.hw_d_title)private TextView title;
    @ViewInject(R.id.hw_d_title_time)private TextView timeView;
    @ViewInject(R.id.hw_d_total_page)private TextView pageNo;

    @ViewInject(R.id.hw_d_sliding_left)private FrameLayout slidingLeft;
    @ViewInject(R.id.hw_d_sliding_right)private FrameLayout slidingRight;
    @ViewInject(R.id.hw_d_title_answercard)private ImageView titleAnswercard;

    @ViewInject(R.id.hw_d_fullscreen_layout)private DragVideoLayout videoLayout;

    @ViewInject(R.id.hw_d_loading)private View loading;
    @ViewInject(R.id.hw_d_main_pager)private ViewPager pager;
    @ViewInject(R.id.no_data_tip)private TextView noDataTip;
    @ViewInject(R.id.exercise_content_layout)private View contentLayout;
    @ViewInject(R.id.title_bar_layout)private View titleBarLayout;
    @ViewInject(R.id.user_help_tip)private View userHelpTip;

    private TakePhotoHelper takePhotoHelper;
    @ViewInject(R.id.hw_drawer_layout)private DrawerLayout drawerLayout;
    @ViewInject(R.id.answer_card_layout_new)private ViewGroup answerCardView;
    private AnswerCardHelperNew answerCardHelper;
    private TextInputHelper textInputHelper;
    /**
     * Copied from testData.model in initData; when it is 8, onPageSelected blanks and hides the
     * counter on the trailing answer-card page.
     */
    public int model;
    private ExerciseVideoHelper videoHelper;
    private WindowHelper windowHelper;
    private SplitPagerAdapter adapter;
    /**
     * Session state obtained in initData; its d field holds the paper and standard XML, answers,
     * timing and submit flags that the callbacks and helpers read and write.
     */
    private SimilarQuestionTestData testData;
    private SpeechRecordHelper speechRecordHelper;
    /**
     * Set in showPages from the submit status and handed to the pager through
     * callActivityBack.getPageState().
     */
    private int pageState;
    /**
     * Set in showPages; while true, the answer-card button and the bus actions in
     * onEventMainThread(NotifityDetailMainActivity) are ignored.
     */
    private boolean noData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exercise_mylab_activity_layout);
        // Injection must come first because initData builds helpers from answerCardView and
        // videoLayout; initView then needs answerCardHelper, and initViewData needs the adapter
        // made in initView.
        ViewUtils.inject(this);
        initData();
        initView();
        initViewData();
        // onDestroy undoes this and the three other registrations made in initData and initView.
        EventBusUtils.register(this);
    }

    private void initData() {
        // The caller must store a SimilarQuestionTestData under this key before starting the
        // activity; a null here fails at testData.model two lines below.
        testData = (SimilarQuestionTestData) WeakRefUtil.get("ExerciseSimilarActivityTestData");
        assert testData != null;
        model = testData.model;
        speechRecordHelper = new SpeechRecordHelper(this);
        answerCardHelper = new AnswerCardHelperNew(this, answerCardView, model);
        answerCardHelper.setCardViewShowInPager(true);
        textInputHelper = new TextInputHelper(this);
        windowHelper = new WindowHelper();
        videoHelper = new ExerciseVideoHelper(videoLayout, testData.d);
        // These two helpers receive bus events themselves and are unregistered in onDestroy.
        EventBusUtils.register(answerCardHelper);
        EventBusUtils.register(videoHelper);
        videoHelper.setRequestedOrientationCallback(new ExerciseVideoHelper.IRequestedOrientationCallback() {
            // Read once when the callback is built and used to push the content back below the
            // title bar on return to portrait.
            int titleBarHeight = (int) ExerciseSimilarQuestionActivity.this.getResources().getDimension(R.dimen.title_height_bg);
            @Override
            public void setRequestedOrientation(int requestedOrientation) {
                ExerciseSimilarQuestionActivity.this.setRequestedOrientation(requestedOrientation);
                // Landscape hides the title bar and moves the content to the top edge, and
                // portrait restores both. Other orientation values only change the requested
                // orientation.
                switch (requestedOrientation) {
                    case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:// 横屏
                        windowHelper.setFullscreen(true, ExerciseSimilarQuestionActivity.this);
                        gone(titleBarLayout);
                        ((FrameLayout.LayoutParams) contentLayout.getLayoutParams()).topMargin = 0;
                        break;
                    case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:// 竖屏
                        windowHelper.setFullscreen(false, ExerciseSimilarQuestionActivity.this);
                        visible(titleBarLayout);
                        ((FrameLayout.LayoutParams) contentLayout.getLayoutParams()).topMargin = titleBarHeight;
                        break;
                }
            }
        });
    }

    private void initView() {
        // Two spaces hold the counter's place until showPages writes the real text.
        pageNo.setText("  ");
        adapter = new SplitPagerAdapter(this);
        EventBusUtils.register(adapter);
        adapter.setCallActivityBack(callActivityBack);
        adapter.setAnswerCardViewInPager(answerCardHelper.getAnswerCardViewInpager());
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(pagerChangeListener);
        // The drawer is locked closed here and again in showPages, so it cannot be swiped open.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // The tip shows while this preference is true, which is the default. The first touch-down
        // stores false and fades the tip out, and returning false leaves the touch unconsumed by
        // this listener.
        if(PreferenceUtils.getBoolean("never_notify_user_help_tip", true)){
            visible(userHelpTip);
            userHelpTip.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_DOWN) {
                        PreferenceUtils.putBoolean("never_notify_user_help_tip", false);
                        AnimUtils.fadeOutAndGone(userHelpTip);
                    }
                    return false;
                }
            });
        }else{
            gone(userHelpTip);
        }
    }

    private void initViewData() {
        title.setText(testData.title);
        gone(timeView, titleAnswercard, netError, noDataTip);
        visible(title);
        videoHelper.hide();
        showLoading(true);
        // A single empty PageData gives the pager one placeholder page while the question list
        // loads; showPages later replaces it.
        List<PageData> pDatas = new ArrayList<>();
        PageData pD = new PageData();
        pDatas.add(pD);
        adapter.setPagerDatas(pDatas);
        pager.setAdapter(adapter);

        // Loading is shown before this call so it covers the placeholder while the list is
        // fetched.
        loadQuestions();
    }

    private static String escapeJsString(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20 || c == '%' || c == '<' || c == '>' || c == '\u2028' || c == '\u2029') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    /**
     * Only showing fades in; hiding is immediate.
     */
    private void showLoading(boolean showLoading) {
        loading.setVisibility(showLoading ? View.VISIBLE : View.GONE);
        if (showLoading) {
            AnimUtils.fadeIn(loading);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each of the four bus registrations made during creation is undone before the adapter is
        // destroyed, speech audio is stopped and the media test id is cleared.
        EventBusUtils.unregister(videoHelper);
        EventBusUtils.unregister(adapter);
        EventBusUtils.unregister(answerCardHelper);
        EventBusUtils.unregister(this);
        adapter.destroy();
        ContextMgr.getService(ISpeechAudioMgr.class).stopPlayAll();
        MediaStatUtil.onDestroyClearTestId();
    }

    @Override
    public void onBackPressed() {
        // Back first leaves full-screen video, then closes an open answer card, and only then
        // finishes the activity.
        if (videoHelper.isFullScreenState()) {
            videoHelper.switchFullScreen();
        } else if(answerCardHelper.isShow()){
            answerCardHelper.handleAnswerCardBtnClick(answerCardView);
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with testData.d.pause() in onPause, as the Umeng page tracking calls below pair
        // with their counterparts there.
        testData.d.resume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        testData.d.pause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
        // Video and speech audio are only paused here; onDestroy is where speech audio is stopped.
        ContextMgr.getService(IHWVideoMgr.class).pausePlay();
        ContextMgr.getService(ISpeechAudioMgr.class).pausePlayAll();
    }

    @Override
    public void showPages(List<PageData> pDatas) {
        // An empty list hides the pager, counter and answer-card button and shows a construction
        // notice in their place.
        if (pDatas.size() == 0) {
            gone(pager, pageNo,titleAnswercard);
            noDataTip.setText("正在建设中...");
            visible(noDataTip);
        } else {
            gone(noDataTip, netError);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

            // A synthetic page of type ANSWER_CARD is appended after the real pages. Page counters
            // therefore use getCount() - 1, and the last pager position counts as this extra page,
            // not a question.
            PageData pData = new PageData();
            pData.setType(PageData.ANSWER_CARD);
            // This appends to the caller's own list, so the list passed in also gains the extra
            // entry.
            pDatas.add(pData);
            answerCardHelper.setHasSubmit(testData.d.hasSubmit());
            // 是否已经提交
            if (testData.d.hasSubmit()) {
                // pageState comes from PData.getState with 8 once submitted and 1 before; the
                // pager reads it back through getPageState.
                pageState = PData.getState(8);
            } else {
                pageState = PData.getState(1);
            }

            // The adapter is reset to position 0 and re-attached so the pager rebuilds from the
            // first page.
            adapter.setPagerDatas(pDatas);
            adapter.setCurPosition(0);
            pager.setAdapter(adapter);

            // With 3 question pages the adapter holds 4 entries, so the counter reads " 1/3".
            String page = " 1/" + (adapter.getCount() - 1);
            if (adapter.getCount() == 0) {
                showLoading(false);
                page = "0/0";
                noData = true;
            }else{
                noData = false;
            }
            pageNo.setText(page);
            videoHelper.setPageVideo(adapter.getDataList(), 0);
            updateAnswerCardVisibleState(pager.getCurrentItem());
            // startExercise is called here only when getAnswerTime() is 0, so a rebuild after time
            // has been recorded leaves the timing alone.
            if(testData.d.getAnswerTime() == 0) {
                testData.d.startExercise();
            }
        }
    }

    @Override
    public void initAnswerSheet(List<AnswerCardData> sheetDatas) {
        // The card data is kept by answerCardHelper and read back through getCardDataList.
        answerCardHelper.setAnswerCardData(sheetDatas);
    }

    @OnClick({R.id.hw_d_title_back, R.id.hw_d_title_answercard})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hw_d_title_back:
                onBackPressed();
                break;
            case R.id.hw_d_title_answercard://答题卡
                // The answer-card button does nothing while showPages has set noData.
                if(!noData){
                    answerCardHelper.handleAnswerCardBtnClick(answerCardView);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // takePhotoHelper stays null until getPicture first runs, and each getPicture call
        // replaces it, so results reach the latest request's helper.
        if (takePhotoHelper != null) {
            takePhotoHelper.onActivityResult(requestCode, resultCode, data, adapter);
        }
    }

    private ISplitCallActivityBack callActivityBack = new ISplitCallActivityBack() {
        @Override
        // 显示输入
        public void showInput(final String id, final String ansNo,
                              final String oldAns, String tip, final int flag) {
            textInputHelper.showInput(oldAns, new CommonCallBack<String>() {
                @Override
                public void onResult(int code, final String result) {
                    // flag 0 sends the script to the top web view and any other value to the sub
                    // web view. Each argument is escaped because it sits inside single quotes: id
                    // q1, ansNo 2 and input it'd give inputText('q1','2','it\'d').
                    if (flag == 0) {
                        adapter.callTopJSMethod("inputText('" + escapeJsString(id) + "'," +
                                "'" + escapeJsString(ansNo) + "','" + escapeJsString(result) + "')");
                    } else {
                        adapter.callSubJSMethod("inputText('" + escapeJsString(id) + "'," +
                                "'" + escapeJsString(ansNo) + "','" + escapeJsString(result) + "')");
                    }
                }
            });
        }

        // 设置横竖屏
        @Override
        public void setRequestedOrientation(int requestedOrientation) {
            // Unlike the video callback in initData, this only toggles full screen and leaves the
            // title bar and content margin as they are.
            ExerciseSimilarQuestionActivity.this.setRequestedOrientation(requestedOrientation);
            switch (requestedOrientation) {
                case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:// 横屏
                    windowHelper.setFullscreen(true, ExerciseSimilarQuestionActivity.this);
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:// 竖屏
                    windowHelper.setFullscreen(false, ExerciseSimilarQuestionActivity.this);
                    break;
            }
        }

        // 答题卡选中item
        @Override
        public void updateSelectAnswerCardItem(int mainPage, int smallPage) {
            // The pager's selection is forwarded to answerCardHelper so the highlighted card item
            // follows it.
            answerCardHelper.updateSelectAnswerCardItem(mainPage, smallPage);
        }

        // 隐藏加载
        @Override
        public void hideLoading() {
            showLoading(false);
        }

        @Override
        public void gotoByQuestionNo(String qNo) {
            // Question-number navigation is delegated to answerCardHelper.
            answerCardHelper.gotoPageByQuestionNo(qNo);
        }

        // 获取图片
        @Override
        public void getPicture(final String qId, final String qNo, final int flag) {
            // Photos are written under the exercise's answer directory.
            String outDir = testData.d.getAnswerDir();
            takePhotoHelper = new TakePhotoHelper(ExerciseSimilarQuestionActivity.this);
            // 调动JS
            takePhotoHelper.getPhoto(outDir, new CommonCallBack<String>() {
                @Override
                public void onResult(int code, String result) {
                    // Only code 0 sends anything. The result is then a MessageFormat pattern whose
                    // {0} gets qId and {1} gets qNo, and flag picks the top or sub web view as in
                    // showInput.
                    if (code == 0) {
                        String jsMethod = MessageFormat.format(result, qId, qNo);
                        if (flag == 0) {
                            adapter.callTopJSMethod(jsMethod);
                        } else {
                            adapter.callSubJSMethod(jsMethod);
                        }
                    }
                }
            });
        }

        @Override
        public int getPageState() {
            return pageState;
        }

        @Override
        public void setSplitViewRatio(float ratio) {
            adapter.setSplitViewRatio(ratio);
        }

        @Override
        public ExerciseData getExerciseData() {
            return testData.d;
        }

        @Override
        public String getHomeworkName() {
            // Reads the title view, which initViewData filled from testData.title.
            return title.getText().toString();
        }

        @Override
        public void saveAnswer(String tId, String ansXml) {
            // Answers from the pages go onto testData.d, the same object the submit path later
            // hands to SimilarQueHelper.
            testData.d.saveAnswer(tId, ansXml);
        }

        @Override
        public List<AnswerCardData> getCardDataList() {
            return answerCardHelper.getCardList();
        }

        @Override
        public Context getContext() {
            return noDataTip.getContext();
        }

        @Override
        public int getModel() {
            return testData.model;
        }

        @Override
        public boolean getHasSubmit() {
            return false;
        }
    };

    private ViewPager.OnPageChangeListener pagerChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(final int position) {
            // The video for the new page is set at once. The answer-card selection, audio stop and
            // split-view refresh wait 400 ms in the task below.
            videoHelper.setPageVideo(adapter.getDataList(), position);
            // Positions below 9 get a leading space so the counters line up: with 13 entries,
            // position 8 gives " 9/12" and position 9 gives "10/12".
            String page = (position < 9 ? " " : "") + (position + 1) + "/" + (adapter.getCount() - 1);
            // In model 8, when the last entry is the synthetic ANSWER_CARD page and it is selected, the
            // counter text is cleared and pageNo is hidden.
            if (model == 8
                    && ((PageData) adapter.getDataList().get(adapter.getDataList().size() - 1)).getType() == PageData.ANSWER_CARD
                    && position == adapter.getDataList().size() - 1) {
                page = "";
            }
            pageNo.setText(page);
            // An empty counter is hidden rather than shown blank.
            if(StringUtil.isEmptyOrNull(page)){
                gone(pageNo);
            }else{
                visible(pageNo);
            }

            TaskUtils.postMainTaskDelay(new Task() {
                @Override
                public void run() throws Exception {
                    // smallPos is left by onEventMainThread(GotoQuestionEvent) when a jump changes
                    // the page. It is used once and cleared, so later swipes fall back to the
                    // adapter's current small page.
                    Integer smallPos = (Integer) WeakRefUtil.get("smallPos");
                    if(smallPos!=null){
                        answerCardHelper.updateSelectAnswerCardItem(position,smallPos);
                        adapter.setSplitSmallPageNo(position,smallPos);
                        WeakRefUtil.put("smallPos", null);
                    }else {
                        answerCardHelper.updateSelectAnswerCardItem(position, adapter.getSmallPos());
                    }

                    // Loading is shown again if the new page has not finished loading.
                    if (!adapter.isPageLoaded()) {
                        showLoading(true);
                    }
                    // Audio and recording from the previous page are stopped before the adapter
                    // moves to the new position and refreshes its split view.
                    ContextMgr.getService(ISpeechAudioMgr.class).stopPlayAll();
                    speechRecordHelper.forceStopAll();
                    adapter.setCurPosition(position);
                    adapter.refreshSplitView(position);
                }
            }, 400);

            // This runs without the delay, so the counter and answer-card button hide as soon as
            // the answer-card page is reached.
            updateAnswerCardVisibleState(position);
        }
    };

    /**
     * Handles a jump to big page bigPos and small page smallPos_. On the current page the small
     * page is set directly. Otherwise smallPos_ is parked under "smallPos" and setCurrentItem
     * triggers onPageSelected, whose delayed task applies it. The answer card is then closed, and
     * the counter is written in the same format as onPageSelected.
     */
    public void onEventMainThread(GotoQuestionEvent e) {
        WeakRefUtil.get("gotoQuestionEvent");
            int bigPos = e.getBigPos();
            int smallPos_ = e.getSmallPos();
        if(bigPos == pager.getCurrentItem()){
            adapter.setSplitSmallPageNo(bigPos,smallPos_);
        }else{
            WeakRefUtil.put("smallPos",smallPos_);
            pager.setCurrentItem(bigPos);
        }
            answerCardHelper.setCardViewShowInPager(true);
            gone(answerCardView);
            String page = (bigPos < 9 ? " " : "") + (bigPos + 1) + "/" + (adapter.getCount() - 1);
            pageNo.setText(page);
    }

    public void onEventMainThread(NotifityDetailMainActivity e) {
        // Every flag first closes the answer card; with no data, the action itself is dropped.
        answerCardHelper.setCardViewShowInPager(true);
        gone(answerCardView);
        if (noData) {//都没数据了
            return;
        }
        // Flag 1 finishes the activity, 5 submits, 17 opens the report and 19 reloads the
        // questions; any other flag throws IllegalStateException.
        switch (e.getFlag()) {
            case 1:
                finish();
                break;
            case 5://提交
                submitSimilarAndSelfStudy();
                break;
            case 17://判卷完成，查看报告
                viewSimilarQuestionReport();
                break;
            case 19://获取同类题
                loadQuestions();
                break;
            default:
                throw new IllegalStateException("未知的FLAG ： " + e.getFlag());
        }
    }
    /**
     * A failure shows the server message in place of the pager, and a non-empty list is merged and
     * clears isFirstGetQue. An empty first result shows not found. An empty later result deletes
     * the stored list, sets isFirstGetQue and retries once, so a second empty result ends at not
     * found instead of looping.
     */
    private void loadQuestions(){
        showLoading(true);
        ContextMgr.getService(ICourseSimilarQueMgr.class).getSimilarQuestionList(testData.questionId, "10", new CommonCallBack<List<UrlSimilarQuestionInfo>>() {
            @Override
            public void onResult(int code, String info, List<UrlSimilarQuestionInfo> list) {
                if (code != 0) {
                    noDataTip.setText("获取同类题失败!!!错误信息：" + info);
                    visible(noDataTip);
                    gone(pager);
                    return;
                }
                if (null!=list && list.size() > 0) {
                    setSimilarQueData(list);
                    testData.isFirstGetQue = false;
                }else {
                    if(testData.isFirstGetQue) {
                        visible(noDataTip);
                        noDataTip.setText("未找到同类题");
                        gone(pager);
                    }else{
                        // The delete result is not looked at; the retry runs whatever deleteCode
                        // is.
                        ContextMgr.getService(ICourseSimilarQueMgr.class).deleteQuestionList(testData.questionId, null, new CommonCallBack<String>() {
                            @Override
                            public void onResult(int deleteCode, String deleteInfo) {
                                testData.isFirstGetQue = true;
                                //再次请求同类题
                                loadQuestions();
                            }
                        });

                    }
                }


            }
        });
    }

    /**
     * 设置同类题
     * @param list
     */
    private void setSimilarQueData(List<UrlSimilarQuestionInfo> list) {
        // Each item's XML loses its first 10 and last 11 characters, the lengths of <elements> and
        // </elements>. The rest is joined inside one new <elements> root, so items A and B give
        // <elements>AB</elements>.
        StringBuilder paperBuild = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><elements>");
        StringBuilder stdBuild = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><elements>");
        String resPath = null;
        for(UrlSimilarQuestionInfo info : list){
            String paperXml = info.getPaperData();
            String stdXml = info.getAnswerData();

            // resPath is overwritten on each pass, so the resource directory comes from the last
            // item.
            resPath = info.getPathPrefix();

            // substring throws for any paper or answer string shorter than 21 characters, and a
            // null string throws NullPointerException.
            paperBuild.append(paperXml.substring(10, paperXml.length() - 11));
            stdBuild.append(stdXml.substring(10, stdXml.length() - 11));
        }
        paperBuild.append("</elements>");
        stdBuild.append("</elements>");

        // The merged XML and resource directory are set on testData.d before startExercise, and
        // loadDatas then builds the pages from it.
        testData.d.setPaperXml(paperBuild.toString());
        testData.d.setStandardXml(stdBuild.toString());
        testData.d.setResourceDir(resPath);
        testData.d.startExercise();
        loadDatas();
    }
    private void loadDatas(){
        // Page building is posted with TaskUtils.postGlobleTask rather than the main-task queue
        // used in onPageSelected; loadPages gets this activity as its IDetailCallBack.
        TaskUtils.postGlobleTask(new Task() {
            @Override
            public void run() throws Exception {
                ContextMgr.getService(ISpeechAudioMgr.class).stopPlayAll();
                ContextMgr.getService(ICourseSimilarQueMgr.class).loadPages(testData.d, ExerciseSimilarQuestionActivity.this);
            }
        });
    }

    private void updateAnswerCardVisibleState(int position) {
        // The last adapter position is the appended answer-card page, where the counter and
        // answer-card button are hidden.
        if (position == adapter.getCount() - 1) {
            gone(pageNo, titleAnswercard);
        } else {
            visible(pageNo, titleAnswercard);
        }
    }


    /**
     * 答题、自学神器 提交
     */
    private void submitSimilarAndSelfStudy(){
        showLoading(true);
        //1、添加时间
        testData.d.addTime();
        //2、设置页码
        testData.d.setCurPage(adapter.getCurPos());
        //3、设置标记，表示已经进行判卷，1:表示已判卷
        testData.d.setHasMark(1);
        //4、设置提交标志
        testData.d.setHasSubmit(1);
        //5、设置提交时间
        testData.d.setSubmitTime();
        // The answer card is marked submitted before SimilarQueHelper reports back.
        answerCardHelper.setHasSubmit(true);
        // The callback ignores code: it saves the answers, rebuilds the pages from testData.d and
        // posts flag 17, which onEventMainThread routes to viewSimilarQuestionReport.
        new SimilarQueHelper().submit(testData, new CommonCallBack<String>() {
            @Override
            public void onResult(int code) {
                //保存答案
                testData.d.save();
                loadDatas();
                EventBusUtils.post(new NotifityDetailMainActivity(17));
            }
        });
    }
    private void viewSimilarQuestionReport() {
        answerCardHelper.setCardViewShowInPager(true);
        // testData is handed to the report screen through WeakRefUtil under this key, as this
        // activity received it in initData.
        WeakRefUtil.put("testDataForSimilarQuestionReport",testData);
        JumperUtils.JumpTo(this, SimilarQuestionReportActivity.class);
    }
}
