/*
 * Plays attachment audio clips keyed by id, one MediaPlayer per id, with a second map holding each
 * id's wanted state so that an asynchronous prepare only starts playback that is still wanted.
 * State changes go to a single callback on the main thread as codes 0 (started or resumed), 1
 * (paused) and 4 (stopped or finished). Progress is pushed on each TimerEvent from the event bus
 * while timerStart is set, and only for the id in audioId, the one most recently passed to
 * startPlaying.
 */
package com.up366.logic.course.logic.detail.attachment;

import android.media.MediaPlayer;

import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.EventBusUtils;
import com.up366.logic.common.event_bus.TimerEvent;
import com.up366.logic.common.logic.service.BaseMgr;
import com.up366.logic.common.logic.service.MgrFactory;

import java.util.HashMap;
import java.util.Map;

public class AttachmentAudioMgr extends BaseMgr implements IAttachmentAudioMgr {
    /**
     * These codes are the wanted states kept in mediaTargetStateMap; they are not the codes posted
     * by onAudioStateChange, though setAttachAudioCallback sends STATE_PAUSED (4) straight to the
     * callback.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    /**
     * An entry lives from startPlaying until stopPlay, completion of that player, or stopPlayAll;
     * pausePlay keeps it so resumePlaying continues from the same position.
     */
    private Map<String, MediaPlayer> map = new HashMap<String, MediaPlayer>();
    /**
     * onTimeout reads the player for this id only, so progress follows whichever clip started
     * last.
     */
    private volatile String audioId = "";
    /**
     * Gates onTimeout; pause and stop of any id clear it, not just of the current id.
     */
    private boolean timerStart = false;
    private boolean isComplate = false;
    /**
     * Checked in onPrepared, so a pause or stop that arrives before preparation finishes keeps the
     * clip from starting.
     */
    private Map<String, Integer> mediaTargetStateMap = new HashMap<String, Integer>();
    AttachAudioCallback attachAudioCallback;

    public AttachmentAudioMgr(MgrFactory factory) {
        super(factory);
        // Registration lets each TimerEvent reach onEventMainThread.
        EventBusUtils.register(this);
    }

    /**
     * Releases a player already stored under the same id before storing the new one.
     */
    @Override
    public void startPlaying(final String audioId, String audioFile) {
        this.audioId = audioId;
        isComplate = false;
        startTimer();
        MediaPlayer mediaPlayer = new MediaPlayer();
        // map.put returns the player that was replaced, if any.
        MediaPlayer previous = map.put(audioId, mediaPlayer);
        if (previous != null) {
            previous.release();
        }
        // Set before prepareAsync so that onPrepared finds it unless pausePlay or stopPlay changed
        // it first.
        mediaTargetStateMap.put(audioId, STATE_PLAYING);

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The listener reads the audioId parameter, not the field, so a later startPlaying
                // for another id does not change which entry is checked.
                if (mediaTargetStateMap.get(audioId) == STATE_PLAYING) {
                    mp.start();
                }
            }
        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(final MediaPlayer mp) {
                // Only the player currently stored under the id updates the map and state; an older
                // player for a restarted id just releases itself.
                if (map.get(audioId) != mp) {
                    mp.release();
                    return;
                }
                if (map.get(audioId) != null) {
                    map.get(audioId).release();
                }
                // Removing the entry makes the next onTimeout see no player and stop the timer.
                mediaTargetStateMap.put(audioId, STATE_IDLE);
                map.remove(audioId);
                isComplate = true;
                onAudioStateChange(audioId, 4);
            }
        });

        try {
            mediaPlayer.setDataSource(audioFile);
            mediaPlayer.prepareAsync();
            // State 0 is posted as soon as preparation is queued, before sound actually starts.
            onAudioStateChange(audioId, 0);
        } catch (Exception e) {
            Logger.error(e.getMessage());
            // A file that can't be read ends as a stop: the player is released and removed, the
            // timer stops and state 4 is posted.
            stopPlay(audioId);
        }

    }


    /**
     * 停止播放有相同id audioId的附件音频
     *
     * @param audioId 音频id
     */
    @Override
    public void stopPlay(String audioId) {
        // An unknown id skips the release but still posts state 4.
        if (map.get(audioId) != null) {
            mediaTargetStateMap.put(audioId, STATE_PAUSED);
            map.get(audioId).release();
            map.remove(audioId);
            stopTimer();
        }
        onAudioStateChange(audioId, 4);
    }

    @Override
    public void pausePlay(String audioId) {
        // The player is paused, not released, and stays in the map.
        if (map.get(audioId) != null) {
            mediaTargetStateMap.put(audioId, STATE_PAUSED);
            map.get(audioId).pause();
            stopTimer();
        }
        // State 1 is posted even when no player exists for the id.
        onAudioStateChange(audioId, 1);
    }

    @Override
    public void resumePlaying(String audioId) {
        if (map.get(audioId) != null) {
            mediaTargetStateMap.put(audioId, STATE_PLAYING);
            map.get(audioId).start();
            startTimer();
        }
        onAudioStateChange(audioId, 0);
    }

    @Override
    public int getDuration(String audioId) {
        // 0 when the id has no player.
        return map.get(audioId) != null ? map.get(audioId).getDuration() : 0;
    }

    @Override
    public int getCurrentTime(String audioId) {
        // Any exception from the player is logged and reported as position 0.
        try {
            if (map.get(audioId) != null) {
                return map.get(audioId).getCurrentPosition();
            }
        } catch (Exception e) {
            Logger.warn("getCurrentTime: audioId - " + e.getMessage());
        }
        return 0;
    }


    /**
     * The callback is read when the task runs on the main thread, not when it is posted, so a null
     * callback at that time drops the event.
     */
    private void onAudioStateChange(final String audioId, final int state) {
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                if (attachAudioCallback != null) {
                    attachAudioCallback.AttachAudStateChanged(audioId, state);
                }
            }
        });

    }


    @Override
    public void stopPlayAll() {
        // Releases every player without updating mediaTargetStateMap or posting any state change.
        stopTimer();
        if (map != null && !map.isEmpty()) {
            for (Map.Entry<String, MediaPlayer> stringMediaPlayerEntry : map.entrySet()) {
                MediaPlayer mp = stringMediaPlayerEntry.getValue();
                if (mp != null) {
                    mp.release();
                }
            }
            map.clear();
        }

    }

    /**
     * 暂停所有  音频播放
     */
    @Override
    public void pausePlayAll() {
        stopTimer();
        if (map != null && !map.isEmpty()) {
            // pausePlay changes only mediaTargetStateMap, never map, so iterating map here stays
            // valid; each id posts its own state 1.
            for (Map.Entry<String, MediaPlayer> stringMediaPlayerEntry : map.entrySet()) {

                String mp = stringMediaPlayerEntry.getKey();
                if (mp != null) {
                    pausePlay(mp);
                }
            }


        }

    }

    @Override
    public String getAudioId() {
        return audioId;
    }

    private void stopTimer() {
        timerStart = false;
    }

    private void startTimer() {
        timerStart = true;
    }

    /**
     * Called on the main thread for every tick; exceptions from onTimeout, including the one
     * thrown for a stalled player, are logged and swallowed.
     */
    public void onEventMainThread(TimerEvent e) {
        try {
            onTimeout();
        } catch (Exception e1) {
            Logger.error("error" + e1.getMessage());
        }
    }

    private void onTimeout() {
        // Example: timer on, the current id's player is playing and not complete, so the callback
        // gets its position and duration in milliseconds.
        if (timerStart) {
            MediaPlayer mediaPlayer = map.get(audioId);
            if (mediaPlayer == null) {
                stopTimer();
            } else if (!mediaPlayer.isPlaying()) {
                // A player that is not playing while the timer is on is treated as a state error
                // and thrown to onEventMainThread.
                throw new IllegalStateException("AudioMgr onTimeout state error, " +
                        "timer should stop ... position: mediaPlayer.isPlaying():" + mediaPlayer.isPlaying());
            } else if (!isComplate) {
                if (!mediaPlayer.isPlaying()) {
                    Logger.error("AudioMgr onTimeout state error, isComepate"
                            + " is " + isComplate + " but mediaPlayer.isPlaying() is "
                            + mediaPlayer.isPlaying());
                } else {
                    attachAudioCallback.AttachAudioPositionEvent(audioId, mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
                }

            } else {
                stopTimer();
                attachAudioCallback.AttachAudioPositionEvent(audioId, 0, mediaPlayer.getDuration());
            }

        }
    }


    @Override
    public void setAttachAudioCallback(AttachAudioCallback audioCallback) {
        if (audioCallback != null) {
            // The new callback is told state 4 for the current id synchronously, on the caller's
            // thread, before it is stored.
            audioCallback.AttachAudStateChanged(audioId, STATE_PAUSED);
        }
        this.attachAudioCallback = audioCallback;
    }


    public interface AttachAudioCallback {
        void AttachAudioPositionEvent(String audioId, final int position, final int duration);

        void AttachAudStateChanged(String audioId, int state);
    }
}
