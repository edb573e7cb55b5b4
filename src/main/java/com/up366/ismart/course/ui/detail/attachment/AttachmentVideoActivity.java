/*
 * Plays the video named by the video_src extra on a SurfaceView, with a seek bar, tap and
 * horizontal-drag controls, and a control layer that hides itself. IAttachmentVideoMgr does the
 * playback: initData registers the IAudioCallback, a background task hands it the surface and
 * path, and the callback's setDuration marks setup finished and enables touch. Player position
 * updates drive the time labels unless the user is scrubbing, tracked by seekBarState. TimerEvent
 * ticks act as a start-up timeout; phone calls and onPause pause playback, and logout closes the
 * screen.
 */
package com.up366.ismart.course.ui.detail.attachment;

import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.DeviceUtils;
import com.up366.common.utils.EventBusUtils;
import com.up366.ismart.R;
import com.up366.ismart.common.event_bus.AuthLogout;
import com.up366.ismart.common.event_bus.PhoneState;
import com.up366.ismart.common.event_bus.TimerEvent;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.common.ui.baseui.BaseActivity;
import com.up366.ismart.common.utils.AnimUtils;
import com.up366.ismart.course.logic.detail.attachment.video.IAttachmentVideoMgr;
import com.up366.ismart.flipbook.logic.listenbook.exercise.IAudioCallback;

import java.util.Locale;

/**
 * 视频播放
 */
@ContentView(R.layout.is_attachment_video_main)
public class AttachmentVideoActivity extends BaseActivity {

    @ViewInject(R.id.isattv_title_back)
    private View back;
    @ViewInject(R.id.isattv_alpa_layer)
    private View alpa;
    @ViewInject(R.id.isattv_play_ctrl)
    private View playCtrl;
    @ViewInject(R.id.isattv_surface)
    private SurfaceView surface;
    @ViewInject(R.id.isattv_play)
    private View playBtn;
    @ViewInject(R.id.isattv_seek)
    private SeekBar seekBar;
    @ViewInject(R.id.isattv_bg)
    private View bg;
    @ViewInject(R.id.isattv_bgimg)
    private View bgImg;
    @ViewInject(R.id.isattv_play_time)
    private TextView showTime;
    @ViewInject(R.id.isattv_curtime)
    private TextView curTime;
    @ViewInject(R.id.isattv_totaltime)
    private TextView maxTime;
    @ViewInject(R.id.com_loading_layout)
    private View loadingLayout;
    @ViewInject(R.id.loading_view)
    private ImageView loadingView;
    @ViewInject(R.id.errorView)
    private View errorView;

    private IAttachmentVideoMgr videoMgr;
    private String videoSrc;
    private String videoPath;

    /**
     * Set by videoInitFinished or by the timeout; it stops the timeout counter and decides whether
     * pausePlay may show the play button.
     */
    boolean initFinshed = false;

    /**
     * Only after this do the surface and background accept touches, so drags and taps cannot reach
     * the player before its duration is known.
     */
    private void videoInitFinished() {
        dismissLoading();
        playBtn.setVisibility(View.VISIBLE);
        playCtrl.setVisibility(View.VISIBLE);
        surface.setClickable(true);
        bg.setClickable(true);
        surface.setOnTouchListener(onTouchListener);
        bg.setOnTouchListener(onTouchListener);
        initFinshed = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        // Registered before loading starts so the TimerEvent timeout and the phone and logout
        // events apply from creation; unregistered in onDestroy.
        EventBusUtils.register(this);
        initData();
        showLoading();
        initViewData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        pausePlay();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Stops playback and detaches the callback before teardown, so the shared manager no
        // longer reports into this activity.
        videoMgr.stopVideo();
        videoMgr.getCallbackMgr().removeCallback(callback);
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    private void initData() {
        videoSrc = getIntent().getStringExtra("video_src");
        videoMgr = ContextMgr.getService(IAttachmentVideoMgr.class);
        // Added before initVideo so setDuration can arrive as soon as the player is ready; the
        // same object is removed in onDestroy.
        videoMgr.getCallbackMgr().addCallback(callback);
        videoPath = videoSrc;
    }

    private void initViewData() {
        alpa.setVisibility(View.VISIBLE);
        playCtrl.setVisibility(View.GONE);
        playBtn.setVisibility(View.GONE);
        seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        // The holder callback lets the player be rebound to a recreated surface in surfaceCreated.
        SurfaceHolder holder = surface.getHolder();
        holder.setFormat(PixelFormat.TRANSLUCENT);
        holder.addCallback(surfaceHolderListener);
        initVideo();
    }

    /**
     * 在后台任务中设置视频源
     */
    private void initVideo() {
        // Source setup runs as a global background task, so preparing the video does not block
        // onCreate.
        TaskUtils.postGlobleTask(new Task() {
            @Override
            public void run() throws Exception {
                videoMgr.setMediaVideo(surface, videoPath);
            }
        });
        // When playback starts after preparing, the surface is resized to the video's aspect ratio
        // and the loading spinner is removed.
        videoMgr.setOnPlayAfterPreparedListener(new IAttachmentVideoMgr.onPlayAfterPrepared() {
            @Override
            public void onPlay() {
                scaleSurfaceViewSize();
                dismissLoading();
            }
        });
        // The overlay made visible in initViewData is hidden again; the controls stay hidden until
        // videoInitFinished shows them.
        alpa.setVisibility(View.GONE);
        playBtn.setVisibility(View.GONE);
        playCtrl.setVisibility(View.GONE);
    }

    @OnClick({R.id.isattv_title_back, R.id.isattv_play})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.isattv_title_back:
                finish();
                break;
            case R.id.isattv_play:
                startPlayVideo();
                playBtn.setVisibility(View.INVISIBLE);
                break;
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
            if (videoMgr != null) {
                // A recreated surface, for example after the activity returns to the foreground,
                // is handed back to the player so output resumes on it.
                videoMgr.changeSurfaceView(surface);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Logger.debug("Surface destroyed.");
        }
    };

    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this,
                R.anim.loading_animation);
        loadingView.startAnimation(hyperspaceJumpAnimation);
    }

    private void dismissLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    private void startPlayVideo() {
        playBtn.setVisibility(View.INVISIBLE);
        bgImg.setVisibility(View.INVISIBLE);
        // The screen stays on while playing; pausePlay clears the flag again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        surface.setVisibility(View.VISIBLE);
        videoMgr.resumeVideo();
        scaleSurfaceViewSize();
        startAnim();
    }

    /**
     * True from the start to the end of a user scrub, on the seek bar or by dragging over the
     * video; while set, player position updates do not move the bar.
     */
    private boolean seekBarState = false;
    /**
     * Last position in milliseconds chosen by the user, applied by toPlay when the scrub ends.
     */
    private int seekBarProgress = 0;
    /**
     * Total length in whole seconds, derived from the millisecond duration in setDuration.
     */
    private int videoDuration = 0;

    private final SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            seekBarState = false;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // Seeks to the chosen millisecond position and resumes, then restarts the delayed hide
            // of the controls and fades out the floating time label.
            videoMgr.toPlay(seekBarProgress);
            scaleSurfaceViewSize();
            surface.setVisibility(View.VISIBLE);
            playBtn.setVisibility(View.GONE);
            startAnim();
            startPlayTimeAnim();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            seekBarState = true;
            stopPlayTimeAnim();
            stopAnim();
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // Clamps values from the drag handler, which can compute positions below 0 or past the
            // end.
            if (progress < 0) {
                progress = 0;
            }
            if (progress > seekBar.getMax()) {
                progress = seekBar.getMax();
            }
            if (playCtrl.getVisibility() == View.GONE) {
                playCtrl.setVisibility(View.VISIBLE);
            }
            // 根据进度获得播放时间
            if (fromUser) {
                seekBarProgress = progress;
                setCurrentPlayTime(progress);
            }
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        scaleSurfaceViewSize();
    }

    // 按照屏幕尺寸对视频画面进行等比缩放
    private void scaleSurfaceViewSize() {
        Point screenSize = DeviceUtils.getScreenSize(this);
        Point videoSize = videoMgr.getVideoSize();
        // Skipped when either video dimension is 0, which also avoids dividing by zero.
        if (videoSize.x != 0 && videoSize.y != 0) {
            Point taget = new Point();
            // The side with the larger video-to-screen ratio fills the screen. A 1280x720 video on
            // a 1080x1920 screen compares 1.185 with 0.375, so it gets width 1080 and height
            // 720*1080/1280 = 607, centered.
            if (videoSize.x * 1.0f / screenSize.x > videoSize.y * 1.0f
                    / screenSize.y) {
                taget.x = screenSize.x;
                taget.y = (int) (videoSize.y * 1.0f * screenSize.x / videoSize.x);
            } else {
                taget.x = (int) (videoSize.x * 1.0f * screenSize.y / videoSize.y);
                taget.y = screenSize.y;
            }
            FrameLayout.LayoutParams surfaceParams = new FrameLayout.LayoutParams(taget.x, taget.y);
            surfaceParams.gravity = Gravity.CENTER;
            surface.setLayoutParams(surfaceParams);
        }
    }

    // 暂停播放
    private void pausePlay() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        videoMgr.pausePlay();
        // The play button comes back only after setup finished normally; after the timeout count
        // reaches 200 it stays hidden behind the error view.
        if(startTime < 200 && initFinshed) {
            playBtn.setVisibility(View.VISIBLE);
        }
        stopAnim();
    }

    private void setCurrentPlayTime(int position) {
        // position is in milliseconds and videoDuration in seconds: 125000 ms shows 02:05. Minutes
        // are not wrapped into hours, so 3725 s shows 62:05.
        int _time = position / 1000;
        String ftime = String.format(Locale.CHINA, "%02d:%02d", _time / 60,
                _time % 60);
        String ttime = String.format(Locale.CHINA, "%02d:%02d",
                videoDuration / 60, videoDuration % 60);
        curTime.setText(ftime);
        showTime.setText(ftime);
        maxTime.setText(ttime);
        seekBar.setProgress(position);
    }

    // 动画消失
    private void startAnim() {
        AnimUtils.delay2sHideAnimFullAfter(playCtrl);
        AnimUtils.delay2sHideAnimFullAfter(back);
    }

    // 停止动画消失
    private void stopAnim() {
        // Clearing the animations cancels a pending hide, so the controls stay visible while
        // scrubbing.
        playCtrl.clearAnimation();
        back.clearAnimation();
    }

    private void startPlayTimeAnim() {
        showTime.setVisibility(View.INVISIBLE);
        AnimUtils.fadeOut(showTime);
    }

    private void stopPlayTimeAnim() {
        showTime.setVisibility(View.VISIBLE);
        showTime.clearAnimation();
    }

    private final IAudioCallback callback = new IAudioCallback() {
        private boolean finish = false;

        @Override
        public void setDuration(int duration) {
            // The seek bar works in milliseconds and the total label in seconds; this call also
            // ends the loading state and enables touch input.
            seekBar.setMax(duration);
            videoDuration = duration / 1000;
            setCurrentPlayTime(0);
            videoInitFinished();
        }

        @Override
        public void setCurrentPosition(int position) {
            // Updates are dropped while the user scrubs so the thumb does not jump back under the
            // finger; every update hides the loading spinner.
            if (!seekBarState) {
                setCurrentPlayTime(position);
            }
            dismissLoading();
        }

        @Override
        public void onPlayFinished() {
            finish = true;
            // Rewinds the labels and the player to the start and pauses.
            setCurrentPlayTime(0);
            videoMgr.seekTo(1);
            pausePlay();
        }
    };

    /**
     * 登录失效时关闭页面
     */
    public void onEventMainThread(AuthLogout e) {
        finish();
    }

    /**
     * Only ringing and off-hook pause playback; a return to idle does not resume it.
     */
    public void onEventMainThread(PhoneState state) {
        switch (state.getState()) {
            case TelephonyManager.CALL_STATE_OFFHOOK: // 接电话
            case TelephonyManager.CALL_STATE_RINGING: // 来电
                pausePlay();
                break;
        }
    }

    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        private float downPos = 0; // 起始位置
        // Seek bar progress in milliseconds captured at touch-down; drags are measured from it.
        private float curProPos = 0; // 当前进度
        private float moveLen = 0; // 移动距离

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    moveLen = 0;
                    downPos = event.getX();
                    curProPos = seekBar.getProgress();
                }
                break;
                case MotionEvent.ACTION_MOVE: {
                    moveLen = (event.getX() - downPos);
                    // Over 3 px counts as a drag, and the first such move starts tracking. Each
                    // pixel shifts videoDuration*2 ms, so a 50 px drag on a 60 s video moves
                    // 50*60*2 = 6000 ms.
                    if (Math.abs(moveLen) > 3) {
                        if (!seekBarState) {
                            seekBarChangeListener.onStartTrackingTouch(seekBar);
                        }
                        seekBarChangeListener.onProgressChanged(seekBar, (int) (curProPos + moveLen * videoDuration * 2), true);
                    }
                }
                break;
                case MotionEvent.ACTION_UP: {
                    // Under 4 px is a tap. If the back button's hide animation has ended,
                    // startAnim runs again; otherwise the tap pauses.
                    if (Math.abs(moveLen) < 4) {
                        if (back.getAnimation() != null
                                && back.getAnimation().hasEnded()) {
                            startAnim();
                        } else {
                            pausePlay();
                        }
                    } else {
                        seekBarChangeListener.onStopTrackingTouch(seekBar);
                    }
                }
                break;
                case MotionEvent.ACTION_CANCEL:
                    // Cancelled and unexpected actions end any scrub in progress, so playback
                    // resumes at the chosen spot instead of staying in tracking mode.
                    if (seekBarState) {
                        seekBarChangeListener.onStopTrackingTouch(seekBar);
                    }
                    break;
                default:
                    Logger.warn("LLLLL - onTouch Surface Action : " + event.getAction());
                    if (seekBarState) {
                        seekBarChangeListener.onStopTrackingTouch(seekBar);
                    }
                    break;
            }
            // Consumes the event only while a scrub is active.
            return seekBarState;
        }
    };

    /**
     * Counts TimerEvent ticks until setup finishes; pausePlay also checks it against 200.
     */
    volatile int startTime = 0; // 初始化等待计数

    public void onEventMainThread(TimerEvent e) {
        if (!initFinshed) {
            startTime++;
            // After 200 ticks without setDuration, the error view replaces loading and initFinshed
            // is forced true, so counting stops and the play button stays hidden.
            if (startTime == 200 && !initFinshed) { // 判断视频初始化是否超时
                dismissLoading();
                errorView.setVisibility(View.VISIBLE);
                pausePlay();
                initFinshed = true;
            }
        }
    }
}
