/*
 * Runs one homework exercise screen: it shows the exercise pages in a ViewPager, tracks answer
 * time, submits the answers and reports upload progress. onCreate reads the shared
 * HomeworkTestData stored under "testData", builds the helpers and shows a single placeholder page
 * with a loading indicator. ICourseHomeMgr.loadPages then runs on a background task with this
 * activity as its IDetailCallBack, whose showPages and initAnswerSheet receive the real pages and
 * answer card data. Timer, navigation, upload and network events arrive through the event bus.
 * Submission is followed by upload progress, success and failure dialogs that share the `dialog`
 * field. Each object registered on the bus in onCreate, initData and initView is unregistered in
 * onDestroy.
 */
package com.up366.mobile.homework.homework;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.bus.NetStatusChangeEvent;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.ByteUtils;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.JumperUtils;
import com.up366.common.utils.NetworkStatus;
import com.up366.common.utils.WeakRefUtil;
import com.up366.logic.common.event_bus.GotoQuestionEvent;
import com.up366.logic.common.event_bus.NotifityDetailMainActivity;
import com.up366.logic.common.event_bus.TimerEvent;
import com.up366.logic.common.event_bus.UploadEvent;
import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.log.ILogMgr;
import com.up366.logic.common.logic.log.model.CommonLog;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.utils.PreferenceUtils;
import com.up366.logic.common.utils.TimeUtils;
import com.up366.logic.course.logic.detail.homework.HwUploadHelper;
import com.up366.logic.course.logic.detail.homework.HwUploadInfo;
import com.up366.logic.course.logic.detail.homework.ICourseHomeMgr;
import com.up366.logic.course.logic.detail.homework.IExerciseMgr;
import com.up366.logic.flipbook.logic.speech.audio.ISpeechAudioMgr;
import com.up366.logic.homework.AnswerCardData;
import com.up366.logic.homework.ExerciseData;
import com.up366.logic.homework.HomeworkTestData;
import com.up366.logic.homework.IDetailCallBack;
import com.up366.logic.homework.logic.engine.page.PageData;
import com.up366.logic.homework.logic.markservice.util.StringUtil;
import com.up366.logic.homework.logic.mediastat.MediaStatUtil;
import com.up366.logic.homework.logic.video.IHWVideoMgr;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseFragmentActivity;
import com.up366.mobile.common.utils.AnimUtils;
import com.up366.mobile.common.utils.CuDialog;
import com.up366.mobile.flipbook.gjsbook.exercise.recorder.SpeechRecordHelper;
import com.up366.mobile.homework.exercise.HomeworkReportActivity;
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
 * Implements IDetailCallBack so the page loader can hand pages and answer card data back to this
 * activity.
 */
public class ExerciseHomeworkActivity extends BaseFragmentActivity implements IDetailCallBack {
    @ViewInject(R.id.title_bar_layout) private View titleBarLayout;
    @ViewInject(R.id.hw_drawer_layout) private DrawerLayout drawerLayout;
    @ViewInject(R.id.hw_d_main_pager) private ViewPager pager;
    /**
     * Not injected from the layout; created in initView, and its last page is always the trailing
     * ANSWER_CARD page once showPages has run.
     */
    private SplitPagerAdapter adapter;
    @ViewInject(R.id.hw_d_sliding_left) private FrameLayout slidingLeft;
    @ViewInject(R.id.hw_d_sliding_right) private FrameLayout slidingRight;

    @ViewInject(R.id.hw_d_title) private TextView title;
    @ViewInject(R.id.hw_d_title_time) private TextView timeView;
    @ViewInject(R.id.hw_d_title_answercard) private ImageView titleAnswercard;
    @ViewInject(R.id.hw_d_total_page) private TextView pageNo;
    @ViewInject(R.id.user_help_tip) private View userHelpTip;

    @ViewInject(R.id.exercise_content_layout) private View contentLayout;
    @ViewInject(R.id.hw_d_fullscreen_layout) private DragVideoLayout videoLayout;
    @ViewInject(R.id.hw_d_loading) private View loading;
    @ViewInject(R.id.hw_nodata_network_error_layout) private View netError;
    @ViewInject(R.id.no_data_tip) private TextView noDataTip;
    @ViewInject(R.id.answer_card_layout_new) private ViewGroup answerCardView;

    /**
     * Read from WeakRefUtil in initData. Its pause and hasLoadDatas flags are written here and
     * read by the TimerEvent handler.
     */
    private HomeworkTestData testData;
    /**
     * Copied from testData.model. The timer only runs in model 1, showPages only checks pending
     * uploads in model 2, and onPageSelected only blanks the trailing page label in model 8.
     */
    public int model;

    /**
     * Set once in initViewData from PData.getState(9) when already submitted, otherwise from
     * PData.getState(1), and handed to pages through getPageState.
     */
    private int pageState;
    private SpeechRecordHelper speechRecordHelper;
    private TextInputHelper textInputHelper;

    private AnswerCardHelperNew answerCardHelper;
    /**
     * Shared by the progress, success and failure upload dialogs; judgeUploadState and
     * uploadErrorDialog dismiss the old one before replacing it.
     */
    private CuDialog dialog;
    /**
     * Set only by showNetworkErrorDialog; the NetStatusChangeEvent handler treats a non-null value
     * as a pending upload to retry once connected.
     */
    private MaterialDialog materialDialog;


    private ExerciseVideoHelper videoHelper;
    private WindowHelper windowHelper;
    /**
     * Stays null until a page asks for a picture, so onActivityResult forwards results only after
     * getPicture has run.
     */
    private TakePhotoHelper takePhotoHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exercise_mylab_activity_layout);
        // Injection must come before initData, because initData passes the injected answerCardView
        // and videoLayout into its helpers.
        ViewUtils.inject(this);

        // The order matters: initView needs answerCardHelper from initData, and initViewData needs
        // the adapter that initView creates.
        initData();
        initView();
        initViewData();

        // Registered last, so no event handler runs before the helpers and adapter exist.
        EventBusUtils.register(this);
    }

    private void initData() {
        // Every later method dereferences testData, so the object must already be stored under
        // "testData" when the activity starts.
        testData = (HomeworkTestData) WeakRefUtil.get("testData");
        assert (testData != null);
        model = testData.model;
        speechRecordHelper = new SpeechRecordHelper(this);
        answerCardHelper = new AnswerCardHelperNew(this, answerCardView, model);
        answerCardHelper.setCardViewShowInPager(true);
        textInputHelper = new TextInputHelper(this);
        windowHelper = new WindowHelper();

        videoHelper = new ExerciseVideoHelper(videoLayout, testData.d);
        // Both helpers handle bus events themselves; onDestroy unregisters them again.
        EventBusUtils.register(answerCardHelper);
        EventBusUtils.register(videoHelper);
        // For video fullscreen, landscape hides the title bar and sets the content top margin to 0
        // so the video can use the whole screen. Portrait restores the margin to the title bar
        // height.
        videoHelper.setRequestedOrientationCallback(new ExerciseVideoHelper.IRequestedOrientationCallback() {
            // Read once when the callback is created and reused on each switch back to portrait.
            int titleBarHeight = (int) (getResources().getDimension(R.dimen.title_height_bg));

            @Override
            public void setRequestedOrientation(int orientation) {
                ExerciseHomeworkActivity.this.setRequestedOrientation(orientation);
                switch (orientation) {
                    case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                        windowHelper.setFullscreen(true, ExerciseHomeworkActivity.this);
                        gone(titleBarLayout);
                        ((FrameLayout.LayoutParams) contentLayout.getLayoutParams()).topMargin = 0;
                        break;
                    case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                        windowHelper.setFullscreen(false, ExerciseHomeworkActivity.this);
                        visible(titleBarLayout);
                        ((FrameLayout.LayoutParams) contentLayout.getLayoutParams()).topMargin = titleBarHeight;
                        break;
                }
            }
        });
    }

    private void initView() {
        // Two spaces keep the label's width until showPages writes the real " 1/N" text.
        pageNo.setText("  ");
        adapter = new SplitPagerAdapter(this);
        EventBusUtils.register(adapter);
        adapter.setCallActivityBack(callActivityBack);
        // The answer card view is given to the adapter so the card can be shown as a pager page.
        adapter.setAnswerCardViewInPager(answerCardHelper.getAnswerCardViewInpager());
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(pagerChangeListener);

        // Locked closed so horizontal swipes go to the pager; showPages applies the same lock
        // again after pages load.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // The preference defaults to true, so the tip shows until the user first touches it.
        // ACTION_DOWN stores false and fades the tip out, and returning false lets the touch
        // continue to the views beneath.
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
        } else {
            gone(userHelpTip);
        }
    }

    private void initViewData() {
        title.setText(testData.homework.getHomeworkName());
        // The timer, answer card button, error view and no-data tip stay hidden until the timer or
        // showPages reveals them.
        gone(timeView, titleAnswercard, netError, noDataTip);
        visible(title);

        videoHelper.hide();
        showLoading(true);
        // One empty PageData gives the pager a single blank page while the real pages load.
        List<PageData> pDatas = new ArrayList<>();
        PageData pD = new PageData();
        pDatas.add(pD);
        adapter.setPagerDatas(pDatas);
        pager.setAdapter(adapter);

        // A submitted homework loads its pages at once and also asks the server for answers.
        // Otherwise loading is left to startHomework, which the TimerEvent handler calls.
        if (testData.d.hasSubmit()) {
            pageState = PData.getState(9);//有答案了
            loadDatas();
            loadWebAnswerData();
        } else
            pageState = PData.getState(1);
    }

    private void loadWebAnswerData() {
        ContextMgr.getService(IExerciseMgr.class).getFinishedHomeworkAnswer(testData, new CommonCallBack<String>() {
            @Override
            public void onResult(int code, String info) {
                // Code 0 reloads the pages with the fetched answers. Code 1 needs no reload. Any
                // other code shows a toast only when there is no local answer XML, so stored
                // answers stay on screen without an error.
                if (code == 0) {
                    loadDatas();
                } else if (code == 1) {
                    //成功但是无需重新加载
                    Logger.debug("无需重新加载");
                } else {
                    if (StringUtil.isEmptyOrNull(testData.d.getAnswerXml()))
                        showToastMessage("获取答案失败：" + info);
                }
            }
        });
    }

    private void showLoading(boolean show) {
        // Fades in only when showing; hiding is immediate.
        loading.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show)
            AnimUtils.fadeIn(loading);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each unregister pairs with a register in onCreate, initData or initView, so no bus
        // handler fires on a destroyed activity.
        EventBusUtils.unregister(videoHelper);
        EventBusUtils.unregister(adapter);
        EventBusUtils.unregister(answerCardHelper);
        EventBusUtils.unregister(this);
        adapter.destroy();
        // Stops all speech audio so playback does not outlive the screen.
        ContextMgr.getService(ISpeechAudioMgr.class).stopPlayAll();
        MediaStatUtil.onDestroyClearTestId();
    }

    @Override
    public void onBackPressed() {
        // Back first leaves fullscreen video, then closes an open answer card, and only then
        // leaves the screen.
        if (videoHelper.isFullScreenState())
            videoHelper.switchFullScreen();
        else if (answerCardHelper.isShow())
            answerCardHelper.handleAnswerCardBtnClick(answerCardView);
        else super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The TimerEvent handler returns early while pause is true, so answer time only counts
        // while this screen is in the foreground.
        testData.pause = false;
        testData.d.resume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        testData.pause = true;
        testData.d.pause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
        // Video and speech audio are paused, not stopped, so they can continue later.
        ContextMgr.getService(IHWVideoMgr.class).pausePlay();
        ContextMgr.getService(ISpeechAudioMgr.class).pausePlayAll();
    }

    @Override
    public void showPages(List<PageData> pDatas) {
        // With no pages, the pager, page label and answer card button are hidden and the
        // "正在建设中..." tip is shown.
        if (pDatas.size() == 0) {//pDatas.size()==0，跳出
            gone(pager, pageNo, titleAnswercard);
            noDataTip.setText("正在建设中...");
            visible(noDataTip);
        } else {
            gone(noDataTip, netError);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

            // A type ANSWER_CARD page is appended after the real pages and serves as the trailing slot at
            // the end of the pager. Page counts therefore use getCount() - 1, and
            // updateAnswerCardVisibleState hides the page number and the answer card button on
            // that last position.
            PageData pData = new PageData();
            pData.setType(PageData.ANSWER_CARD);
            pDatas.add(pData);
            // The answer card learns the submit state before the adapter receives the new pages.
            answerCardHelper.setHasSubmit(testData.d.hasSubmit());
            adapter.setPagerDatas(pDatas);
            // Resetting the position and setting the adapter again makes the pager rebuild from
            // the first page.
            adapter.setCurPosition(0);
            pager.setAdapter(adapter);

            // Only model 2 checks for an unfinished upload of this homework.
            switch (model) {
                case 2: {
                    // Looks up stored upload records for this homework id.
                    List<HwUploadInfo> hws = ContextMgr.getService(ILogMgr.class).findAll(
                            Selector.from(HwUploadInfo.class).where("homework_id", "=", testData.homework.getHomeworkId()));
                    // If a record still has tasks but no CommonLog rows exist, the records are
                    // deleted and the method returns early, leaving the page label, video and
                    // answer card button as they were.
                    if (hws != null && hws.size() > 0 && hws.get(0).getTaskCount() != 0) {
                        if (ContextMgr.getService(ILogMgr.class).count(Selector.from(CommonLog.class)) == 0) {
                            ContextMgr.getService(ILogMgr.class).deleteAll(hws);
                            Logger.warn("TaskCount不为0数据");
                            return;
                        } else if (NetworkStatus.isConnected()) {
                            HwUploadHelper hwUploadHelper = new HwUploadHelper();
                            hwUploadHelper.uploadToServer();
                            if (testData.homework.getStatus() != 3)
                                initUploadDialog();
                        } else if (testData.homework.getStatus() != 3) {
                            showNetworkErrorDialog();
                        }
                    }
                    break;
                }
            }

            // The label skips the trailing type ANSWER_CARD page. With 5 real pages getCount() is 6 and
            // the label reads " 1/5". The leading space pads single-digit numbers, matching the
            // padding in onPageSelected.
            String page = " 1" + "/" + (adapter.getCount() - 1);
            if (adapter.getCount() == 0) {
                showLoading(false);
                page = "0/0";
            }
            pageNo.setText(page);
            // Prepares video for page 0, matching the page the pager now shows.
            videoHelper.setPageVideo(adapter.getDataList(), 0);
            // After setAdapter the current item is the first page, so the label and button are
            // normally shown.
            updateAnswerCardVisibleState(pager.getCurrentItem());
        }
    }

    @Override
    public void initAnswerSheet(List<AnswerCardData> sheetDatas) {
        // Hands the answer card entries to the helper, which builds the card view placed in the
        // pager.
        answerCardHelper.setAnswerCardData(sheetDatas);
    }

    @OnClick({R.id.hw_d_title_back, R.id.hw_d_title_answercard})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hw_d_title_back:
                onBackPressed();
                break;
            case R.id.hw_d_title_answercard:
                // Ignored while the adapter has no pages.
                if (adapter.getCount() != 0)
                    answerCardHelper.handleAnswerCardBtnClick(answerCardView);
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Forwards the result with the adapter so the helper can pass the taken photo back to the
        // pages.
        if (takePhotoHelper != null) {
            takePhotoHelper.onActivityResult(requestCode, resultCode, intent, adapter);
        }
    }

    public void onEventMainThread(GotoQuestionEvent e) {
        WeakRefUtil.get("gotoQuestionEvent");
        // The event gives a big page (pager position) and a small page inside it.
        int bigPos = e.getBigPos();
        int smallPosition = e.getSmallPos();
        // On the current big page only the small page changes. Otherwise the small page is stored
        // under "smallPos", and the delayed task in onPageSelected applies it after the pager
        // moves.
        if (bigPos == pager.getCurrentItem()) {
            adapter.setSplitSmallPageNo(bigPos, smallPosition);
        } else {
            WeakRefUtil.put("smallPos", smallPosition);
            pager.setCurrentItem(bigPos);
        }

        // Jumping to a question closes the answer card overlay.
        answerCardHelper.setCardViewShowInPager(true);
        gone(answerCardView);
        // For bigPos 11 with 20 real pages, getCount() is 21 and the label reads "12/20"; bigPos 2
        // gives " 3/20".
        String page = (bigPos < 9 ? " " : "") + (bigPos + 1) + "/" + (adapter.getCount() - 1);
        pageNo.setText(page);
    }

    public void onEventMainThread(NotifityDetailMainActivity e) {
        answerCardHelper.setCardViewShowInPager(true);
        gone(answerCardView);
        // Flags are handled only after pages exist: 1 leaves the screen, 4 asks for confirmation
        // and then submits, 11 opens the report, and any other value throws.
        if (adapter.getCount() != 0) {
            switch (e.getFlag()) {
                case 1:   //下一页，最后一页
                    finish();
                    break;
                case 4:   //最后一页交卷
                    // The confirmation text depends on the model and on how many questions have no
                    // answer.
                    String tip = testData.getTip(model, answerCardHelper.getNoAnswerNum());
                    CuDialog.showDialog(this, tip, new CommonCallBack<String>() {
                        @Override
                        public void onResult(int code) {
                            // 4 is passed as the submit source; the timer's automatic submit
                            // passes 5.
                            submitHomework(4);
                        }
                    });
                    break;
                case 11:
                    //分页作业，回看
                    viewFinishedHomeworkReport();
                    break;
                default:
                    throw new IllegalStateException("未知的FLAG ： " + e.getFlag());
            }
        }
    }

    private void loadDatas() {
        //耗时，放线程
        TaskUtils.postGlobleTask(new Task() {
            @Override
            public void run() throws Exception {
                ContextMgr.getService(ICourseHomeMgr.class).loadPages(testData, ExerciseHomeworkActivity.this);
            }
        });
    }

    private void viewFinishedHomeworkReport() {
        // The report opens only when the homework status is 3; any other status shows a toast.
        if (testData.homework.getStatus() != 3)
            showToastMessage("作业尚未批改，待老师批改后方可查看报告。");
        else {
            answerCardHelper.setCardViewShowInPager(true);
            Bundle bundle = new Bundle();
            bundle.putInt("model", model);
            // The report screen receives testData through WeakRefUtil under
            // "HomeworkReportTestData", with the model in the bundle.
            WeakRefUtil.put("HomeworkReportTestData", testData);
            JumperUtils.JumpTo(this, HomeworkReportActivity.class, bundle);
        }
    }

    private void updateAnswerCardVisibleState(int position) {
        // The last position is the trailing ANSWER_CARD page. With 5 real pages, getCount() is 6
        // and position 5 hides the label and the button.
        if (position == adapter.getCount() - 1)
            gone(pageNo, titleAnswercard);
        else
            visible(pageNo, titleAnswercard);
    }

    private void startHomework() {
        // Only when no start time is recorded does this start the exercise, seed the answers with
        // "<elements></elements>", copy the start time to the homework, set its status to 1 and
        // report the start.
        if (testData.d.getStartTime() == 0) {
            testData.d.startExercise();
            testData.d.setAnswerXml("<elements></elements>");
            testData.homework.setStartTime(testData.d.getStartTime());
            testData.homework.setStatus(1);
            ContextMgr.getService(ICourseHomeMgr.class).onTestStart(testData.homework);
        }
        // Pages load on every call; the TimerEvent handler decides when this is called.
        loadDatas();
        visible(timeView, titleAnswercard, pageNo);
    }

    public void onEventMainThread(TimerEvent e) {
        // The timer only acts in model 1, while the screen is resumed and before submission.
        if (model != 1 || testData.pause || testData.d.hasSubmit()) {
            return;
        }
        // Begin time, end time and now are all in seconds, so they can be subtracted directly.
        int beginTime = (int) (TimeUtils.getDateTimeInSeonds(testData.homework.getBeginTime(), "yyyy-MM-dd HH:mm:ss"));
        int endtime = (int) (TimeUtils.getDateTimeInSeonds(testData.homework.getEndTime(), "yyyy-MM-dd HH:mm:ss"));

        int realNowTime = (int)TimeUtils.getCurrentTimeNtpInSeconds();
        // Before the first start, a begin time still in the future shows a countdown and returns
        // without adding time. With the begin 600 s away, the tip reads "距开始还有\n" plus 600 s
        // formatted as h:m:s.
        if (testData.d.getStartTime() == 0) {
            if (beginTime > realNowTime) {
                visible(noDataTip);
                gone(pageNo);
                String timeTip = "距开始还有\n" + TimeUtils.formatTimeToHmS(beginTime - realNowTime);
                noDataTip.setText(timeTip);
                return;
            }
            gone(noDataTip);
            visible(pageNo);
            startHomework();
        } else if (!testData.hasLoadDatas) {
            testData.hasLoadDatas = true;
            startHomework();
        }
        // Time is added on each tick, and the answer time is then read in milliseconds and turned
        // into seconds.
        testData.d.addTime();
        // The duration is in minutes. With 30 minutes (1800 s) and 1650 s used, time1 is 150. With
        // the end 1000 s away, time2 is 1000, so countTime is 150, below 300, and the red
        // "…后，自动提交" text is shown.
        int duration = testData.homework.getDuration() * 60;
        int stayTime = (int) (testData.d.getAnswerTime() / 1000);
        String timeText = TimeUtils.formatTimeToHmS(stayTime);
        int time1 = duration - stayTime;
        int time2 = endtime - realNowTime;
        int countTime = Math.min(time1, time2);
        // A duration of 0 shows plain elapsed time and never triggers the countdown submit; the
        // end time still applies.
        if (duration > 0 && countTime < 300) {//少于5分钟
            timeText = TimeUtils.formatTimeToHmS(countTime);
            if (countTime < 0)
                timeText = "<font color='red'>" + "作答时间已用完，自动提交" + "</font>";
            else
                timeText = "<font color='red'>" + timeText + "后，自动提交" + "</font>";
            // Android N and later take the flags form of fromHtml; older versions use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                timeView.setText(Html.fromHtml(timeText, Html.FROM_HTML_MODE_LEGACY));
            } else {
                timeView.setText(Html.fromHtml(timeText));
            }
        } else {
            timeView.setText(timeText);
        }

        // Submits once the end time has passed (only when an end time is set) or when the
        // countdown drops below zero with a duration set.
        if ((endtime > 0 && realNowTime - endtime > 0)  //超过结束时间
                || (duration > 0 && countTime < 0)) {//用完时间
            showToastMessage("时间已到，自动交卷");
            submitHomework(5);
        }
    }

    private void submitHomework(int from) {
        // Final time is added and the current page recorded before the homework is marked
        // submitted.
        testData.d.addTime();
        testData.d.setCurPage(adapter.getCurPos());
        testData.d.setHasSubmit(1);
        testData.d.setSubmitTime();
        answerCardHelper.setHasSubmit(true);
        // The progress dialog opens before the upload starts, so the first UploadEvent finds a
        // dialog to update.
        initUploadDialog();

        List<HwUploadInfo> hws = ContextMgr.getService(ILogMgr.class).findAll(
                Selector.from(HwUploadInfo.class).where("homework_id", "=", testData.homeworkId));
        // If upload records exist for this homework, the stored upload is restarted. Otherwise a
        // new submit is sent with the source code, 4 for a manual submit or 5 for a timeout.
        if (hws != null && hws.size() > 0) {
            HwUploadHelper hwUploadHelper = new HwUploadHelper();
            hwUploadHelper.uploadToServer();
        } else
            new HwUploadHelper().submitToServer(testData, from);
        // The saved state runs after the upload starts.
        testData.d.save();
    }

    private void initUploadDialog() {
        // Created lazily and then reused, so repeated calls show the progress layout in the same
        // dialog.
        if (dialog == null)
            dialog = new CuDialog(this);
        dialog.create(R.layout.hw_submit_upload).show();
        dialog.setCanceledOnTouchOutside(false);
        // Touching outside does not close the dialog; the back text warns that leaving may fail
        // the upload, and the back listener then finishes the activity.
        dialog.setBackText("再次点击退出\n退出可能导致作业上传失败!!");
        dialog.setBackListener(new CuDialog.BackPressedListener() {
            @Override
            public void onBackPressed() {
                finish();
            }
        });
    }

    public void onEventMainThread(UploadEvent e) {
        // An event for another homework id only matters when this homework has pending upload
        // tasks and the status is 5, which leads to failure handling.
        if (!e.getInfo().getHomeworkId().equals(testData.homeworkId)) {
            List<HwUploadInfo> hws = ContextMgr.getService(ILogMgr.class).findAll(
                    Selector.from(HwUploadInfo.class).where("homework_id", "=", testData.homeworkId));
            if (hws != null && hws.size() > 0 && hws.get(0).getTaskCount() != 0) {
                if (e.getStatus() == 5) {
                    //弹出上传失败
                    judgeUploadState(e);
                }
            }
            return;
        } else {
            // A null dialog (status 3 uploads run without one) is only logged; there is no
            // progress to show.
            if (dialog == null) {
                Logger.error("dialog is null.");
                return;
            }
            //正在上传中...
            ProgressBar progressBar = (ProgressBar) dialog.getView(R.id.my_progress);
            // Status 8 shows an indeterminate bar and the compression message. Any other status
            // shows sizes in KB and a percentage, then goes to judgeUploadState.
            if (e.getStatus() == 8) {
                progressBar.setIndeterminate(true);
                dialog.setText(R.id.hw_submit_upload_tv_size, "正在压缩录音，请耐心等待...");
            } else {
                progressBar.setIndeterminate(false);
                //刷新进度条
                int percent = getPercent(e.getInfo());
                //刷新title  $OverSize/TotalSize  $Percent%
                dialog.setText(R.id.hw_submit_upload_tv_size,
                        ByteUtils.bytes2kb(e.getInfo().getOverFileSize()) + "/"
                                + ByteUtils.bytes2kb(e.getInfo().getTotalFileSize()));
                dialog.setText(R.id.hw_submit_upload_tv_percent, percent + "%");
                progressBar.setProgress(percent);

                // Called after the progress update, so a success or failure dialog replaces an
                // already updated progress dialog.
                judgeUploadState(e);
            }
        }
    }

    private void judgeUploadState(UploadEvent e) {
        // Status 7 replaces the progress dialog with a success dialog whose button closes it and
        // finishes the activity. Status 5 shows the failure dialog, and other statuses are only
        // logged.
        if (e.getStatus() == 7) {
            if (dialog != null) dialog.dismiss();
            dialog = new CuDialog(this)
                    .create(R.layout.hw_submit_upload_success)
                    .setOnClickListener(new int[]{R.id.hw_submit_upload_success_tv_sure}, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.show();
        } else if (e.getStatus() == 5) {
            uploadErrorDialog(e);
        } else {
            Logger.info("now upload state is : " + e.getStatus());
        }
    }

    /**
     * `e` is final so the retry listener can rebuild this dialog when still offline.
     */
    private void uploadErrorDialog(final UploadEvent e) {
        //上传失败，弹出提示框
        if (dialog != null) dialog.dismiss();
        // The title text depends on whether the device is connected when the failure dialog is
        // built.
        dialog = new CuDialog(this).create(R.layout.hw_submit_upload_failed)
            .setText(R.id.hw_submit_upload_failed_tv_title,
                NetworkStatus.isConnected() ? R.string.upload_failed : R.string.upload_failed_net)
            .setOnClickListener(new int[]{R.id.hw_submit_upload_failed_tv_again}, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry reuses the same dialog with the progress layout. It restarts the
                    // upload if connected, or shows the failure dialog again if not.
                    dialog.create(R.layout.hw_submit_upload).show();
                    if (NetworkStatus.isConnected()) {
                        new HwUploadHelper().uploadToServer();
                    } else {
                        uploadErrorDialog(e);
                    }
                }
            });
            dialog.show();
    }

    private int getPercent(HwUploadInfo log) {
        // A zero total returns 0 instead of dividing by zero.
        if (log.getTotalFileSize() == 0)
            return 0;
        // Multiplying before dividing keeps precision: 300 of 1200 bytes gives 30000 / 1200 = 25.
        // Values above 100 are capped.
        long percent = (log.getOverFileSize() * 100) / log.getTotalFileSize();
        if (percent > 100)
            percent = 100;
        return (int) percent;
    }


    private void showNetworkErrorDialog() {//交卷时，没网
        // Kept in materialDialog so the NetStatusChangeEvent handler can close it and retry.
        materialDialog = new MaterialDialog.Builder(this)
                .content("网络异常，请联网后提交！")
                .positiveText("确定").show();
    }

    public void onEventMainThread(NetStatusChangeEvent e) {
        // Acts only if the network dialog was shown and the device is now connected; it dismisses
        // the dialog, restarts the upload and shows progress.
        if (materialDialog != null && NetworkStatus.isConnected()) {
            materialDialog.dismiss();
            HwUploadHelper hwUploadHelper = new HwUploadHelper();
            hwUploadHelper.uploadToServer();
            initUploadDialog();
        }
    }

    // Escapes text so it can be placed inside a single-quoted JS string literal
    private static String escapeJsString(String text) {
        // Null stays null. Backslashes are replaced first, so the backslashes added for quotes and
        // line breaks are not doubled again: it's becomes it\'s.
        if (text == null)
            return null;
        return text.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }


    /**
     * Callback the pager pages use to reach the activity's input, photo, loading, answer card and
     * data helpers.
     */
    private ISplitCallActivityBack callActivityBack = new ISplitCallActivityBack() {
        @Override
        public void showInput(final String id, final String ansNo, String oldAns, String tip, final int flag) {
            // The entered text goes to inputText as a single-quoted JS string. Flag 0 targets the
            // top JS view, and any other flag the sub view.
            textInputHelper.showInput(oldAns, new CommonCallBack<String>() {
                @Override
                public void onResult(int code, final String result) {
                    String safeResult = escapeJsString(result);
                    if (flag == 0) {
                        adapter.callTopJSMethod("inputText('" + id + "','" + ansNo + "','" + safeResult + "')");
                    } else {
                        adapter.callSubJSMethod("inputText('" + id + "','" + ansNo + "','" + safeResult + "')");
                    }
                }
            });
        }

        @Override
        public void setRequestedOrientation(int orientation) {
            // Unlike the video orientation callback, this only switches fullscreen; the title bar
            // and content margin stay as they are.
            ExerciseHomeworkActivity.this.setRequestedOrientation(orientation);
            switch (orientation) {
                case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                    windowHelper.setFullscreen(true, ExerciseHomeworkActivity.this);
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                    windowHelper.setFullscreen(false, ExerciseHomeworkActivity.this);
                    break;
            }
        }

        /**
         * 刷新答题卡窗口，选中当前大小页面
         *
         * @param pos    大页面下标
         * @param smPage 小页面下标
         */
        @Override
        public void updateSelectAnswerCardItem(int pos, int smPage) {
            answerCardHelper.updateSelectAnswerCardItem(pos, smPage);
        }

        @Override
        public void hideLoading(){showLoading(false);}

        @Override
        public void gotoByQuestionNo(String qNo) {
            // The answer card helper maps the question number to its page.
            answerCardHelper.gotoPageByQuestionNo(qNo);
        }


        @Override
        public void getPicture(final String qId, final String qNo, final int flag) {
            // Photos go into the answer directory. The helper is kept in the field so
            // onActivityResult can pass it the camera or gallery result.
            String outDir = testData.d.getAnswerDir();
            takePhotoHelper = new TakePhotoHelper(ExerciseHomeworkActivity.this);
            takePhotoHelper.getPhoto(outDir, new CommonCallBack<String>() {
                @Override
                public void onResult(int code, String result) {
                    // Only code 0 is handled. The result is a MessageFormat pattern whose {0} and
                    // {1} are filled with qId and qNo, then run on the top or sub JS view by flag.
                    switch (code) {
                        case 0:
                            String jsMethod = MessageFormat.format(result, qId, qNo);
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
            // Returns the state chosen in initViewData.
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
            // Reads the name from the title view, which initViewData filled from the homework
            // name.
            return title.getText().toString();
        }

        @Override
        public void saveAnswer(String qid, String answer) {
            // Stores one answer by question id in testData's exercise data.
            testData.d.saveAnswer(qid, answer);
        }

        @Override
        public List<AnswerCardData> getCardDataList() {
            // The current answer card entries from the helper.
            return answerCardHelper.getCardList();
        }

        @Override
        public boolean getHasSubmit() {
            return false;
        }

        @Override
        public int getModel() {
            // Returns the model stored in testData.
            return testData.model;
        }

        @Override
        public Context getContext() {
            // A view's context, which is this activity.
            return noDataTip.getContext();
        }
    };

    /**
     * Keeps the label, video, answer card selection and loading state in step with the pager.
     */
    private ViewPager.OnPageChangeListener pagerChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(final int position) {
            // Prepares the video for the page that was just selected.
            videoHelper.setPageVideo(adapter.getDataList(), position);
            // Positions 0–8 are shown as 1–9 with a leading space, so " 3/12" lines up with
            // "10/12". The denominator excludes the trailing type ANSWER_CARD page.
            String page = (position < 9 ? " " : "") + (position + 1) + "/" + (adapter.getCount() - 1);
            // In model 8, the trailing ANSWER_CARD page gets an empty label.
            if(model==8) {
                // In model 8 the label is blanked on the trailing page, and pageNo is then hidden.
                PageData p = adapter.getDataList().get(adapter.getDataList().size()-1);
                if (p.getType() == PageData.ANSWER_CARD && position == adapter.getDataList().size()-1)
                    page = "";
            }
            pageNo.setText(page);
            if(StringUtil.isEmptyOrNull(page))
                gone(pageNo);
            else
                visible(pageNo);

            // The work runs 400 ms later on the main thread, after the page switch.
            TaskUtils.postMainTaskDelay(new Task() {
                @Override
                public void run() throws Exception {
                    // smallPos is stored by the GotoQuestionEvent handler when it jumps to a
                    // different big page. It is read here so the jump can select the right small
                    // page once the new page is shown. It is cleared once applied, so later pages
                    // keep their own small position.
                    Integer smallPos = (Integer) WeakRefUtil.get("smallPos");
                    if (smallPos != null) {
                        answerCardHelper.updateSelectAnswerCardItem(position, smallPos);
                        adapter.setSplitSmallPageNo(position, smallPos);
                        WeakRefUtil.put("smallPos", null);
                    } else {
                        answerCardHelper.updateSelectAnswerCardItem(position, adapter.getSmallPos());
                    }

                    // Loading shows again if the new page has not finished loading. Audio and
                    // recordings stop before the adapter moves to the new page and refreshes its
                    // split view.
                    if (!adapter.isPageLoaded())
                        showLoading(true);
                    ContextMgr.getService(ISpeechAudioMgr.class).stopPlayAll();
                    speechRecordHelper.forceStopAll();
                    adapter.setCurPosition(position);
                    adapter.refreshSplitView(position);
                }
            }, 400);
            // Runs at once, without the delay, so the label and button change together with the
            // page.
            updateAnswerCardVisibleState(position);

        }
    };
}
