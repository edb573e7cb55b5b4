/*
 * Plays one local audio file through a single MediaPlayer and pushes position, duration and finish
 * events to IAudioCallback listeners. Expected order: setAudioFile prepares the player and reports
 * its duration, toPlay seeks, onSeekComplete starts playback, pausePlay and resumePlaying toggle
 * it, and stopPlay releases it. The "timer" is only the timerStart flag. Each TimerEvent delivered
 * through EventBus produces one position report while that flag is set. Durations of other files
 * are read with a throwaway player and cached by path.
 */
package com.up366.logic.flipbook.logic.listenbook.exercise;

import android.media.MediaPlayer;

import com.up366.common.log.Logger;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.FileUtils;
import com.up366.logic.common.event_bus.TimerEvent;
import com.up366.logic.common.logic.callback.CallbackMgr;
import com.up366.logic.common.logic.callback.ICallbackInvoker;
import com.up366.logic.common.logic.callback.ICallbackMgr;
import com.up366.logic.common.logic.service.BaseMgr;
import com.up366.logic.common.logic.service.MgrFactory;

import java.util.HashMap;

public class AudioMgr extends BaseMgr implements IAudioMgr,MediaPlayer.OnCompletionListener,MediaPlayer.OnSeekCompleteListener{

    /**
     * Listeners register here through getCallbackMgr; every notify goes to all of them.
     */
    private CallbackMgr<IAudioCallback> callbackMgr = new CallbackMgr<IAudioCallback>();

    private MediaPlayer mediaPlayer = null;

    /**
     * timerStart gates position reports; isPlaying records that playback was requested, so
     * onSeekComplete knows whether to start after a seek.
     */
    private boolean timerStart = false;
    private boolean isPlaying = false;
    private OnPauseListener onPauseListener;

    //播放暂停时候，设置的监听器
    public interface OnPauseListener{
        void onPause();
    }

    /**
     * Cache of file path to duration in ms; only successful reads are stored, so a failed read
     * returns 0 and is retried next time.
     */
    private HashMap<String, Integer> durMap = new HashMap<>();

    public AudioMgr(MgrFactory factory) {
        super(factory);
        // Registration is what makes onEventMainThread receive TimerEvent ticks.
        EventBusUtils.register(this);
    }

    private void stopTimer()
    {
        timerStart = false;
    }

    private void startTimer()
    {
        timerStart = true;
    }
    private void onTimeout()
    {
        if(timerStart)
        {
            notifyCurrentPosition(mediaPlayer.getCurrentPosition());
        }
    }
    /**
     * isPlaying is checked inside each invoke, so a report queued just after a pause is dropped.
     */
    private void notifyCurrentPosition(final int _position)
    {
        callbackMgr.invokeCallback(new ICallbackInvoker<IAudioCallback>() {
            @Override
            public void invoke(IAudioCallback audioCallback) {
                if(isPlaying)
                audioCallback.setCurrentPosition(_position);
            }
        });
    }

    /**
     * Throws for a missing file; otherwise builds a new player each call. The start then pause
     * leaves the player paused at the start, ready for toPlay's seek. Errors during prepare are
     * only logged, and then no duration is reported.
     */
    @Override
    public void setAudioFile(String audioFile){
        if(FileUtils.isFileExists(audioFile) == false) {
             throw new IllegalStateException("audioFile : "+audioFile+" is not exists ...");
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnCompletionListener(this);

        try {
            this.isPlaying = false;

            mediaPlayer.setDataSource(audioFile);
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.pause();
            callbackMgr.invokeCallback(new ICallbackInvoker<IAudioCallback>() {
                @Override
                public void invoke(IAudioCallback audioCallback) {
                    audioCallback.setDuration(mediaPlayer.getDuration());
                }
            });


        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    @Override
    public int getAudioDuration(String audioFile) {
        // A temporary player is made only on a cache miss and is released once the duration is read.
        int  duration = 0;
        // On a hit, the stored value returns without touching the file, so the existence check and
        // the player apply only on a miss.
        if(durMap.get(audioFile)!=null){
            duration = durMap.get(audioFile);
        }else{
            if(FileUtils.isFileExists(audioFile) == false) {
                throw new IllegalStateException("audioFile : "+audioFile+" is not exists ...");
            }
            MediaPlayer loadMediaPlayer = new MediaPlayer();
            try {
                loadMediaPlayer.setDataSource(audioFile);
                loadMediaPlayer.prepare();
                duration = loadMediaPlayer.getDuration();
                durMap.put(audioFile,duration);
            } catch (Exception e) {
                Logger.error("total Duration   ERROR " + e.getMessage(), e);
            } finally {
                loadMediaPlayer.release();
            }
        }
        return duration;
    }

    @Override
    public void setOnPauseListener(OnPauseListener onPauseListener) {
        this.onPauseListener = onPauseListener;
    }

    /**
     * After this, getDuration returns 0 and toPlay only logs an error until setAudioFile is called
     * again.
     */
    @Override
    public void stopPlay()
    {
        isPlaying = false;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        stopTimer();
    }
    public int getDuration()
    {
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    public int getAudioTotalTimeInSecond()
    {
        // Integer division in ms: 125400 gives 125 seconds.
        return mediaPlayer != null ? mediaPlayer.getDuration()/1000 : 0;
    }

    /**
     * Returns 0, not the paused position, when paused or with no player; player state errors are
     * logged and also give 0.
     */
    public int getCurrentTime()
    {
        try {
            if(mediaPlayer!=null&&mediaPlayer.isPlaying()){
                return mediaPlayer.getCurrentPosition();
            }
        }catch (Exception e){
            Logger.warn("getCurrentTime:"+e.getMessage());
        }
        return 0;
    }

    /**
     * The pause listener runs first; if it throws, it is dropped so it is not called again.
     */
    @Override
    public void pausePlay()
    {
        if(onPauseListener != null){
            try {
                onPauseListener.onPause();
            }catch (Exception e){
                onPauseListener = null;
                Logger.warn("set onPauseListener = null");
            }
        }
        isPlaying = false;
        if(mediaPlayer != null) {
            mediaPlayer.pause();
        }
        stopTimer();
    }

    /**
     * 继续播放，不重新开始
     *
     */
    public void resumePlaying(){
        this.isPlaying = true;
        if(mediaPlayer != null && mediaPlayer.isPlaying()==false){
            mediaPlayer.start();
            startTimer();
        }

    }

    /**
     * begin is in ms; playback starts later, in onSeekComplete, once the seek finishes.
     */
    @Override
    public void toPlay(int begin){
        isPlaying = true;
        if(mediaPlayer == null){
            Logger.error("Media player is not found!");
        }else{
            mediaPlayer.seekTo(begin);
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // A seek done while paused leaves the player paused.
        if(isPlaying) {
            mediaPlayer.start();
            startTimer();
        }
    }

    /**
     * Reports the timer flag, not the player's own state; a playing player with the flag off is
     * only logged.
     */
    @Override
    public boolean isPlaying()
    {
        if(mediaPlayer == null && timerStart == false)
        {
            return false;
        }
        else {
            if(mediaPlayer.isPlaying() && timerStart == false)
            {
                Logger.error("AudioMgr isPlaying() state error, mediaPlayer.isPlaying() is "+mediaPlayer.isPlaying() + " but timer is null ...");
            }
            return timerStart;
        }
    }

    /**
     * The finished callback fires before the timer flag clears.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        isPlaying = false;
        notifyPlayFinished();
        stopTimer();
    }
    private void notifyPlayFinished()
    {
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


    /**
     * EventBus onEvent
     */
    public void onEventMainThread(TimerEvent e)
    {
        if(timerStart) {
            onTimeout();
        }
    }
}
