/*
 * Plays one local audio file through an Android MediaPlayer and, when a delay is set, keeps
 * reporting progress for that many extra milliseconds before signalling the end. setAudioFile
 * builds and prepares the player, and toPlay seeks. onSeekComplete then starts playback through
 * resumePlaying. The timer is only the timerStart flag, and it advances when outside code calls
 * onTimeOut; each call counts as PERIOD ms. Progress and finish are posted to the audio callback
 * on the main thread. The listener callbacks and the tick share position, delayTime, isComplate
 * and isPlaying, so the callback and pause listener must be set before playback starts or pauses.
 */
package com.up366.mobile.book.helper;

import android.media.MediaPlayer;

import com.up366.common.FileUtilsUp;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;

public class V1BigAudioHelper implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnErrorListener {

    public static interface OnPauseListener {
        void onPause();
    }

    /**
     * Length of one tick in milliseconds; each tick in the delay phase adds this to position.
     */
    private final int PERIOD = 100;
    private MediaPlayer mediaPlayer = null;
    private String audioFile;
    private V1AudioHelper.IAudioCallback audioCallback;
    private int delayTime = 0;
    /**
     * Milliseconds elapsed in the delay phase after the audio ended; reset to 0 when playback
     * restarts or the delay finishes.
     */
    private int position = 0;
    private boolean isComplate = false;
    private boolean timerStart = false;
    private OnPauseListener onPauseListener;
    private boolean isPlaying = false;
    private int mp3Duration = 0;

    private void stopTimer() {
        timerStart = false;
    }

    private void startTimer() {
        timerStart = true;
    }

    /**
     * Reports progress once per tick: while audio plays it forwards the player's position, and
     * after completion it counts the delay in PERIOD steps and reports duration plus elapsed
     * delay. Example: duration 5000 and delay 250 give reports 5100 and 5200, then on the third
     * tick position 300 reaches 250, the state is reset and finish is notified.
     */
    private void onTimeout() {
        if (!timerStart)
            return;
        if (!mediaPlayer.isPlaying() && position > delayTime)
            throw new IllegalStateException("AudioMgr onTimeout state error, " + "timer should stop ... " + "position:" + position
                    + " delayTime:" + delayTime + " mediaPlayer.isPlaying():" + mediaPlayer.isPlaying());
        if (!isComplate) {
            if (!mediaPlayer.isPlaying()) {
                Logger.error("AudioMgr onTimeout state error, isComepate is " + isComplate + " but mediaPlayer.isPlaying() is "
                        + mediaPlayer.isPlaying());
                // 强制结束播放
                notifyCurrentPosition(this.getDuration());
            }
            else
                notifyCurrentPosition(mediaPlayer.getCurrentPosition());
        }
        else {
            position = position + PERIOD;
            if (position >= delayTime) {
                position = 0;
                delayTime = 0;
                stopTimer();
                notifyPlayFinished();
                Logger.debug("------onTimeout : finish : " + mediaPlayer.getCurrentPosition());
            }
            else {
                Logger.debug("------onTimeout : curposition2 : " + (getDuration() + position));
                notifyCurrentPosition(getDuration() + position);
            }
        }
    }

    private void notifyPlayFinished() {
        // Both notifications run on the main thread, so audioCallback must be set by the time the
        // posted task runs.
        TaskUtils.postMainTask(() -> audioCallback.onPlayFinished());
    }

    private void notifyCurrentPosition(final int currentPosition) {
        TaskUtils.postMainTask(() -> audioCallback.setCurrentPosition(currentPosition));
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

    }

    /**
     * 包装mediaPlayer对象
     *
     * @param audioFile
     */
    public void setAudioFile(String audioFile, int delayTime) throws IllegalStateException {
        // Only a missing file throws here; a failure in setDataSource or prepare is only logged.
        if (!FileUtilsUp.isFileExists(audioFile))
            throw new IllegalStateException("audioFile : " + audioFile + " is not exists ...");
        this.mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);

        this.audioFile = audioFile;
        try {
            this.delayTime = delayTime;
            this.position = 0;
            this.isComplate = false;
            this.isPlaying = false;

            mediaPlayer.setDataSource(this.audioFile);
            // prepare() is synchronous, so the duration can be cached right after it; the resets
            // above make a new file start outside the delay phase.
            mediaPlayer.prepare();
            mp3Duration = mediaPlayer.getDuration();
        }
        catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    /**
     * Measures a file's length in milliseconds with a throwaway player released in finally;
     * returns 0 if the file cannot be opened or prepared.
     */
    public int getAudioDuration(String mp3) {
        if (!FileUtilsUp.isFileExists(mp3))
            throw new IllegalStateException("audioFile : " + mp3 + " is not exists ...");
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(mp3);
            mp.prepare();
            return mp.getDuration();
        }
        catch (Exception e) {
            Logger.error(e.getMessage());
            return 0;
        }
        finally {
            mp.release();
        }
    }

    public void setOnPauseListener(OnPauseListener onPauseListener) {
        this.onPauseListener = onPauseListener;
    }

    /**
     * After this, getDuration and getAudioTotalTimeInSecond return 0, and setAudioFile must run
     * again before playing.
     */
    public void stopPlay() {
        isPlaying = false;
        stopTimer();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public int getDuration() {
        if (mediaPlayer != null) {
            return mp3Duration;
        }
        else {
            return 0;
        }
    }

    /**
     * Whole seconds, truncated: 5999 ms gives 5.
     */
    public int getAudioTotalTimeInSecond() {
        if (mediaPlayer != null) {
            return mediaPlayer.getDuration() / 1000;
        }
        return 0;
    }

    /**
     * The pause listener is called unconditionally, so setOnPauseListener must have been called;
     * in the delay phase only the timer stops, since the player has already finished.
     */
    public void pausePlay() {
        TaskUtils.postMainTask(() -> onPauseListener.onPause());
        isPlaying = false;
        if (mediaPlayer != null){
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
        stopTimer();
    }

    /**
     * Continues an unfinished delay by restarting the timer alone; otherwise it starts the player
     * from its current position and leaves the delay phase. A delay that has fully run resets
     * delayTime to 0, so it falls through to the second branch.
     */
    public void resumePlaying() {
        isPlaying = true;
        if (delayTime > 0 && isComplate && position < delayTime) {
            startTimer();
        }
        else if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            isComplate = false;
            position = 0;
            mediaPlayer.start();
            startTimer();
        }
    }

    /**
     * Playback starts only when the seek completes; isPlaying is set first so that onSeekComplete
     * resumes instead of pausing.
     */
    public void toPlay(int seekPosition) {
        isPlaying = true;
        if (mediaPlayer == null) {
            Logger.error("Media player is not found!");
            return;
        }
        mediaPlayer.seekTo(seekPosition);
    }

    /**
     * If the seek was made while not playing, the pause listener fires first; resumePlaying runs
     * in both cases.
     */
    public void onSeekComplete(MediaPlayer mp) {
        if (!isPlaying) {
            this.pausePlay();
        }
        resumePlaying();
    }

    /**
     * Returns the timer flag, so the result stays true during the delay after the audio has ended.
     */
    public boolean isPlaying() {
        if (mediaPlayer == null && !timerStart) {
            return false;
        }
        if (mediaPlayer.isPlaying() && !timerStart)
            Logger.error("AudioMgr isPlaying() state error, mediaPlayer.isPlaying()"
                    + " is " + mediaPlayer.isPlaying() + " but timer is null ...");
        return timerStart;
    }

    /**
     * With a delay, the helper enters the delay phase and the timer keeps running; without one, it
     * sets position to the full duration, stops the timer and notifies finish at once.
     */
    public void onCompletion(MediaPlayer mp) {
        if (delayTime > 0) {
            isComplate = true;
            position = 0;
            isPlaying = true;
        }
        else {
            isComplate = false;
            position = this.getDuration();
            isPlaying = false;
            stopTimer();
            notifyPlayFinished();
        }
        Logger.debug("onCompletion : delayTime:" + delayTime
                + " position:" + position + " isPlaying:" + isPlaying
                + " mp3:" + audioFile);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.warn("BigAudioMgr onError - what:" + what + " extra:" + extra);
        // Returning false tells MediaPlayer the error was not handled, which makes it call
        // onCompletion next.
        return false;
    }

    public void setAudioCallback(V1AudioHelper.IAudioCallback audioCallback) {
        this.audioCallback = audioCallback;
    }

    /**
     * The caller chooses the interval; onTimeout counts each call as PERIOD ms.
     */
    public void onTimeOut() {
        if (timerStart)
            this.onTimeout();
    }

}
