/*
 * Runs a chapter's listening exercises on two outer pages. Page 1, which opens first, holds an
 * inner pager of question pages whose per-question clip plays through audioMgr. Page 0 plays the
 * whole chapter as one track by stepping bigAudioMgr through questionList one clip at a time.
 * onCreate resolves the chapter, either loaded asynchronously or taken from a weak-reference
 * cache, and then initMethod builds the pagers, views, clip durations and check records in a fixed
 * order. A serial executor measures durations and loads question audio off the main thread, and
 * view updates are posted back to the main thread.
 */
package com.up366.mobile.flipbook.listenbook.exercise;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.SparseArray;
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
import com.up366.common.TimeUtils;
import com.up366.common.utils.WeakRefUtil;
import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.log.UMeng;
import com.up366.logic.common.logic.log.model.QuestionLog;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.utils.PreferenceUtils;
import com.up366.logic.flipbook.logic.gjsbook.TreeBookChapter;
import com.up366.logic.flipbook.logic.gjsbook.model.AnswerEleAttrInfo;
import com.up366.logic.flipbook.logic.gjsbook.pagemodel.CatalogPage;
import com.up366.logic.flipbook.logic.listenbook.FlipbookFileHelper;
import com.up366.logic.flipbook.logic.listenbook.exercise.AudioMgr;
import com.up366.logic.flipbook.logic.listenbook.exercise.BigAudioMgr;
import com.up366.logic.flipbook.logic.listenbook.exercise.IAudioCallback;
import com.up366.logic.flipbook.logic.listenbook.exercise.IAudioMgr;
import com.up366.logic.flipbook.logic.listenbook.exercise.IBigAudioCallback;
import com.up366.logic.flipbook.logic.listenbook.exercise.IBigAudioMgr;
import com.up366.logic.flipbook.logic.listenbook.model.QuestionInfo;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseActivity;
import com.up366.mobile.course.detail.question.publish.QuestionPublishActivity;
import com.up366.mobile.flipbook.gjsbook.BookData;
import com.up366.mobile.flipbook.gjsbook.exercise.QuestionBookChapterHelper;
import com.up366.mobile.flipbook.gjsbook.exercise.viewpager.IAnswerActivityCallJs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Fields prefixed "p" belong to the outer pager and the chapter-track page, and fields prefixed
 * "c" belong to the inner question pager on page 1.
 */
public class ExerciseActivity extends BaseActivity {

    /**
     * The outer pager has exactly two pages: pView1 at index 0 and pView2 at index 1.
     */
    private ViewPager pViewPager;
    /**
     * Must inflate to a FrameLayout, because initParentPageView casts it and adds the real
     * chapter-track content into it.
     */
    private View pView1;
    private View pView2;

    /**
     * Its drawable must be an AnimationDrawable, which is started and stopped together with
     * chapter-track playback.
     */
    private ImageView pAudioAnim;
    private TextView pNowTime;
    private TextView pTotalTime;
    private TextView pChapterName;
    private ImageView pPlayPauseBtn;
    private ProgressBar pProgressBar;

    /**
     * Both managers are fetched from ContextMgr in onCreate, before any other method uses them.
     */
    private IAudioMgr audioMgr;
    private IBigAudioMgr bigAudioMgr;

    private ViewPager cViewPager;
    private QuestionPagerAdapter cPagerAdapter = null;
    private LinearLayout headCircleLayout = null;
    private ImageView cPlayPauseBtn;
    private ProgressBar cProgressBar;
    /**
     * Serial, so the duration scan and each later setAudioFile call run one after another in the
     * order they were posted.
     */
    private TaskExecutor executor;
    private View questionBtn;

    /**
     * Drives cProgressBar for the single-question player; it is registered in onResume only when
     * the chapter-track page is not showing, and removed in onPause and onDestroy.
     */
    private final IAudioCallback audioCallback = new IAudioCallback() {
        @Override
        public void setDuration(int duration) {
            cProgressBar.setMax(duration);
            cProgressBar.setProgress(0);
        }

        @Override
        public void onPlayFinished() {
            cProgressBar.setProgress(0);
            cPlayPauseBtn.setBackgroundResource(R.drawable.zuoti_play_btn_start);
        }

        @Override
        public void setCurrentPosition(int position) {
            cProgressBar.setProgress(position);
        }
    };

    /**
     * Index into questionList of the clip the chapter track is on; pSetAudioFile clamps it into
     * range.
     */
    private int pCurrentBigAudioIndex = 0;

    /**
     * Registered once in onCreate. setDuration throws because the track's total length comes from
     * the duration scan and not from the manager.
     */
    private final IBigAudioCallback bigAudioCallback = new IBigAudioCallback() {
        @Override
        public void setDuration(int duration) {
            throw new IllegalStateException("don't call this method ...");
        }

        @Override
        public void onPlayFinished() {
            pAutoPlayNext();
        }

        @Override
        public void setCurrentPosition(int position) {
            // The reported position is within the current clip, so the durations of all earlier
            // clips are added to it. For example, with durations 5000, 7000 and 3000 ms, index 2
            // and position 1000, frontTime is 12000 and the label shows 13000 ms as "00:13".
            int frontTime = 0;
            for (int i = 0; i < questionList.size(); i++) {
                if (pCurrentBigAudioIndex > i) {
                    frontTime += questionList.get(i).getDuration();
                } else {
                    break;
                }
            }
            int temp_position = position;
            // 播放时间异常时重新设置音频
            if (position < 0 || position > 3600000)
            {
                // An out-of-range position is shown as the start of the clip, and the same clip is
                // reloaded and resumed if the index is valid; 3600000 ms is the same one-hour
                // bound the duration scan uses.
                temp_position = 0;
                if (pSetAudioFile())
                {
                    pResumePlay();
                }
            }
            pSetNowTime(frontTime + temp_position);
        }
    };

    /**
     * The question whose clip is loaded in the single-question player, taken from the adapter.
     */
    private QuestionInfo questionInfo;
    /**
     * Every entry of the chapter, including entries that are not displayed as questions; the
     * duration scan fills in each entry's duration.
     */
    private List<QuestionInfo> questionList;
    /**
     * One log per loaded question; cSetAudioFile stamps the end time of the old log before
     * replacing it.
     */
    private QuestionLog questionLog = null;

    /**
     * 当前所在的题目序号
     */
    private int currentQuestion = 0;
    private ListenerBookLogHelper logHelper;
    private ImageView helpTip;
    // 记录每题是否点击过检查
    private int[] checkRecorder;

    /**
     * Current inner page; in the from-question path it starts as bookData.openPage.
     */
    private int page = 0;

    private final ViewPager.OnPageChangeListener cPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(final int position) {
            Logger.debug("EEEEE - cPageChangeListener onPageSelected begin");

            if (lastPageJs != null) {
                lastPageJs.callJsMethod("onPageExchange()");
            }
            page = position;
            lastPageJs = mapJs.get(page);
            if (lastPageJs != null) {
                lastPageJs.onEnterPage();
            }
            initCircleLayout(position);
            // After 400 ms the small player is stopped. Only pages other than the adapter's last
            // one get a question and a play button. With a count of 5, position 4 keeps the button
            // invisible and leaves questionInfo and currentQuestion as they were.
            TaskUtils.postMainTaskDelay(new Task() {

                @Override
                public void run() {
                    // Records that the user has moved between questions, so onCheckOprator stops
                    // showing the next-question hint.
                    PreferenceUtils.putInt("exercise_next_question", 1);
                    helpTip.setVisibility(View.GONE);
                    cStopPlay();
                    cProgressBar.setProgress(0);
                    cPlayPauseBtn.setVisibility(View.INVISIBLE);

                    if (position != cPagerAdapter.getCount() - 1) {
                        questionInfo = cPagerAdapter.getQuestion(position);
                        currentQuestion = position;
                        cSetAudioFile();
                        cPlayPauseBtn.setVisibility(View.VISIBLE);
                    }
                }

            }, 400);

            Logger.debug("EEEEE - cPageChangeListener onPageSelected end");
        }
    };

    /**
     * Shared with the adapter and keyed by inner page position.
     */
    private SparseArray<IAnswerActivityCallJs> mapJs;
    private IAnswerActivityCallJs lastPageJs;

    /**
     * Becomes true only when the delayed task for page 0 runs. onResume and onPause read it to
     * decide whether to touch the single-question player.
     */
    private boolean isBigAudioPage = false;

    /**
     * Switching to page 0 stops the question clip and, after 300 ms, loads the first clip of the
     * chapter track paused at 00:00. Switching back stops the chapter track and reloads the
     * current question's clip paused.
     */
    private final ViewPager.OnPageChangeListener pPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            if (position == 0) { // 切换到大音频页
                UMeng.newEvent("big_audio");
                TaskUtils.postMainTaskDelay(new Task() {

                    @Override
                    public void run() {
                        isBigAudioPage = true;
                        pCurrentBigAudioIndex = 0;
                        cStopPlay();
                        pSetAudioFile();
                        pSetNowTime(0);
                        // pSetAudioFile only loads the file, and this call keeps it from starting.
                        pPuasePlay();
                        // Once the user has reached page 0, the first-run hint set in initMethod
                        // is no longer shown.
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
            }
        }
    };

    @SuppressLint("DefaultLocale")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Managers and pause listeners are set up before the chapter is resolved, because
        // initMethod stops both players.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exercise_main_pagerview);
        helpTip = (ImageView) findViewById(R.id.exercise_tip);
        pViewPager = (ViewPager) findViewById(R.id.exercise_main_viewpager);
        // 设置屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        audioMgr = ContextMgr.getService(IAudioMgr.class);
        bigAudioMgr = ContextMgr.getService(IBigAudioMgr.class);
        // This callback is removed only in onDestroy.
        bigAudioMgr.getCallbackMgr().addCallback(bigAudioCallback);

        executor = TaskUtils.createSerialExecutor("ExerciseActivityExecutor");
        // Pausing the question clip resets its button and lets the screen turn off. The null check
        // covers a pause that arrives before initChildPageView has created the button.
        audioMgr.setOnPauseListener(new AudioMgr.OnPauseListener() {

            @Override
            public void onPause() {
                UMeng.newEvent("small_audio_pause");
                if (cPlayPauseBtn != null) {
                    cPlayPauseBtn.setBackgroundResource(R.drawable.zuoti_play_btn_start);
                }
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });

        // Same handling for the chapter track: its animation stops and the button returns to the
        // play image.
        bigAudioMgr.setOnPauseListener(new BigAudioMgr.OnPauseListener() {

            @Override
            public void onPause() {
                UMeng.newEvent("big_audio_pause");
                if (pAudioAnim != null) {
                    ((AnimationDrawable) pAudioAnim.getDrawable()).stop();
                    pPlayPauseBtn.setBackgroundResource(R.drawable.zhangjiebofang_play_start_btn);
                }
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });

        // The intent must carry bookData, because the next line dereferences it.
        bookData = (BookData) getIntent().getSerializableExtra("bookData");
        if (bookData.isFromQuestion()) {
            showProgressDialog();
            // The chapter loads asynchronously behind a progress dialog, and initMethod runs only
            // from inside this callback.
            new QuestionBookChapterHelper().loadTreeBookChapter(bookData, new CommonCallBack<TreeBookChapter>() {

                @Override
                public void onResult(int code, TreeBookChapter bookChapter) {
                    if (code == 0) {
                        page = bookData.openPage;
                        List<CatalogPage> pages = bookChapter.getPages();

                        for (CatalogPage catalogPage : pages) {
                            // Only a page whose chapter id matches initialises the screen. If none
                            // matches, or code is not 0, the progress dialog is dismissed and the
                            // activity finishes.
                            if (bookData.chapterId.equals(catalogPage.getChapterPPage().obj.getId())) {
                                // openPage is replaced by the matched page's number, and its
                                // chapter's name is used for the titles.
                                bookData.openPage = catalogPage.getPageNo();
                                bookData.chapterName = catalogPage.getChapterPPage().obj.getName();
                                logHelper = new ListenerBookLogHelper(catalogPage);
                                initMethod();
                                return;
                            }
                        }
                    }
                    dismissProgressDilog();
                    finish();
                }
            });
        } else {
            // In this path initMethod runs at once. The chapter is then read from a weak-reference
            // cache under a fixed key, with openPage used directly as an index into its page list,
            // and the activity finishes if the cache entry is gone.
            initMethod();// 初始化数据
            TreeBookChapter bookChapter = (TreeBookChapter) WeakRefUtil.get("ExerciseActivityBookChapter");
            if (bookChapter != null) {
                CatalogPage pageObj = (CatalogPage) bookChapter.getPages().get(bookData.openPage);
                bookData.chapterName = pageObj.getChapterPPage().obj.getName();
                logHelper = new ListenerBookLogHelper(pageObj);
            } else {
                // 没有得到章节
                finish();
            }
        }
    }

    /**
     * Order matters. initPagerView creates pView2 and cPagerAdapter, which the later steps read.
     * initChapterAudio comes after both page initialisers because its posted totals write
     * pTotalTime and cProgressBar.
     */
    private void initMethod() {
        // 准备初始化数据
        pStopPlay();
        cStopPlay();
        initPagerView(); // 初始化页面
        initCircleLayout(0); // 初始化页面指示圆点
        initParentPageView(); // 只初始化第一页
        initChildPageView(); // 只初始化第二页
        initChapterAudio();// 初始化本章节音频文件数据
        initExerciseIntegral(); // 初始化答题积分信息

        // The hint image is shown until the user has opened page 0 once.
        if (PreferenceUtils.getInt("exercise_pull_to_big_audio", 0) == 0) {
            helpTip.setVisibility(View.VISIBLE);
            helpTip.setImageResource(R.drawable.yinp);
        }

        dismissProgressDilog();// 隐藏加载提示
    }

    // 初始化答题的积分信息
    private void initExerciseIntegral() {
        // Each real question gets one slot, starting at 0, meaning not checked.
        currentQuestion = 0;
        checkRecorder = new int[cPagerAdapter.getRealQuestionList().size()];
        Arrays.fill(checkRecorder, 0);
    }

    // 初始化本章节的音频文件信息
    private void initChapterAudio() {
        // Set here, not in the scan: the big audio page reads the list before the scan has run.
        questionList = cPagerAdapter.getQuestionList();
        // Measures every clip on the executor thread, fills in its duration, and then publishes
        // the total.
        executor.post(new Task() {

            @Override
            public void run() {

                int totalDuration = 0;
                int temp_n = 0;
                Logger.debug("duration---- bookdir : " + FlipbookFileHelper.getFlipBookDir(bookData.bookId));
                for (int i = 0; i < questionList.size(); i++) {
                    temp_n++;
                    QuestionInfo info = questionList.get(i);
                    String mp3;
                    // Flag 0 means the file sits under common/media in the book directory, and any
                    // other flag means it sits directly in the book directory. pSetAudioFile uses
                    // the same rule.
                    if (info.getFlag() == 0) {
                        mp3 = FlipbookFileHelper.getFlipBookDir(bookData.bookId) + "common/media/" + info.getMp3();
                    } else {
                        mp3 = FlipbookFileHelper.getFlipBookDir(bookData.bookId) + info.getMp3();
                    }
                    int duration = audioMgr.getAudioDuration(mp3);
                    int delayTime = TimeUtils.getTimeInMillSeconds(info.getDelay());
                    // The clip's delay is counted as part of its length, so track time includes
                    // the pause after each clip.
                    duration += delayTime;
                    // 0-1小时
                    if ((duration < 0 || duration > (1000 * 60 * 60)) && temp_n < 30) {
                        // i-- makes the loop measure the same clip again, with temp_n counting the
                        // tries and no wait between them. After 29 out-of-range readings the 30th
                        // is not retried.
                        i--;
                        Logger.debug("get mp3:\"" + mp3 + "\" duration error ... duration = " + duration);
                        continue;
                    }

                    // On the 30th try the duration is forced to 0, even if that reading was valid,
                    // and the scan moves on.
                    if (temp_n > 29) {
                        Logger.error("get mp3:\"" + mp3 + "\" duration error ... duration = " + duration);
                        duration = 0;
                    }
                    // Reset so that the next clip gets its own count of tries.
                    temp_n = 0;
                    totalDuration += duration;
                    Logger.debug("duration----" + (duration / 1000) + "s mm:" + duration + "ms delayTime:" + delayTime
                            + "   mp3:" + info.getMp3());
                    info.setDuration(duration);
                }

                // 取得大音频中实际的题目情况
                realQuestions = new ArrayList<Integer>();
                // Stores the index just before each displayed entry. For display flags [0,1,0,1]
                // this gives [0,2], the targets used by next and previous.
                for (int i = 0; i < questionList.size(); i++) {
                    if (questionList.get(i).getDisplay() == 1) {
                        realQuestions.add(i - 1);
                    }
                }

                // Posts the total to the main thread, which also sets the question bar's maximum
                // now that durations are known.
                pSetTotalTime(totalDuration);
                pSetNowTime(0);
            }
        });
    }

    @SuppressWarnings("deprecation")
    private void initChildPageView() {
        TextView pExerciseTitle = (TextView) pView2.findViewById(R.id.exercise_title_text);
        questionBtn = pView2.findViewById(R.id.is_course_book_question_btn);
        cPlayPauseBtn = (ImageView) pView2.findViewById(R.id.exercise_activity_play_button);
        cProgressBar = (ProgressBar) pView2.findViewById(R.id.exercise_activity_progress_bar);
        questionBtn.setOnClickListener(onClickListener);
        pView2.findViewById(R.id.exercise_title_back).setOnClickListener(onClickListener);
        pView2.findViewById(R.id.exercise_activity_play_button).setOnClickListener(onClickListener);
        pExerciseTitle.setText(bookData.chapterName);
        // With no real questions the activity shows a toast and finishes without loading any clip.
        if (cPagerAdapter == null || cPagerAdapter.getRealQuestionList() == null
                || cPagerAdapter.getRealQuestionList().size() == 0) {
            showToastMessage("试题不存在..., 请重新下载后再试");
            finish();
            return;
        } else {
            // The first real question is loaded into the player before any page change happens.
            questionInfo = cPagerAdapter.getRealQuestionList().get(0);
            cPagerAdapter.setProgressBar(cProgressBar);
            cSetAudioFile();// 设置试题音频
            // The button that asks a question is shown only for books opened from a course.
            if (bookData.isFromCourse()) {
                questionBtn.setVisibility(View.VISIBLE);
            } else {
                questionBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Inflates the chapter-track content into a local view that shadows the field and adds it to
     * the FrameLayout held by the field.
     */
    private void initParentPageView() {
        LayoutInflater lf = LayoutInflater.from(this);
        View pView1 = lf.inflate(R.layout.chapter_play_content, null);
        pChapterName = (TextView) pView1.findViewById(R.id.chapter_play_content_chapter_name);
        pAudioAnim = (ImageView) pView1.findViewById(R.id.chapter_play_content_anim);

        pTotalTime = (TextView) pView1.findViewById(R.id.chapter_play_content_total_time);
        pNowTime = (TextView) pView1.findViewById(R.id.chapter_play_content_now_time);
        pPlayPauseBtn = (ImageView) pView1.findViewById(R.id.chapter_play_content_begin_btn);
        pProgressBar = (ProgressBar) pView1.findViewById(R.id.chapter_play_content_progress_bar);

        pView1.findViewById(R.id.chapter_play_title_back).setOnClickListener(onClickListener);
        pView1.findViewById(R.id.chapter_play_content_begin_btn).setOnClickListener(onClickListener);
        pView1.findViewById(R.id.chapter_play_content_last_btn).setOnClickListener(onClickListener);
        pView1.findViewById(R.id.chapter_play_content_next_btn).setOnClickListener(onClickListener);

        pChapterName.setText(bookData.chapterName);

        ((FrameLayout) this.pView1).addView(pView1);

    }

    @SuppressLint("DefaultLocale")
    private void pSetNowTime(int nowTime) {
        // Does nothing before initParentPageView has created the label.
        if (pNowTime != null) {
            int time = nowTime / 1000;
            String ftime = String.format(Locale.CHINA, "%02d:%02d", time / 60, time % 60);
            final int finalNowTime = nowTime;
            final String finalFTime = ftime;
            TaskUtils.postMainTask(new Task() {

                @Override
                public void run() throws Exception {
                    pNowTime.setText(finalFTime);
                    pProgressBar.setProgress(finalNowTime);
                }

            });
        }
    }

    @SuppressLint("DefaultLocale")
    private void pSetTotalTime(final int totalTime) {
        int time = totalTime / 1000;
        final String ftime = String.format(Locale.CHINA, "%02d:%02d", time / 60, time % 60);
        TaskUtils.postMainTask(new Task() {

            @Override
            public void run() throws Exception {
                pTotalTime.setText(ftime);
                pProgressBar.setMax(totalTime);
                Logger.debug("set total time : " + totalTime);
                // The question bar's maximum is set here as well, because questionInfo's duration
                // is 0 until the scan finishes.
                cProgressBar.setMax(questionInfo.getDuration());
            }
        });
    }

    /**
     * 用于显示指示的圆点图
     *
     * @param position 当前页
     */
    @SuppressWarnings("deprecation")
    private void initCircleLayout(int position) {
        int size = cPagerAdapter.getRealQuestionList().size();
        headCircleLayout.removeAllViews();
        ImageView start = new ImageView(this);
        start.setBackgroundResource(R.drawable.zuoti_zhangjiebofang_btn);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(
                R.dimen.exercise_activity_head_audio_icon_height), getResources().getDimensionPixelSize(
                R.dimen.exercise_activity_head_audio_icon_height));
        start.setLayoutParams(params);
        start.setId(R.id.exercise_big_audio);
        start.setOnClickListener(onClickListener);
        headCircleLayout.addView(start);

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        StringBuilder builder = new StringBuilder("&nbsp;");
        position++;
        // Up to 11 questions, every number is listed.
        if (size < 12) { // 少于12页时全部显示
            for (int i = 0; i < size; i++) {
                addTextPage(String.valueOf(i + 1), position == i + 1, builder);
            }
        }

        // From 12 questions on, 1 and size are always listed, with a 7-number window between them.
        // For size 20: position 3 gives 1–8 … 20, position 10 gives 1 … 7–13 … 20, and position 17
        // gives 1 … 13–20.
        if (size > 11) {
            addTextPage(String.valueOf(1), position == 1, builder);
            int start1;
            int end;

            if (position < 7) {
                start1 = 1;
                end = 8;
            } else if (position > 6 && position < size - 4) {
                start1 = position - 4;
                end = position + 3;
            } else {
                start1 = size - 8;
                end = size;
            }

            if (start1 != 1) {
                addTextPage("…", false, builder);
            }

            for (int i = start1; i < end; i++) {
                addTextPage(String.valueOf(i + 1), position == i + 1, builder);
            }
            if (end != size) {
                addTextPage("…", false, builder);
                addTextPage(String.valueOf(size), position == size, builder);
            }
            builder.append("&nbsp;");
        }

        TextView text = new TextView(this);
        text.setText(Html.fromHtml(builder.toString()));
        text.setLayoutParams(params1);
        text.setTextSize(12);
        headCircleLayout.addView(text);

        ImageView gameOver = new ImageView(this);
        gameOver.setBackgroundResource(R.drawable.yzb);
        // The end icon is highlighted when the inner page is one past the last real question.
        if (position == size + 1) {
            gameOver.setBackgroundResource(R.drawable.yzb_sel);
        }
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(getResources()
                .getDimensionPixelSize(R.dimen.exercise_activity_end_icon_height),
                getResources().getDimensionPixelSize(R.dimen.exercise_activity_end_icon_height));
        gameOver.setLayoutParams(params2);
        headCircleLayout.addView(gameOver);
    }

    /**
     * Each label is padded with two non-breaking spaces on each side. The selected label is blue
     * and enlarged twice, and the others are grey.
     */
    private void addTextPage(String page, boolean sel, StringBuilder builder) {
        builder.append("&nbsp;&nbsp;<font color=\"");
        if (sel) {
            builder.append("#2b95e6");
            builder.append("\">");
            builder.append("<big><big>" + page + "</big></big>");
        } else {
            builder.append("#c4c4c4");
            builder.append("\">");
            builder.append(page);
        }
        builder.append("</font>&nbsp;&nbsp;");
    }

    @SuppressLint("InflateParams")
    private void initPagerView() {
        LayoutInflater lf = LayoutInflater.from(this);
        ExecisePagerAdapter pPagerAdapter = new ExecisePagerAdapter();

        List<View> pViewList = new ArrayList<View>();
        pView1 = lf.inflate(R.layout.chapter_play_content_cache, null);
        pView2 = lf.inflate(R.layout.exercise_activity_content, null);
        pViewList.add(pView1);
        pViewList.add(pView2);
        pPagerAdapter.setViewList(pViewList);

        cPagerAdapter = new QuestionPagerAdapter(this, questionLogCallback, bookData);
        mapJs = cPagerAdapter.getMapJs();

        if (cPagerAdapter.getQuestionList().size() == 0) {
            Logger.error("Question list is null ...................................");
            // finish() only schedules the close, so the rest of the setup still runs.
            finish();
        }

        cViewPager = (ViewPager) pView2.findViewById(R.id.exercise_content_viewpager);
        headCircleLayout = (LinearLayout) pView2.findViewById(R.id.exercise_head_circle_layout);
        pViewPager.setAdapter(pPagerAdapter);
        cViewPager.setAdapter(cPagerAdapter);
        // The listeners are attached before page 1 is selected as the starting page.
        pViewPager.addOnPageChangeListener(pPageChangeListener);
        cViewPager.addOnPageChangeListener(cPageChangeListener);
        pViewPager.setCurrentItem(1);// 重要, 默认进入试题页面

        TaskUtils.postMainTaskDelay(new Task() {

            @Override
            public void run() throws Exception {
                // After a 2 s delay the inner pager keeps up to 5 pages on each side alive.
                cViewPager.setOffscreenPageLimit(5);// 缓存页面
            }

        }, 2000);

        pPuasePlay();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
        if (logHelper != null) {
            logHelper.onPageResume();
        }
        if (!isBigAudioPage) {
            audioMgr.getCallbackMgr().addCallback(audioCallback);
            cSetAudioFile();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
        if (logHelper != null) {
            logHelper.onPagePause();
            logHelper.saveLogOnPause();
        }
        if (!isBigAudioPage) {
            pPuasePlay();
            cPuasePlay();
            audioMgr.getCallbackMgr().removeCallback(audioCallback);
        }
    }

    @Override
    protected void onDestroy() {
        if (logHelper != null) {
            if (lastPageJs != null) {
                lastPageJs.callJsMethod("onPageExchange()");
            }
            saveIntegral();
            if (cViewPager == null || cPagerAdapter == null || cViewPager.getCurrentItem() + 1 != cPagerAdapter.getCount()) {
                cStopPlay();
            }
            pStopPlay();
            audioMgr.getCallbackMgr().removeCallback(audioCallback);
            bigAudioMgr.getCallbackMgr().removeCallback(bigAudioCallback);
        }
        dismissProgressDilog();
        super.onDestroy();
    }

    /**
     * Toggles the chapter track by its current playing state.
     */
    private void bigAudioPlay() {
        if (bigAudioMgr.isPlaying()) {
            pPuasePlay();
        } else {
            pResumePlay();
        }
    }

    /**
     * Toggles the question clip by its current playing state.
     */
    private void playAudio() {
        if (audioMgr.isPlaying()) {
            cPuasePlay();
        } else {
            cResumePlay();
        }
    }

    /**
     * The button reset and screen flag wait until initChildPageView has created the button.
     */
    private void cStopPlay() {
        audioMgr.stopPlay();
        if (cPlayPauseBtn != null) {
            cPlayPauseBtn.setBackgroundResource(R.drawable.zuoti_play_btn_start);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private void cPuasePlay() {
        audioMgr.pausePlay();
    }

    /**
     * Needs cPlayPauseBtn, so it must not run before initChildPageView.
     */
    private void cResumePlay() {
        UMeng.newEvent("small_audio_play");
        audioMgr.resumePlaying();
        cPlayPauseBtn.setBackgroundResource(R.drawable.zuoti_play_btn_pause);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void pPuasePlay() {// 暂停但不停止
        bigAudioMgr.pausePlay();
    }

    private void pStopPlay() {// 停止播放
        bigAudioMgr.stopPlay();
        if (pAudioAnim != null) {
            ((AnimationDrawable) pAudioAnim.getDrawable()).stop();
            pPlayPauseBtn.setBackgroundResource(R.drawable.zhangjiebofang_play_start_btn);
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Needs the views from initParentPageView and an AnimationDrawable on pAudioAnim.
     */
    private void pResumePlay() {
        UMeng.newEvent("big_audio_play");
        bigAudioMgr.resumePlaying(); // 普通播放
        ((AnimationDrawable) pAudioAnim.getDrawable()).start();
        pPlayPauseBtn.setBackgroundResource(R.drawable.zhangjiebofang_play_begin_btn);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Jumps to the first realQuestions entry above the current index. With [0,2,5] and index 2 it
     * moves to 5. If no entry is larger, the check on the last element shows the "last question"
     * toast and returns. realQuestions is null until the duration scan finishes.
     */
    private void pPlayNext() {
        if (realQuestions != null) {
            for (int i = 0; i < realQuestions.size(); i++) {
                if (realQuestions.get(i) > pCurrentBigAudioIndex) {
                    pCurrentBigAudioIndex = realQuestions.get(i);
                    showToastMessage("下一题");
                    break;
                }
                if (i == realQuestions.size() - 1) {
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
     * Runs when a clip ends and steps one questionList entry, so undisplayed clips play too. Past
     * the end, pSetAudioFile clamps and returns false. For 4 clips, index 3 ending gives 4, which
     * is clamped to 3, and the track then resets to clip 0 paused.
     */
    private void pAutoPlayNext() {
        pCurrentBigAudioIndex++;
        if (pSetAudioFile()) {
            pResumePlay();
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            showToastMessage("本章已经播完了");
            pCurrentBigAudioIndex = 0;
            cStopPlay();
            pSetAudioFile();// 设置第一题
            pSetNowTime(0); // 时间归零
            pPuasePlay();// 不播放, 只设置
        }
    }

    /**
     * Mirror of pPlayNext: it takes the last realQuestions entry below the current index. With
     * [0,2,5] and index 5 it moves to 2, and at index 0 it shows the "first question" toast.
     */
    private void pPlayLast() {
        if (realQuestions != null) {
            for (int i = realQuestions.size() - 1; i > -1; i--) {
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
     * Filled by the duration scan on the executor thread.
     */
    private List<Integer> realQuestions;

    /**
     * An out-of-range index is clamped, nothing is loaded, and the result is false, so the next
     * call loads the clamped clip. A valid index stops the current playback before the new file
     * and its delay are set.
     */
    private boolean pSetAudioFile() {
        boolean success = false;
        if (pCurrentBigAudioIndex < 0) {
            pCurrentBigAudioIndex = 0;
        } else if (pCurrentBigAudioIndex > questionList.size() - 1) {
            pCurrentBigAudioIndex = questionList.size() - 1;
        } else {
            QuestionInfo info = questionList.get(pCurrentBigAudioIndex);
            Logger.debug("pCurrentBigAudioIndex : " + pCurrentBigAudioIndex + " mp3:" + info.getMp3());
            String mp3;
            if (info.getFlag() == 0) {
                mp3 = FlipbookFileHelper.getFlipBookDir(bookData.bookId) + "common/media/" + info.getMp3();
            } else {
                mp3 = FlipbookFileHelper.getFlipBookDir(bookData.bookId) + info.getMp3();
            }
            int delayTime = TimeUtils.getTimeInMillSeconds(info.getDelay());

            bigAudioMgr.stopPlay(); // 重要
            bigAudioMgr.setAudioFile(mp3, delayTime);
            success = true;
        }
        return success;
    }

    /**
     * Closes the previous question's log by stamping its end time and opens a new one, then resets
     * the bar and stops playback. The file is set on the executor, so it follows any duration scan
     * already queued.
     */
    private void cSetAudioFile() {
        if (questionInfo == null)
            return;
        final String questionMp3 = questionInfo.getMp3();

        if (questionLog != null) {
            questionLog.setEndTime(TimeUtils.getCurrentTimeInSeconds());
            questionLog = null;
        }
        questionLog = new QuestionLog();
        questionLog.setBookId(bookData.bookId);
        questionLog.setChapterId(bookData.chapterId);
        questionLog.setStartTime(TimeUtils.getCurrentTimeInSeconds());

        cProgressBar.setMax(questionInfo.getDuration());
        cProgressBar.setProgress(0); // 进度条归零
        cStopPlay();
        executor.post(new Task() {

            @Override
            public void run() {
                // This path joins the book directory and the clip name directly, without the flag
                // rule used for the chapter track.
                String mp3 = FlipbookFileHelper.getFlipBookDir(bookData.bookId) + questionMp3;
                audioMgr.setAudioFile(mp3);
            }
        });
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.exercise_title_back:
                    finish();
                    // 继续执行下面的切页和暂停
                case R.id.chapter_play_title_back: // 切换到第二页
                    // Returns to the question page and pauses the chapter track without unloading
                    // it.
                    pViewPager.setCurrentItem(1);
                    pPuasePlay();
                    break;
                case R.id.chapter_play_content_begin_btn: // 播放/暂停
                    bigAudioPlay();
                    break;
                case R.id.chapter_play_content_last_btn:
                    UMeng.newEvent("big_audio_last");
                    pPlayLast();
                    break;
                case R.id.chapter_play_content_next_btn:
                    UMeng.newEvent("big_audio_next");
                    pPlayNext();
                    break;
                case R.id.exercise_activity_play_button:
                    playAudio();
                    break;
                // The header icon added in initCircleLayout opens the chapter-track page.
                case R.id.exercise_big_audio:
                    pViewPager.setCurrentItem(0);
                    break;
                case R.id.is_course_book_question_btn:
                    // Opens the question form with the current course, book, chapter and page.
                    Intent intent = new Intent(ExerciseActivity.this, QuestionPublishActivity.class);
                    intent.putExtra("fromType", QuestionPublishActivity.COURSE_FLAG);
                    intent.putExtra("courseId", String.valueOf(bookData.courseId));
                    intent.putExtra("bookId", bookData.bookId);
                    intent.putExtra("chapterId", bookData.chapterId);
                    intent.putExtra("pageId", bookData.pageId);
                    intent.putExtra("name", bookData.bookName);
                    intent.putExtra("fullName", "#" + bookData.bookName + " # " + bookData.chapterName);
                    ExerciseActivity.this.startActivity(intent);
                    break;
                default:
                    break;
            }

        }
    };

    private void saveIntegral() {
        for (int aCheckRecorder : checkRecorder) {
            if (aCheckRecorder == 0) {
                break;
            }
        }
    }

    /**
     * Read from the intent in onCreate; its chapterId and openPage can be changed by the
     * from-question path.
     */
    BookData bookData = null;

    /**
     * Passed to the inner adapter. Every method here expects questionLog, set by cSetAudioFile, or
     * logHelper to be non-null.
     */
    QuestionPagerAdapter.QuestionLogCallback questionLogCallback = new QuestionPagerAdapter.QuestionLogCallback() {

        @Override
        public void onClickCheckButton() {
            // Marks the current log as checked and records the check for the current question's
            // slot.
            questionLog.setIsClickCheck(1);
            checkRecorder[currentQuestion] = 1;
        }

        @Override
        public void onCheckOprator() {
            // Counts check actions on the current log, and shows the next-question hint until the
            // user has changed questions once.
            questionLog.setClickCount(questionLog.getClickCount() + 1);
            if (PreferenceUtils.getInt("exercise_next_question", 0) == 0) {
                helpTip.setImageResource(R.drawable.xiayt);
                helpTip.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void addTaskProgress(String taskNo, float score) {
            logHelper.addTaskProgress(taskNo, score);
        }

        @Override
        public void submitManyExerlogToServer(List<AnswerEleAttrInfo.AnswerJSLog> log) {
            logHelper.submitManyExerlogToServer(log);
        }

        @Override
        public void submitPageEleInfo(String taskId, String elementId, int elementType) {
            logHelper.submitPageEleInfo(taskId, elementId, elementType);
        }
    };
}
