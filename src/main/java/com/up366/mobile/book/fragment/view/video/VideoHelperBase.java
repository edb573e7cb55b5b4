/*
 * Plays one video file into a SurfaceView through a single MediaPlayer that is torn down and
 * rebuilt on each setMediaVideo call, with preparation done asynchronously. The internal
 * MediaPlayer listeners update shared flags (hasInit for "prepared", isPlaying for the requested
 * play intent, timerStart for "reporting positions") and then forward to optional external
 * listeners and to an IHWVideoCallBack as integer state codes. Position reporting is pulled, not
 * pushed: the owner calls onTimeOut repeatedly, and while the timer flag is on the current
 * position is posted to the main thread. Seek and prepare results consult isPlaying, so callers
 * set intent (toPlay, resumeVideo) before those events arrive.
 */
package com.up366.mobile.book.fragment.view.video;

import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;

public class VideoHelperBase {
    /**
     * Null when there is no player: before the first setMediaVideo, and after stopVideo or a
     * player error has released it.
     */
    private MediaPlayer video = null;
    private SurfaceView surfaceView;
    private String videoPath;
    /**
     * The flag that isPlaying() returns and that gates onTimeout; it does not itself schedule
     * anything.
     */
    private boolean timerStart = false;
    /**
     * Play intent rather than the player's real state; onPrepared and onSeekComplete read it to
     * decide between starting and pausing.
     */
    private boolean isPlaying = false;
    /**
     * True only from onPrepared until stopVideo or an error, so getDuration and getCurrentTime
     * return 0 outside that window.
     */
    private boolean hasInit = false;
    private OnPauseListener onPauseListener;
    /**
     * The fields ending in 1 hold external listeners from the setters; the internal listeners
     * below do the bookkeeping first and then forward to these.
     */
    private MediaPlayer.OnCompletionListener onCompletionListener1;
    private MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener1;
    private MediaPlayer.OnErrorListener onErrorListener1;
    private MediaPlayer.OnInfoListener onInfoListener1;
    private MediaPlayer.OnPreparedListener onPreparedListener1;

    private IHWVideoCallBack callBack;

    /**
     * Releases and forgets the player on any error, so later calls see no player until
     * setMediaVideo builds a new one. Returning true marks the error as handled, so MediaPlayer
     * does not go on to call the completion listener.
     */
    private MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            hasInit = false;
            stopTimer();
            if (video != null) {
                // stop can throw IllegalStateException in an error state; it is caught so that
                // release still runs.
                try {
                    video.stop();
                } catch (IllegalStateException e) {
                    Logger.warn(e.getMessage());
                }
                video.release();
            }
            video = null;
            Logger.warn("MediaPlayer onErrorListener onError() what:" + what + " extra:" + extra);
            if (onErrorListener1 != null)
                onErrorListener1.onError(mp, what, extra);
            return true;
        }
    };

    private MediaPlayer.OnInfoListener onInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(final MediaPlayer mp, final int what, final int extra) {
            Logger.debug("VVVVV - what:" + what + " extra:" + extra);
            if (onInfoListener1 != null) {
                // The external listener runs later as a posted main task, not inside this
                // callback, which has already returned false by then.
                TaskUtils.postMainTask(new Task() {
                    @Override
                    public void run() {
                        onInfoListener1.onInfo(mp, what, extra);
                    }
                });

            }
            return false;
        }
    };

    private MediaPlayer.OnSeekCompleteListener onSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {

        @Override
        public void onSeekComplete(MediaPlayer mp) {
            Logger.debug("onSeekComplete(MediaPlayer) : " + getCurrentTime());
            // toPlay sets isPlaying before seeking, so a finished seek either resumes playback
            // with position reporting or goes through pausePlay (which also emits PAUSE).
            if (isPlaying) {
                video.start();
                startTimer();
                onVideoStateChange(VIDEO_STATE_PLAYING);
            } else {
                pausePlay();
            }
        }
    };
    private int curPercent;
    private MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            Logger.debug("VVVVV - percent:" + percent);
            // Kept for getCurBufferPercent.
            curPercent = percent;
            if (onBufferingUpdateListener1 != null)
                onBufferingUpdateListener1.onBufferingUpdate(mp, percent);
        }
    };

    private MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            try {
                // Set before the size check, so a stream reporting a zero size still counts as
                // prepared for getDuration and getCurrentTime.
                hasInit = true;
                Logger.debug("VVVVV - VideoMgrSp.onPrepared(MediaPlayer mp) isPlaying == ?");
                int width = video.getVideoWidth();
                int height = video.getVideoHeight();
                if (width > 0 && height > 0) {
                    // Posted to the main thread; the NullPointerException catch covers surfaceView
                    // having been cleared by stopVideo before the task runs.
                    TaskUtils.postMainTask(new Task() {
                        @Override
                        public void run() {
                            try {
                                surfaceView.getHolder().setFixedSize(width, height);
                            } catch (NullPointerException e) {
                                Logger.warn(e.getMessage(), e);
                            }
                        }
                    });
                    // Autostart when play was requested before preparation finished.
                    if (isPlaying) {
                        video.start();
                        startTimer();
                    }
                    if (callBack != null)
                        callBack.initDurtionAndPosition(video.getDuration(), 0);
                    // PREPARE is always sent before PLAYING, so the callback sees both in that
                    // order on an autostart.
                    onVideoStateChange(VIDEO_STATE_PREPARE);
                    if (isPlaying)
                        onVideoStateChange(VIDEO_STATE_PLAYING);
                } else {
                    // With an invalid size there is no start and no state callback, but the
                    // external prepared listener below is still called.
                    Logger.error("Video size is invalid (" + width + " ," + height + ")");
                }

                if (onPreparedListener1 != null)
                    onPreparedListener1.onPrepared(mp);
            } catch (Exception e) {
                Logger.warn(e.getMessage());
            }
        }
    };
    private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            try {
                // very short clips are reloaded from scratch, longer ones rewind to the start
                if (video.getDuration() < 2000) {
                    // setMediaVideo runs stopVideo (emitting PAUSE) and resets isPlaying to false,
                    // so the reloaded clip waits for a new play request.
                    setMediaVideo(surfaceView, videoPath);
                } else {
                    // Pausing first clears isPlaying, so the seek that follows ends in
                    // onSeekComplete's pause branch rather than restarting.
                    pausePlay();
                    seekTo(0);
                }
            } catch (Exception e) {
                //ignore it
            }
            // Sent after the reload or rewind, so the callback has already seen a PAUSE when
            // COMPLATE arrives.
            onVideoStateChange(VIDEO_STATE_COMPLATE);
            if (onCompletionListener1 != null)
                onCompletionListener1.onCompletion(mp);

        }
    };
    /**
     * Re-attaches the player's display whenever the surface is created or resized;
     * changeSurfaceView does nothing while there is no player.
     */
    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
            Logger.debug("Surface changed.");
            changeSurfaceView(surfaceView);
        }

        @Override
        public void surfaceCreated(SurfaceHolder arg0) {
            Logger.debug("Surface created.");
            changeSurfaceView(surfaceView);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder arg0) {
            Logger.debug("Surface destroyed.");
        }
    };
    private boolean muteFlag;

    private void stopTimer() {
        timerStart = false;
    }

    private void startTimer() {
        timerStart = true;
    }

    /**
     * Only sends a position while the timer flag is on, which is set by resumeVideo, by an
     * autostart on prepare and by a finished seek with play intent, and cleared by pausePlay,
     * stopVideo and player errors.
     */
    private void onTimeout() {
        // The flag is set by resumeVideo, by an autostart on prepare and by a seek that finishes
        // with play intent. It is cleared by pausePlay, stopVideo and player errors.
        if (!timerStart)
            return;
        int curTime = video.getCurrentPosition();
        notifyCurrentPosition(curTime);
    }

    private void notifyCurrentPosition(int curTime) {
        final int position = curTime;

        // The position is delivered on the main thread, and isPlaying is checked again when the
        // task runs, so a pause in between drops it.
        TaskUtils.postMainTask(() -> {
            if(isPlaying)
                callBack.setCurrentPosition(position);
        });

    }

    /**
     * Public entry point meant to be called periodically by the owner; it only does anything while
     * positions are being reported.
     */
    public void onTimeOut() {
        if (timerStart)
            onTimeout();
    }


    public void setOnCompletionListener(
            MediaPlayer.OnCompletionListener onCompletionListener) {
        this.onCompletionListener1 = onCompletionListener;
    }


    public void setOnBufferingUpdateListener(
            MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener) {
        this.onBufferingUpdateListener1 = onBufferingUpdateListener;
    }


    public void setOnPauseListener(OnPauseListener onPauseListener) {
        this.onPauseListener = onPauseListener;
    }


    public void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener) {
        this.onErrorListener1 = onErrorListener;

    }


    public void setOnInfoListener(MediaPlayer.OnInfoListener onInfoListener) {
        this.onInfoListener1 = onInfoListener;

    }


    public void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener1) {
        this.onPreparedListener1 = onPreparedListener1;
    }


    /**
     * Call order matters: stopVideo first releases any previous player and clears surfaceView,
     * then the new surface, listeners and source are attached before prepareAsync starts
     * preparation.
     */
    public void setMediaVideo(SurfaceView surfaceView, String videoPath) {
        stopVideo();
        this.surfaceView = surfaceView;
        this.surfaceView.getHolder().addCallback(surfaceCallback);
        this.videoPath = videoPath;
        video = new MediaPlayer();
        video.setOnPreparedListener(onPreparedListener);
        video.setOnSeekCompleteListener(onSeekCompleteListener);
        video.setOnCompletionListener(onCompletionListener);
        video.setOnBufferingUpdateListener(onBufferingUpdateListener);
        video.setOnInfoListener(onInfoListener);
        video.setOnErrorListener(onErrorListener);
        video.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Reapplies the stored mute choice, because volume belongs to the new player instance.
        setVideoMute(muteFlag);
        // A fresh video never autostarts; playback needs resumeVideo or toPlay after this.
        isPlaying = false;
        // Each step has its own try, so a failure is only logged and the later steps are still
        // attempted; the caller is not told of it.
        try {
            video.setDataSource(videoPath);
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
        try {
            video.setDisplay(this.surfaceView.getHolder());
        } catch (Exception e) {
            Logger.warn(e.getMessage());
        }
        try {
            video.prepareAsync();
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }


    public void pausePlay() {
        // A listener that throws is dropped for good, so it is not called again on later pauses.
        if (null != onPauseListener) {
            try {
                onPauseListener.onPause();
            } catch (Exception e) {
                onPauseListener = null;
                Logger.warn("set onPauseListener=null;");
            }

        }
        isPlaying = false;
        // pause is only issued to a player that is actually running.
        if (video != null && video.isPlaying()) {
            video.pause();
        }
        // PAUSE is emitted even when there is no player.
        onVideoStateChange(VIDEO_STATE_PAUSE);
        stopTimer();
    }

    public void resumeVideo() {
        try {
            // Does nothing when there is no player or it is already running, yet PLAYING below is
            // emitted in every case, including when start threw.
            if (video != null && !video.isPlaying()) {
                video.start();
                isPlaying = true;
                startTimer();
            }
        } catch (IllegalStateException e) {
            Logger.warn(e.getMessage());
        }

        onVideoStateChange(VIDEO_STATE_PLAYING);

    }

    public void setVideoMute(boolean mute) {
        // Stored so the next player built by setMediaVideo gets the same setting.
        muteFlag = mute;
        if (video != null) {
            if (mute) {
                video.setVolume(0, 0);
            } else {
                video.setVolume(1, 1);
            }
        }
    }

    /**
     * The value is passed unchanged to seekTo, which treats it as milliseconds; the intent is set
     * first so onSeekComplete can act on it.
     */
    public void toPlay(int percent, boolean autoplay) {
        isPlaying = autoplay;
        seekTo(percent);
    }


    public void seekTo(int millis) {
        if (video == null) {
            Logger.error("Media player is not found!");
            return;
        }
        // Only 0 up to the duration is accepted: with a 60000 ms video, 30000 seeks, while 70000
        // or -1 is only logged.
        if (millis >= 0 && millis <= video.getDuration()) {
            video.seekTo(millis);
        } else {
            Logger.error("request to play " + millis + " but video duration is 0 - " + video.getDuration());
        }
    }

    public void changeSurfaceView(SurfaceView surfaceView) {
        Logger.debug("VVVVV - VideoMgrSp.changeSurfaceView");
        // Without a player the new view is not even stored.
        if (video == null) {
            return;
        }
        this.surfaceView = surfaceView;
        try {
            video.setDisplay(this.surfaceView.getHolder());
        } catch (Exception e) {
            Logger.warn(e.getMessage());
        }

    }

    public void stopVideo() {
        isPlaying = false;
        hasInit = false;
        stopTimer();
        if (video != null) {
            try {
                video.stop();
            } catch (IllegalStateException e) {
                Logger.warn(e.getMessage());
            }
            video.release();
            video = null;
        }
        // Clearing the view means a setFixedSize task still pending from onPrepared hits null,
        // which that task catches.
        surfaceView = null;
        onVideoStateChange(VIDEO_STATE_PAUSE);
    }


    public int getDuration() {
        return (video != null && hasInit) ? video.getDuration() : 0;
    }

    public int getCurBufferPercent() {
        return curPercent;
    }

    public int getCurrentTime() {
        if (video != null && hasInit) {
            try {
                return video.getCurrentPosition();
            } catch (Exception e) {
                Logger.warn(e.getMessage());
            }
        }
        return 0;
    }


    public boolean isPlaying() {
        // Returns the timer flag, not the player state; a mismatch with a running player is only
        // logged.
        if (video == null && !timerStart) {
            return false;
        }
        if (!timerStart && video.isPlaying()) {
            Logger.warn("VideoMgr isPlaying() state error, mediaPlayer.isPlaying() is " + video.isPlaying() + " but timer is null ...");
        }
        return timerStart;
    }


    public Point getVideoSize() {
        Point point = new Point();
        // Gives (0, 0) when there is no player.
        if (null != video) {
            point.x = video.getVideoWidth();
            point.y = video.getVideoHeight();
        }
        return point;
    }

    public interface OnPauseListener {
        void onPause();
    }

    /**
     * Values passed to IHWVideoCallBack.onMediaStateResult through onVideoStateChange.
     */
    public final static int VIDEO_STATE_PREPARE = 0;
    public final static int VIDEO_STATE_PLAYING = 1;
    public final static int VIDEO_STATE_PAUSE = 2;
    public final static int VIDEO_STATE_COMPLATE = 4;

    public void setCallBack(IHWVideoCallBack callBack) {
        Logger.debug("VVVVV - VideoMgrSp.setCallBac()");
        this.callBack = callBack;
    }

    /**
     * Receives the duration once on prepare, positions from onTimeOut while playing, and each
     * state code.
     */
    public interface IHWVideoCallBack {
        void initDurtionAndPosition(int durtion, int position);

        void setCurrentPosition(int position);

        void onMediaStateResult(int type);
    }

    private void onVideoStateChange(int state) {
        if (this.callBack != null)
            this.callBack.onMediaStateResult(state);
    }
}
