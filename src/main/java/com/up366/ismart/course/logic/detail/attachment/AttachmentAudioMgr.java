/*
 * Plays attachment audio clips with one MediaPlayer per audio id, kept in a map next to a per-id
 * target state, and reports changes over the event bus. startPlaying replaces any player for that
 * id, makes the id current and prepares the player asynchronously. The prepared listener starts
 * playback only if the target state is still playing, so a pause or stop issued during preparation
 * takes effect. Pause, resume and stop update the target state, act on the player if one exists,
 * and post a state event either way. A flag set by start and resume and cleared by pause and stop
 * gates TimerEvent ticks, on which the current id's position is posted.
 */
package com.up366.ismart.course.logic.detail.attachment;

import android.media.MediaPlayer;

import com.up366.common.log.Logger;
import com.up366.common.utils.EventBusUtils;
import com.up366.ismart.common.event_bus.AttachAudStateChanged;
import com.up366.ismart.common.event_bus.AttachAudioPositionEvent;
import com.up366.ismart.common.event_bus.TimerEvent;
import com.up366.ismart.common.logic.service.BaseMgr;
import com.up366.ismart.common.logic.service.MgrFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AttachmentAudioMgr extends BaseMgr implements IAttachmentAudioMgr {
    private static final int STATE_IDLE = 0;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    /**
     * One player per audio id. An entry lives from startPlaying until stopPlay, completion or a
     * failed data source; stopPlayAll clears them all.
     */
    private Map<String,MediaPlayer> map = new HashMap<>();
    /**
     * The id most recently started; timer ticks report the position of this clip only.
     */
    private volatile String audioId = "";
    private boolean timerStart = false;
    /**
     * Set by the completion listener and cleared by startPlaying; when set, the next tick posts a
     * zero position and stops ticking.
     */
    private boolean isComplate = false;
    /**
     * Desired state per id, read by the prepared listener. stopPlayAll leaves it untouched.
     */
    private Map<String,Integer> mediaTargetStateMap = new HashMap<>();

    public AttachmentAudioMgr(MgrFactory mgrFactory) {
        super(mgrFactory);
        EventBusUtils.register(this);
    }

    @Override
    public void startPlaying(final String audioId, final String audioFile){
        this.audioId = audioId;
        isComplate = false;
        startTimer();
        MediaPlayer mediaPlayer = new MediaPlayer();
        // An existing player for the same id is released before the map entry is overwritten, so
        // restarting a clip does not leave the old player holding resources.
        if (map.get(audioId) != null) {
            map.get(audioId).release();
        }
        map.put(audioId, mediaPlayer);
        mediaTargetStateMap.put(audioId, STATE_PLAYING);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The listeners capture the audioId parameter, not the field, so they act on their
                // own clip even after another clip becomes current.
                if (mediaTargetStateMap.get(audioId) == STATE_PLAYING) {
                    mp.start();
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (map.get(audioId) != null){
                    EventBusUtils.post(new AttachAudioPositionEvent(audioId, 0, map.get(audioId).getDuration()));
                    map.get(audioId).release();
                }
                mediaTargetStateMap.put(audioId, STATE_IDLE);
                map.remove(audioId);
                // A final position of 0 is posted above, which resets the progress display.
                isComplate = true;
                onAudioStateChange(audioId, STATE_PAUSED);
            }
        });
        try {
            mediaPlayer.setDataSource(audioFile);
            mediaPlayer.prepareAsync();
            // The idle state is posted as soon as preparation is queued, before playback actually
            // begins.
            onAudioStateChange(audioId, STATE_IDLE);
        } catch (Exception e) {
            Logger.error(e.getMessage());
            // A file that can't be read ends as a stop: the player is released and removed, the
            // timer stops and STATE_PAUSED is posted.
            stopPlay(audioId);
        }
    }

    @Override
    public void stopPlay(String audioId) {
        if (map.get(audioId) != null) {
            mediaTargetStateMap.put(audioId, STATE_PAUSED);
            map.get(audioId).release();
            map.remove(audioId);
            stopTimer();
        }
        onAudioStateChange(audioId, STATE_PAUSED);
    }

    @Override
    public void pausePlay(String audioId) {
        if (map.get(audioId) != null) {
            mediaTargetStateMap.put(audioId, STATE_PAUSED);
            map.get(audioId).pause();
            stopTimer();
        }
        onAudioStateChange(audioId, 1);
    }

    @Override
    public void resumePlaying(String audioId){
       if (map.get(audioId) != null){
           mediaTargetStateMap.put(audioId, STATE_PLAYING);
           map.get(audioId).start();
           startTimer();
       }
        onAudioStateChange(audioId, STATE_IDLE);
    }

    @Override
    public int getDuration(String audioId) {
        // Returns 0 when the id has no player, such as before startPlaying or after stop or
        // completion.
        return map.get(audioId) != null ? map.get(audioId).getDuration() : 0;
    }

    @Override
    public int getCurrentTime(String audioId) {
        // Any exception from the player is logged, and 0 is returned instead.
        try {
            if (map.get(audioId) != null) {
                return map.get(audioId).getCurrentPosition();
        }
    } catch (Exception e) {
        Logger.warn("getCurrentTime: audioId - " + e.getMessage());
    }
        return 0;
    }

    private void onAudioStateChange(String audioId, int state){
        EventBusUtils.post(new AttachAudStateChanged(audioId,state));
    }

    // 停止 所有音频
    @Override
    public void stopPlayAll() {
        // Releases every player without posting state events and without changing the target
        // states.
        stopTimer();
        if (map != null && !map.isEmpty()){
            Iterator<Map.Entry<String,MediaPlayer>> iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                MediaPlayer mediaPlayer = iterator.next().getValue();
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
            }
        // The map is cleared after the loop, so the iterator is never invalidated mid-walk.
        map.clear();
    }
}

    // 暂停 所有音频
    @Override
    public void pausePlayAll() {
        stopTimer();
        if (map != null && !map.isEmpty()){
            Iterator<Map.Entry<String,MediaPlayer>> iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                String mediaPlayer = iterator.next().getKey();
                if (mediaPlayer != null) {
                  // pausePlay changes only the target-state map and the player, not this map, so
                  // calling it during iteration is allowed.
                  this.pausePlay(mediaPlayer);
                }
            }
        }
    }

    @Override
    public String getAudioId() {
        return this.audioId;
    }

    // 停止监听
    private void stopTimer() {
        timerStart = false;
    }

    // 启动监听
    private void startTimer() {
        timerStart = true;
    }

    public void onEventMainThread(com.up366.ismart.common.event_bus.TimerEvent e) {
        // Exceptions from onTimeout are caught and logged here, including the one thrown when the
        // current player is not playing, so they do not leave the tick handler.
        try {
            onTimeout();
        }catch (Exception e1) {
            Logger.error("error" + e1.getMessage());
        }
    }

    private void onTimeout() {
        if (timerStart) {
            MediaPlayer mediaPlayer = map.get(audioId);
            // The current clip was stopped or completed, so ticking ends.
            if (mediaPlayer == null) {
                stopTimer();
                return;
            }
            if (!mediaPlayer.isPlaying()) {
                throw new IllegalStateException("AudioMgr onTimeout state error, timer should stop ... " +
                        "position: mediaPlayer.isPlaying():" + mediaPlayer.isPlaying());
            }

            if (!isComplate) {
                if (!mediaPlayer.isPlaying()) {
                    Logger.error("AudioMgr onTimeout state error, isComepate is "
                            + isComplate + " but mediaPlayer.isPlaying() is "
                            + mediaPlayer.isPlaying());
                    return;
                }
                // 这里需要将 audioId 上传，供 listener 进行判断，否则其他的音频也会进行移动。
                EventBusUtils.post(new AttachAudioPositionEvent(audioId, mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration()));
            }else {
                // After completion, one final zero position is posted and ticking stops.
                stopTimer();
                // 这里需要将 audioId 上传，供 listener 进行判断，否则其他的音频也会进行移动。
                EventBusUtils.post(new AttachAudioPositionEvent(audioId, 0, mediaPlayer.getDuration()));
            }
        }
    }
}
