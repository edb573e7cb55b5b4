/*
 * A FrameLayout that inflates a video player layout, binds its widgets by annotation injection,
 * and drives a player service taken from ContextMgr. Play clicks go through playVideo to pause,
 * resume or start. While the player is unprepared, start and resume call setVideo, show a spinner
 * and set doPlay, so the prepared listener starts playback once the source is ready. Plain and
 * static copies of the seek bar, time labels and play button are kept in step by setTimeLabel and
 * the state callback. Full screen moves the view from its parent to a host given by
 * FullScreenCallBack and back again, and setDownload, setDownProgress and setDownFiled switch the
 * load and error tips.
 */
package com.up366.mobile.flipbook.gjsbook.exercise.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnTouch;
import com.up366.common.bitmap.BitmapMgr;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.logic.common.utils.ToastUtils;
import com.up366.logic.flipbook.logic.speech.video.VideoUtil;
import com.up366.logic.homework.logic.video.HWVideoMgr;
import com.up366.logic.homework.logic.video.IHWVideoMgr;
import com.up366.mobile.R;
import com.up366.mobile.common.utils.AnimUtils;

import java.util.Locale;

public class AnswerVideoView extends FrameLayout {

    private static final String TAG = "AnswerVideoView";
    @ViewInject(R.id.avv_surface)
    private SurfaceView             avvSurface;
    @ViewInject(R.id.avv_post)
    private ImageView               avvPost;
    @ViewInject(R.id.avv_alpha_layer)
    private View                    alphaLayer;

    @ViewInject(R.id.avv_play_main)
    private ImageButton       playMain;
    @ViewInject(R.id.avv_bottom_play_btn)
    private ImageButton       playBtn;
    @ViewInject(R.id.avv_bottom_play_btn_static)
    private ImageButton       playBtnStatic;
    @ViewInject(R.id.avv_content_loading)
    private ContentLoadingProgressBar progress;

    @ViewInject(R.id.avv_time_text_cur)
    private TextView          timeTextCur;
    @ViewInject(R.id.avv_time_text_cur_static)
    private TextView          timeTextCurStatic;
    @ViewInject(R.id.avv_time_text_total)
    private TextView          timeTextTot;
    @ViewInject(R.id.avv_time_text_total_static)
    private TextView          timeTextTotStatic;
    @ViewInject(R.id.avv_seek_bar)
    private SeekBar           seekBar;
    @ViewInject(R.id.avv_seek_bar_static)
    private SeekBar           seekBarStatic;
    @ViewInject(R.id.avv_full_btn)
    private ImageButton       fullBtn;
    @ViewInject(R.id.avv_load_tip)
    private View              loadTip;
    @ViewInject(R.id.avv_error_tip)
    private View              errTip;
    @ViewInject(R.id.avv_load_progress_text)
    private TextView          loadProgressText;
    @ViewInject(R.id.avv_load_progress)
    private ProgressBar       loadProgress;
    /**
     * Shown by setTop when the view is pushed so high that its bottom would sit above this bar's
     * height, and hidden otherwise.
     */
    @ViewInject(R.id.avv_static_control_bar)
    private View              staticControlBar;

    /**
     * Target of the delayed auto-hide animation in startAnim, which stopAnim clears;
     * setVideoControlVisible removes it entirely.
     */
    @ViewInject(R.id.avv_ctrl_content)
    private LinearLayout ctrlContent;

    private String                videoPath;
    private String                videoPost;
    private IHWVideoMgr.IHWVideoCallBack videoCallBack;
    /**
     * Saved by fullScreen on entry and read on exit to restore the layout params and re-add the
     * view to its old parent.
     */
    private int originalMarginLeft;
    private int originalMarginTop;
    /**
     * Width and height are only captured while still zero, so every later entry reuses the size
     * measured on the first one.
     */
    private int originalWidth;
    private int originalHeight;
    private int originalLeft;
    private int originalTop;
    private int originalRight;
    private int originalBottom;
    private ViewGroup     originalParent;
    private IHWVideoMgr videoMgr;
    private DownloadCallBack downloadCallBack;
    private int downProgress;
    /**
     * Flipped at the end of fullScreen; while true, the float setLeft and setTop overloads force
     * the position to 0.
     */
    private boolean fullScreen = false;
    private FullScreenCallBack fullScreenCallBack;

    public AnswerVideoView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public AnswerVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public AnswerVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * Returns early in the layout editor, so the preview is an empty frame that never asks for the
     * player service. Inflation must come before inject, and inject before setTimeLabel, because
     * the widgets are only found once the layout is inflated.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        if (isInEditMode()) {
            return;
        }
        View.inflate(context, R.layout.answer_video_view_layout, this);
        ViewUtils.inject(this);
        videoMgr = ContextMgr.getService(IHWVideoMgr.class);
        setTimeLabel(0, 0);
        seekBar.setSecondaryProgress(0);
        seekBarStatic.setSecondaryProgress(0);
        seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        seekBarStatic.setOnSeekBarChangeListener(seekBarChangeListener);
        progress.hide();
        ViewUtil.gone(fullBtn);
        stopAnim();
        // Registered once per view. On every reported pause, and only while download is true, the
        // pending start is dropped, the big play button returns and the spinner and control
        // animation stop.
        videoMgr.setOnPauseListener(new HWVideoMgr.OnPauseListener() {
            @Override
            public void onPause() {
                if (download) {
                    doPlay = false;
                    ViewUtil.visible(playMain);
                    progress.hide();
                    stopAnim();
                }
            }
        });
    }

    /**
     * All clicks are ignored while videoControlEnable is false. The three play buttons share the
     * toggle in playVideo. Refresh asks the host to download again and swaps the error tip for the
     * load tip.
     */
    @OnClick({R.id.avv_play_main, R.id.avv_bottom_play_btn, R.id.avv_bottom_play_btn_static, R.id.avv_full_btn, R.id.avv_error_refresh})
    public void onClick(View v) {
        if (!videoControlEnable) {
            return;
        }
        switch (v.getId()) {
            case R.id.avv_play_main:
            case R.id.avv_bottom_play_btn:
            case R.id.avv_bottom_play_btn_static:
                playVideo();
                break;
            case R.id.avv_full_btn:
                fullScreen();
                break;
            case R.id.avv_error_refresh:
                if (downloadCallBack != null) {
                    downloadCallBack.onDownload();
                }
                ViewUtil.gone(errTip);
                ViewUtil.visible(loadTip);
                break;
        }
    }

    /**
     * On finger lift over the video area, the control auto-hide timer restarts, but only while
     * playing. Returning true for every event consumes the whole gesture, which is also what lets
     * the UP event arrive after DOWN.
     */
    @OnTouch({R.id.avv_surface, R.id.avv_post, R.id.avv_alpha_layer})
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            switch (v.getId()) {
                case R.id.avv_surface:
                case R.id.avv_post:
                case R.id.avv_alpha_layer:
                    if (videoMgr.isPlaying())
                        startAnim();
                    break;
            }
        }
        return true;
    }

    /**
     * Stops the player and restores the poster, overlay and big play button. Clearing prepared and
     * doPlay makes the next play rebind the source through setVideo.
     */
    public void destroy() {
        stopAnim();
        ViewUtil.invisible(avvSurface);
        ViewUtil.visible(playMain, avvPost, alphaLayer);
        ViewUtil.visible(avvSurface);
        videoMgr.stopVideo();
        setTimeLabel(0, 0);
        doPlay = false;
        prepared = false;
    }

    private boolean changeFullScreenState = false;

    /**
     * Does nothing until a FullScreenCallBack is set. The layout params are cast to
     * FrameLayout.LayoutParams, so the parent must supply that type. On entry, position, margins
     * and parent are read before removeView, because afterwards the view has no parent.
     */
    public void fullScreen() {
        if (fullScreenCallBack == null) {
            return;
        }
        changeFullScreenState = true;
        if (videoMgr.isPlaying()) {
            startAnim();
        }
        if (videoMgr.isPlaying()) { // pause while the view is moved, resume shortly after
            videoMgr.pausePlay();
            TaskUtils.postMainTaskDelay(new Task() {
                @Override
                public void run() throws Exception {
                    videoMgr.resumeVideo();
                    startAnim();
                }
            }, 100);
        }
        // Exit path: the view leaves the host, the host is told, and then the same params object
        // gets the saved size and top-left margins back before the view rejoins its original
        // parent.
        if (fullScreen) {
            fullBtn.setImageResource(R.drawable.avv_full_btn_01);
            ((ViewGroup)getParent()).removeView(this);
            fullScreenCallBack.onExitFullScreen(this);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
            lp.width = originalWidth;
            lp.height = originalHeight;
            lp.setMargins(originalMarginLeft, originalMarginTop, 0, 0);
            originalParent.addView(this);
        } else {
            if (originalWidth == 0) {
                originalWidth = getMeasuredWidth();
            }
            if (originalHeight == 0) {
                originalHeight = getMeasuredHeight();
            }
            originalLeft = getLeft();
            originalTop = getTop();
            originalRight = getRight();
            originalBottom = getBottom();
            originalParent = (ViewGroup) getParent();
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
            originalMarginLeft = lp.leftMargin;
            originalMarginTop = lp.topMargin;
            fullBtn.setImageResource(R.drawable.avv_full_btn_02);
            ((ViewGroup)getParent()).removeView(this);
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.setMargins(0, 0, 0, 0);
            // These integer calls resolve to View.setLeft(int) and View.setTop(int), not to the
            // float overloads below.
            setLeft(0);
            setTop(0);
            fullScreenCallBack.onFullScreen(this);
            requestLayout();
        }
        // Toggled only after the move, so the flag still tells which branch ran.
        fullScreen = !fullScreen;
        changeFullScreenState = false;
    }

    /**
     * Takes a float, so it is an overload beside View.setLeft(int), not an override. It pins the
     * view to 0 in full screen and otherwise truncates the value to int.
     */
    public void setLeft(float left) {
        if (fullScreen) {
            super.setLeft(0);
        } else {
            super.setLeft((int)left);
        }
    }

    /**
     * Outside full screen, if height plus the requested top is below the static bar's height, the
     * view is pinned with its bottom at that height. For example, with height 600, bar 80, top
     * -550 and current bottom 120: 50 < 80, so it moves by 80 - 120 = -40. Otherwise it moves by
     * top - getTop().
     */
    public void setTop(float top) {
        if (fullScreen) {
            super.setTop(0);
        } else {
            if ((getHeight() + top) < staticControlBar.getHeight()) {
                float offsetBottom = staticControlBar.getHeight() - getBottom();
                offsetTopAndBottom((int)offsetBottom);
                if (staticControlBar.getVisibility() == INVISIBLE) {
                    AnimUtils.fadeIn(staticControlBar);
                }
                ViewUtil.visible(staticControlBar);
            } else {
                float offsetTop = top - getTop();
                offsetTopAndBottom((int)offsetTop);
                if (staticControlBar.getVisibility() == VISIBLE) {
                    AnimUtils.fadeOut(staticControlBar);
                }
                ViewUtil.invisible(staticControlBar);
            }
        }
    }

    /**
     * A current time above zero picks resume over start. Paused at 12000 ms, it resumes; at 0,
     * startPlayVideo calls toPlay with position 0.
     */
    private void playVideo() {
        if (videoMgr.isPlaying()) {
            pausePlay();
        } else if (videoMgr.getCurrentTime() > 0) {
            resumePlayVideo();
        } else {
            startPlayVideo();
        }
    }

    /**
     * Only stores the path. The player is bound to it later, when start or resume runs unprepared
     * and calls setVideo.
     */
    public void setVideoPath(String video) {
        this.videoPath = video;
    }

    /**
     * Each call replaces every player listener with new ones bound to this view; it also rebinds
     * the surface and path. It runs again whenever playback starts unprepared.
     */
    public void setVideo(String v) {
        this.videoPath = v;
        videoMgr.setMediaVideo(avvSurface, v);
        videoMgr.setCallBack(new IHWVideoMgr.IHWVideoCallBack() {
            // Kept per callback instance from the last initDurtionAndPosition call, so position
            // updates format against it. It stays 0 until that call arrives.
            int duration = 0;
            @Override
            public void onMediaStateResult(int state) {
                Logger.debug("video state : " + state);
                // State 1 sets the pause icon on both play buttons and states 2 and 4 set the play
                // icon. Every state, including the others, is still passed on to the outer
                // callback.
                switch (state) {
                    case 1:
                        playBtn.setImageResource(R.drawable.avv_pause_btn);
                        playBtnStatic.setImageResource(R.drawable.avv_pause_btn);
                        break;
                    case 2:
                    case 4:
                        playBtn.setImageResource(R.drawable.avv_play_btn_bottom);
                        playBtnStatic.setImageResource(R.drawable.avv_play_btn_bottom);
                        break;
                }

                if (videoCallBack != null) {
                    videoCallBack.onMediaStateResult(state);
                }
            }

            @Override
            public void initDurtionAndPosition(int durtion, int position) {
                this.duration = durtion;
                setTimeLabel(position, duration);
                if (videoCallBack != null) {
                    videoCallBack.initDurtionAndPosition(durtion, position);
                }
            }

            @Override
            public void setCurrentPosition(int position) {
                // While the user drags a seek bar, player positions are dropped so they do not
                // overwrite the dragged label; they are not forwarded either.
                if (onTouchSeekBar)
                    return;
                setTimeLabel(position, duration);
                if (videoCallBack != null) {
                    videoCallBack.setCurrentPosition(position);
                }
            }
        });
        videoMgr.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                Logger.debug("on buffer update : " + percent);
                // Scales the buffered percent to each bar's millisecond max. With max 90000 and 40
                // percent, the secondary progress becomes 36000.
                seekBar.setSecondaryProgress(seekBar.getMax() * percent / 100);
                seekBarStatic.setSecondaryProgress(seekBarStatic.getMax() * percent / 100);
            }
        });
        videoMgr.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                switch (what) {
                    // The spinner appears for buffering only while playing, and any buffering end
                    // hides it.
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        if (videoMgr.isPlaying()) {
                            progress.show();
                        }
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        progress.hide();
                        break;
                    default:
                        Log.d(TAG, "onInfo: what - " + what);
                        break;
                }
                return false;
            }
        });
        videoMgr.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Logger.error("play video fail what : " + what + " extra : " + extra);
                // After an error the pending start is cleared and the player is marked as not
                // prepared, so the next play click sets it up again from scratch.
                doPlay = false;
                prepared = false;
                pausePlay();
                return false;
            }
        });
        // prepared is set before the posted task, so the startPlayVideo call inside it takes the
        // prepared branch. doPlay is cleared first, so the request is consumed only once.
        videoMgr.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                TaskUtils.postMainTask(new Task() {
                    @Override
                    public void run() throws Exception {
                        int curTime = videoMgr.getCurrentTime();
                        int totalTime = videoMgr.getDuration();
                        setTimeLabel(curTime, totalTime);
                        if (doPlay) {
                            doPlay = false;
                            startPlayVideo();
                        }
                    }
                });
            }
        });
        videoMgr.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                pausePlay();
                // After playback ends, the labels show 0 against the bar's current max as the
                // total.
                setTimeLabel(0, seekBar.getMax());
            }
        });
    }

    /**
     * Gates clicks and the seek bar listener, but not the touch handler on the video area.
     */
    private boolean videoControlEnable = true;

    /**
     * When false, startAnim and stopAnim do nothing, and setDownload leaves the big play button
     * and controls hidden.
     */
    private boolean videoControlVisible = true;

    /**
     * Sets both bars' max and progress in milliseconds and writes mm:ss to both label pairs. For
     * example, 754321 ms is 754 s, giving 12:34. Minutes are not wrapped, so 3725000 ms shows
     * 62:05.
     */
    private void setTimeLabel(int position, int duration) {
        seekBar.setMax(duration);
        seekBarStatic.setMax(duration);
        seekBar.setProgress(position);
        seekBarStatic.setProgress(position);
        int cs = (position / 1000) % 60;
        int cm = (position / 1000) / 60;
        int ts = (duration / 1000) % 60;
        int tm = (duration / 1000) / 60;
        String tem = "%02d:%02d";
        timeTextCur.setText(String.format(Locale.getDefault(), tem, cm, cs));
        timeTextCurStatic.setText(String.format(Locale.getDefault(), tem, cm, cs));
        timeTextTot.setText(String.format(Locale.getDefault(), tem, tm, ts));
        timeTextTotStatic.setText(String.format(Locale.getDefault(), tem, tm, ts));
    }

    /**
     * prepared is set by the prepared listener and cleared by destroy and the error listener.
     * doPlay records that a start was requested before preparation finished.
     */
    private boolean prepared = false;
    private boolean doPlay = false;

    /**
     * When prepared, it hides the spinner, poster and overlay, calls toPlay with position 0 and
     * arms the auto-hide. When not, it rebinds the source, shows the spinner and sets doPlay, so
     * onPrepared calls this again.
     */
    public void startPlayVideo() {
        if (prepared) {
            progress.hide();
            ViewUtil.invisible(playMain, avvPost, alphaLayer);
            videoMgr.toPlay(0, true);
            startAnim();
        } else {
            setVideo(videoPath);
            progress.show();
            ViewUtil.invisible(playMain);
            doPlay = true;
        }
    }

    /**
     * Same two paths as startPlayVideo, except that the prepared path calls resumeVideo instead of
     * toPlay.
     */
    public void resumePlayVideo() {
        if (prepared) {
            progress.hide();
            ViewUtil.invisible(playMain, avvPost, alphaLayer);
            videoMgr.resumeVideo();
            startAnim();
        } else {
            setVideo(videoPath);
            progress.show();
            ViewUtil.invisible(playMain);
            doPlay = true;
        }
    }

    /**
     * The hide animation is cleared first, so the controls stay visible while paused.
     */
    public void pausePlay() {
        stopAnim();
        videoMgr.pausePlay();
    }

    boolean isLocalVideo = false;
    private void startAnim() {
        if (videoControlVisible) {
            AnimUtils.delay2sHideAnimFullAfter(ctrlContent);
        }
    }
    private void stopAnim() {
        if (videoControlVisible) {
            ViewUtil.clearAnim(ctrlContent);
        }
    }
    private boolean onTouchSeekBar = false;
    private int seekBarProgress = 0;
    /**
     * One listener is shared by both seek bars, so dragging either one updates the labels on both
     * through setTimeLabel.
     */
    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (!videoControlEnable) {
                return;
            }
            // Clamps the value to 0..max before it is stored or shown.
            if (progress < 0) {
                progress = 0;
            }
            if (progress > seekBar.getMax()) {
                progress = seekBar.getMax();
            }
            // Only user changes update labels. setTimeLabel's own setProgress calls arrive with
            // fromUser false, so they do not loop back here.
            if (fromUser) {
                onTouchSeekBar = true;
                seekBarProgress = progress;
                setTimeLabel(progress, seekBar.getMax());
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (!videoControlEnable) {
                return;
            }
            onTouchSeekBar = true;
            stopPlayTimeAnim();
            stopAnim();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (!videoControlEnable) {
                return;
            }
            // On release, position updates are allowed again and toPlay gets the last dragged
            // value. If the player is not playing afterwards, startPlayVideo is used; otherwise
            // the auto-hide is re-armed.
            onTouchSeekBar = false;
            ViewUtil.invisible(playMain);
            videoMgr.toPlay(seekBarProgress, true);
            if (!videoMgr.isPlaying()) {
                startPlayVideo();
            } else {
                startAnim();
                startPlayTimeAnim();
            }
        }
    };

    private void startPlayTimeAnim() {

    }

    private void stopPlayTimeAnim() {

    }

    public void setVideoCallBack(IHWVideoMgr.IHWVideoCallBack videoCallBack) {
        this.videoCallBack = videoCallBack;
    }

    public int getCurrentTime() {
        return videoMgr.getCurrentTime();
    }

    /**
     * Keeps the poster source and hands it to BitmapMgr for display in the poster image.
     */
    public void setPost(String post) {
        videoPost = post;
        BitmapMgr.display(avvPost, videoPost);
    }

    private boolean download = true;

    /**
     * True hides both tips and shows the bottom play button; the big play button and controls
     * appear only if controls are visible. False shows the load tip and hides the big button,
     * error tip and controls.
     */
    public void setDownload(boolean download) {
        this.download = download;
        if (download) {
            ViewUtil.gone(loadTip, errTip);
            ViewUtil.visible(playBtn);
            if (videoControlVisible) {
                ViewUtil.visible(playMain, ctrlContent);
            }
        } else {
            ViewUtil.visible(loadTip);
            ViewUtil.gone(playMain, errTip, ctrlContent);
        }
    }

    public void setDownloadCallBack(DownloadCallBack downloadCallBack) {
        this.downloadCallBack = downloadCallBack;
    }

    /**
     * Updates the load bar and its text, e.g. 45 becomes "45%".
     */
    public void setDownProgress(int progress) {
        this.downProgress = progress;
        this.loadProgress.setProgress(progress);
        this.loadProgressText.setText(progress + "%");
    }

    /**
     * Shows the message as a toast and replaces the load tip with the error tip, whose refresh
     * button re-runs the download through onClick.
     */
    public void setDownFiled(String msg) {
        ToastUtils.showToastMessage(msg);
        ViewUtil.gone(playBtn, loadTip);
        ViewUtil.visible(errTip);
    }

    public void initViews() {
        ViewUtil.gone(loadTip, errTip);
    }

    public void setVideoMute(String videoPlayerId, boolean muteFlag) {
        videoMgr.setVideoMute(muteFlag);
    }

    /**
     * Takes the frame at time 0 of the stored path and returns it as a Base64 string from
     * VideoUtil.
     */
    public String getVideoImage(String videoPlayerId) {
        Bitmap bm = VideoUtil.getVideoFrame(0L, videoPath);
        String str = VideoUtil.bitmapToBase64(bm);
        return str;
    }

    public void setVideoControlEnable(boolean videoControlEnable) {
        this.videoControlEnable = videoControlEnable;
    }

    /**
     * Hiding clears any running animation before the controls go, so a pending animation cannot
     * act on them after they are removed.
     */
    public void setVideoControlVisible(boolean videoControlVisible) {
        this.videoControlVisible = videoControlVisible;
        if (!videoControlVisible) {
            ViewUtil.clearAnim(ctrlContent);
            ViewUtil.gone(ctrlContent);
        } else {
            ViewUtil.visible(ctrlContent);
        }
    }

    public int getDuration() {
        return videoMgr.getDuration();
    }

    /**
     * Invoked when the error tip's refresh button is clicked.
     */
    public interface DownloadCallBack {
        void onDownload();
    }

    /**
     * The full-screen button, hidden in init, only appears once a callback is set.
     */
    public void setFullScreenCallBack(FullScreenCallBack fullScreenCallBack) {
        this.fullScreenCallBack = fullScreenCallBack;
        ViewUtil.visible(fullBtn);
    }

    /**
     * onFullScreen receives the view after it has left its parent, with params already set to
     * match parent. onExitFullScreen is called before the view re-adds itself to its original
     * parent.
     */
    public interface FullScreenCallBack {
        void onFullScreen(View v);
        void onExitFullScreen(View v);
    }

}
