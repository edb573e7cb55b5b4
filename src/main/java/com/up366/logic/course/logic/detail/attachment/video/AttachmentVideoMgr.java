/*
 * Drives one attachment video on a SurfaceView, with this object registered as every listener of
 * its MediaPlayer. setMediaVideo creates the player and prepares it asynchronously; onPrepared
 * then either starts playback, when targetStatus asks for it, or parks the player paused at the
 * saved position. While timerStart is set, each TimerEvent sends the position to IAudioCallback
 * listeners through callbackMgr and detects the end of playback. Outside listeners for info,
 * error, prepare, play-after-prepare and pause are stored and forwarded from the matching
 * callbacks.
 */
package com.up366.logic.course.logic.detail.attachment.video;

import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.SurfaceView;

import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.EventBusUtils;
import com.up366.logic.common.event_bus.TimerEvent;
import com.up366.logic.common.logic.callback.CallbackMgr;
import com.up366.logic.common.logic.callback.ICallbackInvoker;
import com.up366.logic.common.logic.callback.ICallbackMgr;
import com.up366.logic.common.logic.service.BaseMgr;
import com.up366.logic.common.logic.service.MgrFactory;
import com.up366.logic.flipbook.logic.listenbook.exercise.IAudioCallback;

/**
 * Owns a single MediaPlayer for attachment video. A new setMediaVideo releases the earlier player
 * before replacing the field.
 */
public class AttachmentVideoMgr extends BaseMgr implements IAttachmentVideoMgr,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnInfoListener {

    /**
     * Receives position updates, the duration once prepared, and the finished notice.
     */
    private CallbackMgr<IAudioCallback> callbackMgr = new CallbackMgr<IAudioCallback>();
    private MediaPlayer mediaPlayer = null;
    /**
     * Also serves as the answer of isPlaying().
     */
    private boolean timerStart = false;
    /**
     * Intent-to-play flag, separate from isPlaying(): it lets onSeekComplete start playback and
     * lets position updates through.
     */
    private boolean isPlaying = false;
    /**
     * Saved by pausePlay and changeSurfaceView, reset to 0 by stopVideo, and used by onPrepared
     * when it does not autoplay.
     */
    private int currentPosition;
    private SurfaceView surfaceView;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    /**
     * Only STATE_PREPARING changes behaviour: it stops resumeVideo from starting the player before
     * preparation ends.
     */
    private int curStatus = STATE_IDLE;
    /**
     * Read by onPrepared to choose between starting playback and staying paused.
     */
    private int targetStatus = STATE_IDLE;
    private MediaPlayer.OnInfoListener onInfoListener;
    private MediaPlayer.OnErrorListener onErrorListener;
    private onPlayAfterPrepared listener;
    private MediaPlayer.OnPreparedListener onPreparedListener;
    private OnPauseListener onPauseListener;

    public AttachmentVideoMgr(MgrFactory factory) {
        super(factory);
        EventBusUtils.register(this);
    }

    private void stopTimer() {
        timerStart = false;
    }

    private void startTimer() {
        stopTimer();
        timerStart = true;
    }

    /**
     * Example: duration 60000 and position 60020 count as the end, so the player rewinds to 0, the
     * timer stops and listeners get onPlayFinished.
     */
    private void onTimeout() {
        notifyCurrentPosition(this.getCurrentTime());
        if (this.getDuration() < this.getCurrentTime()) {
            isPlaying = false;
            this.seekTo(0);
            stopTimer();
            notifyPlayFinished();
        }
    }

    private void notifyCurrentPosition(final int _position) {
        callbackMgr.invokeCallback(new ICallbackInvoker<IAudioCallback>() {
            @Override
            public void invoke(IAudioCallback audioCallback) {
                // Updates are dropped while the flag is false, for example right after pausePlay.
                if (isPlaying) {
                    audioCallback.setCurrentPosition(_position);
                }
            }
        });
    }

    @Override
    public int getDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public int getCurrentTime() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void pausePlay() {
        if(null!=onPauseListener){
            try{
                onPauseListener.onPause();
            }catch (Exception e){
                Logger.warn("set onPauseListener = null");
                onPauseListener = null;
            }
        }
        targetStatus = STATE_PAUSED;
        isPlaying = false;
        if(mediaPlayer!=null){
            // Position is saved before pausing so a later onPrepared can return to it.
            currentPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.pause();
        }
        stopTimer();
    }

    @Override
    public void resumeVideo() {
        targetStatus = STATE_PLAYING;
        // While preparing, only targetStatus changes; onPrepared calls this method again once the
        // player is ready.
        if (curStatus != STATE_PREPARING &&
                mediaPlayer != null &&
                !mediaPlayer.isPlaying()) {
            isPlaying = true;
            mediaPlayer.start();
            curStatus = STATE_PLAYING;
            startTimer();
        }
    }

    @Override
    public void toPlay(int begin) {
        // The flag is set first so the resulting onSeekComplete starts playback.
        isPlaying = true;
        this.seekTo(begin);
    }

    @Override
    public void seekTo(int begin) {
        if (mediaPlayer == null) {

            Logger.error("Media player is not found!");

        } else if (begin < 0 || begin > mediaPlayer.getDuration()) {

            Logger.error("request to play " + begin + " but video duration is 0 - "
                    + mediaPlayer.getDuration());

        } else {
            mediaPlayer.seekTo(begin);
        }
    }

    @Override
    public void setOnInfoListener(MediaPlayer.OnInfoListener onInfoListener) {
        this.onInfoListener = onInfoListener;
    }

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

    @Override
    public void setOnPauseListener(OnPauseListener listener){
        this.onPauseListener = listener;
    }

    /**
     * MediaPlayer seekTo完成之后的回调函数
     */
    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // Starts only when playback is wanted and the timer is not already running, so a seek
        // during playback does not restart the timer.
        if (isPlaying) {
            if (!isPlaying()) {
                mediaPlayer.start();
                curStatus = STATE_PLAYING;
                startTimer();
            }
        }
    }

    @Override
    public boolean isPlaying() {
        // The answer comes from timerStart, not from the player; a mismatch with the player is
        // only logged.
        if (mediaPlayer == null && !timerStart) {
            return false;
        }
        if (!timerStart && mediaPlayer.isPlaying()) {
            Logger.error("VideoMgr isPlaying() state error, mediaPlayer.isPlaying() is "
                    + mediaPlayer.isPlaying() + " but timer is null ...");
        }
        return timerStart;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        isPlaying = false;
        notifyPlayFinished();
        stopTimer();
    }

    private void notifyPlayFinished() {
        callbackMgr.invokeCallback(new ICallbackInvoker<IAudioCallback>() {
            @Override
            public void invoke(IAudioCallback audioCallback) {
                audioCallback.onPlayFinished();
            }
        });
    }

    @Override
    public ICallbackMgr<IAudioCallback> getCallbackMgr() {
        return callbackMgr;
    }

    @Override
    public void setMediaVideo(SurfaceView sf, String videoPath) {
        this.surfaceView = sf;
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        // All player events arrive here first; outside listeners get them only through forwarding
        // in onPrepared, onError and onInfo.
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Stays PREPARING until onPrepared.
        curStatus = STATE_PREPARING;
        try {
            mediaPlayer.setDataSource(videoPath);
        } catch (Exception e) {
            Logger.error(e.getMessage());
            // On a bad path the outside error listener is told MEDIA_ERROR_UNKNOWN with extra 0
            // before the player is released and cleared.
            curStatus = STATE_IDLE;
            isPlaying = false;
            if (onErrorListener != null)
                onErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            mediaPlayer.release();
            mediaPlayer = null;
            return;
        }
        try {
            mediaPlayer.setDisplay(surfaceView.getHolder());
        } catch (Exception e) {
            // A display failure is only logged; preparation still goes ahead.
            Logger.error(e.getMessage());
        }
        isPlaying = false;

        try {
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A failed prepareAsync is only logged and curStatus stays PREPARING, which keeps
            // resumeVideo from starting.
            Logger.error(e.getMessage());
        }

    }

    @Override
    public void changeSurfaceView(SurfaceView sf) {
        // Swaps the display on the same player; without a player the new view is not stored.
        if (mediaPlayer != null) {
            surfaceView = sf;
            currentPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.setDisplay(surfaceView.getHolder());
        }
    }

    @Override
    public void stopVideo() {
        isPlaying = false;
        // Resetting the position and target means the next setMediaVideo comes up paused at 0
        // unless resumeVideo is called.
        currentPosition = 0;
        curStatus = STATE_IDLE;
        targetStatus = STATE_IDLE;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        mediaPlayer = null;
        surfaceView = null;
        stopTimer();
    }


    @Override
    public Point getVideoSize() {
        // Returns (0, 0) when there is no player.
        Point p = new Point();
        if(null!=mediaPlayer){
            p.x =  mediaPlayer.getVideoWidth();
            p.y = mediaPlayer.getVideoHeight();
        }
        return p;
    }

    /**
     * prepare完成之后的回调函数
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        int width = mediaPlayer.getVideoWidth();
        int height = mediaPlayer.getVideoHeight();
        curStatus = STATE_PREPARED;
        // A 0 width or height (a sound-only file) only skips the size setting.
        if (width > 0 && height > 0) {
            // 按照视频的尺寸设置SurfaceView显示的宽高
            surfaceView.getHolder().setFixedSize(width, height);
        } else {
            Logger.error("Video size is invalid (" + width + " ," + height + ")");
        }
        if (targetStatus == STATE_PLAYING) {
            // The play-after-prepare listener is posted to the main thread and runs after
            // resumeVideo has started playback.
            if (listener != null)
                TaskUtils.postMainTask(new Task() {
                    @Override
                    public void run() throws Exception {
                        listener.onPlay();
                    }
                });
            resumeVideo();
        } else {
            // The player is started, paused and moved to the saved position; the resulting
            // onSeekComplete starts playback only if the isPlaying flag has been set.
            mediaPlayer.start();
            mediaPlayer.pause();
            mediaPlayer.seekTo(currentPosition);
        }
        // Duration goes to callbacks on both paths, after the start decision.
        callbackMgr.invokeCallback(new ICallbackInvoker<IAudioCallback>() {
            @Override
            public void invoke(IAudioCallback audioCallback) {
                audioCallback.setDuration(mediaPlayer.getDuration());
            }
        });
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared(mp);
        }
    }

    /**
     * MediaPlayer播放错误之后的回调函数，释放播放器并重置状态
     */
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
        if (onErrorListener != null)
            onErrorListener.onError(mp, what, extra);
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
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
        if (onInfoListener != null)
            onInfoListener.onInfo(mp, what, extra);
        // Always reports the info as unhandled, whatever the forwarded listener returns.
        return false;
    }

    public void onEventMainThread(TimerEvent e) {
        // Ticks are ignored while the timer is off.
        if (timerStart) {
            onTimeout();
        }
    }

    public interface OnPauseListener{
        void onPause();
    }
}
