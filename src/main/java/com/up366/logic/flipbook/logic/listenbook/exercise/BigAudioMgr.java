/*
 * Plays one local audio file followed by a silent delay, and reports positions and finish to
 * IBigAudioCallback listeners on each TimerEvent tick. While the audio plays, ticks report the
 * player's position. After completion with a delay, ticks keep reporting duration plus elapsed
 * delay in PERIOD steps until the delay runs out, and only then report finished. Expected order:
 * setAudioFile(file, delay) prepares, toPlay seeks, onSeekComplete resumes, pausePlay and
 * resumePlaying toggle, and stopPlay releases. isComplate, position and delayTime are shared
 * between onCompletion, onTimeout and resumePlaying.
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

public class BigAudioMgr extends BaseMgr implements IBigAudioMgr,MediaPlayer.OnCompletionListener,MediaPlayer.OnPreparedListener,MediaPlayer.OnSeekCompleteListener,MediaPlayer.OnErrorListener{

    /**
     * Each tick in the delay phase counts as this many ms of delay.
     */
    private final int PERIOD = 100;

    private CallbackMgr<IBigAudioCallback> callbackMgr = new CallbackMgr<IBigAudioCallback>();

    private MediaPlayer mediaPlayer = null;

    //页面延迟时间
    private int delayTime = 0;
    //当前播放位置 position>delayTime 时，停止定时器
    private int position = 0;
    //MP3播放完成标志
    private boolean isComplate = false;

    private boolean timerStart = false;
    private boolean isPlaying = false;
    private OnPauseListener onPauseListener;


    private String audioFile;

    /**
     * Duration read at prepare time; getDuration returns it while a player exists.
     */
    private int mp3Duration = 0;


    //播放暂停时候，设置的监听器
    public interface OnPauseListener{
        void onPause();
    }

    public BigAudioMgr(MgrFactory factory) {
        super(factory);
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
    /**
     * Throws IllegalStateException when the player is stopped and position already exceeds
     * delayTime. Before completion, it reports the player position, or the full duration if the
     * player has stopped early. After completion, with duration 30000 and delay 500, ticks report
     * 30100, 30200, 30300 and 30400; the fifth tick reaches 500, resets both counters, stops the
     * timer and reports finished.
     */
    private void onTimeout()
    {
        if(timerStart)
        {
            if(mediaPlayer.isPlaying() ==false && position> delayTime){
                throw new IllegalStateException("AudioMgr onTimeout state error, timer should stop ... "+"position:"+position+" delayTime:"+delayTime+" mediaPlayer.isPlaying():"+mediaPlayer.isPlaying());
            }
            if(isComplate == false) {
                if(mediaPlayer.isPlaying()) {
                    notifyCurrentPosition(mediaPlayer.getCurrentPosition());
                }else{
                    Logger.error("AudioMgr onTimeout state error, isComepate is "+isComplate +" but mediaPlayer.isPlaying() is "+mediaPlayer.isPlaying() );
                    notifyCurrentPosition(getDuration());
                }
            }
            else {
                position+=PERIOD;
                if(position >= delayTime){
                    position = 0;
                    delayTime = 0;
                    stopTimer();
                    notifyPlayFinished();
                    Logger.debug("------onTimeout : finish : "+mediaPlayer.getCurrentPosition());
                }else{
                    Logger.debug("------onTimeout : curposition2 : "+(getDuration()+position));
                    notifyCurrentPosition(getDuration()+position);
                }
            }
        }
    }
    private void notifyPlayFinished()
    {
        callbackMgr.invokeCallback(new ICallbackInvoker<IBigAudioCallback>() {
            @Override
            public void invoke(IBigAudioCallback audioCallback) {
                audioCallback.onPlayFinished();
            }
        });
    }
    /**
     * Unlike AudioMgr, reports are sent regardless of isPlaying.
     */
    private void notifyCurrentPosition(final int _position)
    {
        callbackMgr.invokeCallback(new ICallbackInvoker<IBigAudioCallback>() {
            @Override
            public void invoke(IBigAudioCallback audioCallback) {
                audioCallback.setCurrentPosition(_position);
            }
        });
    }
    @Override
    public void setAudioFile(String audioFile,int delayTime){
        if(FileUtils.isFileExists(audioFile) == false) {
             throw new IllegalStateException("audioFile : "+audioFile+" is not exists ...");
        }

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);

        this.audioFile = audioFile;
        try {
            this.delayTime = delayTime;
            this.position = 0;
            this.isComplate = false;
            this.isPlaying = false;

            mediaPlayer.setDataSource(audioFile);
            //必须Sync方式获取 duration
            mediaPlayer.prepare();
            mp3Duration = mediaPlayer.getDuration();
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    @Override
    public int getAudioDuration(String audioFile) {
        if(FileUtils.isFileExists(audioFile) == false) {
            throw new IllegalStateException("audioFile : "+audioFile+" is not exists ...");
        }

        // This local player shadows the field.
        MediaPlayer mediaPlayer = new MediaPlayer();

        int  duration = 0;
        try {
            mediaPlayer.setDataSource(audioFile);
            mediaPlayer.prepare();
            duration = mediaPlayer.getDuration();

        } catch (Exception e) {
            Logger.error(e.getMessage());
        } finally {
            mediaPlayer.release();
        }
        return duration;
    }

    @Override
    public void setOnPauseListener(OnPauseListener onPauseListener) {
        this.onPauseListener = onPauseListener;
    }

    /**
     * Delay counters are not reset here; the next setAudioFile resets them.
     */
    @Override
    public void stopPlay()
    {
        isPlaying = false;
        stopTimer();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
    public int getDuration()
    {
        return mediaPlayer != null ? mp3Duration : 0;
    }

    public int getAudioTotalTimeInSecond()
    {
        return mediaPlayer != null ? mediaPlayer.getDuration()/1000 : 0;
    }

    /**
     * The player is paused only if it is playing, so during the delay phase only the tick counting
     * stops and position is kept.
     */
    @Override
    public void pausePlay()
    {
        if(onPauseListener != null){
            try {
                onPauseListener.onPause();
            }catch (Exception e){
                onPauseListener = null;
                Logger.warn("set onPauseListener = null;");
            }
        }
        isPlaying = false;
        if(mediaPlayer != null && mediaPlayer.isPlaying()) {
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
        //1.播放MP3完成后
        if(delayTime >0 &&isComplate && position < delayTime){
            startTimer();
        }
        //2.播放MP3未完成时
        else if(mediaPlayer != null && mediaPlayer.isPlaying()==false){
            this.isComplate = false;
            this.position = 0;
            mediaPlayer.start();
            startTimer();
        }
    }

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
        // resumePlaying runs after every completed seek, so playback always ends up running; when
        // playback was not requested, pausePlay runs first and fires the pause listener.
        if(isPlaying == false){
            pausePlay();
        }
        resumePlaying();
    }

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



    @Override
    public void onPrepared(MediaPlayer mp) {

    }
    @Override
    public void onCompletion(MediaPlayer mp) {
        // With a delay, playback is kept "playing" so the timer counts the delay; without one,
        // the timer stops and onPlayFinished is sent from here.
        if(delayTime >0){
            this.isComplate = true;
            this.position = 0;
            this.isPlaying = true;
        }
        else{
            this.isComplate = false;
            // Position is set to the full duration so state reflects the end of the audio when
            // there is no delay.
            this.position = getDuration();
            this.isPlaying = false;
            stopTimer();
            notifyPlayFinished();
        }
        Logger.debug("onCompletion : delayTime:"+delayTime+" position:"+position+" isPlaying:"+isPlaying+" mp3:"+audioFile);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false marks the error as unhandled, so MediaPlayer then calls onCompletion.
        Logger.warn("BigAudioMgr onError - what:"+what+" extra:"+extra);
        return false;
    }

    @Override
    public ICallbackMgr<IBigAudioCallback> getCallbackMgr() {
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
