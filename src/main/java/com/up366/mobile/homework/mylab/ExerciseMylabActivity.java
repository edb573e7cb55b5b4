/*
 * Runs a self-study exercise session. It takes a MyLabTestData left in WeakRefUtil under
 * "testData", asks ISelfStudyQueMgr for a question list and copies the paper, answer and resource
 * data into testData.d. The pages that then arrive through showPages are shown in a ViewPager
 * backed by SplitPagerAdapter. Pages call back into the activity through the
 * ISplitCallActivityBack field for text input, photos, orientation and answer storage. The answer
 * card helper, video helper, adapter and activity all receive EventBus events between onCreate and
 * onDestroy, and those events drive navigation, submission, continuing with a new batch and
 * opening the report screen.
 */
package com.up366.mobile.homework.mylab;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.httpV10.request.ErrInfo;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.WeakRefUtil;
import com.up366.logic.common.event_bus.GotoQuestionEvent;
import com.up366.logic.common.event_bus.NotifityDetailMainActivity;
import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.utils.PreferenceUtils;
import com.up366.logic.course.logic.detail.homework.UrlSimilarQuestionInfo;
import com.up366.logic.flipbook.logic.speech.audio.ISpeechAudioMgr;
import com.up366.logic.homework.AnswerCardData;
import com.up366.logic.homework.ExerciseData;
import com.up366.logic.homework.IDetailCallBack;
import com.up366.logic.homework.MyLabTestData;
import com.up366.logic.homework.logic.engine.page.PageData;
import com.up366.logic.homework.logic.markservice.util.StringUtil;
import com.up366.logic.homework.logic.mediastat.MediaStatUtil;
import com.up366.logic.homework.logic.video.IHWVideoMgr;
import com.up366.logic.selfstudy.ISelfStudyQueMgr;
import com.up366.logic.selfstudy.SelfStudyHelper;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseFragmentActivity;
import com.up366.mobile.common.utils.AnimUtils;
import com.up366.mobile.common.utils.CuDialog;
import com.up366.mobile.flipbook.gjsbook.exercise.recorder.SpeechRecordHelper;
import com.up366.mobile.homework.exercise.MyLabReportActivity;
import com.up366.mobile.homework.exercise.callback.ISplitCallActivityBack;
import com.up366.mobile.homework.exercise.helper.AnswerCardHelperNew;
import com.up366.mobile.homework.exercise.helper.ExerciseVideoHelper;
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
 * 对我的自学界面加载数据，显示分页，提交自学，跳转生成自学报告页功能
 */
public class ExerciseMylabActivity extends BaseFragmentActivity implements
        IDetailCallBack {

    /**
     * Static, so it is shared across instances. initData and continueStudy reset it to 8, and
     * onPageSelected hides the label for a trailing answer card page only while it equals 8.
     */
    public static int model = 8;

    @ViewInject(R.id.hw_drawer_layout)
    private DrawerLayout drawerLayout;
    @ViewInject(R.id.hw_d_sliding_left)
    private FrameLayout slidingLeft;
    @ViewInject(R.id.hw_d_sliding_right)
    private FrameLayout slidingRight;
    @ViewInject(R.id.title_bar_layout)
    private View titleBarLayout;
    @ViewInject(R.id.exercise_content_layout)
    private View contentLayout;
    @ViewInject(R.id.hw_d_title)
    private TextView title;
    @ViewInject(R.id.hw_d_title_time)
    private TextView timeView;
    @ViewInject(R.id.hw_d_title_answercard)
    private ImageView titleAnswercard;
    @ViewInject(R.id.hw_d_main_pager)
    private ViewPager pager;
    @ViewInject(R.id.hw_d_fullscreen_layout)
    private DragVideoLayout videoLayout;
    @ViewInject(R.id.hw_d_loading)
    private View loading;
    @ViewInject(R.id.hw_d_total_page)
    private TextView pageNo;
    @ViewInject(R.id.hw_nodata_network_error_layout)
    private View netError;
    @ViewInject(R.id.answer_card_layout_new)
    private ViewGroup answerCardView;
    @ViewInject(R.id.no_data_tip)
    private TextView noDataTip;

    /**
     * Session data fetched from WeakRefUtil in initData. Its d member holds the exercise state
     * that most methods here read or change, and the class uses it without null checks.
     */
    MyLabTestData testData;

    private AnswerCardHelperNew answerCardHelper;// 答题卡
    private SplitPagerAdapter adapter;// ViewPager适配器
    private ExerciseVideoHelper videoHelper;// 视频处理
    private SpeechRecordHelper speechRecordHelper;// 录音的处理
    private WindowHelper windowHelper;
    /**
     * A PData state value chosen in showPages, one for submitted work and one for unsubmitted
     * work, and handed to pages through getPageState.
     */
    private int pageState;
    private TextInputHelper textInputHelper;
    private TakePhotoHelper takePhotoHelper;
    private MyLabRightSlidingHelper myLabRightSlidingHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exercise_mylab_activity_layout);
        // Views must be injected before initData, because the helpers created there take
        // answerCardView and videoLayout.
        ViewUtils.inject(this);
        initData();
        // initView needs answerCardHelper from initData for the in-pager card view, and
        // initViewData needs the adapter built in initView, so these three calls must stay in this
        // order.
        initView();
        initViewData();
        // The activity registers last, so its event handlers run only after the helpers and
        // adapter exist.
        EventBusUtils.register(this);

    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Reset here because model is static and public, so its value outlives any single
        // instance.
        model = 8;
        // The caller must store the session under the key "testData" before starting this
        // activity.
        testData = (MyLabTestData) WeakRefUtil.get("testData");
        assert (testData != null);
        testData.model = model;
        speechRecordHelper = new SpeechRecordHelper(this);
        answerCardHelper = new AnswerCardHelperNew(this, answerCardView, model);
        // Places the answer card view inside the pager; initView passes that view to the adapter.
        answerCardHelper.setCardViewShowInPager(true);// 答题卡显示在pager内
        textInputHelper = new TextInputHelper(this);
        myLabRightSlidingHelper = new MyLabRightSlidingHelper();
        windowHelper = new WindowHelper();
        videoHelper = new ExerciseVideoHelper(videoLayout, testData.d);
        // Both helpers stay registered until onDestroy unregisters them.
        EventBusUtils.register(answerCardHelper);
        EventBusUtils.register(videoHelper);
        videoHelper.setRequestedOrientationCallback(new ExerciseVideoHelper.IRequestedOrientationCallback() {
                                                        // Read once when the callback object is built, so
                                                        // the portrait case can restore the content offset
                                                        // below the title bar.
                                                        int titleBarHeight = (int) getResources().getDimension(R.dimen.title_height_bg);

                                                        @Override
                                                        public void setRequestedOrientation(int o) {
                                                            ExerciseMylabActivity.this.setRequestedOrientation(o);
                                                            switch (o) {
                                                            // Going landscape for video sets a fullscreen
                                                            // window, hides the title bar and moves the content
                                                            // to the top edge by zeroing its top margin.
                                                            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                                                                windowHelper.setFullscreen(true,
                                                                        ExerciseMylabActivity.this);
                                                                gone(titleBarLayout);
                                                                FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
                                                                p.topMargin = 0;
                                                                break;

                                                            // Back in portrait, the window leaves fullscreen,
                                                            // the title bar returns and the content margin is
                                                            // set to the title bar height again, so the content
                                                            // does not sit under the bar.
                                                            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                                                                windowHelper.setFullscreen(false,
                                                                        ExerciseMylabActivity.this);
                                                                visible(titleBarLayout);
                                                                p = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
                                                                p.topMargin = titleBarHeight;
                                                                break;
                                                            }
                                                        }
                                                    });
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // Placeholder text until showPages or onPageSelected writes a page count.
        pageNo.setText("  ");
        adapter = new SplitPagerAdapter(this);
        EventBusUtils.register(adapter);
        // Pages reach this activity through callActivityBack.
        adapter.setCallActivityBack(callActivityBack);
        adapter.setAnswerCardViewInPager(answerCardHelper.getAnswerCardViewInpager());
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(pagerChangeListener);
        // Both drawers stay closed and locked until showPages finds submitted work and unlocks the
        // right one.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        myLabRightSlidingHelper.initSliding(slidingRight);
    }

    /**
     * 初始化界面数据
     */
    private void initViewData() {
        title.setText(testData.getConfirmNodeName());
        myLabRightSlidingHelper.setPostionTitle(testData.getCurrentPosTitle());
        // The timer, answer card button, error view and empty view start hidden; loadSelfStudyData
        // reveals whichever one fits its result.
        gone(timeView, titleAnswercard, netError, noDataTip);
        visible(title);
        videoHelper.hide();
        showLoading(true);

        // One empty PageData gives the pager a single page to show while the question list loads;
        // showPages replaces this list later.
        List<PageData> pDatas = new ArrayList<PageData>();
        PageData pD = new PageData();
        pDatas.add(pD);
        adapter.setPagerDatas(pDatas);
        pager.setAdapter(adapter);

        loadSelfStudyData();// 加载自学数据
    }

    /**
     * The loading view fades in when shown, but hiding it is immediate.
     */
    private void showLoading(boolean show) {
        loading.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show)
            AnimUtils.fadeIn(loading);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the four EventBus subscribers registered in onCreate and initData, then
        // releases adapter resources and stops all speech audio.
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
        // Back closes the first open layer in this order: fullscreen video, then the answer card,
        // and only then the activity.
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
        // testData.d.resume and pause follow the activity's visibility; the pause side also pauses
        // video and speech playback.
        testData.d.resume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        testData.d.pause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
        ContextMgr.getService(IHWVideoMgr.class).pausePlay();
        ContextMgr.getService(ISpeechAudioMgr.class).pausePlayAll();
    }

    /**
     * 获取每个作业的数据，显示在页面数详情
     */
    @Override
    public void showPages(List<PageData> pDatas) {
        // With an empty question list, the under-construction tip replaces the pager and page
        // label. The method returns before the adapter is touched, so the placeholder page from
        // initViewData stays.
        if (pDatas.size() == 0) {
            gone(pager, pageNo);// 一个作业没有题目时，不允许翻页或显示页面数
            noDataTip.setText("正在建设中...");
            visible(noDataTip);
            showLoading(false);
            return;
        } else {
            gone(noDataTip, netError);
        }

        // The submission state decides three things here: the card helper's mode, the page state
        // value and whether the right drawer can open.
        answerCardHelper.setHasSubmit(testData.d.hasSubmit());
        if (testData.d.hasSubmit()) {
            pageState = PData.getState(9);// 设置状态
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
        } else {
            pageState = PData.getState(7);// 设置状态
            // Before submission, a type ANSWER_CARD page is appended after the questions. It is the last
            // page and has no page number. The right drawer stays locked until the work has been
            // submitted.
            PageData pData = new PageData();
            pData.setType(PageData.ANSWER_CARD);
            pDatas.add(pData);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
        adapter.setPagerDatas(pDatas);
        adapter.setCurPosition(0);
        // Setting the adapter again after setPagerDatas rebuilds the pager from its first item,
        // matching setCurPosition(0).
        pager.setAdapter(adapter);

        // The label subtracts one from getCount, so a count of 4 shows " 1/3"; a count of 0 falls
        // back to "0/0" and hides the loading view.
        String page = " 1/" + (adapter.getCount() - 1);
        if (adapter.getCount() == 0) {
            showLoading(false);
            page = "0/0";
        }
        pageNo.setText(page);
        // 视频特殊处理，第一页有视频时
        videoHelper.setPageVideo(adapter.getDataList(), 0);
        // Hides the page label when position 0 is also the last position, as with a single page.
        updateAnswerCardVisibleState(pager.getCurrentItem());
    }

    @Override
    public void initAnswerSheet(List<AnswerCardData> sheetDatas) {
        answerCardHelper.setAnswerCardData(sheetDatas);
    }

    @OnClick({ R.id.hw_d_title_back, R.id.hw_d_title_answercard })
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.hw_d_title_back:
            onBackPressed();
            break;
        case R.id.hw_d_title_answercard:
            // The card button does nothing while the adapter has no pages.
            if (adapter.getCount() != 0) {
                answerCardHelper.handleAnswerCardBtnClick(answerCardView);
            }
            break;

        default:
            break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // takePhotoHelper is created only by getPicture, so results that arrive before any photo
        // request go to super alone.
        if (takePhotoHelper != null) {
            takePhotoHelper.onActivityResult(requestCode, resultCode, data, adapter);
        }
    }

    public void onEventMainThread(GotoQuestionEvent e) {
        // Closes the right drawer, which is unlocked only for submitted work, before jumping.
        if (testData.d.hasSubmit()) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        }
        WeakRefUtil.get("gotoQuestionEvent");
        int bigPos = e.getBigPos();
        int eventSmallPos = e.getSmallPos();
        // For the current big page, the sub-page index is applied now and smallPos is set to -1.
        // For another page, the index is parked in smallPos, and setCurrentItem triggers
        // onPageSelected, whose delayed task applies the index and clears it.
        if (bigPos == pager.getCurrentItem()) {
            adapter.setSplitSmallPageNo(bigPos, eventSmallPos);
            smallPos = -1;
        } else {
            smallPos = eventSmallPos;
            pager.setCurrentItem(bigPos);
        }
        answerCardHelper.setCardViewShowInPager(true);
        // A leading space pads one-digit page numbers: bigPos 3 gives " 4/N" and bigPos 9 gives
        // "10/N", where N is getCount minus one.
        String page = (bigPos < 9 ? " " : "") + (bigPos + 1) + "/" + (adapter.getCount() - 1);
        pageNo.setText(page);
    }

    public void onEventMainThread(NotifityDetailMainActivity e) {
        answerCardHelper.setCardViewShowInPager(true);
        // Flags are ignored while the adapter has no pages. Flag 1 closes the screen, 13 submits,
        // 14 loads another batch, 15 opens the report, and any other flag throws.
        if (adapter.getCount() == 0)
            return;
        switch (e.getFlag()) {
        case 1:
            finish();
            break;
        case 13:
            submitMylab();
            break;
        case 14:
            continueStudy();
            break;
        case 15:
            gotoMylabReportActivity();
            break;
        default:
            throw new IllegalStateException("未知的FLAG ： " + e.getFlag());
        }
    }

    /**
     * 自学提交时的的处理, 未完成，则提醒，完成则提交
     */
    private void submitMylab() {
        int num = answerCardHelper.getNoAnswerNum();
        // Submits at once when getNoAnswerNum reports zero; otherwise it asks first with a dialog
        // showing the count.
        if (num == 0) {
            submitSelfStudy();
        } else {
            CommonCallBack<String> callBack = new CommonCallBack<String>() {
                @Override
                public void onResult(int whickButton) {
                    // Button -1 returns to the first unanswered question, button 0 submits anyway,
                    // and any other value does nothing.
                    switch (whickButton) {
                    case -1:
                        answerCardHelper.gotoPageByFirstNoAnswer();
                        break;
                    case 0:
                        submitSelfStudy();
                        break;
                    }
                }
            };
            CuDialog.showDialog(this, "返回做题", "直接提交",
                    Html.fromHtml("还有" + num + "道题还没有做 <br/>是否提交？"), callBack);
        }
    }

    private void loadDatas() {
        // loadPages runs in a global task with this activity passed as its IDetailCallBack, the
        // interface behind showPages and initAnswerSheet.
        TaskUtils.postGlobleTask(new Task() {

            @Override
            public void run() throws Exception {
                ContextMgr.getService(ISelfStudyQueMgr.class).loadPages(testData.d,
                        ExerciseMylabActivity.this);
            }

        });
    }

    /**
     * Starts a new batch by restoring the title from the node name, which submitSelfStudy
     * replaced, resetting model and fetching questions again.
     */
    public void continueStudy() {
        String titleText = testData.getConfirmNodeName();
        title.setText(titleText);
        model = 8;
        loadSelfStudyData();
    }

    private void loadSelfStudyData() {
        showLoading(true);
        // Audio from the previous batch is stopped before new questions are requested.
        ContextMgr.getService(ISpeechAudioMgr.class).stopPlayAll();
        ContextMgr.getService(ISelfStudyQueMgr.class).getSelfStudyQuestionList(testData, "10",
                new ISelfStudyQueMgr.ISelfStudyCallback() {

                    @Override
                    public void onResult(ErrInfo errInfo, UrlSimilarQuestionInfo info) {
                        // There are three outcomes. A non-zero error code shows the network error
                        // view. No info shows an empty tip whose wording depends on whether
                        // questions were ever received. Otherwise the paper, standard answer and
                        // resource directory are set on testData.d, the exercise is started and
                        // pages are loaded.
                        if (errInfo.getCode() != 0) {
                            gone(pager);
                            visible(netError);
                            showLoading(false);
                        } else if (info == null) {
                            gone(pager);
                            // isFirstGetQue is cleared on the first successful fetch, so a later
                            // empty result reads as all questions in this category being done.
                            if (testData.isFirstGetQue) {
                                noDataTip.setText("未找到试题！");
                            } else {
                                noDataTip.setText("恭喜您，该分类下的试题已全部做完！换一个分类吧");
                            }
                            visible(noDataTip);
                            showLoading(false);
                        } else {
                            testData.isFirstGetQue = false;
                            testData.d.setPaperXml(info.getPaperData());
                            testData.d.setStandardXml(info.getAnswerData());
                            testData.d.setResourceDir(info.getPathPrefix());
                            // startExercise runs after the three setters and before loadDatas, so
                            // the pages are built from the new data.
                            testData.d.startExercise();
                            visible(pager);
                            loadDatas();
                        }
                    }

                });
    }

    /**
     * 转义文本，使其可安全放入 JS 单引号字符串
     */
    private static String escapeJsString(String value) {
        // Null is returned unchanged.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first, so the backslashes added for quotes and line breaks are
        // not doubled again; for example, a'b becomes a\'b and a line break becomes the two
        // characters \n.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Bridge that the pager's pages use to reach the activity for input, photos, orientation,
     * answer card sync and exercise data.
     */
    private ISplitCallActivityBack callActivityBack = new ISplitCallActivityBack() {

        @Override
        public void showInput(final String id, final String ansNo, String oldAns, String tip,
                final int flag) {
            // Entered text goes back to the page as an inputText call. Flag 0 targets the top web
            // view and any other flag targets the sub view. Each argument sits in single quotes,
            // and the answer is escaped.
            textInputHelper.showInput(oldAns, new CommonCallBack<String>() {
                @Override
                public void onResult(int code, String ansValue) {
                    if (flag == 0) {
                        adapter.callTopJSMethod("inputText('" + id + "','" + ansNo + "',"
                                + "'" + escapeJsString(ansValue) + "')");
                    } else {
                        adapter.callSubJSMethod("inputText('" + id + "','" + ansNo + "'," + "'"
                                + escapeJsString(ansValue) + "')");
                    }
                }
            });
        }

        @Override
        public void setRequestedOrientation(int orientation) {
            ExerciseMylabActivity.this.setRequestedOrientation(orientation);
            // Unlike the video helper callback in initData, this only toggles fullscreen and
            // leaves the title bar and content margin as they are.
            switch (orientation) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:// 横屏
                windowHelper.setFullscreen(true, ExerciseMylabActivity.this);
                break;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:// 竖屏
                windowHelper.setFullscreen(false, ExerciseMylabActivity.this);
                break;
            }
        }

        @Override
        public void updateSelectAnswerCardItem(int bigPos, int smallPos) {
            answerCardHelper.updateSelectAnswerCardItem(bigPos, smallPos);
        }

        @Override
        public void hideLoading() {
            showLoading(false);
        }

        @Override
        public void gotoByQuestionNo(String qNo) {
            answerCardHelper.gotoPageByQuestionNo(qNo);
        }

        @Override
        public void getPicture(final String qId, final String qNo, final int flag) {
            // Each request creates a new TakePhotoHelper that replaces the previous one, and
            // onActivityResult forwards to the latest.
            final String outDir = testData.d.getAnswerDir();
            takePhotoHelper = new TakePhotoHelper(ExerciseMylabActivity.this);
            takePhotoHelper.getPhoto(outDir, new CommonCallBack<String>() {
                @Override
                public void onResult(int code, String info) {
                    switch (code) {
                    case 0:
                        // On code 0 the returned info is used as a MessageFormat pattern, so any
                        // {0} and {1} in it become qId and qNo; other codes send nothing to the
                        // page.
                        final String jsMethod = MessageFormat.format(info, qId, qNo);
                        if (flag == 0) {
                            adapter.callTopJSMethod(jsMethod);
                        } else {
                            adapter.callSubJSMethod(jsMethod);
                        }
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
            // Reads the visible title, so after submission this returns the text set by
            // submitSelfStudy.
            return title.getText().toString();
        }

        @Override
        public void saveAnswer(String qid, String answer) {
            testData.d.saveAnswer(qid, answer);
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

    /**
     * Pending sub-page index for the next page selection, where -1 means none. It starts at 0, so
     * the first selection applies index 0.
     */
    private int smallPos = 0;
    private ViewPager.OnPageChangeListener pagerChangeListener = new ViewPager.SimpleOnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(final int position) {
            videoHelper.setPageVideo(adapter.getDataList(), position);// 视频特殊处理
            // Uses the same padded label format as the GotoQuestionEvent handler: position 0 with
            // getCount 5 gives " 1/4".
            String page = (position < 9 ? " " : "") + (position + 1) + "/"
                    + (adapter.getCount() - 1);
            // In model 8 an unsubmitted list ends with a type ANSWER_CARD page. When that last page is
            // selected, the label is emptied and then hidden below.
            if (model == 8) {
                // Checks the last item of the data list; the label is emptied only when that item
                // is an ANSWER_CARD page and is also the selected position.
                PageData p = (PageData) adapter.getDataList().get(adapter.getDataList().size() - 1);
                if (p.getType() == PageData.ANSWER_CARD && position == adapter.getDataList().size() - 1)
                    page = "";
            }
            pageNo.setText(page);
            if (StringUtil.isEmptyOrNull(page)) {
                gone(pageNo);
            } else {
                visible(pageNo);
            }

            // This work runs 400 ms after the page switch and reads smallPos at that time, so a
            // value parked by a GotoQuestionEvent is applied here.
            TaskUtils.postMainTaskDelay(new Task() {
                @Override
                public void run() throws Exception {
                    PreferenceUtils.putInt("hw_next_question", 1);

                    if (smallPos > -1) {
                        answerCardHelper.updateSelectAnswerCardItem(position, smallPos);
                        adapter.setSplitSmallPageNo(position, smallPos);
                        smallPos = -1;
                    } else {
                        answerCardHelper.updateSelectAnswerCardItem(position, adapter.getSmallPos());
                    }

                    // The loading view appears only if the new page has not loaded yet; the
                    // hideLoading callback clears it.
                    if (!adapter.isPageLoaded()) {
                        showLoading(true);// 显示加载中
                    }

                    // Audio and recordings from the previous page are stopped before the adapter
                    // moves to the new position.
                    ContextMgr.getService(ISpeechAudioMgr.class).stopPlayAll();// 停止播放的语音
                    speechRecordHelper.forceStopAll();
                    adapter.setCurPosition(position);
                    adapter.refreshSplitView(position);
                }
            }, 400);
            // Runs immediately, outside the delayed task, so the label is hidden at once on the
            // last page.
            updateAnswerCardVisibleState(position);
        }
    };

    private void updateAnswerCardVisibleState(int position) {
        // The last adapter position never shows a page number label.
        if (position == adapter.getCount() - 1) {
            gone(pageNo);
        } else {
            visible(pageNo);
        }
    }

    private void gotoMylabReportActivity() {
        Intent intent = new Intent(this, MyLabReportActivity.class);
        // Stores the session under this key for MyLabReportActivity just before starting it.
        WeakRefUtil.put("MyLabReportActivityTestData", testData);
        startActivity(intent);
    }

    /**
     * 提交自学练习
     */
    private void submitSelfStudy() {
        // The exercise is marked, flagged as submitted and given its time and current page locally
        // before the network submit, so the answer card switches to submitted mode at once.
        testData.d.addTime();
        testData.d.setCurPage(adapter.getCurPos());
        testData.d.setHasMark(1);
        testData.d.setHasSubmit(1);
        testData.d.setSubmitTime();
        answerCardHelper.setHasSubmit(true);
        ContextMgr.getService(ISpeechAudioMgr.class).stopPlayAll();
        SelfStudyHelper helper = new SelfStudyHelper();
        helper.submit(testData, new CommonCallBack<String>() {
            @Override
            public void onResult(int code) {
                // Whatever code is returned, the data is saved and pages reload, and showPages
                // then sees the submitted flag. The report opens, and 50 ms later the title
                // changes.
                testData.d.save();
                loadDatas();
                gotoMylabReportActivity();
                TaskUtils.postMainTaskDelay(new Task() {

                    @Override
                    public void run() throws Exception {
                        title.setText("试题解析");
                    }

                }, 50);
            }
        });
    }
}
