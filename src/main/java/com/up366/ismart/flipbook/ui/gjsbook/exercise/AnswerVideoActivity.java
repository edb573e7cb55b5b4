/*
 * Plays one local video, whose path arrives as the "video_src" intent extra, through the shared
 * IVideoMgr service. If the file already exists, it is bound to the SurfaceView and playback
 * starts after a short delay. Otherwise a non-cancelable dialog is shown. Download events for that
 * key then update the dialog's progress, and the video is bound once the download reports
 * completion. Playback position reaches the screen through an IAudioCallback registered on the
 * manager. The seek bar and horizontal drags on the video both seek through one shared listener.
 * On destroy the activity posts the source and the last play time as an LDXVideoResult.
 */
package com.up366.ismart.flipbook.ui.gjsbook.exercise;

import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.bus.DownloadEvent;
import com.up366.common.download.DownloadInfo;
import com.up366.common.download.DownloadMgr;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.DeviceUtils;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.NetworkStatus;
import com.up366.ismart.R;
import com.up366.ismart.common.event_bus.AuthLogout;
import com.up366.ismart.common.event_bus.LDXVideoResult;
import com.up366.ismart.common.event_bus.PhoneState;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.common.ui.baseui.BaseActivity;
import com.up366.ismart.common.utils.AnimUtils;
import com.up366.ismart.common.utils.CuDialog;
import com.up366.ismart.common.utils.file.FileHelper;
import com.up366.ismart.flipbook.logic.listenbook.exercise.IAudioCallback;
import com.up366.ismart.flipbook.logic.video.IVideoMgr;
import com.up366.ismart.flipbook.ui.ldxbook.views.GifProgressView;

import java.util.Locale;

@ContentView(R.layout.is_book_v_activity_main)
public class AnswerVideoActivity extends BaseActivity {
    @ViewInject(R.id.isbvam_bg)
    private View bg;
    @ViewInject(R.id.isbvam_bgimg)
    private View bgImg;
    @ViewInject(R.id.isbvam_title_back)
    private View back;
    @ViewInject(R.id.isbvam_play)
    private View playBtn;
    @ViewInject(R.id.isbvam_alpa_layer)
    private View alpa;
    @ViewInject(R.id.isbvam_play_ctrl)
    private View playCtrl;
    @ViewInject(R.id.isbvam_surface)
    private SurfaceView surface;
    @ViewInject(R.id.isbvam_seek)
    private SeekBar seekBar;
    @ViewInject(R.id.isbvam_curtime)
    private TextView curTime;
    @ViewInject(R.id.isbvam_play_time)
    private TextView showTime;
    @ViewInject(R.id.isbvam_totaltime)
    private TextView maxTime;
    /**
     * The dialog and its progress view are created only when the file is missing at start.
     */
    private CuDialog dialog;
    private GifProgressView progress;
    private String videoSrc;
    private String videoPath;
    private IVideoMgr videoMgr;
    /**
     * Holds the last reported position in ms. After playback finishes it holds the full duration
     * instead. It is posted on destroy.
     */
    private int playTime;
    /**
     * Set by the first download event whose key matches videoSrc. Later matching events copy their
     * state, total and current values into it.
     */
    private DownloadInfo downinfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be injected first, because initData registers a callback that touches
        // seekBar, and initViewData uses every injected view.
        ViewUtils.inject(this);
        EventBusUtils.register(this);
        initData();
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
        // Leaving the screen pauses playback, clears keep-screen-on and brings back the play
        // button.
        pausePlay();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The result is posted before the manager is stopped, so it carries the playTime gathered
        // during this session.
        EventBusUtils.post(new LDXVideoResult(videoSrc, playTime));

        videoMgr.stopVideo();
        // The manager comes from ContextMgr.getService. Removing the callback stops its updates
        // from reaching this activity's views after destroy.
        videoMgr.getCallbackMgr().removeCallback(callback);
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    private void initData() {
        // videoSrc serves both as the file path that is checked and played, and as the key matched
        // against download events.
        videoSrc = getIntent().getStringExtra("video_src");
        videoMgr = ContextMgr.getService(IVideoMgr.class);
        videoMgr.getCallbackMgr().addCallback(callback);
        videoPath = videoSrc;
    }

    private void initViewData() {
        alpa.setVisibility(View.VISIBLE);
        playCtrl.setVisibility(View.GONE);
        playBtn.setVisibility(View.GONE);

        seekBar.setOnSeekBarChangeListener(seekBarChangeListener);

        SurfaceHolder holder = surface.getHolder();
        holder.setFormat(PixelFormat.TRANSLUCENT);
        holder.addCallback(surfaceHolderListener);

        // When the file is present, initVideo binds it first, and startPlayVideo runs 300 ms later
        // as a main-thread task.
        if (FileHelper.isFileExists(videoSrc)) {
            initVideo();
            TaskUtils.postMainTaskDelay(new Task() {
                @Override
                public void run() throws Exception {
                    startPlayVideo();
                }
            }, 300);

        } else {
            // All three dialog buttons share one listener. It picks the handler from the network
            // type at click time: type 1 goes to wifiState, any other type to gprsState.
            dialog = new CuDialog(this).create(R.layout.isbvam_dialog)
                    .setOnClickListener(new int[]{R.id.isbvam_d_yes, R.id.isbvam_d_no, R.id.isbvam_d_ok}, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (NetworkStatus.getType() == 1) {
                                wifiState(v);
                            } else {
                                gprsState(v);
                            }
                        }
                    });
            progress = (GifProgressView) dialog.getView(R.id.isbvam_d_progress);
            progress.setMax(100);
            progress.setProgress(0);
            // Offline, only the OK button remains. For type 1, the cancel-download prompt is
            // shown. For other connected types, the layout's own text and buttons are left as they
            // are.
            if (!NetworkStatus.isConnected()) {
                dialog.setText(R.id.isbvam_d_text, "请联网！");
                dialog.setText(R.id.isbvam_d_ok, "确定");
                dialog.setVisible(new int[]{R.id.isbvam_d_yes, R.id.isbvam_d_no}, View.GONE);
                dialog.setVisible(new int[]{R.id.isbvam_d_ok}, View.VISIBLE);
            } else if (NetworkStatus.getType() == 1) {
                dialog.setText(R.id.isbvam_d_text, "视频下载中，是否取消下载");
                dialog.setText(R.id.isbvam_d_ok, "是");
                dialog.setVisible(new int[]{R.id.isbvam_d_yes, R.id.isbvam_d_no}, View.GONE);
                dialog.setVisible(new int[]{R.id.isbvam_d_ok}, View.VISIBLE);
            }
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();

        }
    }

    /**
     * Binds the file to the surface, hides the alpha layer and shows the play button and controls.
     * It also routes touches on both the surface and the background to onTouchListener.
     */
    private void initVideo() {
        videoMgr.setMediaVideo(surface, videoPath);
        alpa.setVisibility(View.GONE);
        playCtrl.setVisibility(View.GONE);
        playBtn.setVisibility(View.VISIBLE);
        playCtrl.setVisibility(View.VISIBLE);

        surface.setClickable(true);
        bg.setClickable(true);

        surface.setOnTouchListener(onTouchListener);
        bg.setOnTouchListener(onTouchListener);
    }

    @OnClick({R.id.isbvam_play, R.id.isbvam_title_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.isbvam_play:
                startPlayVideo();
                AnimUtils.fadeOut(playBtn);
                break;
            case R.id.isbvam_title_back:
                finish();
                break;
        }
    }

    /**
     * Resumes playback, keeps the screen on, then fits the surface to the screen and starts the
     * control animations.
     */
    private void startPlayVideo() {
        playBtn.setVisibility(View.INVISIBLE);
        bgImg.setVisibility(View.INVISIBLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        surface.setVisibility(View.VISIBLE);
        videoMgr.resumeVideo();
        Point p = DeviceUtils.getScreenSize(this);
        scaleSurfaceViewSize(p);
        startAnim();
    }

    /**
     * Fits the video inside the screen while keeping its aspect ratio. With a 1080x1920 screen and
     * a 1280x720 video, 1280/1080 is about 1.19 and 720/1920 is 0.375, so the width becomes 1080
     * and the height 720*1080/1280 = 607. A zero video size leaves the layout unchanged.
     */
    private void scaleSurfaceViewSize(Point p) {
        Point pv = videoMgr.getVideoSize();
        if (pv.x == 0 || pv.y == 0) {
            return;
        }
        Point taget = new Point();
        if (pv.x * 1.0f / p.x > pv.y * 1.0f / p.y) {
            taget.x = p.x;
            taget.y = (int) (pv.y * 1.0f * p.x / pv.x);
        } else {
            taget.x = (int) (pv.x * 1.0f * p.y / pv.y);
            taget.y = p.y;
        }

        FrameLayout.LayoutParams surfaceParams = new FrameLayout.LayoutParams(taget.x, taget.y);
        surfaceParams.gravity = Gravity.CENTER;
        surface.setLayoutParams(surfaceParams);
    }

    private void pausePlay() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        videoMgr.pausePlay();
        playBtn.setVisibility(View.VISIBLE);
        stopAnim();
    }


    private int videoDuration = 0;

    /**
     * position is in ms, and videoDuration is in seconds. For example, 125000 ms gives 125 s,
     * which shows as "02:05". The seek bar takes the raw ms value because its max is the duration
     * in ms.
     */
    private void setCurrentPlayTime(int position) {
        int _time = position / 1000;
        String ftime = String.format(Locale.CHINA, "%02d:%02d", _time / 60, _time % 60);
        String ttime = String.format(Locale.CHINA, "%02d:%02d", videoDuration / 60, videoDuration % 60);
        curTime.setText(ftime);
        showTime.setText(ftime);
        maxTime.setText(ttime);
        seekBar.setProgress(position);
    }

    /**
     * Yes switches the dialog to the cancel-download prompt and keeps it open. No or OK deletes
     * any known download data and closes the screen.
     */
    private void gprsState(View v) {
        switch (v.getId()) {
            case R.id.isbvam_d_yes://移动网络下允许下载
                dialog.setText(R.id.isbvam_d_text, "视频下载中，是否取消下载");
                dialog.setText(R.id.isbvam_d_ok, "是");
                dialog.setVisible(new int[]{R.id.isbvam_d_yes, R.id.isbvam_d_no}, View.GONE);
                dialog.setVisible(new int[]{R.id.isbvam_d_ok}, View.VISIBLE);
                dialog.show();
                break;
            case R.id.isbvam_d_no:
            case R.id.isbvam_d_ok:
                // downinfo is set from the first matching download event, so this delete runs only
                // once such an event has arrived.
                if (downinfo != null) {
                    DownloadMgr.deleteDownData(downinfo);
                }
                finish();
                break;
        }
    }

    //Wifi网络下，视频没下载下来，则取消下载并退出界面
    private void wifiState(View v) {
        // All three buttons behave alike here.
        switch (v.getId()) {
            case R.id.isbvam_d_ok:
            case R.id.isbvam_d_no:
            case R.id.isbvam_d_yes:
                if (downinfo != null) {
                    DownloadMgr.deleteDownData(downinfo);
                }
                finish();
                break;
        }
    }

    /**
     * onTouch checks whether back's animation has ended to choose between restarting these
     * animations and pausing.
     */
    private void startAnim() {
        AnimUtils.delay2sHideAnimFullAfter(playCtrl);
        AnimUtils.delay2sHideAnimFullAfter(back);
    }

    private void stopAnim() {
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

    ///////////////////////////////////////////////////视频 ctrl////////////////////////////////////////////


    private final SurfaceHolder.Callback surfaceHolderListener = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Logger.debug("Surface changed.");

        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Logger.debug("Surface created.");
            // When the surface is recreated, for example after the activity returns to the
            // foreground, it is handed to the manager again.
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
     * seekBarState is true while a seek is being tracked, from the bar or from a drag gesture.
     * During that time setCurrentPosition does not overwrite the display. seekBarProgress holds
     * the last user-chosen position in ms.
     */
    private boolean seekBarState = false;
    private int seekBarProgress = 0;

    private final SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            seekBarState = false;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // Seeks to the last value stored by onProgressChanged, then shows the surface and
            // hides the play button.
            videoMgr.toPlay(seekBarProgress);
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
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The drag gesture can compute values outside 0..max, so they are clamped before use.
            if (progress < 0) progress = 0;
            if (progress > seekBar.getMax()) progress = seekBar.getMax();
            // Only user-driven changes are stored and shown, so updates made by setCurrentPlayTime
            // do not feed back into seekBarProgress.
            if (fromUser) {
                seekBarProgress = progress;
                setCurrentPlayTime(progress);
            }
        }
    };

    private final IAudioCallback callback = new IAudioCallback() {

        // Once playback has finished, later position updates no longer replace playTime.
        private boolean finish = false;

        @Override
        public void setDuration(int duration) {
            seekBar.setMax(duration);
            // The bar's max stays in ms, while videoDuration is kept in whole seconds for the time
            // labels and the drag scale.
            videoDuration = duration / 1000;
            setCurrentPlayTime(0);
        }

        @Override
        public void setCurrentPosition(int position) {
            if (!seekBarState) {
                setCurrentPlayTime(position);
            }
            if (!finish) {
                playTime = position;
            }
        }

        @Override
        public void onPlayFinished() {
            // Records the full duration as the play time and resets the display to 0. It then
            // seeks to 1 ms and pauses, so the play button is shown again.
            playTime = videoMgr.getDuration();
            finish = true;
            setCurrentPlayTime(0);
            videoMgr.seekTo(1);
            pausePlay();
        }
    };


    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {

        // downPos and curProPos capture the touch x and the bar progress at ACTION_DOWN. Drags are
        // measured from these values.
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
                    // The first move past 3 px only starts tracking. Later moves set the target to
                    // moveLen*videoDuration*2 + start progress. For a 120 s video, a 50 px drag
                    // gives 50*120*2 = 12000 ms, which is 12 s ahead.
                    moveLen = event.getX() - downPos;
                    if (Math.abs(moveLen) > 3) {
                        if (!seekBarState) {
                            seekBarChangeListener.onStartTrackingTouch(seekBar);
                        } else {
                            seekBarChangeListener.onProgressChanged(seekBar,
                                    (int) (moveLen * videoDuration * 2 + curProPos),
                                    true);
                        }

                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // A tap moving less than 4 px, with the file present, restarts the control
                    // animations if back's animation has ended, and pauses otherwise. Any other
                    // release ends tracking and seeks.
                    if (Math.abs(moveLen) < 4 && FileHelper.isFileExists(videoSrc)) {
                        if (back.getAnimation() != null && back.getAnimation().hasEnded()) {
                            startAnim();
                        } else {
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
                    if (seekBarState) {
                        seekBarChangeListener.onStopTrackingTouch(seekBar);
                    }
                    break;
            }
            // The event is consumed only while tracking, so plain taps still reach the views' own
            // click handling.
            return seekBarState;
        }
    };


    ////////////////////////////////////////////EventBus////////////////////////////////////////////

    public void onEventMainThread(AuthLogout e) {
        finish();
    }

    /**
     * Only downloads of type 5 whose key equals videoSrc are handled. Each matching event hides
     * the play button and controls.
     */
    public void onEventMainThread(DownloadEvent e) {
        DownloadInfo info = e.getDownloadInfo();
        switch (info.getDowntype()) {
            case 5:
                if (videoSrc.equals(info.getKey())) {
                    if (downinfo == null) {
                        downinfo = info;
                    } else {
                        downinfo.setState(info.getState());
                        downinfo.setTotal(info.getTotal());
                        downinfo.setCurrent(info.getCurrent());
                    }

                    playBtn.setVisibility(View.GONE);
                    playCtrl.setVisibility(View.GONE);

                    switch (info.getState()) {
                        case 2:
                            // State 2 updates the percentage and returns early, so the progress
                            // bar is not reset below.
                            progress.setProgress(info.getDownPercent());
                            return;
                        case 4:
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            // State 4 dismisses the dialog and binds the video. Playback then
                            // waits for a tap on the play button that initVideo shows.
                            initVideo();
                            return;
                        case -1:
                            // State -1 shows the download's info text with only an OK button. That
                            // state and any unlisted state fall through to reset the progress bar.
                            dialog.setText(R.id.isbvam_d_text, info.getInfo());
                            dialog.setText(R.id.isbvam_d_ok, "确定");
                            dialog.setVisible(new int[]{R.id.isbvam_d_yes, R.id.isbvam_d_no}, View.GONE);
                            dialog.setVisible(new int[]{R.id.isbvam_d_ok}, View.VISIBLE);
                            if (!dialog.isShowing()) {
                                dialog.show();
                            }
                            break;
                        default:
                            break;
                    }
                    progress.setProgress(0);
                }
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(PhoneState state) {//通话
        switch (state.getState()) {
            // States 1 and 2 of the phone event pause playback. Other states are ignored.
            case 1:
            case 2:
                pausePlay();
                break;
        }
    }

}
