/*
 * Plays one video file at a time onto a SurfaceView through a single Android MediaPlayer,
 * reporting prepare, play and pause states and playback positions to one IHWVideoCallBack.
 * setMediaVideo releases any earlier player, builds a new one wired to the private listeners
 * below, and prepares it asynchronously. onPrepared and onSeekComplete then act on the requested
 * state held in isPlaying. timerStart records whether playback was actually started; it is what
 * isPlaying() reports, and each change to it posts a ChangeScreenEvent. Position updates are
 * driven by TimerEvent posts on the event bus, which the constructor registers for.
 */
package com.up366.ismart.homework.logic.video;

import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.SurfaceView;

import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.EventBusUtils;
import com.up366.ismart.common.event_bus.ChangeScreenEvent;
import com.up366.ismart.common.event_bus.TimerEvent;
import com.up366.ismart.common.logic.service.BaseMgr;
import com.up366.ismart.common.logic.service.MgrFactory;

public class HWVideoMgr extends BaseMgr implements IHWVideoMgr {
    /**
     * Kept so onPrepared can size its holder and onCompletion can rebuild the player on the same
     * surface; stopVideo clears it.
     */
    private SurfaceView surfaceView;
    /**
     * Null whenever no player is set up; stopVideo and onError release and null it, so every use
     * checks it first.
     */
    private MediaPlayer video = null;
    /**
     * True between startTimer and stopTimer; this, not the player, is what isPlaying() returns and
     * what gates TimerEvent position updates.
     */
    private boolean timerStart = false;
    /**
     * Requested play state, read after the async prepare and after each seek completes: true
     * starts playback, false keeps it paused.
     */
    private boolean isPlaying = false;
    private boolean muteFlag;
    /**
     * Kept so onCompletion can rebuild a player for short clips.
     */
    private String videoPath;

    private IHWVideoCallBack callBack;
    /**
     * Listeners set by callers; the internal listeners below forward to them after their own
     * handling.
     */
    private MediaPlayer.OnErrorListener onErrorListener1;
    private MediaPlayer.OnPreparedListener onPreparedListener1;
    private MediaPlayer.OnCompletionListener onCompletionListener1;
    private MediaPlayer.OnInfoListener onInfoListener1;

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
        this.onCompletionListener1 = onCompletionListener;
    }

    public HWVideoMgr(MgrFactory mgrFactory) {
        super(mgrFactory);
        EventBusUtils.register(this);
    }

    @Override
    public void setMediaVideo(SurfaceView surfaceView, String videoPath) {
        // stopVideo nulls surfaceView, so it must run before the new surface and path are stored.
        stopVideo();
        this.surfaceView = surfaceView;
        this.videoPath = videoPath;
        video = new MediaPlayer();
        video.setOnPreparedListener(onPreparedListener);
        video.setOnSeekCompleteListener(onSeekCompleteListener);
        video.setOnCompletionListener(onCompletionListener);
        video.setOnBufferingUpdateListener(onBufferingUpdateListener);
        video.setOnInfoListener(onInfoListener);
        video.setOnErrorListener(onErrorListener);
        video.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Prepare alone does not start playback unless isPlaying is set to true before onPrepared
        // runs.
        isPlaying = false;
        // Each step has its own try, so a failure is logged and the next step is still attempted.
        try {
            video.setDataSource(videoPath);
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }

        try {
            video.setDisplay(surfaceView.getHolder());
        } catch (Exception e) {
            Logger.warn(e.getMessage());
        }

        try {
            // prepareAsync returns at once; the rest of the setup happens in onPrepared below.
            video.prepareAsync();
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    @Override
    public void pausePlay() {
        // Requested state and timer are cleared first, and PAUSE is reported even when there is no
        // player.
        isPlaying = false;
        stopTimer();
        if (video != null && video.isPlaying()) {
            video.pause();
        }
        onVideoStateChange(IHWVideoCallBack.VIDEO_STATE_PAUSE);
    }

    @Override
    public void resumeVideo() {
        try {
            startTimer();
            if (video != null && !video.isPlaying()) {
                video.start();
                isPlaying = true;
            }
        } catch (IllegalStateException e) {
            Logger.warn(e.getMessage());
        }
        onVideoStateChange(IHWVideoCallBack.VIDEO_STATE_PLAYING);
    }

    @Override
    public void toPlay(int begin, boolean isPlay) {
        // Only records the requested state; the actual start or pause happens in onSeekComplete
        // once the seek finishes.
        isPlaying = isPlay;
        seekTo(begin);
    }

    public void seekTo(int begin) {
        if (video == null) {
            Logger.error("Media player is not found!");
            return;
        }

        // An out-of-range request is ignored: with duration 60000 ms, begin 65000 is logged and
        // dropped, so onSeekComplete never fires.
        if (begin < 0 || begin > video.getDuration()) {
            Logger.error("request to play " + begin + " but video duration is 0 - " + video.getDuration());
            return;
        }

        video.seekTo(begin);
    }

    @Override
    public void changeSurfaceView(SurfaceView surfaceRender1) {
        Logger.debug("VVVVV - VideoMgrSp.changeSurfaceView");
        // Without a player, nothing changes and the new surface is not stored either.
        if (video == null) {
            return;
        }
        this.surfaceView = surfaceRender1;
        try {
            video.setDisplay(surfaceView.getHolder());
        } catch (Exception e) {
            Logger.warn(e.getMessage());
        }
    }

    @Override
    public void stopVideo() {
        isPlaying = false;
        stopTimer();
        // The player is stopped and released, then nulled so later calls see no player; calling
        // this again does nothing more.
        if (video != null) {
            video.stop();
            video.release();
            video = null;
        }
        surfaceView = null;
    }

    @Override
    public int getDuration() {
        return video != null ? video.getDuration() : 0;
    }

    @Override
    public int getCurrentTime() {
        // Exceptions from a player in the wrong state are logged, and 0 is returned as when there
        // is no player.
        if (video != null) {
            try {
                return video.getCurrentPosition();
            } catch (Exception e) {
                Logger.warn(e.getMessage());
            }
        }
        return 0;
    }

    @Override
    public boolean isPlaying() {
        // If video is null but timerStart is true, the next condition short-circuits on
        // !timerStart before touching video; the player's own state is only used to log a
        // mismatch.
        if (video == null && !timerStart) {
            return false;
        }
        if (!timerStart && video.isPlaying()) {
            Logger.warn("VideoMgr isPlaying() state error, mediaPlayer.isPlaying() is " + video.isPlaying() + " but timer is null ...");
        }
        return timerStart;
    }

    @Override
    public Point getVideoSize() {
        Point p = new Point();
        if (video != null) {
            p.x = video.getVideoWidth();
            p.y = video.getVideoHeight();
        }
        return p;
    }

    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener1) {
        this.onErrorListener1 = onErrorListener1;
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener1) {
        this.onPreparedListener1 = onPreparedListener1;
    }

    private void stopTimer() {
        timerStart = false;
        // Broadcasts that playback stopped; startTimer posts the same event with true.
        EventBusUtils.post(new ChangeScreenEvent(false));
    }

    private void startTimer() {
        timerStart = true;
        EventBusUtils.post(new ChangeScreenEvent(true));
    }

    @Override
    public void setOnInfoListener(MediaPlayer.OnInfoListener onInfoListener1) {
        this.onInfoListener1 = onInfoListener1;
    }

    @Override
    public void setCallBack(IHWVideoCallBack callBack) {
        Logger.debug("VVVVV - VideoMgrSp.setCallBac()");
        this.callBack = callBack;
    }

    private MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Tears down like stopVideo but keeps surfaceView. Returning true marks the error as
            // handled, so MediaPlayer does not also call onCompletion.
            isPlaying = false;
            stopTimer();
            if (video != null) {
                video.stop();
                video.release();
            }
            video = null;
            Logger.warn("MediaPlayer onErrorListener onError() what:" + what + " extra:" + extra);
            if (HWVideoMgr.this.onErrorListener1 != null)
                HWVideoMgr.this.onErrorListener1.onError(mp, what, extra);
            return true;
        }
    };

    private void onVideoStateChange(int state) {
        if (callBack != null) {
            callBack.onMediaStateResult(state);
        }
    }


    private MediaPlayer.OnInfoListener onInfoListener = new MediaPlayer.OnInfoListener() {

        @Override
        public boolean onInfo(final MediaPlayer mp, final int what, final int extra) {
            Logger.debug("VVVVV - what:" + what + " extra:" + extra);

            // The caller's info listener runs on the main thread; returning false reports the info
            // as not handled here.
            if (onInfoListener1 != null)
                TaskUtils.postMainTask(new Task() {
                    @Override
                    public void run() throws Exception {
                        onInfoListener1.onInfo(mp, what, extra);
                    }
                });
            return false;
        }
    };

    private MediaPlayer.OnSeekCompleteListener onSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            Logger.debug("onSeekComplete(MediaPlayer) : " + getCurrentTime());
            // A requested play starts the player and reports PLAYING; otherwise pausePlay stops
            // the timer and reports PAUSE.
            if (isPlaying) {
                video.start();
                startTimer();
                onVideoStateChange(IHWVideoCallBack.VIDEO_STATE_PLAYING);
            } else {

                pausePlay();
            }
        }
    };

    private MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            Logger.debug("VVVVV - percent:" + percent);
        }
    };

    private MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            try {
                Logger.debug("VVVVV - VideoMgrSp.onPrepared(MediaPlayer mp) isPlaying == ?");
                final int width = video.getVideoWidth();
                final int height = video.getVideoHeight();
                // Only a positive size leads to surface sizing, auto-start, duration reporting and
                // PREPARE. A zero size is just logged, though the caller's prepared listener is
                // still called.
                if (width > 0 && height > 0) {
                    TaskUtils.postMainTask(new Task() {
                        @Override
                        public void run() throws Exception {
                            try {
                                // Runs later on the main thread, so surfaceView may have been
                                // nulled by stopVideo by then; that NullPointerException is
                                // caught.
                                surfaceView.getHolder().setFixedSize(width, height);
                            } catch (NullPointerException e) {
                                Logger.warn(e.getMessage(), e);
                            }
                        }
                    });
                    if (isPlaying) {
                        video.start();
                        startTimer();
                    }
                    if (callBack != null) {
                        callBack.initDurtionAndPosition(video.getDuration(), 0);
                    }
                    onVideoStateChange(IHWVideoCallBack.VIDEO_STATE_PREPARE);
                } else {
                    Logger.error("Video size is invalid (" + width + " ," + height + ")");
                }

                if (onPreparedListener1 != null) {
                    onPreparedListener1.onPrepared(mp);
                }
            } catch (Exception e) {
                Logger.warn(e.getMessage());
            }
        }
    };

    private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            try {
                // Clips under 2000 ms are rebuilt from scratch, while longer ones are paused and
                // rewound to 0. surfaceView and videoPath are read as arguments before stopVideo
                // inside setMediaVideo clears surfaceView, so the same surface is reused.
                if (video.getDuration() < 2000) {
                    setMediaVideo(surfaceView, videoPath);
                } else {
                    pausePlay();
                    seekTo(0);
                }
            } catch (Exception e) {

            }
            // PAUSE is reported after either branch, and after any swallowed failure.
            onVideoStateChange(IHWVideoCallBack.VIDEO_STATE_PAUSE);
            if (onCompletionListener1!=null)onCompletionListener1.onCompletion(mp);
        }
    };

    public void onEventMainThread(TimerEvent e) {
        // Sends the position on each timer tick while playing. Values of 30 ms or less are
        // skipped, so a position of 0 right after rewinding is not sent.
        if (timerStart && callBack != null && getCurrentTime() > 30) {
            callBack.setCurrentPosition(getCurrentTime());
        }
    }

}
