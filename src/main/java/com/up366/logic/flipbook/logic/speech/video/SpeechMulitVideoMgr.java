/*
 * Plays a video MediaPlayer on a SurfaceView alongside up to two audio MediaPlayers, seeking,
 * starting and pausing all of them together. setMediaVideo comes first: it releases every player,
 * including the audio ones, and builds a new video player, so setAudio1 and setAudio2 belong after
 * it. The isPlaying field records whether playback should run once the prepared or seek-complete
 * callback arrives. timerStart, flipped by startTimer and stopTimer, is what isPlaying() reports
 * and what gates position updates on each TimerEvent. States go to the callback as 0 after
 * prepare, 1 when playback starts and 2 on pause or completion.
 */
package com.up366.logic.flipbook.logic.speech.video;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.view.SurfaceView;

import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.EventBusUtils;
import com.up366.logic.common.event_bus.ChangeScreenEvent;
import com.up366.logic.common.event_bus.TimerEvent;
import com.up366.logic.common.logic.service.BaseMgr;
import com.up366.logic.common.logic.service.MgrFactory;

/**
 * 视频管理类
 */
public class SpeechMulitVideoMgr extends BaseMgr implements ISpeechMulitVideoMgr {
    /**
     * Receives state changes, duration and positions; it may be null, and every use checks for
     * that.
     */
    private ISpeechVideoCallBack callBack;
    /**
     * Null until setMediaVideo runs, and null again after stopVideo or a playback error.
     */
    private MediaPlayer video = null;
    /**
     * Audio players are sought, started and paused with the video only when non-null, so a missing
     * track does not stop the video.
     */
    private MediaPlayer audio1 = null;
    private MediaPlayer audio2 = null;
    /**
     * Kept so the completion listener can reload short videos.
     */
    private String videoPath;

    private SurfaceView surfaceView;
    /**
     * True between startTimer and stopTimer; isPlaying() returns this rather than the
     * MediaPlayer's own state.
     */
    private boolean timerStart = false;
    private boolean muteFlag;

    /**
     * Intent flag read by the prepared and seek-complete listeners to decide whether to start or
     * pause.
     */
    private boolean isPlaying = false;

    /**
     * Releases and nulls the video player so later calls treat it as absent. Returning true marks
     * the error as handled, so MediaPlayer does not go on to call the completion listener.
     */
    private OnErrorListener onErrorListener = new OnErrorListener() {
        @Override
        public boolean onError(final MediaPlayer mp, final int what, final int extra) {
            if (video != null) {
                try {
                    // stop can throw in the error state; catching it lets release still run.
                    video.stop();
                } catch (IllegalStateException ex) {
                    Logger.warn(ex.getMessage());
                }
                video.release();
            }
            video = null;
            Logger.warn("MediaPlayer onErrorListener onError() what:" + what + " extra:" + extra);
            return true;
        }
    };

    private OnInfoListener onInfoListener = new OnInfoListener() {
        @Override
        public boolean onInfo(final MediaPlayer mp, final int what, final int extra) {
            Logger.debug("VVVVV - what:" + what + " extra:" + extra);
            return false;
        }
    };

    /**
     * Finishes a toPlay or seekTo. With isPlaying set, it starts every player and the timer and
     * reports state 1; otherwise pausePlay stops the timer and reports state 2.
     */
    private MediaPlayer.OnSeekCompleteListener onSeekCompleteListener = new OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(final MediaPlayer mp) {
            Logger.debug("onSeekComplete(MediaPlayer) : " + getCurrentTime());
            if (isPlaying) {
                video.start();
                if (audio1 != null) {
                    audio1.start();
                }
                if (audio2 != null) {
                    audio2.start();
                }
                startTimer();
                onVideoStateChange(1);
            } else {
                pausePlay();
            }
        }
    };

    private MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(final MediaPlayer mp, final int percent) {
            Logger.debug("VVVVV - percent:" + percent);
        }
    };

    /**
     * Registering on the event bus is what lets onEventMainThread receive TimerEvent.
     */
    public SpeechMulitVideoMgr(MgrFactory factory) {
        super(factory);
        EventBusUtils.register(this);
    }

    /**
     * Only when both video dimensions are positive does it size the surface, optionally start,
     * report the duration with position 0, and report state 0. A stream with no size logs an error
     * and reports nothing.
     */
    private OnPreparedListener onPreparedListener = new OnPreparedListener() {
        @Override
        public void onPrepared(final MediaPlayer mp) {
            try{
                Logger.debug("VVVVV - VideoMgrSp.onPrepared(MediaPlayer mp) isPlaying == ?");
                final int width = video.getVideoWidth();
                final int height = video.getVideoHeight();
                Logger.debug("VVVVV - VideoMgrSp.onPrepared(MediaPlayer mp) width:" + width + " height:" + height);
                if (width > 0 && height > 0) {
                    // Posted to the main thread; stopVideo may have cleared surfaceView by then,
                    // so the NullPointerException is caught and logged.
                    TaskUtils.postMainTask(new Task() {
                        @Override
                        public void run() throws Exception {
                            try {
                                surfaceView.getHolder().setFixedSize(width, height);
                            }catch (NullPointerException e){
                                Logger.warn(e.getMessage(), e);
                            }
                        }
                    }) ;
                    // setMediaVideo resets isPlaying to false, so a fresh load starts here only if
                    // isPlaying was set true in between.
                    if (isPlaying){
                        video.start();
                        startTimer();
                    }
                    if (callBack != null) {
                        callBack.initDurtionAndPosition(video.getDuration(), 0);
                    }
                    onVideoStateChange(0);
                } else {
                    Logger.error("Video size is invalid (" + width + " ," + height + ")");
                }
            }catch (Exception e){
                Logger.warn(e.getMessage());
            }
        }
    };

    /**
     * A video shorter than 2000 ms is reloaded from videoPath; setMediaVideo also releases both
     * audio players and leaves isPlaying false. A longer one is paused and sought to 0. For
     * example, 1500 ms reloads, while 60000 ms pauses and then pauses again when the seek
     * completes. State 2 is reported either way, so after pausePlay it arrives twice.
     */
    private OnCompletionListener onCompletionListener = new OnCompletionListener() {
        @Override
        public void onCompletion(final MediaPlayer mp) {
            Logger.debug("VVVVV - VideoMgrSp.onCompletion(MediaPlayer arg0) - getCurrentTime:" + getCurrentTime());
            Logger.debug("VVVVV - VideoMgrSp.onCompletion - getCurrentTime:" + getCurrentTime());
            try {
                if (video.getDuration() < 2 * 1000) {
                    setMediaVideo(surfaceView, videoPath);
                } else {
                    pausePlay();
                    seekTo(0);
                }
            } catch (Exception ex) {
            }
            onVideoStateChange(2);
        }
    };

    /**
     * setAudio1 prepares synchronously, so the track starts here only if isPlaying is already
     * true.
     */
    private OnPreparedListener onAudio1PreparedListener = new OnPreparedListener() {
        @Override
        public void onPrepared(final MediaPlayer mp) {
            if(isPlaying){
                audio1.start();
            }
        }
    };

    /**
     * Nulling audio1 lets the video and the other track go on alone, since every audio use checks
     * for null.
     */
    private OnErrorListener onAudio1ErrorListener = new OnErrorListener() {
        @Override
        public boolean onError(final MediaPlayer mp, final int what, final int extra) {
            if (audio1 != null) {
                try {
                    audio1.stop();
                } catch (IllegalStateException ex) {
                    Logger.warn(ex.getMessage());
                }
                audio1.release();
            }
            audio1 = null;
            Logger.error("MediaPlayer onAudio1ErrorListener onError() what:" + what + " extra:" + extra);
            return true;
        }
    };

    private OnPreparedListener onAudio2PreparedListener = new OnPreparedListener() {
        @Override
        public void onPrepared(final MediaPlayer mp) {
            if(isPlaying){
                audio2.start();
            }
        }
    };

    private OnErrorListener onAudio2ErrorListener = new OnErrorListener() {
        @Override
        public boolean onError(final MediaPlayer mp, final int what, final int extra) {
            if (audio2 != null) {
                try {
                    audio2.stop();
                } catch (IllegalStateException ex) {
                    Logger.warn(ex.getMessage());
                }
                audio2.release();
            }
            audio2 = null;
            Logger.error("MediaPlayer onAudio2ErrorListener onError() what:" + what + " extra:" + extra);
            return true;
        }
    };

    @Override
    public void setMediaVideo(final SurfaceView sf, final String videoPath) {
        Logger.debug("VVVVV - setMediaVideo.videoPath:" + videoPath);
        stopVideo();

        surfaceView = sf;
        this.videoPath = videoPath;
        video = new MediaPlayer();

        video.setOnPreparedListener(onPreparedListener);
        video.setOnSeekCompleteListener(onSeekCompleteListener);
        video.setOnCompletionListener(onCompletionListener);
        video.setOnBufferingUpdateListener(onBufferingUpdateListener);
        video.setOnInfoListener(onInfoListener);
        video.setOnErrorListener(onErrorListener);
        video.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Keeps the prepared listener from auto-starting; toPlay(pos, true) is needed to play.
        isPlaying = false;
        // Each setup step has its own try. A failed setDataSource makes prepare throw and be
        // logged, leaving a non-null but unprepared player.
        try {
            video.setDataSource(videoPath);
        } catch (Exception ex) {
            Logger.error(ex.getMessage());
        }
        try {
            // A null SurfaceView throws here, and the exception is caught and logged.
            video.setDisplay(surfaceView.getHolder());
        } catch (Exception ex) {
            Logger.warn(ex.getMessage());
        }
        try {
            video.prepare();
        } catch (Exception ex) {
            Logger.error(ex.getMessage());
        }
    }

    /**
     * Replaces the audio1 field with a synchronously prepared player. A later setMediaVideo
     * releases it, so call this after the video is set.
     */
    public void setAudio1(final String audio1Path) {
        Logger.debug("VVVVV - setAudio1.audio1Path:" + audio1Path);
        audio1 = new MediaPlayer();

        audio1.setOnPreparedListener(onAudio1PreparedListener);
        audio1.setOnErrorListener(onAudio1ErrorListener);
        audio1.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            audio1.setDataSource(audio1Path);
            audio1.prepare();
        } catch (Exception ex) {
            Logger.error(ex.getMessage());
        }
    }

    /**
     * Same as setAudio1 for the second track; the parameter name does not change which field is
     * set.
     */
    public void setAudio2(final String audio1Path) {
        Logger.debug("VVVVV - setAudio2.audio1Path:" + audio1Path);
        audio2 = new MediaPlayer();

        audio2.setOnPreparedListener(onAudio2PreparedListener);
        audio2.setOnErrorListener(onAudio2ErrorListener);
        audio2.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            audio2.setDataSource(audio1Path);
            audio2.prepare();
        } catch (Exception ex) {
            Logger.error(ex.getMessage());
        }
    }

    /**
     * The isPlaying() checks keep pause from being called on players that are not running.
     */
    @Override
    public void pausePlay() {
        isPlaying = false;
        stopTimer();
        if (video != null && video.isPlaying()) {
            video.pause();
        }

        if (audio1 != null && audio1.isPlaying()) {
            audio1.pause();
        }

        if (audio2 != null && audio2.isPlaying()) {
            audio2.pause();
        }
        onVideoStateChange(2);
    }

    @Override
    public void resumeVideo() {
        isPlaying = false;
        try {
            startTimer();
            if (video != null && !video.isPlaying()) {
                video.start();
            }

            if (audio1 != null) {
                audio1.start();
            }
            if (audio2 != null) {
                audio2.start();
            }
        } catch (IllegalStateException ex) {
            Logger.warn(ex.getMessage());
        }
        onVideoStateChange(1);
    }

    @Override
    public void toPlay(final int begin, final boolean isPlay){
        isPlaying = isPlay;
        seekTo(begin);
    }

    /**
     * Accepts 0 through the video duration inclusive. With a duration of 60000, both 0 and 60000
     * seek, while -1 and 60001 are logged and ignored. Audio tracks seek to the same position with
     * no check against their own lengths.
     */
    public void seekTo(final int begin) {
        if (video == null) {
            Logger.error("Media player is not found!");
            return;
        }
        if (begin < 0 || begin > video.getDuration()) {
            Logger.error("request to play " + begin + " but video duration is 0 - " + video.getDuration());
            return;
        }
        video.seekTo(begin);
        if (audio1 != null) {
            audio1.seekTo(begin);
        }
        if (audio2 != null) {
            audio2.seekTo(begin);
        }
    }

    @Override
    public void changeSurfaceView(final SurfaceView sf) {
        Logger.debug("VVVVV - VideoMgrSp.changeSurfaceView");
        if (video != null) {
            surfaceView = sf;
            try {
                video.setDisplay(surfaceView.getHolder());
            } catch (Exception ex) {
                Logger.warn(ex.getMessage());
            }
        }
    }

    @Override
    public void stopVideo() {
        isPlaying = false;
        stopTimer();

        if (video != null) {
            video.stop();
            video.release();
            video = null;
        }
        if (audio1 != null) {
            audio1.stop();
            audio1.release();
            audio1 = null;
        }

        if (audio2 != null) {
            audio2.stop();
            audio2.release();
            audio2 = null;
        }
        surfaceView = null;
    }

    @Override
    public void setVideoMute(final boolean muteFlag) {
        this.muteFlag = muteFlag;
        if (muteFlag) {
            video.setVolume(0, 0);
        } else {
            video.setVolume(1, 1);
        }
    }

    @Override
    public int getDuration() {
        // Returns 0 when no player exists.
        return video != null ? video.getDuration() : 0;
    }

    @Override
    public int getCurrentTime() {
        if (video != null) {
            try {
                return video.getCurrentPosition();
            } catch (Exception ex) {
                Logger.warn(ex.getMessage());
            }

        }
        return 0;
    }

    @Override
    public boolean isPlaying() {
        if (video == null && !timerStart) {
            return false;
        }

        if (!timerStart && video.isPlaying()) {
            Logger.warn("VideoMgr isPlaying() state error, mediaPlayer.isPlaying() is " + video.isPlaying()
                    + " but timer is null ...");
        }
        return timerStart;
    }

    /**
     * Posts the running flag in a ChangeScreenEvent to other bus subscribers.
     */
    private void stopTimer() {
        timerStart = false;
        EventBusUtils.post(new ChangeScreenEvent(false));
    }

    private void startTimer() {
        timerStart = true;
        EventBusUtils.post(new ChangeScreenEvent(true));
    }

    public void setCallBack(ISpeechVideoCallBack callBac) {
        Logger.debug("VVVVV - VideoMgrSp.setCallBac()");
        this.callBack = callBac;
    }

    /**
     * Forwards the state code to the onMediaStateResult method inherited from ISpeechCallBackStat.
     */
    private void onVideoStateChange(final int state) {
        if (callBack != null) {
            callBack.onMediaStateResult(state);
        }
    }

    /**
     * Runs on each TimerEvent while the timer is on; positions of 30 or less are not reported. At
     * 25 nothing is sent, while at 1200 the callback gets 1200. The position is read twice, so the
     * checked and sent values can differ.
     */
    public void onEventMainThread(TimerEvent e) {
        if (timerStart && callBack != null && getCurrentTime() > 30) {
            callBack.setCurrentPosition(getCurrentTime());
        }
    }
}
