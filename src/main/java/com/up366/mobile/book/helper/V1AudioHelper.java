/*
 * Plays one local audio file at a time through a single MediaPlayer and reports duration, progress
 * and completion to an IAudioCallback on the main thread. setAudioFile loads the file and leaves
 * it paused; toPlay seeks, and onSeekComplete then starts playback. The timerStart flag marks when
 * progress should be reported, and progress only goes out when onTimeOut is called from outside.
 * getAudioDuration measures other files with a throwaway player and caches the result by file
 * name.
 */
package com.up366.mobile.book.helper;

import android.media.MediaPlayer;

import com.up366.common.FileUtilsUp;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;

import java.util.HashMap;

public class V1AudioHelper implements MediaPlayer.OnCompletionListener, MediaPlayer.OnSeekCompleteListener {

    private MediaPlayer mediaPlayer = null;
    private boolean timerStart = false;
    /**
     * The posted main-thread tasks call this without a null check, so it must be set before those
     * tasks run.
     */
    private IAudioCallback audioCallback;
    private OnPauseListener onPauseListener;
    /**
     * Records the intent to play: it is set before seeking and cleared on pause, stop and
     * completion, and onSeekComplete and progress updates check it.
     */
    private boolean isPlaying = false;

    public interface IAudioCallback {
        void setCurrentPosition(int timeInMillSecond);

        void setDuration(int timeInMillSecond);

        void onPlayFinished();
    }

    /**
     * Holds successful durations by file name; failures return 0 and are not cached, so they are
     * retried on the next call.
     */
    private HashMap<String, Integer> durMap= new HashMap<>();

    //--开启定时器
    private void startTimer(){
        timerStart = true;
    }

    private void stopTimer(){
        timerStart = false;
    }

    //--通知当前播放进度
    private  void onTimeout(){
        if(!this.timerStart)
            return;
        int position = mediaPlayer.getCurrentPosition();
        notifyCurrentPosition(position);
    }

    /**
     * The value passed is the player position in milliseconds; the update is dropped if playback
     * stopped before the posted task runs.
     */
    private void notifyCurrentPosition(int seconds){
        TaskUtils.postMainTask(() -> {
            if (!isPlaying)
                return;
            this.audioCallback.setCurrentPosition(seconds);
        });
    }

    public void setAudioFile(String fileName) {
        if (!FileUtilsUp.isFileExists(fileName)){
            // Throws when the file is missing; failures while preparing are only logged, and the
            // player is released.
            throw new IllegalStateException("audioFile : "+fileName+ " is not exists ...");
        }
        // The previous player is released before it is replaced, which also ends progress
        // reporting for it.
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
            stopTimer();
        }
        this.mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnCompletionListener(this);
        try {
            isPlaying = false;
            mediaPlayer.setDataSource(fileName);
            mediaPlayer.prepare();
            // Starting and then pausing leaves the prepared player paused, ready for toPlay to
            // seek and resume.
            mediaPlayer.start();
            mediaPlayer.pause();
            TaskUtils.postMainTask(() -> audioCallback.setDuration(mediaPlayer.getDuration()));
        } catch (Exception e) {
            Logger.error(e.getMessage());
            // On failure the player is dropped, so later calls see a null player and toPlay only
            // logs an error.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public int getAudioDuration(String fileName) {
        if(durMap.get(fileName) != null){
            return durMap.get(fileName);
        }
        if (!FileUtilsUp.isFileExists(fileName)){
            throw new IllegalStateException("audioFile : "+fileName+ " is not exists ...");
        }
        MediaPlayer mp =new  MediaPlayer();
        try {
            mp.setDataSource(fileName);
            mp.prepare();
            int dur = mp.getDuration();
            durMap.put(fileName, dur);
            return dur;
        }
        catch (Exception e) {
            Logger.error("total Duration   ERROR "+e.getMessage(), e);
            return 0;
        }
        finally {
            mp.release();
        }
    }

    public void setOnPauseListener(OnPauseListener onPauseListener) {
        this.onPauseListener = onPauseListener;
    }

    public void stopPlay() {
        isPlaying = false;
        if (this.mediaPlayer != null) {
            this.mediaPlayer.stop();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
        stopTimer();
    }

    public int getDuration() {
        return this.mediaPlayer != null ? this.mediaPlayer.getDuration() : 0;
    }

    public int getAudioTotalTimeInSecond() {
        // The result is in whole seconds, truncated, so 61,999 ms gives 61.
        return this.mediaPlayer != null ? this.mediaPlayer.getDuration() / 1000 : 0;
    }

    public int getCurrentTime() {
        try {
            // This returns 0 while paused or stopped, not the paused position.
            if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
                return this.mediaPlayer.getCurrentPosition();
            }
        } catch (Exception e) {
            Logger.warn("getCurrentTime:" + e.getMessage());
        }
        return 0;
    }

    public void pausePlay() {
        if (onPauseListener != null) {
            // A listener that throws is discarded and never called again.
            try {
                onPauseListener.onPause();
            } catch (Exception e) {
                onPauseListener = null;
                Logger.warn("set onPauseListener = null");
            }
        }
        isPlaying = false;
        if (this.mediaPlayer != null) {
            this.mediaPlayer.pause();
        }
        stopTimer();
    }

    public void resumePlaying() {
        isPlaying = true;
        // When the player is already playing, only isPlaying changes.
        if (this.mediaPlayer != null && !this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.start();
            startTimer();
        }
    }

    public void toPlay(int timeInMillSecond) {
        isPlaying = true;
        if (this.mediaPlayer == null) {
            Logger.error("Media player is not found!");
            return;
        }
        // Playback resumes in onSeekComplete once the seek finishes.
        this.mediaPlayer.seekTo(timeInMillSecond);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (isPlaying) {
            this.mediaPlayer.start();
            this.startTimer();
        }
    }

    public boolean isPlaying() {
        // This reports the timer flag rather than the player's own state; a mismatch between the
        // two is only logged.
        if (this.mediaPlayer == null && !timerStart) {
            return false;
        }
        if (this.mediaPlayer.isPlaying() && !timerStart) {
            Logger.error("AudioMgr isPlaying() state error, mediaPlayer.isPlaying() is " + this.mediaPlayer.isPlaying() + " but timer is null ...");
        }
        return this.timerStart;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        isPlaying = false;
        notifyPlayFinished();
        stopTimer();
    }

    private void notifyPlayFinished() {
        TaskUtils.postMainTask(() -> audioCallback.onPlayFinished());
    }

    public void setAudioCallback(IAudioCallback audioCallback) {
        this.audioCallback = audioCallback;
    }

    public interface OnPauseListener {
        void onPause();
    }

    /**
     * Progress reaches the callback only through this method: each call made while the flag is set
     * posts one position update.
     */
    public void onTimeOut() {
        if (timerStart)
            onTimeout();
    }
}
