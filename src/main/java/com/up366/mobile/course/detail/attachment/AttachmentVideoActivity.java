/*
 * Plays one video, whose path comes from the "video_src" intent extra, on a SurfaceView through
 * the shared IAttachmentVideoMgr service. onCreate registers the progress callback and posts
 * setMediaVideo on a background task. The first setDuration callback ends loading and turns on
 * touch and seek controls; if it has not arrived after 200 TimerEvents, an error view is shown
 * instead. Seeking works through the SeekBar or a horizontal swipe on the video, and both paths
 * share the seekBarState, seekBarProgress and videoDuration fields. The isSmall flag chooses
 * between fit-inside and fill-screen sizing each time playback, a seek or a configuration change
 * needs the surface resized.
 */
package com.up366.mobile.course.detail.attachment;

import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Bundle;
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
import com.up366.logic.common.event_bus.AuthLogout;
import com.up366.logic.common.event_bus.TimerEvent;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.course.logic.detail.attachment.video.AttachmentVideoMgr;
import com.up366.logic.course.logic.detail.attachment.video.IAttachmentVideoMgr;
import com.up366.logic.flipbook.logic.listenbook.exercise.IAudioCallback;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseActivity;
import com.up366.mobile.common.utils.AnimUtils;

import java.util.Locale;

/**
 * 教材附加资源 -- 视频播放界面
 */
@ContentView(R.layout.is_attachment_video_main)
public class AttachmentVideoActivity extends BaseActivity {
    @ViewInject(R.id.isattv_alpa_layer)
    private View alpa;
    @ViewInject(R.id.isattv_bg)
    private View bg;
    @ViewInject(R.id.isattv_bgimg)
    private View bgImg;
    @ViewInject(R.id.isattv_title_back)
    private View back;
    @ViewInject(R.id.isattv_title_full)
    private ImageView fullBtn;
    @ViewInject(R.id.isattv_surface)
    private SurfaceView surface;
    @ViewInject(R.id.com_loading_layout)
    private View loadingLayout;
    @ViewInject(R.id.loading_view)
    private ImageView loadingView;
    @ViewInject(R.id.errorView)
    private View errorView;
    @ViewInject(R.id.isattv_seek)
    private SeekBar seekBar;
    @ViewInject(R.id.isattv_play_ctrl)
    private View playCtrl;
    @ViewInject(R.id.isattv_curtime)
    private TextView curTime;
    @ViewInject(R.id.isattv_play)
    private View playBtn;
    @ViewInject(R.id.isattv_play_time)
    private TextView showTime;
    @ViewInject(R.id.isattv_totaltime)
    private TextView maxTime;
    /**
     * 视频播放路径
     */
    private String videoSrc;
    private IAttachmentVideoMgr videoMgr;
    /**
     * Set once by videoInitFinished or by the timeout in onEventMainThread(TimerEvent), and never
     * cleared; it stops the timeout count and gates the play button in the pause listener.
     */
    boolean initFinshed = false;
    private String videoPath;

    /**
     * 初始化完成
     */
    private void videoInitFinished() {
        dismissLoading();
        playBtn.setVisibility(View.VISIBLE);
        playCtrl.setVisibility(View.VISIBLE);
        fullBtn.setVisibility(View.VISIBLE);
        // Making the views clickable lets their onTouchEvent take ACTION_DOWN, so they keep
        // getting MOVE and UP events even though onTouchListener returns false until a drag
        // starts.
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
        // Registration comes before initData so that TimerEvents are already counted while the
        // video loads.
        EventBusUtils.register(this);
        initData();
        showLoading();
        initViewData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        pausePlay();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The callback is removed from the shared manager so it does not keep calling into this
        // destroyed activity's views.
        videoMgr.stopVideo();
        videoMgr.getCallbackMgr().removeCallback(callback);
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        videoSrc = getIntent().getStringExtra("video_src");
        videoMgr = ContextMgr.getService(IAttachmentVideoMgr.class);
        videoMgr.getCallbackMgr().addCallback(callback);
        videoPath = videoSrc;
        videoMgr.setOnPauseListener(new AttachmentVideoMgr.OnPauseListener() {
            @Override
            public void onPause() {
                // The play button comes back only if startup did not time out (startTime below
                // 200) and the video finished initialising.
                if (startTime < 200 && initFinshed) {
                    playBtn.setVisibility(View.VISIBLE);
                }
                // Pausing drops the keep-screen-on flag that startPlayVideo and
                // onStopTrackingTouch add.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                stopAnim();
            }
        });
    }

    /**
     * 初始化View和数据
     */
    private void initViewData() {
        visible(alpa);
        gone(playCtrl, playBtn, fullBtn);
        seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        SurfaceHolder surfaceHolder = surface.getHolder();
        surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
        surfaceHolder.addCallback(surfaceHolderListener);
        initVideo();
    }

    /**
     * 初始化视频
     */
    private void initVideo() {
        // setMediaVideo runs on a background task. Its result comes back through the callbacks:
        // the prepared listener registered below and the setDuration callback.
        TaskUtils.postGlobleTask(new Task() {
            @Override
            public void run() throws Exception {
                videoMgr.setMediaVideo(surface, videoPath);
            }
        });

        videoMgr.setOnPlayAfterPreparedListener(new IAttachmentVideoMgr.onPlayAfterPrepared() {
            @Override
            public void onPlay() {
                // Once the video is prepared its size is known, so the surface can be scaled to
                // match the current mode.
                if (isSmall) {
                    scaleSurfaceViewSize();
                } else {
                    scaleSurfaceViewSizeBig();
                }
                dismissLoading();
            }
        });
        // Controls stay hidden until videoInitFinished shows them.
        gone(alpa, playBtn, playCtrl, fullBtn);
    }

    /**
     * View事件
     *
     * @param v
     */
    @OnClick({R.id.isattv_play, R.id.isattv_title_back, R.id.isattv_title_full})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.isattv_play:
                startPlayVideo();
                playBtn.setVisibility(View.INVISIBLE);
                break;
            case R.id.isattv_title_back:
                finish();
                break;
            case R.id.isattv_title_full:
                // Toggles the mode and swaps the icon; isSmall true means fit the whole video
                // inside the screen.
                if (isSmall) {
                    scaleSurfaceViewSizeBig();
                    isSmall = false;
                    fullBtn.setImageResource(R.drawable.avv_full_btn_02);
                } else {
                    isSmall = true;
                    scaleSurfaceViewSize();
                    fullBtn.setImageResource(R.drawable.avv_full_btn_01);
                }
                break;
        }
    }

    /**
     * 显示Loading
     */
    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.loading_animation);
        loadingView.startAnimation(operatingAnim);
    }

    /**
     * Dimiss Loading
     */
    private void dismissLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * 开始播放
     */
    private void startPlayVideo() {
        playBtn.setVisibility(View.INVISIBLE);
        bgImg.setVisibility(View.INVISIBLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        surface.setVisibility(View.VISIBLE);
        videoMgr.resumeVideo();
        if (isSmall) {
            scaleSurfaceViewSize();
        } else {
            scaleSurfaceViewSizeBig();
        }
        startAnim();
    }

    /**
     * 屏幕切换监听
     *
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isSmall) {
            scaleSurfaceViewSize();
        } else {
            scaleSurfaceViewSizeBig();
        }
    }

    /**
     * 播放区域大小调整 小屏
     */
    private void scaleSurfaceViewSize() {
        Point screen = DeviceUtils.getScreenSize(this);
        Point video = videoMgr.getVideoSize();
        // A zero dimension means the video size is not known yet, and the scale factors below
        // would divide by zero.
        if (video.x == 0 || video.y == 0) return;

        Point taget = new Point();
        // Fits the whole video inside the screen. For a 1080x1920 screen and a 640x480 video,
        // 640/1080≈0.59 beats 480/1920=0.25, so the width fills: 1080 by 480*1080/640=810,
        // centered with bars above and below.
        if ((video.x * 1.0f / screen.x) > (video.y * 1.0f / screen.y))//width自由
        {
            taget.x = screen.x;
            taget.y = (int) (video.y * 1.0f * screen.x / video.x);
        } else//height自由
        {
            taget.x = (int) (video.x * 1.0f * screen.y / video.y);
            taget.y = screen.y;
        }
        FrameLayout.LayoutParams surfaceParams = new FrameLayout.LayoutParams(taget.x, taget.y);
        surfaceParams.gravity = Gravity.CENTER;
        surface.setLayoutParams(surfaceParams);
    }

    /**
     * 视频播放区域调整 全屏
     */
    private void scaleSurfaceViewSizeBig() {
        Point screen = DeviceUtils.getScreenSize(this);
        Point video = videoMgr.getVideoSize();
        if (video.x == 0 || video.y == 0) return;
        Point taget = new Point();
        // The comparison is reversed, so the video covers the whole screen and any excess is
        // cropped. With the same 1080x1920 screen and 640x480 video, 0.59<0.25 is false, so the
        // height fills: 640*1920/480=2560 by 1920, centered with the sides cut off.
        if ((video.x * 1.0f / screen.x) < (video.y * 1.0f / screen.y))//width自由
        {
            taget.x = screen.x;
            taget.y = (int) (video.y * 1.0f * screen.x / video.x);
        } else//height自由
        {
            taget.x = (int) (video.x * 1.0f * screen.y / video.y);
            taget.y = screen.y;
        }
        FrameLayout.LayoutParams surfaceParams = new FrameLayout.LayoutParams(taget.x, taget.y);
        surfaceParams.gravity = Gravity.CENTER;
        surface.setLayoutParams(surfaceParams);
    }

    private final SurfaceHolder.Callback surfaceHolderListener = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Logger.debug("Surface changed.");
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Logger.debug("Surface created.");
            // After the surface is recreated, for example when the activity returns from the
            // background, the manager is handed the surface again so it can keep drawing.
            if (videoMgr != null) {
                videoMgr.changeSurfaceView(surface);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Logger.debug("Surface destroyed.");
        }
    };

    /**
     * 暂停播放
     */
    private void pausePlay() {
        videoMgr.pausePlay();
    }

    /**
     * Var : 是否正在调整播放位置
     */
    private boolean seekBarState = false;
    /**
     * Var : 调整到的进度条位置
     */
    private int seekBarProgress = 0;
    /**
     * Var : 视频总时间
     */
    private int videoDuration = 0;

    /**
     * SeekBar监听
     */
    private final SeekBar.OnSeekBarChangeListener seekBarChangeListener
            = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            seekBarState = false;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // seekBarProgress holds the last position chosen by the user in milliseconds, and
            // playback resumes from there.
            videoMgr.toPlay(seekBarProgress);
            if (isSmall) {
                scaleSurfaceViewSize();
            } else {
                scaleSurfaceViewSizeBig();
            }
            surface.setVisibility(View.VISIBLE);
            playBtn.setVisibility(View.GONE);
            startAnim();
            //分段结束隐藏当前分段提示
            startPlayTimeAnim();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            seekBarState = true;
            //分段开始显示当前分段提示
            stopPlayTimeAnim();
            //停止动画效果
            stopAnim();
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // Clamps to 0..max, because the swipe handler can pass values outside the bar's range.
            if (progress < 0) progress = 0;
            if (progress > seekBar.getMax()) progress = seekBar.getMax();
            if (playCtrl.getVisibility() == View.GONE)
                playCtrl.setVisibility(View.VISIBLE);
            if (fullBtn.getVisibility() == View.GONE)
                fullBtn.setVisibility(View.VISIBLE);
            // Only user moves update seekBarProgress; progress set by code through
            // setCurrentPlayTime is left alone.
            if (fromUser) {
                seekBarProgress = progress;
                setCurrentPlayTime(progress);
            }
        }
    };
    /**
     * Var : 屏幕状态标识
     */
    private boolean isSmall = true;

    /**
     * 音频播放进度回调
     */
    private final IAudioCallback callback = new IAudioCallback() {
        @Override
        public void setDuration(int duration) {
            // The bar works in milliseconds, while videoDuration keeps whole seconds for the mm:ss
            // label.
            seekBar.setMax(duration);
            videoDuration = duration / 1000;
            setCurrentPlayTime(0);
            // The first duration report counts as the end of startup.
            videoInitFinished();
        }

        @Override
        public void setCurrentPosition(int position) {
            // While the user drags, position updates from playback are ignored so the thumb does
            // not jump back.
            if (!seekBarState) {
                setCurrentPlayTime(position);
            }
            dismissLoading();
        }

        @Override
        public void onPlayFinished() {
            setCurrentPlayTime(0);
            // Seeks to 1 ms and pauses, so the video is parked at its start and ready to play
            // again.
            videoMgr.seekTo(1);
            pausePlay();
        }
    };

    /**
     * Surface TouchListener
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        // Hold the gesture's start X and the bar progress at touch-down; each move is measured
        // from these values, not from the previous move.
        private float downPos = 0;
        private float curProPos = 0;
        private float moveLen = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    moveLen = 0;
                    downPos = event.getX();
                    curProPos = seekBar.getProgress();
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveLen = event.getX() - downPos;
                    // A swipe of more than 3 px starts seeking; the first qualifying move
                    // enters tracking mode, and every qualifying move changes the progress.
                    if (Math.abs(moveLen) > 3) {     // 滑动判断
                        if (!seekBarState) {
                            seekBarChangeListener.onStartTrackingTouch(seekBar);
                        }
                        // Each pixel of swipe moves the bar by videoDuration*2 ms. For a 60 s
                        // video, a 10 px swipe adds 10*60*2=1200 ms to the start progress;
                        // onProgressChanged clamps the result.
                        seekBarChangeListener.onProgressChanged(seekBar, (int) (curProPos + (moveLen * videoDuration * 2)), true);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // A tap that is not a drag: if the hide animation on the back button has
                    // finished, the controls are shown again; otherwise the tap pauses playback.
                    if (Math.abs(moveLen) < 4) {     // 单点判断
                        if(back.getAnimation() != null && back.getAnimation().hasEnded()){
                            startAnim();
                        }else {
                            //播放状态下按下暂停
                            pausePlay();
                        }
                    } else {
                        seekBarChangeListener.onStopTrackingTouch(seekBar);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (seekBarState) {
                        seekBarChangeListener.onStopTrackingTouch(seekBar);
                    }
                    break;
                default:
                    Logger.warn("LLLLL - onTouch Surface Action : " + event.getAction());
                    // Any other action also ends a drag in progress, so seeking never stays stuck
                    // in tracking mode.
                    if (seekBarState) {
                        seekBarChangeListener.onStopTrackingTouch(seekBar);
                    }
                    break;
            }
            // The listener consumes the event only while a drag is seeking; otherwise the view's
            // own clickable handling goes on.
            return seekBarState;
        }
    };

    private void setCurrentPlayTime(int position) {
        // position is in milliseconds. For example, 125000 gives 125 s, shown as "02:05"; a
        // duration of 3725 s gives "62:05", since minutes are not capped at 60.
        int time = position / 1000;
        String ftime = String.format(Locale.CHINA, "%02d:%02d", time / 60, time % 60);
        String ttime = String.format(Locale.CHINA, "%02d:%02d", videoDuration / 60, videoDuration % 60);
        curTime.setText(ftime);
        showTime.setText(ftime);
        maxTime.setText(ttime);
        seekBar.setProgress(position);
    }

    private void startAnim() {
        // The play controls, back button and full-screen button each fade out 2 s after playback
        // or seeking starts; stopAnim clears these animations.
        AnimUtils.delay2sHideAnimFullAfter(playCtrl);
        AnimUtils.delay2sHideAnimFullAfter(back);
        AnimUtils.delay2sHideAnimFullAfter(fullBtn);
    }

    private void stopAnim() {
        playCtrl.clearAnimation();
        back.clearAnimation();
        fullBtn.clearAnimation();
    }

    /**
     * 开始当前提示动画
     */
    private void startPlayTimeAnim() {
        showTime.setVisibility(View.INVISIBLE);
        // The large time label shown during a drag is hidden and faded out when the drag ends.
        AnimUtils.fadeOut(showTime);
    }

    /**
     * 停止当前提示动画
     */
    private void stopPlayTimeAnim() {
        showTime.setVisibility(View.VISIBLE);
        showTime.clearAnimation();
    }

    /**
     * Counts TimerEvents while startup is still pending; the pause listener also reads it to tell
     * a timed-out start from a normal one.
     */
    volatile int startTime = 0;

    public void onEventMainThread(AuthLogout e) {
        finish();
    }

    /**
     * 定时
     *
     * @param e TimerEvent
     */
    public void onEventMainThread(TimerEvent e) {
        if (!initFinshed) {
            startTime++;
            // At 200 events with no duration reported, loading ends with the error view.
            // initFinshed is then set so the count stops, and the pause listener keeps the play
            // button hidden because startTime is no longer below 200.
            if (startTime == 200 && !initFinshed) {
                dismissLoading();
                errorView.setVisibility(View.VISIBLE);
                pausePlay();
                initFinshed = true;
            }
        }
    }

}
