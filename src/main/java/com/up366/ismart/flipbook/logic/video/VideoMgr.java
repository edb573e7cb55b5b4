/*
 * Plays one video at a time on a SurfaceView with Android's MediaPlayer and reports duration,
 * progress and completion to IAudioCallback listeners. A setMediaVideo variant builds and prepares
 * a new player. onPrepared then sizes the surface and either holds the player paused at
 * currentPosition or starts playback through toPlay, whose seek finishes in onSeekComplete.
 * Progress comes from TimerEvent posts on the event bus: while timerStart is set, each post
 * reports the position and checks for the end. The isPlaying field records a request to play,
 * while isPlaying() reports timerStart. stopVideo and onError release and null the player, after
 * which the getters return zeros.
 */
package com.up366.ismart.flipbook.logic.video;

import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.SurfaceView;

import com.up366.common.log.Logger;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.FileUtils;
import com.up366.common.utils.StringUtils;
import com.up366.ismart.Up366Application;
import com.up366.ismart.common.event_bus.TimerEvent;
import com.up366.ismart.common.logic.callback.CallbackMgr;
import com.up366.ismart.common.logic.callback.ICallbackInvoker;
import com.up366.ismart.common.logic.callback.ICallbackMgr;
import com.up366.ismart.common.logic.service.BaseMgr;
import com.up366.ismart.common.logic.service.MgrFactory;
import com.up366.ismart.common.utils.file.EncryptFile;
import com.up366.ismart.common.utils.file.FileHelper;
import com.up366.ismart.flipbook.logic.listenbook.exercise.IAudioCallback;

import java.io.File;
import java.io.IOException;

public class VideoMgr extends BaseMgr implements IVideoMgr,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnInfoListener {

    private CallbackMgr<IAudioCallback> callbackMgr = new CallbackMgr<>();

    private MediaPlayer mediaPlayer = null;

    private SurfaceView surfaceView;

    /**
     * timerStart gates TimerEvent handling and is what isPlaying() reports; isPlaying marks that
     * playback was requested and gates position callbacks.
     */
    private boolean timerStart = false;
    private boolean isPlaying = false;

    /**
     * Resume point in milliseconds used by onPrepared; it is saved on pause and on surface change
     * and reset only by stopVideo.
     */
    private int currentPosition;

    /**
     * Path of the temporary copy made by getData, deleted in stopVideo.
     */
    private String tempVideo;

    private MediaPlayer.OnErrorListener onErrorListener;
    private MediaPlayer.OnInfoListener onInfoListener;
    private MediaPlayer.OnPreparedListener onPreparedListener;

    public VideoMgr(MgrFactory factory) {
        super(factory);
        // Registering lets onEventMainThread receive TimerEvent posts; without it, progress
        // reports and end detection never run.
        EventBusUtils.register(this);
    }

    private void stopTimer() {
        timerStart = false;
    }

    /**
     * Only a flag is toggled; the ticks themselves come from TimerEvent posts.
     */
    private void startTimer() {
        stopTimer();
        timerStart = true;
    }

    private void onTimeout() {
        notifyCurrentPosition(getCurrentTime());
        // Catches a position past the duration, for example 60010 ms against 60000 ms, then
        // rewinds to 0, stops ticking and reports finish.
        if (getDuration() < getCurrentTime()) {
            isPlaying = false;
            seekTo(0);
            stopTimer();
            notifyPlayFinished();
        }
    }

    private void notifyCurrentPosition(final int _position) {
        callbackMgr.invokeCallback(new ICallbackInvoker<IAudioCallback>() {
            @Override
            public void invoke(IAudioCallback audioCallback) {
                // Checked when the callback runs, so listeners get no positions after a pause.
                if (isPlaying) {
                    audioCallback.setCurrentPosition(_position);
                }
            }
        });
    }


    /**
     * Reads a file's duration in milliseconds with a throwaway player. Returns 0 when the file
     * cannot be prepared and throws IllegalStateException when the file does not exist.
     */
    @Override
    public int getVideoDuration(String audioFile) {
        // This probe player is released before the method returns or throws.
        MediaPlayer mp = new MediaPlayer();
        int duration = 0;
        if (FileHelper.isFileExists(audioFile)) {
            try {
                mp.setDataSource(audioFile);
                mp.prepare();
                duration = mp.getDuration();
            } catch (Exception e) {
                Logger.error(e.getMessage());
            }
            mp.release();
            return duration;
        } else {
            mp.release();
            throw new IllegalStateException("videoFile : " + audioFile + " is not exists ...");
        }
    }


    @Override
    public int getDuration(){
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public int getVideoTotalTimeInSecond() {
        // Integer division truncates, so 125400 ms gives 125.
        return mediaPlayer != null ? mediaPlayer.getDuration() / 1000 : 0;
    }

    @Override
    public int getCurrentTime() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void pausePlay() {
        isPlaying = false;
        if (mediaPlayer != null) {
            // Saved so that a later prepare on this instance resumes here.
            currentPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.pause();
        }
        stopTimer();
    }

    @Override
    public void resumeVideo() {
        // Ignored when no player exists or it is already running.
        if (mediaPlayer!=null && !mediaPlayer.isPlaying()){
            isPlaying = true;
            mediaPlayer.start();
            startTimer();
        }
    }

    @Override
    public void toPlay(int begin) {
        // Playback starts only after the seek finishes, in onSeekComplete, which checks this flag.
        isPlaying = true;
        seekTo(begin);
    }

    @Override
    public void seekTo(int currentTimeInSecond) {
        if (mediaPlayer == null) {
            Logger.error("Media player is not found!");
        } else if (currentTimeInSecond < 0 || currentTimeInSecond > mediaPlayer.getDuration()) {
            Logger.error("request to play " + currentTimeInSecond + " but video duration is 0 - " + mediaPlayer.getDuration());
        } else {
            mediaPlayer.seekTo(currentTimeInSecond);
        }
    }

    @Override
    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        this.onInfoListener = listener;
    }

    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        this.onErrorListener = listener;
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener) {
        this.onPreparedListener = onPreparedListener;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (isPlaying) {
            // Starts only when a play was requested and the timer is not yet running, so repeated
            // seeks during playback restart nothing.
            if (!isPlaying()) {
                mediaPlayer.start();
                startTimer();
            }
        }
    }

    @Override
    public boolean isPlaying() {
        if(mediaPlayer == null && !timerStart){
            return false;
        }

        // A running player with no timer is only logged; the result still follows timerStart.
        if(!timerStart && mediaPlayer.isPlaying()){
            Logger.error("VideoMgr isPlaying() state error, mediaPlayer.isPlaying() is " + mediaPlayer.isPlaying()
                    + " but timer is null ...");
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
    public void setMediaVideo(SurfaceView surfaceView, String videoPath) {
        this.surfaceView = surfaceView;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Each step logs and continues on failure, so a bad path leaves an unprepared player in
        // place rather than throwing.
        try {
            mediaPlayer.setDataSource(videoPath);
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }

        try {
            mediaPlayer.setDisplay(this.surfaceView.getHolder());
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }

        // Cleared before prepare so that onPrepared holds the player paused at currentPosition
        // instead of starting it.
        isPlaying = false;
        try {
            mediaPlayer.prepare();

        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    @Override
    public void setMediaVideo_encrypt(SurfaceView surfaceView, String videoPath) {
        this.surfaceView = surfaceView;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            // Plays the path returned by getData rather than videoPath itself; everything else
            // matches setMediaVideo.
            mediaPlayer.setDataSource(getData(videoPath));
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }

        try {
            mediaPlayer.setDisplay(this.surfaceView.getHolder());
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }

        isPlaying = false;
        try {
            mediaPlayer.prepare();

        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    @Override
    public void changeSurfaceView(SurfaceView newSurfaceView) {
        if (mediaPlayer != null) {
            surfaceView = newSurfaceView;
            // The position is recorded so a later prepare resumes here; the running player just
            // switches surface.
            currentPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.setDisplay(surfaceView.getHolder());
        }
    }

    @Override
    public void stopVideo() {
        isPlaying = false;
        currentPosition = 0;

        // Removes the temporary copy left by setMediaVideo_encrypt, if one exists.
        if (!StringUtils.isEmptyOrNull(tempVideo) && FileHelper.isFileExists(tempVideo)) {
            FileHelper.deleteFile(tempVideo);
        }

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }

        // Nulling the player makes the null-guarded getters return 0, and playback then needs a
        // new setMediaVideo call.
        mediaPlayer = null;
        surfaceView = null;
        stopTimer();
    }

    @Override
    public Point getVideoSize() {
        Point p = new Point();
        if (mediaPlayer != null) {
            p.x = mediaPlayer.getVideoWidth();
            p.y = mediaPlayer.getVideoHeight();
        }
        return p;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // A width or height of 0 sends control to the else branch, which only holds the player
        // paused and skips the duration callback and the outer listener.
        int videoWidth = mediaPlayer.getVideoWidth();
        int videoHeight = mediaPlayer.getVideoHeight();

        if (videoWidth > 0 && videoHeight > 0) {
            surfaceView.getHolder().setFixedSize(videoWidth, videoHeight);
            // Started first in both branches. When no play was requested, it is paused again and
            // moved to currentPosition; otherwise toPlay seeks, and onSeekComplete keeps it
            // running and starts the timer.
            mediaPlayer.start();
            if (!isPlaying) {
                mediaPlayer.pause();
                mediaPlayer.seekTo(currentPosition);
            }else{
                toPlay(currentPosition);
            }

            callbackMgr.invokeCallback(new ICallbackInvoker<IAudioCallback>() {
                @Override
                public void invoke(IAudioCallback audioCallback) {
                    audioCallback.setDuration(mediaPlayer.getDuration());
                }
            });

            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(mp);
            }
        } else {
            mediaPlayer.start();
            mediaPlayer.pause();
            mediaPlayer.seekTo(currentPosition);

            Logger.error("Video size is invalid (" + videoWidth + " ," + videoHeight + ")");
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // The mp forwarded to the outer listener has already been released here.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        mediaPlayer = null;
        stopTimer();
        isPlaying = false;
        Logger.error("MediaPlayer onError() what:"+what+" extra:" + extra);
        if (onErrorListener != null) {
            onErrorListener.onError(mp, what, extra);
        }
        // Returning true marks the error as handled, so MediaPlayer does not call onCompletion
        // afterwards and no finish callback is sent.
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        Logger.debug("AAAAA - percent:" + percent);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        Logger.debug("AAAAA - what:" + what + " extra:" + extra);
        if (onInfoListener != null) {
            onInfoListener.onInfo(mp, what, extra);
        }
        return false;
    }

    /**
     * Copies videoPath to a file named tem in the app's files directory, calls EncryptFile.encrypt
     * with the copy and the source path, and returns the copy's path. Copy errors are logged, and
     * the path is still returned.
     */
    private String getData(String videoPath) {
        if (StringUtils.isEmptyOrNull(tempVideo)) {
            // Built once and reused, so every call overwrites the same file.
            tempVideo = Up366Application.getGlobalContext().getFilesDir().getAbsolutePath() + File.separator + "tem";
        }

        Logger.debug("VVVVV - begin");
        try {
            File tem = new File(tempVideo);
            if (tem.exists())
                tem.delete();
            if (tem.exists())
                tem.delete();
            if (!tem.getParentFile().exists())
                tem.getParentFile().mkdir();
            tem.createNewFile();

            FileUtils.nioTransferCopy(new File(videoPath), tem);

        } catch (IOException e) {
            Logger.error(e.getMessage(), e);
        }

        EncryptFile.encrypt(tempVideo, videoPath);
        Logger.debug("VVVVV - end");

        return tempVideo;
    }

    /**
     * Runs for each TimerEvent; ticks that arrive while timerStart is false are dropped.
     */
    public void onEventMainThread(TimerEvent e) {
        if (timerStart)
            onTimeout();
    }
}
