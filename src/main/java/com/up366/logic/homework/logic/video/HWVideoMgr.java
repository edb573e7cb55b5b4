/*
 * Plays one video at a time through a single Android MediaPlayer drawn on a SurfaceView.
 * setMediaVideo releases any earlier player, builds a new one and starts async preparation, and
 * playback is then driven by toPlay, resumeVideo and pausePlay. The private listeners first update
 * this manager's state and then forward each event to the matching caller listener, which may be
 * set at any time because it is read when the event fires. The isPlaying field holds the wanted
 * play state that onPrepared and onSeekComplete act on, while timerStart is what isPlaying()
 * reports and what gates the position updates driven by TimerEvent. Each change is reported to
 * callBack as a state code.
 */
package com.up366.logic.homework.logic.video;

import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.EventBusUtils;
import com.up366.logic.common.event_bus.ChangeScreenEvent;
import com.up366.logic.common.event_bus.TimerEvent;
import com.up366.logic.common.logic.service.BaseMgr;
import com.up366.logic.common.logic.service.MgrFactory;

public class HWVideoMgr extends BaseMgr implements IHWVideoMgr {
    /**
     * Kept so onCompletion can rebuild the player from the same source for short clips.
     */
    private String videoPath;
    /**
     * The fields ending in 1 hold the caller's listeners; each private listener below calls its
     * counterpart after updating this manager's own state.
     */
    private MediaPlayer.OnCompletionListener onCompletionListener1;
    private MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener1;
    private MediaPlayer.OnErrorListener onErrorListener1;
    private MediaPlayer.OnInfoListener onInfoListener1;
    private MediaPlayer.OnPreparedListener onPreparedListener1;
    private SurfaceView surfaceView;
    /**
     * The only active player; it is null before the first setMediaVideo, after stopVideo and after
     * an error, so every use checks it first.
     */
    private MediaPlayer video = null;
    /**
     * Remembered even when no player exists, so that setMediaVideo can apply the same volume to
     * each new player.
     */
    private boolean muteFlag;

    public void setOnCompletionListener( MediaPlayer.OnCompletionListener onCompletionListener ) {
        this.onCompletionListener1 = onCompletionListener;
    }

    public void setOnBufferingUpdateListener( MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener ) {
        this.onBufferingUpdateListener1 = onBufferingUpdateListener;
    }

    /**
     * Called at the start of pausePlay, before the player is paused.
     */
    public interface OnPauseListener {
        void onPause();
    }

    private OnPauseListener onPauseListener;
    /**
     * Receives state codes, the duration once prepared, and the position on each timer tick.
     */
    private IHWVideoCallBack callBack;

    // 是否经过计时器
    private boolean timerStart = false;
    // 是否处于播放状态
    private boolean isPlaying = false;
    /**
     * Last percent from onBufferingUpdate; it is not reset when a new video is set, so it keeps
     * the old value until the new player reports.
     */
    private int curPercent;

    /**
     * Registering with the event bus is what lets onEventMainThread receive TimerEvent.
     */
    public HWVideoMgr( MgrFactory service ) {
        super( service );
        EventBusUtils.register(this);
    }

    public void setOnPauseListener( OnPauseListener onPauseListener ) {
        this.onPauseListener = onPauseListener;
    }

    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener) {
        this.onErrorListener1 = onErrorListener;
    }

    @Override
    public void setOnInfoListener(MediaPlayer.OnInfoListener onInfoListener) {
        this.onInfoListener1 = onInfoListener;
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener) {
        this.onPreparedListener1 = onPreparedListener;
    }

    public void setMediaVideo( SurfaceView layoutSurfaceView, String videoPath ) {
        // Releases any earlier player first, so this manager never holds two MediaPlayer
        // instances.
        stopVideo();

        this.surfaceView = layoutSurfaceView;
        // Lets surfaceCallback attach the display again once the surface is created or resized.
        surfaceView.getHolder().addCallback( this.surfaceCallback );// 回调函数3个参数（surfaceCreated，surfaceChanged，surfaceDestroyed）

        this.videoPath = videoPath;
        video = new MediaPlayer();
        video.setOnPreparedListener( onPreparedListener );
        video.setOnSeekCompleteListener( onSeekCompleteListener );
        video.setOnCompletionListener( onCompletionListener );
        video.setOnBufferingUpdateListener( onBufferingUpdateListener );
        video.setOnInfoListener( onInfoListener );
        video.setOnErrorListener( onErrorListener );
        video.setAudioStreamType( AudioManager.STREAM_MUSIC );

        setVideoMute( muteFlag );

        // Each new video is prepared paused; onPrepared starts it only if toPlay has set this flag
        // to true in the meantime.
        isPlaying = false;

        // The three setup steps are guarded separately, so a bad source is logged and preparation
        // is still attempted.
        try {
            video.setDataSource( videoPath );
        } catch ( Exception e ) {
            Logger.error(e.getMessage());
        }

        try {
            video.setDisplay( surfaceView.getHolder() );
        } catch ( Exception e ) {
            Logger.warn(e.getMessage());
        }

        try {
            // Returns at once; width, height and duration become valid only when onPrepared runs.
            video.prepareAsync();
        } catch ( Exception e ) {
            Logger.error( e.getMessage() );
        }

    }

    public void pausePlay() {
        if ( onPauseListener != null ) {
            // A listener that throws is dropped, so it is not called again on later pauses.
            try {
                onPauseListener.onPause();
            } catch ( Exception e ) {
                onPauseListener = null;
                Logger.warn("set onPauseListener=null;");
            }
        }

        isPlaying = false;

        stopTimer();
        // The null check covers calls after stopVideo or an error has released the player.
        if ( video != null && video.isPlaying() ) {
            video.pause();
        }
        onVideoStateChange(2);
    }

    public void resumeVideo() {
        try {
            // The timer is started before the player, and state 1 is still reported when start()
            // throws IllegalStateException.
            startTimer();

            if ( video != null && !video.isPlaying() ) {
                video.start();
                isPlaying = true;
            }
        } catch (IllegalStateException e) {
            Logger.warn(e.getMessage());
        }
        onVideoStateChange(1);
    }

    public void setVideoMute( boolean muteFlag ) {
        // Volume 0 or 1 on both channels; the flag is stored even with no player and applied by
        // the next setMediaVideo.
        this.muteFlag = muteFlag;
        if ( video != null ) {
            if ( muteFlag ) {
                video.setVolume(0, 0);
            } else {
                video.setVolume(1, 1);
            }
        }
    }

    public void toPlay(int positon, boolean isPlaying) {
        // The wanted state is applied only when the seek completes; for example, toPlay(5000,
        // true) seeks to 5000 ms, then onSeekComplete starts playback and reports state 1.
        this.isPlaying = isPlaying;
        seekTo(positon);
    }

    public void seekTo(int positon) {
        if(video == null) {
            Logger.error("Media player is not found!");
        } else if(positon >= 0 && positon <= video.getDuration()) {
            video.seekTo(positon);
        } else {
            Logger.error("request to play "+positon+" but video duration is 0 - " + video.getDuration());
        }
    }

    public void changeSurfaceView( SurfaceView layoutSurfaceView ) {
        Logger.debug("VVVVV - VideoMgrSp.changeSurfaceView");
        // With no player the new view is not stored at all.
        if ( video != null ) {
            this.surfaceView = layoutSurfaceView;

            try {
                video.setDisplay( surfaceView.getHolder() );
            } catch ( Exception e ) {
                Logger.warn(e.getMessage());
            }
        }
    }

    // 关闭视频播放
    public void stopVideo() {
        // Can be called with no player; it still stops the timer, clears the view and reports
        // state 2.
        isPlaying = false;

        stopTimer();

        if ( video != null ) {
            video.stop();
            video.release();
            video = null;
        }

        // Cleared even with no player; onPrepared's posted setFixedSize catches the
        // NullPointerException this can cause.
        surfaceView = null;

        onVideoStateChange(2);
    }

    public int getDuration() {
        // 0 when no player exists; otherwise the duration is in milliseconds.
        return video != null ? video.getDuration() : 0;
    }

    public int getCurBufferPercent() {
        return curPercent;
    }

    public int getCurrentTime() {
        if ( video != null ) {
            try {
                // getCurrentPosition can throw in some player states; 0 is returned then, as it is
                // with no player.
                return video.getCurrentPosition();
            } catch ( Exception e ) {
                Logger.warn(e.getMessage());
            }
        }

        return 0;
    }

    // 以计时器状态为准，计时器与播放器状态不一致时记录警告
    public boolean isPlaying() {
        boolean playingState;
        if ( video == null && !timerStart ) {
            playingState = false;
        } else {
            // Only one mismatch is logged: the player is running while the timer is off.
            if (!timerStart && video.isPlaying()) {
                Logger.warn("VideoMgr isPlaying() state error, mediaPlayer.isPlaying() is " + video.isPlaying() + " but timer is null ...");
            }
            playingState = timerStart;
        }

        return playingState;
    }

    public Point getVideoSize() {
        // Width and height stay 0 when there is no player or the size is not yet known.
        Point size = new Point();
        if ( video != null ) {
            size.x = video.getVideoWidth();
            size.y = video.getVideoHeight();
        }
        return size;
    }

    // 播放发生错误回调.
    private MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError( MediaPlayer mp, int what, int extra ) {
            // Releases the player and sets it to null so that later calls become no-ops. Returning
            // true marks the error as handled, so MediaPlayer does not go on to call onCompletion.
            isPlaying = false;
            stopTimer();
            if ( video != null ) {
                video.stop();
                video.release();
            }
            video = null;

            Logger.warn("MediaPlayer onErrorListener onError() what:" + what + " extra:" + extra);

            if (onErrorListener1 != null) {
                onErrorListener1.onError( mp, what, extra );
            }

            return true;
        }
    };

    // 视频流媒体播放发生事件回调
    private MediaPlayer.OnInfoListener onInfoListener = new MediaPlayer.OnInfoListener() {
        public boolean onInfo( final MediaPlayer mp, final int what, final int extra ) {
            Logger.debug( "VVVVV - what:" + what + " extra:" + extra );
            // Forwarded on the main thread through postMainTask; returning false leaves the event
            // unhandled as far as MediaPlayer is concerned.
            if(onInfoListener1 != null)
                TaskUtils.postMainTask(new Task() {
                    @Override
                    public void run() throws Exception {
                        onInfoListener1.onInfo(mp,what,extra);
                    }
                });
            return false;
        }
    };

    // 视频播放seek完成时回调
    private MediaPlayer.OnSeekCompleteListener onSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete( MediaPlayer mp ) {
            Logger.debug("onSeekComplete(MediaPlayer) : " + getCurrentTime());
            // Applies the wanted state from toPlay. Taking the else branch goes through pausePlay,
            // so the pause listener fires and state 2 is reported.
            if ( isPlaying ) {
                video.start();
                startTimer();
                onVideoStateChange(1);
            } else {
                pausePlay();
            }
        }
    };

    // 当前视频的缓存情况
    private MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate( MediaPlayer mp, int percent ) {
            Logger.debug( "VVVVV - percent:" + percent );
            // Saved for getCurBufferPercent before the caller's listener is forwarded.
            curPercent = percent;
            if(onBufferingUpdateListener1 != null)
                onBufferingUpdateListener1.onBufferingUpdate(mp, percent);
        }
    };

    // 视频准备完成后播放回调
    private MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared( MediaPlayer mp ) {
            try {
                Logger.debug( "VVVVV - VideoMgrSp.onPrepared(MediaPlayer mp) isPlaying == ?" );
                final int width = video.getVideoWidth();
                final int height = video.getVideoHeight();

                // A zero width or height skips setFixedSize, auto-start and state 0, but the
                // caller's onPrepared is still called below.
                if ( width > 0 && height > 0 ) {
                    // Posted to the main thread because it changes the view's holder, and
                    // surfaceView may be null by the time the task runs.
                    TaskUtils.postMainTask(new Task() {
                        @Override
                        public void run() throws Exception {
                            try {
                                surfaceView.getHolder().setFixedSize( width, height );
                            } catch ( NullPointerException e ) {
                                Logger.warn(e.getMessage(), e);
                            }
                        }
                    });

                    // True here only if toPlay ran between setMediaVideo and the end of
                    // preparation.
                    if ( isPlaying ) {
                        video.start();

                        startTimer();
                    }

                    if ( callBack != null ) {
                        // Reports the duration in milliseconds with a start position of 0.
                        callBack.initDurtionAndPosition(video.getDuration(), 0);
                    }

                    onVideoStateChange(0);
                } else {
                    Logger.error("Video size is invalid ("+width+" ,"+height+")");
                }

                if(onPreparedListener1 != null)
                    onPreparedListener1.onPrepared(mp);
            } catch (Exception e) {
                Logger.warn(e.getMessage());
            }

        }
    };

    // 播放完成后：短于2秒的视频重新加载，否则暂停并回到开头
    private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion( MediaPlayer mp ) {
            try {
                // A clip of, say, 1500 ms is rebuilt through setMediaVideo, which prepares it
                // paused again. A 90000 ms clip is paused and sought to 0; since pausePlay cleared
                // isPlaying, the seek completes paused.
                if ( video.getDuration() < 2000 ) {
                    setMediaVideo( surfaceView, videoPath );
                } else {
                    pausePlay();
                    seekTo(0);
                }
            } catch(Exception e) {

            }

            // Reported after the state 2 that pausePlay or stopVideo has already sent.
            onVideoStateChange(4);

            if(onCompletionListener1 != null)
                onCompletionListener1.onCompletion(mp);
        }
    };

    /**
     * Both create and change attach the stored surfaceView rather than the holder argument;
     * surfaceDestroyed only logs.
     */
    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated( SurfaceHolder holder ) {
            Logger.debug( "Surface created." );
            changeSurfaceView( surfaceView );
        }

        @Override
        public void surfaceChanged( SurfaceHolder holder, int format, int width, int height ) {
            Logger.debug( "Surface changed." );
            changeSurfaceView( surfaceView );
        }

        @Override
        public void surfaceDestroyed( SurfaceHolder holder ) {
            Logger.debug( "Surface destroyed." );
        }
    };

    // 计时器状态，并通知屏幕状态变化
    private void stopTimer() {
        // Clearing timerStart makes isPlaying() report false and stops onEventMainThread from
        // sending positions.
        timerStart = false;
        EventBusUtils.post(new ChangeScreenEvent(false));
    }

    private void startTimer() {
        // Posts ChangeScreenEvent(true), the counterpart of stopTimer.
        timerStart = true;
        EventBusUtils.post(new ChangeScreenEvent(true));
    }


    // 设置播放状态和进度的回调
    public void setCallBack(IHWVideoCallBack callBack) {
        Logger.debug("VVVVV - VideoMgrSp.setCallBac()");
        this.callBack = callBack;
    }

    /**
     * The codes used in this class are 0 prepared, 1 playing, 2 paused or stopped, and 4
     * completed.
     */
    private void onVideoStateChange(int state) {
        if ( callBack != null ) {
            callBack.onMediaStateResult(state);
        }
    }

    /**
     * The event bus delivers this on the main thread. Positions of 30 ms or less are not sent, so
     * a tick right after seekTo(0) sends nothing.
     */
    public void onEventMainThread(TimerEvent e) {
        if ( timerStart && callBack != null) {
            if(getCurrentTime() > 30)
                callBack.setCurrentPosition(getCurrentTime());
        }
    }
}
