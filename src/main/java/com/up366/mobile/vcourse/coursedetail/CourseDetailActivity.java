/*
 * Shows one micro-course video with its cover image, answer-analysis and homework pictures, like
 * count and a list of related courses, and lets the user open a related course in place.
 * changeVCourse is the hub: it resets playback and the UI for the current courseInfo, starts
 * picture downloads, prepares the video on a serial background executor (initScreen), loads
 * related courses (initRelatedList) and decides which picture buttons show (handleButton). The
 * videoCanPlay and startVideo flags connect initScreen to startPlayVideo, so a tap made before the
 * video is ready starts playback once loading ends. Player callbacks drive the seek bar and time
 * label and store the position in courseInfo. logInOut closes one CourseLog and opens the next
 * each time the shown course changes and on destroy.
 */
package com.up366.mobile.vcourse.coursedetail;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.bitmap.BitmapMgr;
import com.up366.common.log.Logger;
import com.up366.common.task.DbTask;
import com.up366.common.task.Task;
import com.up366.common.task.TaskExecutor;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.DeviceUtils;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.NetworkStatus;
import com.up366.common.StringUtils;
import com.up366.common.TimeUtils;
import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.log.model.CourseLog;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.utils.ToastUtils;
import com.up366.logic.common.utils.file.FileHelper;
import com.up366.logic.flipbook.logic.listenbook.exercise.IAudioCallback;
import com.up366.logic.mine.logic.authlogin.AuthInfo;
import com.up366.logic.vcourse.db.VCourseInfo;
import com.up366.logic.vcourse.logic.IVCourseMgr;
import com.up366.logic.vcourse.logic.VCourseFileUtils;
import com.up366.logic.vcourse.logic.video.IVKVideoMgr;
import com.up366.logic.vcourse.logic.video.VKVideoMgr;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseActivity;
import com.up366.mobile.vcourse.CourseUtils;
import com.up366.mobile.vcourse.select.recommend.CourseItem;
import com.up366.mobile.vcourse.select.recommend.CourseListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

@ContentView(R.layout.course_detile_activity_content)
public class CourseDetailActivity extends BaseActivity {

    private static final String NO_PIC = "noPic";
    // 视频区域背景色(未播放 / 播放中)
    private static final int BACKGROUND = 0xffeeeeee;
    private static final int BACKGROUND1 = 0xff333333;
    @ViewInject(R.id.cdac_other_course)
    private LinearLayout relatedLayout;

    @ViewInject(R.id.cdac_other_course_tip)
    private View noRelatedCourseTip;

    @ViewInject(R.id.cdac_picture)
    private ImageView coursePic;

    @ViewInject(R.id.cdac_video)
    private SurfaceView surfaceView;

    @ViewInject(R.id.cdac_video_layout_content)
    private FrameLayout videoView;

    @ViewInject(R.id.cdac_video_controls)
    private View videoControlPanel;

    @ViewInject(R.id.cdac_video_time)
    private TextView videoTime;

    @ViewInject(R.id.cdac_play_button)
    private View playButton1;

    @ViewInject(R.id.cdac_video_play1)
    private View playButton_z;

    @ViewInject(R.id.cdac_video_play2)
    private View playButton_x;

    @ViewInject(R.id.cdac_button_content)
    private View buttonContent;

    @ViewInject(R.id.cdac_dian_zan)
    private TextView course_dian_zan;

    @ViewInject(R.id.cdac_view_jiexi_button)
    private Button viewAns;

    @ViewInject(R.id.cdac_view_homework_button)
    private Button questionButton;

    @ViewInject(R.id.cdac_video_seekbar)
    private SeekBar seekBar;

    @ViewInject(R.id.progressBar1)
    private ProgressBar progressBar;

    @ViewInject(R.id.cdac_detile)
    private LinearLayout detileLayout;

    @ViewInject(R.id.title_bar)
    private View titleBar;

    @ViewInject(R.id.cdac_shadow_line)
    private View shadowLine;

    // 视频信息
    private VCourseInfo courseInfo;
    // 与此视频相关的视频(小课堂中的目录)
    private final List<VCourseInfo> relatedCourse = new ArrayList<>();

    /**
     * Player and course services are fetched in onCreate and used by every playback and logging
     * method below.
     */
    private IVKVideoMgr videoMgr;
    private IVCourseMgr courseMgr;
    private CourseListAdapter adapter;

    /**
     * Viewing log for the course now shown; logInOut replaces it with a fresh instance each time
     * it submits the previous one.
     */
    private CourseLog courseLog;

    /**
     * Video preparation in initScreen runs here off the main thread, one task after another.
     */
    TaskExecutor executor = TaskUtils.createSerialExecutor("courseVideo");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        // The control panel starts hidden; it only appears through the delayed-hide animation
        // started by taps and seek-bar drags.
        videoControlPanel.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.GONE);
        addClickEvent();

        SurfaceHolder holder = surfaceView.getHolder();
        holder.setFormat(PixelFormat.TRANSLUCENT);
        // The surface callback hands the SurfaceView to the player again whenever the surface is
        // recreated.
        holder.addCallback(surfaceHolderListener);
        videoMgr = ContextMgr.getService(IVKVideoMgr.class);
        courseMgr = ContextMgr.getService(IVCourseMgr.class);
        videoMgr.getCallbackMgr().addCallback(callback);
        // The course passed in by the caller must be present: logInOut and the title line below
        // dereference it directly.
        courseInfo = (VCourseInfo) getIntent().getSerializableExtra("VCourseInfo");
        // 清空log
        logInOut();
        ((TextView) findViewById(R.id.cdac_title_text)).setText(courseInfo.getClassName());
        gone(buttonContent);
        // changeVCourse runs 300 ms later rather than inline, so the first course load starts
        // after onCreate has returned.
        TaskUtils.postMainTaskDelay(new Task() {
            @Override
            public void run() throws Exception {
                changeVCourse();
            }
        }, 300);

        showdianzan();

        videoMgr.setOnPauseListener(new VKVideoMgr.OnPauseListener() {
            @Override
            public void onPause() {
                startVideo = false;
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                // The large centre play button only reappears when the cover-picture play button
                // is not already shown.
                if (playButton_x.getVisibility() != View.VISIBLE) {
                    playButton_z.setVisibility(View.VISIBLE);
                }
                playButton1.setBackgroundResource(R.drawable.zhangjiebofang_play_start_btn);
                // A pause the user asked for (handPause) keeps the current frame on screen; any
                // other pause puts the cover picture back.
                if (!handPause) {
                    initPicView();
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
        // Prefetches are repeated on each resume so missing attachment pictures get another chance
        // to reach the disk cache.
        downLoadCoursePic(1);
        downLoadCoursePic(2);
        downLoadCoursePic(3);
        downLoadCoursePic(4);
    }

    @Override
    public void onPause() {
        // Progress is saved before pausing so leaving the screen keeps the last position recorded
        // by setCurrentPlayTime.
        courseMgr.updateWatchProgress(courseInfo);
        pausePlay(false);
        initPicView();
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    private void initRelatedList() {
        // Each call builds a new adapter and registers it on the event bus; the database read
        // fills it off the main thread.
        relatedLayout.removeAllViews();
        adapter = new CourseListAdapter();
        EventBusUtils.register(adapter);
        DbTask.handle(new DbTask.DBNoParamHandler<Void>(getClass().getName()) {
            @Override
            protected Void doInBackground(Void... params) {
                List<VCourseInfo> courseInfos = courseMgr.getRelatedVCourse(courseInfo);
                relatedCourse.clear();
                relatedCourse.addAll(courseInfos);
                adapter.setCourseList(relatedCourse);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // onPostExecute runs after the list is filled, so the row views are built from the
                // finished adapter.
                refreshRelatedCourseList();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The maximum set here is updated to the real length later by the player's setDuration
        // callback.
        seekBar.setMax(videoMgr.getDuration());
        seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
    }

    @Override
    protected void onStop() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        pausePlay(false);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Submits the log of the course being watched; the new log it then opens is never
        // submitted.
        logInOut();
        videoMgr.getCallbackMgr().removeCallback(callback);
        // Clearing videoCanPlay keeps a late startPlayVideo from driving the stopped player.
        videoCanPlay = false;
        videoMgr.stopVideo();
        EventBusUtils.unregister(adapter);
        super.onDestroy();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.FROYO)
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            initLandscape();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Point p = DeviceUtils.getScreenSize(this);
            p.y = getResources().getDimensionPixelSize(R.dimen.cdac_video_layout_height);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(p.x, p.y);
            videoView.setLayoutParams(params);
            scaleSurfaceViewSize(p);
            detileLayout.setVisibility(View.VISIBLE);
            titleBar.setVisibility(View.VISIBLE);
            shadowLine.setVisibility(View.VISIBLE);
            videoControlPanel.setVisibility(View.GONE);
            setFullscreen(false);
        }
    }

    private final SurfaceHolder.Callback surfaceHolderListener = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Logger.debug("Surface changed.");
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Logger.debug("Surface created.");
            // The player is fetched in onCreate after the callback is added, so the surface may be
            // created before videoMgr is set.
            if (videoMgr != null)
                videoMgr.changeSurfaceView(surfaceView);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Logger.debug("Surface destroyed.");
        }
    };

    // 判断视频是否可以播放
    private boolean videoCanPlay = false;

    /**
     * Applies landscape layout if needed, then on the executor loads the local encrypted video,
     * restores the last position and marks the video playable.
     */
    private void initScreen() {
        Configuration newConfig = getResources().getConfiguration();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            initLandscape();
        }
        videoControlPanel.setVisibility(View.GONE);
        executor.post(new Task() {
            @Override
            public void run() throws Exception {
                // 获取最新的课程信息
                courseInfo = courseMgr.getCourseByUClassid(courseInfo.getUclassId());
                String videoPath = VCourseFileUtils.getDownloadResLocalPath(courseInfo);
                if (!FileHelper.isFileExists(videoPath)) {
                    Logger.error("course video \"" + videoPath + "\"is not exists...");
                    showToastMessage("视频文件错误或不存在,请在\"我的课程\"中长按删除后重新下载...");
                    return;
                }
                long begin = System.currentTimeMillis();
                // The time this call takes is measured and reported to analytics below when it
                // exceeds 10 seconds.
                videoMgr.setMediaVideo_encrypt(surfaceView, videoPath);
                // activity已销毁
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
                    Logger.warn("warn activity has destroyed ...");
                    return;
                }
                int time = courseInfo.getWatchProgress();
                if (time > 0) {
                    videoMgr.seekTo(time);
                    // Progress is kept in milliseconds; for 125000 ms this gives 125 s and the
                    // toast shows 02分05秒.
                    int _time = time / 1000;
                    String msg = String.format(Locale.CHINA,
                            "上次观看到 %02d分%02d秒",
                            _time / 60, _time % 60);
                    showToastMessage(msg);
                }
                long period = System.currentTimeMillis() - begin;
                if (period > 10000) {
                    MobclickAgent.reportError(CourseDetailActivity.this, "videoMgr.setMediaVideo:" + period + "ms");
                }
                videoCanPlay = true;
                // startVideo is set when the user tapped play before loading finished; playback
                // then starts on the main thread.
                if (startVideo) {
                    startVideo = false;
                    TaskUtils.postMainTask(new Task() {
                        @Override
                        public void run() throws Exception {
                            progressBar.setVisibility(View.GONE);
                            startPlayVideo();
                        }
                    });
                }
            }
        });
    }

    /**
     * Gives the video container the whole screen and hides every other part of the page.
     */
    private void initLandscape() {
        Point p = DeviceUtils.getScreenSize(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(p.x, p.y);
        videoView.setLayoutParams(params);
        scaleSurfaceViewSize(p);
        detileLayout.setVisibility(View.GONE);
        titleBar.setVisibility(View.GONE);
        shadowLine.setVisibility(View.GONE);
        setFullscreen(true);
    }

    /**
     * Fits the video inside the box p while keeping its aspect ratio, centred; nothing changes
     * until the player knows the video size.
     */
    private void scaleSurfaceViewSize(Point p) {
        Point pv = videoMgr.getVideoSize();
        if (pv.x == 0 || pv.y == 0) {
            return;
        }
        Point taget = new Point();
        // The side with the larger video-to-box ratio fills the box; for a 1280x720 video in
        // 1080x600, 1.185 < 1.2, so height stays 600 and width becomes 1280*600/720 = 1066.
        if (pv.x * 1.0f / p.x > pv.y * 1.0f / p.y) {
            taget.x = p.x;
            taget.y = (int) (pv.y * 1.0f * p.x / pv.x);
        } else {
            taget.x = (int) (pv.x * 1.0f * p.y / pv.y);
            taget.y = p.y;
        }
        FrameLayout.LayoutParams surfaceParams = new FrameLayout.LayoutParams(taget.x, taget.y);
        surfaceParams.gravity = Gravity.CENTER;
        surfaceView.setLayoutParams(surfaceParams);
    }

    /**
     * Sets or clears only FLAG_FULLSCREEN, keeping the window's other flags.
     */
    private void setFullscreen(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * seekBarState is true while the user drags, so player position updates do not move the thumb;
     * seekBarProgress is the last dragged position in ms.
     */
    private boolean seekBarState = false;
    private int seekBarProgress = 0;
    /**
     * Video length in whole seconds, filled by the setDuration callback and used only for the time
     * label.
     */
    private int videoDuration = 0;

    private final SeekBar.OnSeekBarChangeListener seekBarChangeListener =
            new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    seekBarState = false;
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    // Playback resumes from the position the drag ended on and the play button
                    // switches to its playing image.
                    videoMgr.toPlay(seekBarProgress);
                    surfaceView.setVisibility(View.VISIBLE);
                    playButton_z.setVisibility(View.GONE);
                    playButton1.setBackgroundResource(R.drawable.zhangjiebofang_play_begin_btn);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    seekBarState = true;
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only drags update the label and stored position here; updates from the
                    // player come through setCurrentPlayTime already.
                    if (fromUser) {
                        seekBarProgress = progress;
                        setCurrentPlayTime(progress);
                        Animation hideAnim = AnimationUtils.loadAnimation(CourseDetailActivity.this, R.anim.delay_2sec_hide);
                        videoControlPanel.startAnimation(hideAnim);
                        videoControlPanel.setVisibility(View.INVISIBLE);
                    }
                }
            };

    /**
     * position is in ms and the duration in seconds; 65000 ms with a 300 s video shows
     * 01:05/05:00.
     */
    private void setCurrentPlayTime(int position) {
        int _time = position / 1000;
        String ftime = String.format(Locale.CHINA, "%02d:%02d/%02d:%02d",
                _time / 60, _time % 60, videoDuration / 60, videoDuration % 60);
        videoTime.setText(ftime);
        seekBar.setProgress(position);
        // Zero is not stored, so resetting the label at start or finish leaves the saved progress
        // as set elsewhere.
        if (position > 0) {
            courseInfo.setWatchProgress(position);
        }

    }

    private boolean startVideo = false;
    /**
     * Player callbacks: duration arrives in ms, position updates feed the label and seek bar
     * unless the user is dragging.
     */
    private final IAudioCallback callback = new IAudioCallback() {
        @Override
        public void setDuration(int duration) {
            seekBar.setMax(duration);
            videoDuration = duration / 1000;
            setCurrentPlayTime(0);
        }

        @Override
        public void setCurrentPosition(int position) {
            if (!seekBarState) {
                setCurrentPlayTime(position);
            }
        }

        @Override
        public void onPlayFinished() {
            setCurrentPlayTime(0);
            // -1 marks a finished course, so startPlayVideo, which only resumes when progress is
            // above 0, starts again from 0.
            courseInfo.setWatchProgress(-1);
            // Marks the log with the full length in seconds; logInOut then keeps it instead of
            // using the stored progress.
            courseLog.setWatTime(videoMgr.getDuration() / 1000);
            pausePlay(false);
            initPicView();
            videoView.setBackgroundColor(BACKGROUND);
        }
    };

    @OnClick({R.id.vcourse_title_back, R.id.cdac_play_button, R.id.cdac_video_play1,
            R.id.cdac_view_jiexi_button, R.id.cdac_view_homework_button,
            R.id.cdac_video_layout_content, R.id.cdac_video, R.id.cdac_video_play2})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vcourse_title_back:
                finish();
                break;
            case R.id.cdac_video_layout_content:
            case R.id.cdac_video:
                // Tapping the video fades the control panel out through the delayed-hide animation
                // and leaves it invisible.
                Animation hideAnim = AnimationUtils.loadAnimation(this, R.anim.delay_2sec_hide);
                videoControlPanel.startAnimation(hideAnim);
                videoControlPanel.setVisibility(View.INVISIBLE);
                break;
            case R.id.cdac_play_button:
                // The main play button toggles; a pause from here counts as a manual pause, so the
                // frame stays on screen.
                if (videoMgr.isPlaying()) {
                    pausePlay(true);
                } else {
                    startPlayVideo();
                }
                break;
            case R.id.cdac_video_play1:
            case R.id.cdac_video_play2:
                startPlayVideo();
                break;
            case R.id.cdac_view_jiexi_button:
                // Analysis opens only once attachment 2 is in the disk cache; otherwise it is
                // requested again and the user must tap later.
                if (isPicExist(2)) {
                    showPic(0);
                    courseLog.setWatCkjx(courseLog.getWatCkjx() + 1);
                } else {
                    showToastMessage("下载中...");
                    downLoadCoursePic(2);
                }
                break;
            case R.id.cdac_view_homework_button:
                // Only attachment 3 is checked, but both homework pictures 3 and 4 are requested
                // again when it is missing.
                if (isPicExist(3)) {
                    showPic(1);
                    courseLog.setWatCkzy(courseLog.getWatCkzy() + 1);
                } else {
                    showToastMessage("下载中...");
                    downLoadCoursePic(3);
                    downLoadCoursePic(4);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 课件图片是否存在
     */
    private boolean isPicExist(int flag) {
        // Existence is judged by the image cache's disk file for the attachment URL, not by any
        // download state.
        String uri1 = VCourseFileUtils.getAttachUrl(courseInfo, flag);
        File imgFile1 = BitmapMgr.getBitmapFileFromDiskCache(uri1);
        return imgFile1 != null && imgFile1.exists();
    }

    // 显示图片
    private void showPic(int type) {
        // Playback is paused without the manual flag and the cover restored before the picture
        // viewer opens.
        initPicView();
        videoView.setBackgroundColor(BACKGROUND);
        pausePlay(false);
        Intent intent = new Intent(this, ExplorerPictureActivity.class);
        intent.putExtra("type", type);
        // Type 0 sends the analysis picture; any other type sends both homework pictures as
        // picPath1 and picPath2.
        if (type == 0) {
            intent.putExtra("picPath1", BitmapMgr.getBitmapFilePathFromDiskCache(caUrl));
        } else {
            intent.putExtra("picPath1", BitmapMgr.getBitmapFilePathFromDiskCache(hUrl));
            intent.putExtra("picPath2", BitmapMgr.getBitmapFilePathFromDiskCache(haUrl));
        }
        startActivity(intent);
    }

    /**
     * true only when the user paused from the play button; read by the pause listener set in
     * onCreate.
     */
    public boolean handPause = false;

    // 暂停视频并更新状态
    private void pausePlay(boolean manaual) {
        handPause = manaual;
        videoMgr.pausePlay();
    }

    // 开始播放视频
    private void startPlayVideo() {
        // While the video is still loading the request is remembered in startVideo, and initScreen
        // starts playback when ready.
        if (!videoCanPlay) {
            progressBar.setVisibility(View.VISIBLE);
            showToastMessage("视频正在加载中....");
            startVideo = true;
            return;
        }
        coursePic.setVisibility(View.INVISIBLE);
        playButton_z.setVisibility(View.GONE);
        playButton_x.setVisibility(View.INVISIBLE);
        course_dian_zan.setVisibility(View.INVISIBLE);
        videoView.setBackgroundColor(BACKGROUND1);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        surfaceView.setVisibility(View.VISIBLE);
        videoMgr.resumeVideo();
        // Resumes from the saved position in ms; a finished course (-1) or an unwatched one starts
        // from 0.
        if (courseInfo.getWatchProgress() > 0) {
            videoMgr.toPlay(courseInfo.getWatchProgress());
        } else {
            videoMgr.toPlay(0);
        }
        playButton1.setBackgroundResource(R.drawable.zhangjiebofang_play_begin_btn);
        // Rescales using the container's current size, which covers both orientations.
        scaleSurfaceViewSize(new Point(videoView.getWidth(), videoView.getHeight()));
    }


    private void refreshRelatedCourseList() {
        relatedLayout.removeAllViews();
        // 小课堂里面的其他目录
        if (relatedCourse.size() == 0) {
            // 无其他目录
            relatedLayout.addView(noRelatedCourseTip);
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.getView(i, null, null);
            if (view == null) {
                // Building stops at the first null row, so later rows are not added.
                return;
            }
            relatedLayout.addView(view);
            final VCourseInfo courseInfo_ = ((CourseItem) view.getTag()).courseInfo;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // downState -1 to 2 hands the course to the shared download handler; 4 opens
                    // it here without starting a new activity.
                    switch (courseInfo_.getDownState()) {
                        case -1:
                        case 0:
                        case 1:
                        case 2:
                            // 下载
                            CourseUtils.onClickCourseListItem(CourseDetailActivity.this, courseInfo_);
                            break;
                        case 4:
                            // 打开课程
                            logInOut();
                            courseInfo = courseInfo_;
                            // logInOut stamped the new log with the previous course id, so it is
                            // set again after courseInfo is swapped.
                            courseLog.setCourseId(courseInfo.getUclassId());
                            changeVCourse();
                            break;
                        default:
                            showToastMessage("??? what happened " + courseInfo_.getClassName());
                            break;
                    }
                }
            });
        }
    }

    /**
     * 提交当前课程日志并开始新的课程日志
     */
    private void logInOut() {
        Logger.debug("CCCCC - logInOut begin");
        // Nothing is submitted on the first call, when no log exists yet.
        if (courseLog != null) {
            courseLog.setOutTime(TimeUtils.getCurrentTimeInSeconds());
            // 原视频时间
            if (courseLog.getWatTime() < videoMgr.getDuration()/1000) {
                courseLog.setWatTime(courseInfo.getWatchProgress() / 1000);
            }
            // Logs are submitted only for logged-in users, but watch progress is saved either way.
            if (AuthInfo.isAuth()) {
                courseMgr.submitCourseLog(courseLog);
            }
            courseMgr.updateWatchProgress(courseInfo);
        }
        // new course logger
        courseLog = new CourseLog();
        // A random UUID with its dashes removed gives a 32-character id for the new log.
        courseLog.setGuid(UUID.randomUUID().toString().replaceAll("-", ""));
        courseLog.setCourseId(courseInfo.getUclassId());
        courseLog.setInTime(TimeUtils.getCurrentTimeInSeconds());
        Logger.debug("CCCCC - logInOut end");
    }

    /**
     * Attachment URLs for the cover (1), analysis (2) and homework pictures (3, 4), set in
     * changeVCourse and read by showPic.
     */
    private String cUrl;
    private String caUrl;
    private String hUrl;
    private String haUrl;

    /**
     * Puts the page back in its not-playing state: cover and like count visible, large play button
     * shown, centre button hidden.
     */
    private void initPicView() {
        coursePic.setVisibility(View.VISIBLE);
        playButton_z.setVisibility(View.GONE);
        playButton_x.setVisibility(View.VISIBLE);
        course_dian_zan.setVisibility(View.VISIBLE);
    }

    /**
     * Resets everything for the current courseInfo; videoCanPlay is cleared first so play taps
     * wait for initScreen to finish preparing.
     */
    private void changeVCourse() {
        videoCanPlay = false;
        pausePlay(false);
        videoMgr.stopVideo();
        initPicView();
        showdianzan();
        videoView.setBackgroundColor(BACKGROUND);
        relatedCourse.clear();
        relatedLayout.removeAllViews();
        ((TextView) findViewById(R.id.cdac_title_text)).setText(courseInfo.getClassName());

        cUrl = VCourseFileUtils.getAttachUrl(courseInfo, 1);
        caUrl = VCourseFileUtils.getAttachUrl(courseInfo, 2);
        hUrl = VCourseFileUtils.getAttachUrl(courseInfo, 3);
        haUrl = VCourseFileUtils.getAttachUrl(courseInfo, 4);
        downLoadCoursePic(1);
        downLoadCoursePic(2);
        downLoadCoursePic(3);
        downLoadCoursePic(4);
        initScreen();
        initRelatedList();
        handleButton();
    }

    private void handleButton() {
        String courseImgUrl = VCourseFileUtils.getAttachUrl(courseInfo, 2);
        String courseImgUrl1 = VCourseFileUtils.getAttachUrl(courseInfo, 3);
        String courseImgUrl2 = VCourseFileUtils.getAttachUrl(courseInfo, 4);
        // "noPic" stands for a missing attachment: all three missing hides the button row, missing
        // analysis hides its button, and homework is hidden only when both 3 and 4 are missing.
        boolean isOk1 = "noPic".equals(courseImgUrl);
        boolean isOk2 = "noPic".equals(courseImgUrl1);
        boolean isOk3 = "noPic".equals(courseImgUrl2);
        if (isOk1 && isOk2 && isOk3) {
            gone(buttonContent);
        } else if (isOk1) {
            gone(viewAns);
            visible(buttonContent, questionButton);
        } else if (isOk2 && isOk3) {
            gone(questionButton);
            visible(buttonContent, viewAns);
        } else {
            visible(buttonContent, viewAns, questionButton);
        }
    }

    /**
     * 下载课件图片
     */
    private void downLoadCoursePic(int flag) {// 1视频封面, 2解析, 3~4作业
        // Flag 1 loads the cover straight into the picture view; the other flags only fetch into
        // the image cache for isPicExist and showPic.
        String courseImgUrl = VCourseFileUtils.getAttachUrl(courseInfo, flag);
        switch (flag) {
            case 1:
                if (NO_PIC.equals(courseImgUrl)) {
                    Logger.warn("loadImage : " + courseImgUrl);
                } else {
                    BitmapMgr.display(coursePic, courseImgUrl);
                }
                break;
            default:
                BitmapMgr.loadImage(courseImgUrl);
                break;
        }
    }

    private void addClickEvent() {

        course_dian_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AuthInfo.isAuth()) {
                    showToast("请先登录!!!");
                } else if ((Boolean) course_dian_zan.getTag()) {
                    showToast("您已经点过赞!!!");
                } else {
                    if (NetworkStatus.isConnected()) {
                        // The button stays disabled until the request answers, which blocks a
                        // second request meanwhile.
                        course_dian_zan.setEnabled(false);
                        showProgressDialog();
                        ContextMgr.getService(IVCourseMgr.class).updateLikedCourseCountFromWeb(courseInfo, new CommonCallBack<String>() {
                            @Override
                            public void onResult(int errorCode, String message) {
                                dismissProgressDilog();
                                switch (errorCode) {
                                    case 0:
                                        // On success the liked list and count are read again from
                                        // the course manager to redraw the button.
                                        showdianzan();
                                        break;
                                    default:
                                        showToast(message);
                                        break;
                                }
                                course_dian_zan.setEnabled(true);
                            }
                        });

                    } else {
                        showToast("网络未连接！！！");
                    }
                }
            }

            private void showToast(String text) {
                ToastUtils.showToastMessage(text);
            }
        });
    }

    /**
     * A course counts as liked when its uclassId occurs in the liked-list string; an empty list is
     * replaced by "-1" so the substring check has a value.
     */
    private void showdianzan() {
        String linkeList = courseMgr.getMyLikedList();
        if (StringUtils.isEmptyOrNull(linkeList)) {
            linkeList = "-1";
        }
        // The result is kept in the tag read by the like click handler and decides between the
        // selected and plain icons.
        if (linkeList.contains(courseInfo.getUclassId())) {
            Drawable drawable = getResources().getDrawable(R.drawable.zan_sel);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            course_dian_zan.setCompoundDrawables(drawable, null, null, null);
            course_dian_zan.setTag(true);
        } else {
            course_dian_zan.setTag(false);
            Drawable drawable = getResources().getDrawable(R.drawable.zan);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            course_dian_zan.setCompoundDrawables(drawable, null, null, null);
        }
        // The count comes from courseInfo as held now; a successful like redraws it through this
        // method.
        course_dian_zan.setText(String.valueOf(courseInfo.getLikedCount()));
    }

}
