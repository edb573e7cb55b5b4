/*
 * Runs a chapter's listening exercise on two outer pages. Page 0 plays every audio entry of the
 * chapter in a row through bigAudioMgr, with a timeline across the whole chapter. Page 1 holds an
 * inner pager of questions, each with its own clip played through audioMgr. onCreate wires the
 * services and calls initMethod, which builds the pagers, the header and the page views, then
 * measures every entry's duration on a serial executor. Both players share questionList,
 * realQuestions, pCurrentBigAudioIndex and questionInfo. Play and question logs are kept, points
 * are saved when the chapter is heard through or every question is checked, and both players pause
 * on phone-state events.
 */
package com.up366.ismart.flipbook.ui.listenbook.exercise;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskExecutor;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.TimeUtils;
import com.up366.ismart.R;
import com.up366.ismart.common.event_bus.PhoneState;
import com.up366.ismart.common.logic.log.UMeng;
import com.up366.ismart.common.logic.log.model.PlayLog;
import com.up366.ismart.common.logic.log.model.QuestionLog;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.common.ui.baseui.BaseActivity;
import com.up366.ismart.common.utils.PreferenceUtils;
import com.up366.ismart.flipbook.db.TreeChapterInfo;
import com.up366.ismart.flipbook.logic.listenbook.FlipbookFileHelper;
import com.up366.ismart.flipbook.logic.listenbook.exercise.IAudioCallback;
import com.up366.ismart.flipbook.logic.listenbook.exercise.IAudioMgr;
import com.up366.ismart.flipbook.logic.listenbook.exercise.IBigAudioCallback;
import com.up366.ismart.flipbook.logic.listenbook.exercise.IBigAudioMgr;
import com.up366.ismart.flipbook.logic.listenbook.model.QuestionInfo;
import com.up366.ismart.mine.logic.interal.IIntegralRuleMgr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The question adapter reports back through QuestionLogCallback: onClickCheckButton when a
 * question's check button is pressed, and onCheckOprator on each check operation.
 */
public class ExerciseActivity extends BaseActivity implements View.OnClickListener,
        QuestionPagerAdapter.QuestionLogCallback {

    /**
     * Read from the "chapterBean" intent extra. It supplies the book id for audio paths, and the
     * chapter id and name for titles and logs. Later code uses it without a null check.
     */
    private TreeChapterInfo chapterInfo = null;
    // 听听练练的 大小喇叭
    private IAudioMgr audioMgr;
    /**
     * bigAudioCallback is added to this manager in onCreate and removed only in onDestroy, so
     * chapter playback keeps reporting while the activity is paused.
     */
    private IBigAudioMgr bigAudioMgr;
    // 试题的 viewpager
    private ViewPager cViewPager;
    /**
     * Its getQuestionList holds every audio entry of the chapter. getRealQuestionList holds the
     * questions used for checkRecorder, the header page count and the first questionInfo.
     */
    private QuestionPagerAdapter cPagerAdapter = null;
    // 听听练练的 大小 工具栏的按钮
    private ProgressBar pProgressBar;
    private ImageView pPlayPauseBtn;
    private TextView pChapterName;
    private TextView pTotalTime;
    private TextView pNowTime;
    private ImageView pAudioAnim;
    private ProgressBar cProgressBar;

    private ImageView cPlayPauseBtn;
    /**
     * A serial executor, so the duration scan and each later audioMgr.setAudioFile run one at a
     * time, in the order they were posted.
     */
    private TaskExecutor executor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exercise_main_pagerview);
        EventBusUtils.register(this);

        // helpTip and pViewPager must be found before initMethod, because initPagerView sets the
        // adapter on pViewPager and initMethod may show the tip.
        helpTip = (ImageView) this.findViewById(R.id.exercise_tip);
        pViewPager = (ViewPager) this.findViewById(R.id.exercise_main_viewpager);

        // 始终屏幕常亮
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        chapterInfo = (TreeChapterInfo) this.getIntent().getSerializableExtra("chapterBean");
        audioMgr = ContextMgr.getService(IAudioMgr.class);
        bigAudioMgr = ContextMgr.getService(IBigAudioMgr.class);
        bigAudioMgr.getCallbackMgr().addCallback(bigAudioCallback);
        // Created before initMethod, because initChapterAudio and cSetAudioFile post tasks to it.
        executor = TaskUtils.createSerialExecutor("ExerciseActivityExecutor");
        initMethod();
    }

    /**
     * The order matters. initPagerView creates cPagerAdapter and headCircleLayout, and every later
     * init step reads them. The two stop calls come first, while the play buttons and the
     * animation view are still null, so only the managers are stopped.
     */
    private void initMethod() {
        pStopPlay();
        cStopPlay();
        initPagerView();
        initCircleLayout(0);
        initParentPageView();
        initChildPageView();
        initChapterAudio();
        initExerciseIntegral();

        // 首次进入时显示大喇叭提示
        if (PreferenceUtils.getInt("exercise_pull_to_big_audio", 0) == 0) {
            helpTip.setVisibility(View.VISIBLE);
            helpTip.setImageResource(R.drawable.yinp);
        }

    }

    /**
     * One slot per real question. onClickCheckButton sets the slot at currentQuestion to 1.
     * saveIntegral saves "010006" only when no slot is 0. Example: three questions with only the
     * first and third checked gives [1,0,1], so nothing is saved.
     */
    private int[] checkRecorder;
    private int currentQuestion = 0;

    private void initExerciseIntegral() {
        currentQuestion = 0;
        checkRecorder = new int[cPagerAdapter.getRealQuestionList().size()];
        Arrays.fill(checkRecorder, 0);
    }

    /**
     * Sums, for every entry, the audio length plus its delay in ms. Each sum is stored back on the
     * QuestionInfo, and the chapter total goes to the page-0 timeline.
     */
    private void initChapterAudio() {
        // Set here, not in the scan: the big audio page reads the list before the scan has run.
        questionList = cPagerAdapter.getQuestionList();
        executor.post(new Task() {

            @Override
            public void run() {
                // temp_n counts the attempts made on the current entry and is reset to 0 once a
                // duration is accepted.
                int totalDuration = 0;
                int temp_n = 0;
                int i;
                for (i = 0; i < questionList.size(); i++) {
                    temp_n++;
                    QuestionInfo info = questionList.get(i);
                    String mp3;
                    // A flag of 0 resolves the file under "common/media/" in the book directory.
                    // Any other flag resolves it directly in the book directory. pSetAudioFile
                    // builds the path the same way.
                    if (info.getFlag() == 0) {// 公共文件夹
                        mp3 = FlipbookFileHelper.getFlipBookDir(chapterInfo.getBookId()) + "common/media/"
                                + info.getMp3();
                    } else {
                        mp3 = FlipbookFileHelper.getFlipBookDir(chapterInfo.getBookId()) + info.getMp3();
                    }
                    int duration = audioMgr.getAudioDuration(mp3);
                    int delayTime = TimeUtils.getTimeInMillSeconds(info.getDelay());
                    duration += delayTime;
                    // 时长无效时重试, 超过 30 次后按 0 处理
                    if ((duration >= 0 && duration <= 60 * 60 * 1000) || temp_n >= 30) {
                        if (temp_n > 29) {
                            Logger.error("get mp3:\"" + mp3 + "\" duration error ... duration = " + duration);
                            duration = 0;
                        }
                        temp_n = 0;
                        totalDuration += duration;
                        Logger.debug("duration----" + duration / 1000 + "s mm:" + duration + "ms delayTime:" + delayTime);
                        Logger.debug("duration----" + mp3);
                        info.setDuration(duration);
                    } else {
                        i--;
                        Logger.debug("get mp3:\"" + mp3 + "\" duration error ... duration = " + duration);
                    }
                }

                // 获取所有真正的题目
                realQuestions = new ArrayList<Integer>();
                for (i = 0; i < questionList.size(); i++) {
                    if (questionList.get(i).getDisplay() == 1) {
                        realQuestions.add(i - 1);
                    }
                }
                // 显示
                pSetTotalTime(totalDuration);
                pSetNowTime(0);
            }
        });

    }

    /**
     * 初始化问题数据
     */
    private void initChildPageView() {

        // View
        TextView pExerciseTitle = (TextView) pView2.findViewById(R.id.exercise_title_text);
        View pExerciseBackBtn = pView2.findViewById(R.id.exercise_title_back);
        cPlayPauseBtn = (ImageView) pView2.findViewById(R.id.exercise_activity_play_button);
        cProgressBar = (ProgressBar) pView2.findViewById(R.id.exercise_activity_progress_bar);

        pExerciseBackBtn.setOnClickListener(this);
        cPlayPauseBtn.setOnClickListener(this);

        // 数据
        pExerciseTitle.setText(chapterInfo.getName());
        // With no real questions there is nothing to show, so the activity ends. The return skips
        // questionInfo, which would otherwise be read from an empty list.
        if (cPagerAdapter == null || cPagerAdapter.getRealQuestionList() == null
                || cPagerAdapter.getRealQuestionList().size() == 0) {
            showToastMessage("试题不存在..., 请重新下载后再试");
            finish();
            return;
        }
        // The per-question player starts on the first real question. cPageChangeListener replaces
        // questionInfo when the inner page changes.
        questionInfo = cPagerAdapter.getRealQuestionList().get(0);
        // The adapter receives the same progress bar that audioCallback and cSetAudioFile drive.
        cPagerAdapter.setProgressBar(cProgressBar);
        cSetAudioFile();
    }

    /**
     * pView1 is outer page 0, a FrameLayout that gets the playback content 300 ms after init.
     * pView2 is page 1, holding the question pager and the header.
     */
    private View pView1;
    private View pView2;
    /**
     * -1 means the chapter total is not known yet. pSetTotalTime sets it on the main thread.
     */
    private int pTotalDuration = -1;

    /**
     * 初始化听听练练的数据
     */
    private void initParentPageView() {

        // View
        TaskUtils.postMainTaskDelay(new Task() {

            // Runs 300 ms after init on the main thread. Until then pNowTime, pTotalTime,
            // pProgressBar, pAudioAnim and pPlayPauseBtn are null. That is why the posted branches
            // of pSetNowTime and pSetTotalTime, and pPuasePlay and pStopPlay, check for null
            // first.
            @Override
            @SuppressLint("InflateParams")
            public void run() {
                View contentView = LayoutInflater.from(ExerciseActivity.this).inflate(R.layout.chapter_play_content, null);
                pChapterName = (TextView) contentView.findViewById(R.id.chapter_play_content_chapter_name);
                pAudioAnim = (ImageView) contentView.findViewById(R.id.chapter_play_content_anim);
                pTotalTime = (TextView) contentView.findViewById(R.id.chapter_play_content_total_time);
                pNowTime = (TextView) contentView.findViewById(R.id.chapter_play_content_now_time);
                View pBackBtn = contentView.findViewById(R.id.chapter_play_title_back);
                View pLastBtn = contentView.findViewById(R.id.chapter_play_content_last_btn);
                pPlayPauseBtn = (ImageView) contentView.findViewById(R.id.chapter_play_content_begin_btn);
                View pNextBtn = contentView.findViewById(R.id.chapter_play_content_next_btn);
                pProgressBar = (ProgressBar) contentView.findViewById(R.id.chapter_play_content_progress_bar);

                // data
                pBackBtn.setOnClickListener(ExerciseActivity.this);
                pPlayPauseBtn.setOnClickListener(ExerciseActivity.this);
                pLastBtn.setOnClickListener(ExerciseActivity.this);
                pNextBtn.setOnClickListener(ExerciseActivity.this);

                // 听听练练 数据
                pChapterName.setText(chapterInfo.getName());
                ((FrameLayout) pView1).addView(contentView);
                // Applies a total the scan finished before this view existed, which pSetTotalTime
                // could not show at the time.
                if (pTotalDuration >= 0) {
                    pSetTotalTime(pTotalDuration);
                    pSetNowTime(0);
                }
            }
        }, 300);

    }

    /**
     * Formats milliseconds as mm:ss, with minutes not wrapped at 60. Example: 125,400 ms gives 125
     * s, shown as "02:05". The bar receives raw milliseconds, matching the max in ms set by
     * pSetTotalTime. Calls from other threads are posted to the main thread.
     */
    private void pSetNowTime(final int nowTime) {
        int time = nowTime / 1000;
        final String ftime = String.format(Locale.CHINA, "%02d:%02d", time / 60, time % 60);

        if (TaskUtils.isMainThread()) {
            pNowTime.setText(ftime);
            pProgressBar.setProgress(nowTime);
        } else {
            TaskUtils.postMainTask(new Task() {
                @Override
                public void run() throws Exception {
                    if (pNowTime == null) {
                        return;
                    }
                    pNowTime.setText(ftime);
                    pProgressBar.setProgress(nowTime);
                }
            });
        }
    }

    /**
     * Always posts to the main thread, so pTotalDuration is written there. It also resets
     * cProgressBar's max to the current questionInfo's duration, read after the scan has stored
     * it.
     */
    private void pSetTotalTime(final int totalTime) {
        int time = totalTime / 1000;
        final String ftime = String.format(Locale.CHINA, "%02d:%02d", time / 60, time % 60);
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                pTotalDuration = totalTime;
                if (pTotalTime == null) {
                    return;
                }
                pTotalTime.setText(ftime);
                pProgressBar.setMax(totalTime);
                cProgressBar.setMax(questionInfo.getDuration());
            }
        });
    }

    /**
     * Found in initPagerView. initCircleLayout clears it and rebuilds it on each call.
     */
    private LinearLayout headCircleLayout = null;

    /**
     * 加载中间的白点点
     */
    private void initCircleLayout(int currentPage) {
        int pageCount = cPagerAdapter.getRealQuestionList().size();

        headCircleLayout.removeAllViews();

        ImageView bigAudio = new ImageView(ExerciseActivity.this);
        bigAudio.setBackgroundResource(R.drawable.zuoti_zhangjiebofang_btn);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(
                R.dimen.exercise_activity_head_audio_icon_height), getResources().getDimensionPixelSize(
                R.dimen.exercise_activity_head_audio_icon_height));
        bigAudio.setLayoutParams(params);
        bigAudio.setId(R.id.exercise_big_audio);
        bigAudio.setOnClickListener(this);
        headCircleLayout.addView(bigAudio);

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        StringBuilder builder = new StringBuilder();
        builder.append("&nbsp;");
        currentPage++;

        // Up to 11 pages are all listed. With more, the first and last page are always shown
        // around a window of seven. Example with 20 pages: page 3 shows 1–8 … 20; page 10 shows 1
        // … 7–13 … 20; page 18 shows 1 … 13–20.
        if (pageCount < 12) {
            for (int i = 0; i < pageCount; i++) {
                addTextPage(String.valueOf(i + 1), currentPage == (i + 1), builder);
            }
        }
        if (pageCount > 11) {

            // 特殊处理, 当 pageCount 数量较多时
            addTextPage(String.valueOf(1), currentPage == 1, builder);

            int start;
            int end;
            if (currentPage < 7) {
                start = 1;
                end = 8;
            } else if (currentPage > 6 && currentPage < pageCount - 4) {
                start = currentPage - 4;
                end = currentPage + 3;
            } else {
                start = pageCount - 8;
                end = pageCount;
            }

            if (start != 1) {
                addTextPage("…", false, builder);
            }
            for (int i = start; i < end; i++) {
                addTextPage(String.valueOf(i + 1), currentPage == (i + 1), builder);
            }
            if (end != pageCount) {
                addTextPage("…", false, builder);
                addTextPage(String.valueOf(pageCount), currentPage == pageCount, builder);
            }
            builder.append("&nbsp;");
        }

        TextView text = new TextView(ExerciseActivity.this);
        text.setText(Html.fromHtml(builder.toString()));
        text.setLayoutParams(params1);
        text.setTextSize(12);
        headCircleLayout.addView(text);

        ImageView gameOver = new ImageView(ExerciseActivity.this);
        gameOver.setBackgroundResource(R.drawable.yzb);
        if (currentPage == (pageCount + 1)) {
            gameOver.setBackgroundResource(R.drawable.yzb_sel);
        }
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(
                R.dimen.exercise_activity_end_icon_height), getResources().getDimensionPixelSize(
                R.dimen.exercise_activity_end_icon_height));
        gameOver.setLayoutParams(params2);
        headCircleLayout.addView(gameOver);

    }

    /**
     * Appends one label padded with non-breaking spaces, blue when selected and grey otherwise.
     */
    private void addTextPage(String page, boolean sel, StringBuilder builder) {
        builder.append("&nbsp;&nbsp;<font color=\"");
        if (sel)
            builder.append("#2b95e6");
        else
            builder.append("#c4c4c4");
        builder.append("\">");
        builder.append(page);
        builder.append("</font>&nbsp;&nbsp;");
    }

    private ViewPager pViewPager;
    /**
     * The header is redrawn at once, and the rest waits 400 ms. The adapter's last page has no
     * question, so there the clip stays stopped and the play button stays hidden. Storing
     * "exercise_next_question" stops onCheckOprator from showing the next-question tip again.
     */
    private final ViewPager.OnPageChangeListener cPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

        @Override
        public void onPageSelected(final int arg0) {
            Logger.debug("EEEEE - cPageChangeListener onPageSelected begin");
            initCircleLayout(arg0);
            TaskUtils.postMainTaskDelay(new Task() {

                @Override
                public void run() {
                    PreferenceUtils.putInt("exercise_next_question", 1);
                    helpTip.setVisibility(View.GONE);
                    cStopPlay();
                    cProgressBar.setProgress(0);
                    cPlayPauseBtn.setVisibility(View.INVISIBLE);
                    if (arg0 != (cPagerAdapter.getCount() - 1)) {
                        questionInfo = cPagerAdapter.getQuestion(arg0);
                        currentQuestion = (arg0);
                        cSetAudioFile();
                        cPlayPauseBtn.setVisibility(View.VISIBLE);
                    }
                }
            }, 400);
            Logger.debug("EEEEE - cPageChangeListener onPageSelected end");
        }

    };
    /**
     * Drives cProgressBar in the clip's milliseconds. onResume adds it only off page 0, and
     * onPause and onDestroy remove it.
     */
    private final IAudioCallback audioCallback = new IAudioCallback() {

        @Override
        public void setDuration(final int duration) {
            cProgressBar.setMax(duration);
            cProgressBar.setProgress(0);
        }

        @Override
        public void onPlayFinished() {
            cProgressBar.setProgress(0);
            cPlayPauseBtn.setBackgroundResource(R.drawable.zuoti_play_btn_start);
        }

        @Override
        public void setCurrentPosition(final int position) {
            cProgressBar.setProgress(position);
        }
    };
    private boolean isBigAudioPage = false;
    private int pCurrentBigAudioIndex = 0;

    /**
     * Timing here comes from the durations measured in the scan, not from the manager, so
     * setDuration is not expected to be called.
     */
    private final IBigAudioCallback bigAudioCallback = new IBigAudioCallback() {

        @Override
        public void setDuration(int duration) {
            throw new IllegalStateException("don't call this method ...");
        }

        @Override
        public void onPlayFinished() {
            // When one entry ends, the next one plays, so the whole chapter plays in a row.
            pAutoPlayNext();
        }

        @Override
        public void setCurrentPosition(int position) {
            // Turns a position within the current entry into chapter time by adding the durations
            // of all earlier entries. Example: durations 5000 and 8000 ms, index 2, position 1500
            // gives 14,500 ms, shown as "00:14". A position below 0 or above one hour is shown as
            // 0, and the current file is reloaded and resumed.
            int frontTime = 0;
            for (int i = 0; i < questionList.size() && pCurrentBigAudioIndex > i; i++) {
                frontTime += questionList.get(i).getDuration();
            }
            int temp_position = position;
            if (position < 0 || position > 3600000) {
                temp_position = 0;
                // 重置时间
                if (pSetAudioFile()) {
                    pResumePlay();
                }
            }
            pSetNowTime(frontTime + temp_position);
        }
    };

    /**
     * Page 0 waits 300 ms, then loads entry 0 paused and starts a PlayLog whose duration is the
     * chapter total in seconds. Any other page stops chapter audio, reloads the current question's
     * clip paused and gives the PlayLog its end time. isBigAudioPage makes onPause leave chapter
     * playback running.
     */
    private final ViewPager.OnPageChangeListener pPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

        @Override
        public void onPageSelected(int arg0) {
            if (arg0 == 0) {
                UMeng.newEvent("big_audio");
                TaskUtils.postMainTaskDelay(new Task() {

                    @Override
                    public void run() {
                        isBigAudioPage = true;
                        pCurrentBigAudioIndex = 0;
                        cStopPlay();
                        pSetAudioFile();
                        pSetNowTime(0);
                        pPuasePlay();
                        playLog = new PlayLog();
                        playLog.setBookId(chapterInfo.getBookId());
                        playLog.setChapterId(chapterInfo.getId());
                        playLog.setDuration(pProgressBar.getMax() / 1000);
                        playLog.setStarttime(TimeUtils.getCurrentTimeInSeconds());
                        PreferenceUtils.putInt("exercise_pull_to_big_audio", 1);
                        helpTip.setVisibility(View.GONE);
                    }
                }, 300);
            } else {
                UMeng.newEvent("small_audio");
                isBigAudioPage = false;
                pStopPlay();
                cSetAudioFile();
                cPuasePlay();
                if (playLog != null) {
                    playLog.setEndtime(TimeUtils.getCurrentTimeInSeconds());
                    playLog = null;
                }
            }
        }
    };
    private PlayLog playLog = null;
    private QuestionInfo questionInfo;
    private List<QuestionInfo> questionList;
    private List<Integer> realQuestions;
    /**
     * One log per clip loaded. cSetAudioFile gives the previous log its end time before creating
     * the next.
     */
    private QuestionLog questionLog = null;

    /**
     * 初始化 听听练练 的PagerView
     */
    @SuppressLint("InflateParams")
    private void initPagerView() {

        // The outer pager opens on page 1, the questions. The question adapter and
        // headCircleLayout created here must exist before initMethod's later steps run.
        LayoutInflater inflater = LayoutInflater.from(this);

        // 父级的 ViewPager: 听听练练页和试题页
        final ExecisePagerAdapter pPagerAdapter = new ExecisePagerAdapter();
        List<View> pViewList = new ArrayList<View>();
        pView1 = inflater.inflate(R.layout.chapter_play_content_cache, null);
        pView2 = inflater.inflate(R.layout.exercise_activity_content, null);
        pViewList.add(pView1);
        pViewList.add(pView2);
        pPagerAdapter.setViewList(pViewList);

        // question view pager
        cPagerAdapter = new QuestionPagerAdapter(this, chapterInfo);

        if (cPagerAdapter.getQuestionList().size() == 0) {
            Logger.error("Question list is null ...................................");
            finish();
        }

        cViewPager = (ViewPager) pView2.findViewById(R.id.exercise_content_viewpager);

        // 中间的数据加载
        headCircleLayout = (LinearLayout) pView2.findViewById(R.id.exercise_head_circle_layout);

        // 加载adapter
        pViewPager.setAdapter(pPagerAdapter);
        cViewPager.setAdapter(cPagerAdapter);

        pViewPager.addOnPageChangeListener(pPageChangeListener);
        cViewPager.addOnPageChangeListener(cPageChangeListener);

        pViewPager.setCurrentItem(1);

        TaskUtils.postMainTaskDelay(new Task() {

            @Override
            public void run() throws Exception {
                // After 2 s, up to five question pages on each side of the current one are kept
                // alive by the ViewPager.
                cViewPager.setOffscreenPageLimit(5);
            }
        }, 2000);
        // Runs before page 0 is inflated, so only the manager is paused and the keep-screen-on
        // flag cleared.
        pPuasePlay();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(ExerciseActivity.this);
        // Off page 0, the callback is added again and the current clip reloaded, and cSetAudioFile
        // starts a new QuestionLog.
        if (!isBigAudioPage) {
            audioMgr.getCallbackMgr().addCallback(audioCallback);
            cSetAudioFile();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(ExerciseActivity.this);
        if (!isBigAudioPage) {
            pPuasePlay();
            cPuasePlay();
            audioMgr.getCallbackMgr().removeCallback(audioCallback);
        }
    }

    @Override
    protected void onDestroy() {
        // saveIntegral runs before the players stop and the callbacks are removed.
        saveIntegral();
        cStopPlay();
        pStopPlay();
        audioMgr.getCallbackMgr().removeCallback(audioCallback);
        bigAudioMgr.getCallbackMgr().removeCallback(bigAudioCallback);
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exercise_title_back:
                finish();
            case R.id.chapter_play_title_back:
                pViewPager.setCurrentItem(1);
                pPuasePlay();
                break;
            case R.id.chapter_play_content_last_btn:
                UMeng.newEvent("big_audio_last");
                pPlayLast();
                break;
            case R.id.chapter_play_content_begin_btn:
                bigAudioPlay();
                break;
            case R.id.chapter_play_content_next_btn:
                UMeng.newEvent("big_audio_next");
                pPlayNext();
                break;
            // This id is set on the header icon in initCircleLayout.
            case R.id.exercise_big_audio:
                pViewPager.setCurrentItem(0);
                break;
            case R.id.exercise_activity_play_button:
                playAudio();
                break;
            default:
                break;
        }
    }

    /**
     * Toggles chapter playback by the manager's current state. playAudio does the same for the
     * question clip.
     */
    private void bigAudioPlay() {
        if (bigAudioMgr.isPlaying())
            pPuasePlay();
        else
            pResumePlay();
    }

    private void playAudio() {
        if (audioMgr.isPlaying()) {
            cPuasePlay();
        } else {
            cResumePlay();
        }
    }

    // 小喇叭的停止播放
    private void cStopPlay() {
        audioMgr.stopPlay();
        // The button is null until initChildPageView runs, and initMethod calls this before that.
        if (cPlayPauseBtn != null) {
            cPlayPauseBtn.setBackgroundResource(R.drawable.zuoti_play_btn_start);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private void cPuasePlay() {
        UMeng.newEvent("small_audio_pause");
        audioMgr.pausePlay();
        if (cPlayPauseBtn != null)
            cPlayPauseBtn.setBackgroundResource(R.drawable.zuoti_play_btn_start);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void cResumePlay() {
        UMeng.newEvent("small_audio_play");
        audioMgr.resumePlaying();
        cPlayPauseBtn.setBackgroundResource(R.drawable.zuoti_play_btn_pause);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    // 大喇叭的暂停播放
    private void pPuasePlay() {
        UMeng.newEvent("big_audio_pause");
        bigAudioMgr.pausePlay();
        // pAudioAnim's drawable must be an AnimationDrawable. The view is null until the 300 ms
        // deferred inflation.
        if (pAudioAnim != null) {
            AnimationDrawable animationDrawable = (AnimationDrawable) pAudioAnim.getDrawable();
            animationDrawable.stop();
            pPlayPauseBtn.setBackgroundResource(R.drawable.zhangjiebofang_play_start_btn);
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void pStopPlay() {
        bigAudioMgr.stopPlay();
        if (pAudioAnim != null) {
            AnimationDrawable animationDrawable = (AnimationDrawable) pAudioAnim.getDrawable();
            animationDrawable.stop();
            pPlayPauseBtn.setBackgroundResource(R.drawable.zhangjiebofang_play_start_btn);
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void pResumePlay() {
        UMeng.newEvent("big_audio_play");
        bigAudioMgr.resumePlaying();
        // pAudioAnim and pPlayPauseBtn are used without null checks, so this must run only after
        // page 0 has been inflated.
        AnimationDrawable animationDrawable = (AnimationDrawable) pAudioAnim.getDrawable();
        animationDrawable.start();
        pPlayPauseBtn.setBackgroundResource(R.drawable.zhangjiebofang_play_begin_btn);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Jumps to the first target in realQuestions greater than the current index, creating a
     * PlayLog if none exists. Example: targets [0, 3, 7] at index 3 jump to 7. At index 7 the loop
     * reaches the last target and returns with the "last question" toast.
     */
    private void pPlayNext() {
        if (playLog == null) {
            playLog = new PlayLog();
        }
        if (realQuestions != null) {
            playLog.setNextCount(playLog.getNextCount() + 1);
            int i;
            for (i = 0; i < realQuestions.size(); i++) {
                if (realQuestions.get(i) > pCurrentBigAudioIndex) {
                    pCurrentBigAudioIndex = realQuestions.get(i);
                    showToastMessage("下一题");
                    break;
                }
                if (i == (realQuestions.size() - 1)) {
                    showToastMessage("已经是最后一题了");
                    return;
                }
            }
            if (pSetAudioFile()) {
                pResumePlay();
            } else {
                showToastMessage("已经是最后一题了");
            }
        } else {
            showToastMessage("文件错误！");
            Logger.error("EEEEE - realQuestions is null ...");
            finish();
        }

    }

    /**
     * Steps to the next entry, counting every entry, not only targets. Past the end, pSetAudioFile
     * clamps the index and returns false. If next was never pressed in this PlayLog, "010002" is
     * saved, the log is marked finished, and playback rewinds to entry 0, paused. playLog must
     * already exist, which the page-0 listener ensures.
     */
    private void pAutoPlayNext() {
        pCurrentBigAudioIndex++;
        if (pSetAudioFile()) {
            pResumePlay();
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            showToastMessage("本章已经播完了");
            if (playLog.getNextCount() == 0) {
                ContextMgr.getService(IIntegralRuleMgr.class).saveIntegralLog("010002");
            }
            playLog.setIsfinish(true);
            pCurrentBigAudioIndex = 0;
            cStopPlay();
            pSetAudioFile();
            pSetNowTime(0);
            pPuasePlay();
        }
    }

    /**
     * Mirrors pPlayNext, jumping to the last target below the current index. Unlike pPlayNext, it
     * does not create a PlayLog, so one must already exist.
     */
    private void pPlayLast() {
        if (realQuestions != null) {
            playLog.setLastCount(playLog.getLastCount() + 1);
            int i;
            for (i = realQuestions.size() - 1; i > -1; i--) {
                if (realQuestions.get(i) < pCurrentBigAudioIndex) {
                    pCurrentBigAudioIndex = realQuestions.get(i);
                    showToastMessage("上一题");
                    break;
                }
                if (i == 0) {
                    showToastMessage("已经是第一题了");
                    return;
                }
            }
            if (pSetAudioFile()) {
                pResumePlay();
            } else {
                showToastMessage("已经是第一题了");
            }
        } else {
            Logger.error("EEEEE - realQuestions is null ...");
            finish();
        }
    }

    /**
     * 设置听听练练的文件
     */
    private boolean pSetAudioFile() {
        // Out-of-range indexes are clamped and false is returned, which callers read as the
        // chapter's edge. Example: with 10 entries, index 10 becomes 9 and returns false.
        // Otherwise the player is stopped and loaded with the file and its delay in ms.
        if (pCurrentBigAudioIndex < 0) {
            pCurrentBigAudioIndex = 0;
            return false;
        } else if (pCurrentBigAudioIndex > (questionList.size() - 1)) {
            pCurrentBigAudioIndex = questionList.size() - 1;
            return false;
        }
        QuestionInfo info = questionList.get(pCurrentBigAudioIndex);
        String mp3;
        if (info.getFlag() == 0) {// 公共文件夹
            mp3 = FlipbookFileHelper.getFlipBookDir(chapterInfo.getBookId()) + "common/media/" + info.getMp3();
        } else {
            mp3 = FlipbookFileHelper.getFlipBookDir(chapterInfo.getBookId()) + info.getMp3();
        }

        int delayTime = TimeUtils.getTimeInMillSeconds(info.getDelay());

        bigAudioMgr.stopPlay();
        bigAudioMgr.setAudioFile(mp3, delayTime);
        return true;
    }

    // 设置当前试题的小喇叭音频
    private void cSetAudioFile() {
        // Does nothing when no question is selected. The clip's path is the book directory plus
        // its mp3, with no "common/media/" branch. The file is set on the executor, so it is
        // queued after the duration scan.
        if (questionInfo != null) {
            final String questionMp3 = questionInfo.getMp3();
            final String bookId = chapterInfo.getBookId();
            if (questionLog != null) {
                questionLog.setEndTime(TimeUtils.getCurrentTimeInSeconds());
                questionLog = null;
            }
            questionLog = new QuestionLog();
            questionLog.setBookId(bookId);
            questionLog.setChapterId(chapterInfo.getId());
            questionLog.setStartTime(TimeUtils.getCurrentTimeInSeconds());
            cProgressBar.setMax(questionInfo.getDuration());
            cProgressBar.setProgress(0);
            cStopPlay();
            executor.post(new Task() {
                @Override
                public void run() {
                    String mp3 = FlipbookFileHelper.getFlipBookDir(bookId) + questionMp3;
                    audioMgr.setAudioFile(mp3);
                }
            });
        }
    }

    /**
     * Returns at the first question not yet checked.
     */
    private void saveIntegral() {
        for (int aCheckRecorder : checkRecorder) {
            if (aCheckRecorder == 0) {
                return;
            }
        }
        ContextMgr.getService(IIntegralRuleMgr.class).saveIntegralLog("010006");
    }

    @Override
    public void onClickCheckButton() {
        // questionLog is created by cSetAudioFile, so a clip must have been loaded for the current
        // question.
        questionLog.setIsClickCheck(1);
        checkRecorder[currentQuestion] = 1;
    }

    private ImageView helpTip;

    @Override
    public void onCheckOprator() {
        // Counts check operations. The next-question tip shows until the inner page has changed at
        // least once.
        questionLog.setClickCount(questionLog.getClickCount() + 1);
        if (PreferenceUtils.getInt("exercise_next_question", 0) == 0) {
            helpTip.setImageResource(R.drawable.xiayt);
            helpTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Delivered through the event bus on the main thread. A ringing or answered call pauses both
     * players. Other states do nothing, so playback does not resume by itself.
     */
    public void onEventMainThread(PhoneState phoneState) {
        switch (phoneState.getState()) {
            case TelephonyManager.CALL_STATE_OFFHOOK: // 接通
            case TelephonyManager.CALL_STATE_RINGING: // 来电
                cPuasePlay();
                pPuasePlay();
                break;
            default:
                break;
        }
    }
}
