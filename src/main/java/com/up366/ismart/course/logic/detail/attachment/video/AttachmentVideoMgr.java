/*
 * Drives one video MediaPlayer that renders into a SurfaceView, with this manager registered as
 * every listener on the player. setMediaVideo creates the player and prepares it asynchronously.
 * onPrepared sizes the surface, then either starts playback, if resumeVideo was requested in the
 * meantime (targetStatus), or leaves a paused player at the saved position. curStatus tracks
 * preparation, so a resumeVideo call during preparation only records the intent. toPlay sets the
 * isPlaying flag and seeks, and onSeekComplete then starts playback and the tick timer. Ticks push
 * the position to IAudioCallback callbacks and detect the end; stopVideo and onError release the
 * player and null it.
 */
package com.up366.ismart.course.logic.detail.attachment.video;

import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.SurfaceView;

import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.EventBusUtils;
import com.up366.ismart.common.event_bus.TimerEvent;
import com.up366.ismart.common.logic.callback.CallbackMgr;
import com.up366.ismart.common.logic.callback.ICallbackInvoker;
import com.up366.ismart.common.logic.callback.ICallbackMgr;
import com.up366.ismart.common.logic.service.BaseMgr;
import com.up366.ismart.common.logic.service.MgrFactory;
import com.up366.ismart.flipbook.logic.listenbook.exercise.IAudioCallback;

public class AttachmentVideoMgr extends BaseMgr implements IAttachmentVideoMgr,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnInfoListener
{
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private CallbackMgr<IAudioCallback> callbackMgr = new CallbackMgr<>();

    private MediaPlayer mediaPlayer = null;
    private SurfaceView surfaceView;
    private boolean timerStart = false;
    /**
     * Requested-playing flag, checked by notifyCurrentPosition and onSeekComplete. It differs from
     * isPlaying(), which returns timerStart.
     */
    private boolean isPlaying = false;
    /**
     * Position saved by pausePlay and changeSurfaceView and sought to in onPrepared when playback
     * is not requested; stopVideo resets it to 0.
     */
    private int currentPosition;
    private int curStatus = STATE_IDLE;  // 视频状态的调控
    /**
     * Set to playing by resumeVideo; read by onPrepared to choose between starting and staying
     * paused.
     */
    private int targetStatus = STATE_IDLE;
    private MediaPlayer.OnErrorListener onErrorListener;
    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnInfoListener onInfoListener;
    private onPlayAfterPrepared listener;

    public AttachmentVideoMgr(MgrFactory mgrFactory) {
        super(mgrFactory);
        EventBusUtils.register(this);
    }

    // 停止计时
    private void stopTimer() {
        timerStart = false;
    }

    // 开启计时
    private void startTimer() {
        stopTimer();
        timerStart = true;
    }

    // 事件到达时
    private void onTimeout() {
        notifyCurrentPosition(getCurrentTime());
        // A fallback end check alongside onCompletion. For example, with a duration of 60000 and a
        // position of 60010, the player is rewound to 0, ticking stops and finished is notified.
        if (getDuration() < getCurrentTime()) {
            isPlaying = false;
            seekTo(0);
            stopTimer();
            notifyPlayFinished();
        }
    }

    // 时间到时，这里进行播放进度的通知，interface 的回调。
    // 「进度条 bar 的回调」
    private void notifyCurrentPosition(final int _position) {
        callbackMgr.invokeCallback(new ICallbackInvoker<IAudioCallback>() {
            @Override
            public void invoke(IAudioCallback audioCallback) {
                // Positions are pushed only while playback is requested, so a tick after pausePlay
                // reports nothing.
                if (isPlaying) {
                    audioCallback.setCurrentPosition(_position);
                }
            }
        });
    }

    //  视频播放的进度条长度
    @Override
    public int getDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    // 视频播放进度到哪里了
    @Override
    public int getCurrentTime() {
        return  mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    // 暂停播放视频
    @Override
    public void pausePlay() {
        targetStatus = STATE_PAUSED;
        isPlaying = false;
        if (null != mediaPlayer) {
            currentPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.pause();
        }
        stopTimer();
    }

    // 继续播放
    @Override
    public void resumeVideo(){
        targetStatus = STATE_PLAYING;
        // Only the intent is stored here; onPrepared calls back into this method once curStatus
        // has left the preparing state.
        if (curStatus == STATE_PREPARING){
            return;
        }
        if (null != mediaPlayer && !mediaPlayer.isPlaying()) {
            isPlaying = true;
            mediaPlayer.start();
            curStatus = STATE_PLAYING;
            startTimer();
        }
    }

    @Override
    public void toPlay(int begin){
        isPlaying = true;
        seekTo(begin);
    }

    // 重置播放到 begin 处
    @Override
    public void seekTo(int begin) {
        if (mediaPlayer == null) {
            Logger.error("Media player is not found!");
        } else {
            // Requests outside 0..duration are logged and ignored. For example, with a duration of
            // 30000, a request for 45000 is ignored; no seek-complete event follows, so toPlay
            // does not start playback.
            if (begin < 0 || begin > mediaPlayer.getDuration()) {
                Logger.error("request to play " + begin + " but video duration is 0 - " + mediaPlayer.getDuration());
            } else {
                mediaPlayer.seekTo(begin);
            }
        }
    }

    // 外部的 info 监听
    @Override
    public void setOnInfoListener(MediaPlayer.OnInfoListener onInfoListener) {
        this.onInfoListener = onInfoListener;
    }

    // 播放视频出问题时的外部监听
    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener) {
        this.onPreparedListener = onPreparedListener;
    }

    @Override
    public void setOnPlayAfterPreparedListener(onPlayAfterPrepared listener) {
        this.listener = listener;
    }

    // seek 的监听，seek 操作结束
    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // Starts playback only when it was requested and the timer is not already running. Seeks
        // during playback, and the priming seek in onPrepared (isPlaying false), therefore do not
        // start the player.
        if (isPlaying && !isPlaying()) {
            mediaPlayer.start();
            curStatus = STATE_PLAYING;
            startTimer();
        }
    }

    // 视频是否在播放中
    @Override
    public boolean isPlaying() {
        // 如果 mediaPlayer 为空且计时未开启，则返回 false；
        if (mediaPlayer == null && !timerStart) {
            return false;
        }
        // When the player is null but the timer flag is set, the short-circuit on timerStart keeps
        // mediaPlayer from being read, and true is returned.
        if (!timerStart && mediaPlayer.isPlaying()) {
            Logger.error("VideoMgr isPlaying() state error, mediaPlayer.isPlaying() is "
                    + mediaPlayer.isPlaying() + " but timer is null ...");
        }
        // Reports the tick-timer flag rather than the player's own state.
        return timerStart;
    }

    // 视频播放完成时
    @Override
    public void onCompletion(MediaPlayer mp) {
        isPlaying = false;
        notifyPlayFinished();
        stopTimer();
    }

    // MediaPlayer 播放完成后的处理
    private void notifyPlayFinished() {
        callbackMgr.invokeCallback(new ICallbackInvoker<IAudioCallback>() {
            @Override
            public void invoke(IAudioCallback audioCallback) {
                audioCallback.onPlayFinished();
            }
        });
    }

    // 回调管理
    @Override
    public ICallbackMgr<IAudioCallback> getCallbackMgr() {
        return callbackMgr;
    }

    // 播放视频
    @Override
    public void setMediaVideo(SurfaceView surfaceView, String videoPath) {
        this.surfaceView = surfaceView;
        // All six player events are routed back to this manager, which forwards error, prepared
        // and info events to the external listeners.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnErrorListener(this);

        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        curStatus = STATE_PREPARING;
        try {
            mediaPlayer.setDataSource(videoPath);
        } catch (Exception e) {
            Logger.error(e.getMessage());
            curStatus = STATE_IDLE;
            if (null != onErrorListener) {
                onErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
            mediaPlayer.release();
            mediaPlayer = null;
            return;
        }
        //给播放器设置显示的 holder
        try {
            mediaPlayer.setDisplay(surfaceView.getHolder());
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
        // Cleared before preparing, so the seek in onPrepared does not trigger playback in
        // onSeekComplete.
        isPlaying = false;
        //最后进入prepare
        try {
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    // 转换到另外一个 surfaceView
    @Override
    public void changeSurfaceView(SurfaceView surfaceView) {
        if (mediaPlayer != null) {
            this.surfaceView = surfaceView;
            // The position is saved so a later preparation can seek back to it.
            currentPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.setDisplay(surfaceView.getHolder());
        }
    }

    // 停止计时器，mediaPlayer 释放
    @Override
    public void stopVideo() {
        isPlaying = false;
        currentPosition = 0;
        curStatus = STATE_IDLE;
        targetStatus = STATE_IDLE;
        if (mediaPlayer != null) {
            // Stopped before release; the player field is nulled even when it was already null.
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        mediaPlayer = null;
        surfaceView = null;
        stopTimer();
    }

    // 视频的大小信息
    @Override
    public Point getVideoSize() {
        Point p = new Point();
        if (mediaPlayer != null) {
            p.x = mediaPlayer.getVideoWidth();
            p.y = mediaPlayer.getVideoHeight();
        }
        return p;
    }

    // 播放器 prepare 之后的处理
    @Override
    public void onPrepared(final MediaPlayer mp) {
        int videoWidth = mediaPlayer.getVideoWidth();
        int videoHeight = mediaPlayer.getVideoHeight();
        curStatus = STATE_PREPARED;
        // A video with a 0 width or height (a sound-only file) only skips the size setup.
        if (videoWidth > 0 && videoHeight > 0) {
            surfaceView.getHolder().setFixedSize(videoWidth, videoHeight);
        } else {
            Logger.error("Video size is invalid (" + videoWidth + " ," + videoHeight + ")");
        }
        // Playback was requested during preparation. The prepared-play listener is posted to the
        // main thread, and resumeVideo now passes because curStatus is prepared.
        if (targetStatus == STATE_PLAYING) { //  STATE_PLAYING = 3;
            if (listener != null){
                TaskUtils.postMainTask(new Task(){
                    @Override
                    public void run() throws Exception {
                        listener.onPlay();
                    }
                });
            }
            resumeVideo();
        }
        else {
            // Start followed by pause leaves the player paused rather than just prepared, then it
            // seeks to the saved position: 0 on first load, or the value kept by pausePlay or
            // changeSurfaceView.
            mediaPlayer.start();
            mediaPlayer.pause();
            mediaPlayer.seekTo(currentPosition);  // 从什么地方开始播放。
        }
        callbackMgr.invokeCallback(new ICallbackInvoker<IAudioCallback>() {
            @Override
            public void invoke(IAudioCallback audioCallback) {
                audioCallback.setDuration(mediaPlayer.getDuration());
            }
        });
        if (null != onPreparedListener) {
            onPreparedListener.onPrepared(mp);
        }
    }

    // 错误时，释放播放器
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        curStatus = STATE_IDLE;
        targetStatus = STATE_PAUSED;
        mediaPlayer = null;
        stopTimer();
        isPlaying = false;
        Logger.error("MediaPlayer onError() what:" + what + " extra:" + extra);
        if (null != onErrorListener){
            onErrorListener.onError(mp,what,extra);
        }
        // Returning true marks the error as handled, so the player does not go on to call
        // onCompletion.
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        Logger.debug("AAAAA - percent:" + percent);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        Logger.debug("AAAAA - what:" + what + " extra:" + extra);
        if (null != onInfoListener) {
            onInfoListener.onInfo(mp, what, extra);
        }
        return false;
    }

    public void onEventMainThread(com.up366.ismart.common.event_bus.TimerEvent e) {
        // Ticks are ignored unless the timer was started by resumeVideo or onSeekComplete.
        if (!timerStart) {
            return;
        }
        onTimeout();  // 判断是否播放到头了
    }
}
