/*
 * Runs a self-study exercise session and shows it as a pager of question pages. It reads the
 * session's SelfStudyTestData from WeakRefUtil and fetches a question list from
 * ICourseSimilarQueMgr. It then merges each question's paper and answer XML into one document and
 * asks the manager to load pages, passing this activity as the IDetailCallBack that receives
 * showPages and initAnswerSheet. SplitPagerAdapter renders the pages and reaches back into the
 * activity through callActivityBack for text input, photos, orientation and state. Event-bus
 * events jump to a question or trigger submit, report, close and reload. The helpers are
 * registered on the bus during creation and unregistered in onDestroy.
 */
package com.up366.mobile.homework.selfstudy;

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
import com.up366.logic.homework.SelfStudyTestData;
import com.up366.logic.homework.logic.engine.page.PageData;
import com.up366.logic.homework.logic.markservice.util.StringUtil;
import com.up366.logic.homework.logic.mediastat.MediaStatUtil;
import com.up366.logic.homework.logic.video.IHWVideoMgr;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseFragmentActivity;
import com.up366.mobile.common.utils.AnimUtils;
import com.up366.mobile.flipbook.gjsbook.exercise.recorder.SpeechRecordHelper;
import com.up366.mobile.homework.exercise.SelfStudyReportActivity;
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

/**
 * Implements IDetailCallBack so the question manager's loadPages can push built pages and
 * answer-card data back into this screen.
 */
public class ExerciseSelfStudyActivity extends BaseFragmentActivity implements IDetailCallBack {
    /**
     * Copied from testData.model in initData and passed to the answer card helper; a value of 8
     * also makes the extra last page show no page label.
     */
    public int model;
    private SelfStudyTestData testData;
    private SplitPagerAdapter adapter;
    @ViewInject(R.id.exercise_content_layout)
    private View contentLayout;
    @ViewInject(R.id.answer_card_layout_new)
    private ViewGroup answerCardView;
    @ViewInject(R.id.hw_drawer_layout)
    private DrawerLayout drawerLayout;
    @ViewInject(R.id.hw_d_total_page)
    private TextView pageNo;
    @ViewInject(R.id.hw_d_sliding_left)
    private FrameLayout slidingLeft;
    @ViewInject(R.id.hw_d_sliding_right)
    private FrameLayout slidingRight;
    @ViewInject(R.id.hw_d_title_time)
    private TextView timeView;
    @ViewInject(R.id.hw_d_title_answercard)
    private ImageView titleAnswercard;
    @ViewInject(R.id.title_bar_layout)
    private View titleBarLayout;
    @ViewInject(R.id.hw_d_title)
    private TextView title;
    @ViewInject(R.id.hw_nodata_network_error_layout)
    private View netError;
    @ViewInject(R.id.hw_d_loading)
    private View loading;
    @ViewInject(R.id.hw_d_main_pager)
    private ViewPager pager;
    @ViewInject(R.id.hw_d_fullscreen_layout)
    private DragVideoLayout videoLayout;
    @ViewInject(R.id.no_data_tip)
    private TextView noDataTip;
    @ViewInject(R.id.user_help_tip)
    private View userHelpTip;

    private SpeechRecordHelper speechRecordHelper;
    private AnswerCardHelperNew answerCardHelper;
    private ExerciseVideoHelper videoHelper;
    private TextInputHelper textInputHelper;
    private WindowHelper windowHelper;
    private TakePhotoHelper takePhotoHelper;
    /**
     * Set by showPages; while true, the title answer-card button and NotifityDetailMainActivity
     * events do nothing beyond closing the card.
     */
    private boolean noData = false;
    /**
     * Chosen in showPages from the submit status of the exercise data, then read by pages through
     * callActivityBack.getPageState.
     */
    private int pageState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be injected before initData, because the helpers built there take
        // answerCardView and videoLayout. initData must run before initView, because initView
        // reads the answer card helper's in-pager view.
        setContentView(R.layout.exercise_mylab_activity_layout);
        ViewUtils.inject(this);
        initData();
        initView();
        initViewData();
        EventBusUtils.register(this);
    }

    private void initData() {
        // The launcher must have stored the test data under this key, since every later step
        // dereferences testData and its d field.
        testData = (SelfStudyTestData)WeakRefUtil.get("ExerciseSelfStudyActivityTestData");
        assert testData != null;
        model = testData.model;
        speechRecordHelper = new SpeechRecordHelper(this);
        answerCardHelper = new AnswerCardHelperNew(this, answerCardView, model);
        answerCardHelper.setCardViewShowInPager(true);
        textInputHelper = new TextInputHelper(this);
        windowHelper = new WindowHelper();
        videoHelper = new ExerciseVideoHelper(videoLayout, testData.d);
        // These registrations, and the adapter's in initView, are undone one by one in onDestroy.
        EventBusUtils.register(answerCardHelper);
        EventBusUtils.register(videoHelper);
        videoHelper.setRequestedOrientationCallback(new ExerciseVideoHelper.IRequestedOrientationCallback() {
            // Read once when the callback is built, so portrait mode can restore the content's top
            // margin to the title bar height.
            int titleBarHeight = (int) getResources().getDimension(R.dimen.title_height_bg);

            @Override
            public void setRequestedOrientation(int requestedOrientation) {
                ExerciseSelfStudyActivity.this.setRequestedOrientation(requestedOrientation);
                switch (requestedOrientation) {
                    // Landscape hides the title bar and zeroes the content top margin so the video
                    // area covers the whole window; portrait reverses both.
                    case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                        windowHelper.setFullscreen(true, ExerciseSelfStudyActivity.this);
                        gone(titleBarLayout);
                        ((FrameLayout.LayoutParams) contentLayout.getLayoutParams()).topMargin = 0;
                        break;
                    case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                        windowHelper.setFullscreen(false, ExerciseSelfStudyActivity.this);
                        visible(titleBarLayout);
                        ((FrameLayout.LayoutParams) contentLayout.getLayoutParams()).topMargin = titleBarHeight;
                        break;
                }
            }
        });
    }

    private void initView() {
        // Blank placeholder label until showPages writes the real count.
        pageNo.setText("  ");
        adapter = new SplitPagerAdapter(this);
        EventBusUtils.register(adapter);
        adapter.setCallActivityBack(callActivityBack);
        adapter.setAnswerCardViewInPager(answerCardHelper.getAnswerCardViewInpager());
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(pagerChangeListener);
        // The drawer stays locked closed; showPages locks it again after pages arrive.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // The preference defaults to true, so the help tip shows until the first touch-down writes
        // false. Returning false lets the touch still reach the views beneath while the tip fades
        // out.
        if (PreferenceUtils.getBoolean("never_notify_user_help_tip", true)) {
            visible(userHelpTip);
            userHelpTip.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        PreferenceUtils.putBoolean("never_notify_user_help_tip", false);
                        AnimUtils.fadeOutAndGone(userHelpTip);
                    }
                    return false;
                }
            });
        } else
            gone(userHelpTip);
    }

    private void initViewData() {
        title.setText(testData.title);
        gone(timeView, titleAnswercard, netError, noDataTip);
        visible(title);
        videoHelper.hide();
        showLoading(true);
        // One empty PageData gives the pager something to show while loadQuestions fetches the
        // real list.
        List<PageData> pDatas = new ArrayList<>();
        PageData pageData = new PageData();
        pDatas.add(pageData);
        adapter.setPagerDatas(pDatas);
        pager.setAdapter(adapter);
        loadQuestions();
    }

    private void showLoading(boolean show) {
        // Only showing is animated; hiding is immediate.
        loading.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show)
            AnimUtils.fadeIn(loading);
    }

    @Override
    protected void onDestroy() {
        // Unregisters all four bus subscribers added during creation, so no event reaches a
        // destroyed screen, and stops all speech audio.
        super.onDestroy();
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
        // Back first leaves fullscreen video, then closes an open answer card, and only otherwise
        // leaves the screen.
        if (videoHelper.isFullScreenState()) {
            videoHelper.switchFullScreen();
        } else if (answerCardHelper.isShow()) {
            answerCardHelper.handleAnswerCardBtnClick(answerCardView);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with testData.d.pause in onPause around each foreground period.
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
        // Video and speech playback are paused so nothing keeps playing while the screen is
        // hidden.
        ContextMgr.getService(IHWVideoMgr.class).pausePlay();
        ContextMgr.getService(ISpeechAudioMgr.class).pausePlayAll();
    }

    @Override
    public void showPages(List<PageData> pDatas) {

        // An empty list hides the pager, page number and card icon and shows a fixed tip instead.
        if (pDatas.size() == 0) {
            gone(pager, pageNo, titleAnswercard);
            noDataTip.setText("正在建设中...");
            visible(noDataTip);
        } else {
            gone(noDataTip, netError);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            // A type ANSWER_CARD page is appended after the questions. Page counts therefore show
            // getCount() - 1, and the page number and answer card icon are hidden on this last
            // page.
            PageData pData = new PageData();
            pData.setType(PageData.ANSWER_CARD);
            pDatas.add(pData);
            // The answer card and pageState both follow the stored submit flag, so a submitted
            // exercise reopens in the other page state.
            answerCardHelper.setHasSubmit(testData.d.hasSubmit());
            if (testData.d.hasSubmit()) {
                pageState = PData.getState(8);
            } else {
                pageState = PData.getState(1);
            }
            adapter.setPagerDatas(pDatas);
            adapter.setCurPosition(0);
            pager.setAdapter(adapter);
            // With 5 question pages plus the answer-card page, getCount() is 6 and the label reads
            // " 1/5".
            String page = " 1/" + (adapter.getCount() - 1);
            if (adapter.getCount() == 0) {
                showLoading(false);
                page = "0/0";
                noData = true;
            } else {
                noData = false;
            }
            pageNo.setText(page);
            // Binds video for page 0, since the adapter was just reset to position 0.
            videoHelper.setPageVideo(adapter.getDataList(), 0);
            updateAnswerCardVisibleState(pager.getCurrentItem());//设置答题卡图标
            // Starts timing only when no answer time has been recorded yet.
            if (testData.d.getAnswerTime() == 0) {
                testData.d.startExercise();
            }
        }
    }

    @Override
    public void initAnswerSheet(List<AnswerCardData> sheetDatas) {
        // Hands the card data straight to the answer card helper, which getCardDataList later
        // reads back.
        answerCardHelper.setAnswerCardData(sheetDatas);
    }

    private ISplitCallActivityBack callActivityBack = new ISplitCallActivityBack() {
        @Override
        public void showInput(final String id, final String ansNo, final String oldAns, String tip, final int flag) {
            // Opens the input helper prefilled with the old answer; its result is sent into the
            // page's JavaScript as a quoted argument.
            textInputHelper.showInput(oldAns, new CommonCallBack<String>() {
                @Override
                public void onResult(int code, String result) {
                    // 转义输入内容，避免破坏js字符串
                    String text = result == null ? null : result.replace("\\", "\\\\").replace("'", "\\'")
                            .replace("\n", "\\n").replace("\r", "\\r");
                    // Flag 0 sends the call to the top view of the split page; any other flag
                    // sends it to the sub view.
                    if (flag == 0) {
                        adapter.callTopJSMethod("inputText('" + id + "','" + ansNo + "','" + text + "')");
                    } else {
                        adapter.callSubJSMethod("inputText('" + id + "','" + ansNo + "','" + text + "')");
                    }
                }
            });
        }

        @Override
        public void setRequestedOrientation(int requestedOrientation) {
            // Unlike the video helper's callback, this one only toggles fullscreen and leaves the
            // title bar and margins unchanged.
            ExerciseSelfStudyActivity.this.setRequestedOrientation(requestedOrientation);
            switch (requestedOrientation) {
                case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                    windowHelper.setFullscreen(true, ExerciseSelfStudyActivity.this);
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                    windowHelper.setFullscreen(false, ExerciseSelfStudyActivity.this);
                    break;
            }
        }

        @Override
        public void updateSelectAnswerCardItem(int mainPos, int smallPos) {
            answerCardHelper.updateSelectAnswerCardItem(mainPos, smallPos);
        }

        @Override
        public void hideLoading() {
            showLoading(false);
        }

        @Override
        public void gotoByQuestionNo(final String queNo) {
            answerCardHelper.gotoPageByQuestionNo(queNo);
        }

        @Override
        public void getPicture(final String queId, final String queNo, final int flag) {
            // The photo goes into the exercise's answer directory. The helper is kept in a field
            // so that onActivityResult can forward the camera or gallery result to it.
            String outDir = testData.d.getAnswerDir();
            takePhotoHelper = new TakePhotoHelper(ExerciseSelfStudyActivity.this);
            takePhotoHelper.getPhoto(outDir, new CommonCallBack<String>() {
                @Override
                public void onResult(int code, String result) {
                    switch (code) {
                        case 0:
                            // The result serves as a MessageFormat pattern in which {0} becomes
                            // queId and {1} becomes queNo; result codes other than 0 are ignored.
                            String jsMethod = MessageFormat.format(result, queId, queNo);//把编号和id组合到js方法里面
                            if (flag == 0)
                                adapter.callTopJSMethod(jsMethod);
                            else
                                adapter.callSubJSMethod(jsMethod);
                            break;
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
            // Returns the title view's text, which initViewData set from testData.title.
            return title.getText().toString();
        }

        @Override
        public void saveAnswer(String queId, String answer) {
            testData.d.saveAnswer(queId, answer);
        }

        @Override
        public List<AnswerCardData> getCardDataList() {
            return answerCardHelper.getCardList();
        }

        @Override
        public boolean getHasSubmit() {
            return false;
        }

        @Override
        public int getModel() {
            return testData.model;
        }

        @Override
        public Context getContext() {
            return noDataTip.getContext();
        }
    };

    @OnClick({R.id.hw_d_title_answercard, R.id.hw_d_title_back})
    public void onClick(final View v) {
        switch (v.getId()) {
            //作业头部返回按钮
            case R.id.hw_d_title_back:
                onBackPressed();
                break;
            //答题卡
            case R.id.hw_d_title_answercard:
                // With no data, the title answer-card button has no effect.
                if (!noData) {
                    answerCardHelper.handleAnswerCardBtnClick(answerCardView);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // takePhotoHelper stays null until the first getPicture call, so results that arrive
        // before that are only handled by the superclass.
        if (takePhotoHelper != null)
            takePhotoHelper.onActivityResult(requestCode, resultCode, data, adapter);
    }

    private void updateAnswerCardVisibleState(int pos) {
        // The last adapter position is the appended answer-card page, where the page number and
        // card icon are hidden.
        if (pos == adapter.getCount() - 1) {
            gone(pageNo, titleAnswercard);
        } else {
            visible(pageNo, titleAnswercard);
        }
    }

    private ViewPager.OnPageChangeListener pagerChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(final int position) {
            videoHelper.setPageVideo(adapter.getDataList(), position);
            // One-digit page numbers get a leading space. For example, position 3 with getCount()
            // 11 yields " 4/10", and position 9 yields "10/10".
            String page = (position < 9 ? " " : "") + (position + 1) + "/" + (adapter.getCount() - 1);
            // In model 8 the extra ANSWER_CARD page gets an empty label, and the number view is hidden
            // instead of showing a count past the last question.
            if (model == 8) {//自主作业最后一页不展示页码
                // The label is cleared only when the list really ends with an ANSWER_CARD page and
                // that page is the one selected.
                PageData pageData = adapter.getDataList().get(adapter.getDataList().size() - 1);
                if (pageData.getType() == PageData.ANSWER_CARD
                        && position == adapter.getDataList().size() - 1) {
                    page = "";
                }
            }
            pageNo.setText(page);
            if (StringUtil.isEmptyOrNull(page))
                gone(pageNo);
            else
                visible(pageNo);
            // The page-dependent work runs 400 ms after selection on the main thread; the loading
            // view, audio stop and split-view refresh all wait for it.
            TaskUtils.postMainTaskDelay(new Task() {
                @Override
                public void run() throws Exception {
                    // A sub-position left by the GotoQuestionEvent handler wins over the adapter's
                    // own. It is cleared after use so that later swipes fall back to
                    // adapter.getSmallPos.
                    Integer smallPos = (Integer) WeakRefUtil.get("smallPos");
                    if (smallPos != null) {
                        answerCardHelper.updateSelectAnswerCardItem(position, smallPos);
                        adapter.setSplitSmallPageNo(position, smallPos);
                        WeakRefUtil.put("smallPos", null);
                    } else
                        answerCardHelper.updateSelectAnswerCardItem(position, adapter.getSmallPos());
                    // Shows the spinner for a page that has not loaded yet; the pages later hide
                    // it through callActivityBack.hideLoading.
                    if (!adapter.isPageLoaded()) {
                        showLoading(true);
                    }
                    // Audio and recording are stopped before the adapter moves, so sound from the
                    // old page does not carry over.
                    ContextMgr.getService(ISpeechAudioMgr.class).stopPlayAll();
                    speechRecordHelper.forceStopAll();//切换翻页的时候关闭录音
                    adapter.setCurPosition(position);
                    adapter.refreshSplitView(position);
                }
            }, 400);
            // Runs at once rather than after the delay, so the card icon and number switch
            // together with the page.
            updateAnswerCardVisibleState(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }
    };

    /** 跳转到指定的题 */
    public void onEventMainThread(GotoQuestionEvent event) {
        WeakRefUtil.get("gotoQuestionEvent");
        final int bigPageNo = event.getBigPos();
        final int smallNo = event.getSmallPos();
        // On the current page only the sub-position changes. Otherwise the sub-position is parked
        // for onPageSelected's delayed task, because setCurrentItem triggers that listener.
        if (bigPageNo == pager.getCurrentItem()) {// 是否是当前页
            adapter.setSplitSmallPageNo(bigPageNo, smallNo);
        } else {
            WeakRefUtil.put("smallPos", smallNo);
            pager.setCurrentItem(bigPageNo);
        }
        answerCardHelper.setCardViewShowInPager(true);
        gone(answerCardView);
        // Same label format as onPageSelected; bigPageNo 0 with getCount() 6 gives " 1/5".
        String page = (bigPageNo < 9 ? " " : "") + (bigPageNo + 1) + "/" + (adapter.getCount() - 1);
        pageNo.setText(page);
    }

    /** 处理关闭、提交、查看报告和重新获取题目 */
    public void onEventMainThread(NotifityDetailMainActivity event) {
        // The in-pager answer card is closed for every event, even when noData makes the rest
        // return early.
        answerCardHelper.setCardViewShowInPager(true);
        gone(answerCardView);
        if (noData)
            return;
        // Flag 6 submits, 16 opens the report, 1 closes, 18 reloads and any other flag throws.
        // Submission's callback posts flag 16, so a finished submit leads on to the report.
        switch (event.getFlag()) {
            case 6: {
                submitSimilarAndSelfStudy();
            }
            break;
            case 16: {
                viewSelfStudyReport();
            }
            break;
            case 1: {
                finish();
            }
            break;
            case 18: {
                loadQuestions();
            }
            break;
            default:
                throw new IllegalStateException("未知的FLAG ： " + event.getFlag());
        }
    }

    /**
     * 下载题目
     */
    private void loadQuestions() {
        // The loading view stays up until a page calls hideLoading; the error and empty branches
        // below only show a tip and hide the pager.
        showLoading(true);
        ContextMgr.getService(ICourseSimilarQueMgr.class)
                .getSelfStudyQuestionList(testData.stage, testData.subject,
                testData.knowlege, testData.difficulty,
                String.valueOf(testData.num), new CommonCallBack<List<UrlSimilarQuestionInfo>>() {
                    @Override
                    public void onResult(int code, String info, List<UrlSimilarQuestionInfo> list) {
                        if (code != 0) {
                            noDataTip.setText("获取自主练习失败!!!" + "错误信息：" + info);
                            visible(noDataTip);
                            gone(pager);
                        } else {
                            if (list != null && list.size() > 0) {
                                setSimilarQueData(list);
                                // After one successful fetch, a later empty result deletes the
                                // stored list and retries once. That retry sets isFirstGetQue to
                                // true first, so a second empty result shows the no-questions tip
                                // instead of looping.
                                testData.isFirstGetQue = false;
                            } else {
                                if (testData.isFirstGetQue) {
                                    visible(noDataTip);
                                    noDataTip.setText("未找到自主练习题");
                                    gone(pager);
                                } else {
                                    ContextMgr.getService(ICourseSimilarQueMgr.class)
                                            .deleteQuestionList(testData.questionId, null, new CommonCallBack<String>() {
                                                @Override
                                                public void onResult(int code, String info) {
                                                    testData.isFirstGetQue = true;
                                                    loadQuestions();
                                                }
                                            });
                                }
                            }
                        }
                    }
                }
        );
    }

    /** 把下载到的题填充到数据集中，用于加载 */
    private void setSimilarQueData(List<UrlSimilarQuestionInfo> list) {
        // Builds one paper document and one answer document by wrapping the inner part of every
        // question's XML in a shared elements root.
        StringBuilder paperBuild = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><elements>");
        StringBuilder stdBuild = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><elements>");
        String resourceDir = null;
        String paperXml;
        String stdXml;
        for (UrlSimilarQuestionInfo info : list) {
            paperXml = info.getPaperData();
            stdXml = info.getAnswerData();
            // Overwritten on each pass, so the resource directory of the last question in the list
            // is the one used.
            resourceDir = info.getPathPrefix();
            // Each fragment loses its first 10 and last 11 characters, so every fragment must be
            // at least 21 characters long or substring throws.
            paperBuild.append(paperXml.substring(10, paperXml.length() - 11));
            stdBuild.append(stdXml.substring(10, stdXml.length() - 11));
        }
        paperBuild.append("</elements>");
        stdBuild.append("</elements>");
        testData.d.setPaperXml(paperBuild.toString());
        testData.d.setStandardXml(stdBuild.toString());
        testData.d.setResourceDir(resourceDir);
        // Starts the exercise on the merged XML before loading pages; showPages skips its own
        // start because it only starts when answer time is 0.
        testData.d.startExercise();
        loadDatas();
    }

    private void loadDatas() {
        // Page loading runs as a background task and gets this activity as the callback that
        // receives showPages and initAnswerSheet.
        TaskUtils.postGlobleTask(new Task() {
            @Override
            public void run() throws Exception {
                ContextMgr.getService(ISpeechAudioMgr.class).stopPlayAll();
                ContextMgr.getService(ICourseSimilarQueMgr.class).loadPages(testData.d, ExerciseSelfStudyActivity.this);
            }
        });
    }

    private void submitSimilarAndSelfStudy() {
        // Time, current page, mark flag, submit flag and submit time are all written to the
        // exercise data before SimilarQueHelper.submit sends it.
        showLoading(true);
        testData.d.addTime();
        testData.d.setCurPage(adapter.getCurPos());
        testData.d.setHasMark(1);
        testData.d.setHasSubmit(1);
        testData.d.setSubmitTime();
        answerCardHelper.setHasSubmit(true);
        new SimilarQueHelper().submit(testData, new CommonCallBack<String>() {
            @Override
            public void onResult(int code) {
                testData.d.save();
                loadDatas();
                EventBusUtils.post(new NotifityDetailMainActivity(16));
            }
        });
    }

    private void viewSelfStudyReport() {
        answerCardHelper.setCardViewShowInPager(true);
        // The report screen reads the test data from WeakRefUtil under this key, so it must be
        // stored before the jump.
        WeakRefUtil.put("testDataForSelfStudyReport", testData);
        JumperUtils.JumpTo(ExerciseSelfStudyActivity.this, SelfStudyReportActivity.class);
    }

}
