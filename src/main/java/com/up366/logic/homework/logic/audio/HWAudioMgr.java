/*
 * Plays audio files through one Android MediaPlayer per caller-chosen id. Parallel maps track each
 * id's player, current state, target state and start offset. startPlaying and loadMediaSource
 * create a player, release any earlier one under the same id, and prepare it asynchronously. The
 * prepared, seek-complete and completion listeners then move the player toward its recorded
 * target. Control methods drive a player only once isInPlaybackState reports it prepared, and
 * otherwise just record a target. Every notification passes through onAudioStateChange, which
 * rewrites the target via covertState before calling the registered callback.
 */
package com.up366.logic.homework.logic.audio;

import android.media.MediaPlayer;

import com.up366.common.log.Logger;
import com.up366.logic.common.logic.service.BaseMgr;
import com.up366.logic.common.logic.service.MgrFactory;
import com.up366.logic.common.utils.file.FileHelper;

import java.util.HashMap;
import java.util.Map;

public class HWAudioMgr extends BaseMgr implements IHWAudioMgr {

    /**
     * Live players by id. An entry leaves on completion, on stopPlay of a prepared player, or when
     * stopPlayAll clears the map.
     */
    private Map<String, MediaPlayer> map = new HashMap<String, MediaPlayer>();
    /**
     * Written only by the three-argument startPlaying and never removed here, so a stored offset
     * also applies to later starts of the same id.
     */
    private Map<String, Integer> mapSeek = new HashMap<String, Integer>();
    /**
     * Last recorded state per id, using the STATE_ constants below. isInPlaybackState reads it.
     */
    private Map<String, Integer> mapCurrent = new HashMap<String, Integer>();
    /**
     * Desired state per id. The control methods write it, and so does covertState on every
     * notification.
     */
    private Map<String, Integer> mapTarget = new HashMap<String, Integer>();

    public HWAudioMgr(MgrFactory factory) {
        super(factory);
    }


    @Override
    public void startPlaying(final String audioId, String audioFile, int seek) {
        // Stored before delegating so onPrepared can seek to it once the player is ready. A value
        // of 0 or less means start from the beginning.
        mapSeek.put(audioId, seek);
        startPlaying(audioId, audioFile);
    }

    @Override
    public void startPlaying(final String audioId, String audioFile) {
        // A missing file only logs a warning; the call continues, and any error from setDataSource
        // is caught below.
        if (!FileHelper.isFileExists(audioFile)) {
            Logger.warn("audioFile:" + audioFile + " is not exists.");
        }
        final MediaPlayer mediaPlayer = new MediaPlayer();
        // An existing player under the same id is released before being replaced.
        MediaPlayer old = map.put(audioId, mediaPlayer);
        if (old != null) {
            old.release();
        }
        // After a seek, a prepared player is started and marked playing. A player that is not yet
        // prepared only gets its target set to PLAYING.
        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (map.get(audioId) != null) {
                    if (isInPlaybackState(audioId)) {
                        map.get(audioId).start();
                        mapCurrent.put(audioId, STATE_PLAYING);
                        mapTarget.put(audioId, STATE_PLAYING);
                    } else {
                        mapTarget.put(audioId, STATE_PLAYING);
                    }
                }
            }
        });
        // The finished player is released and dropped. The PAUSED notification makes covertState
        // set the target to PLAYBACK_COMPLETED.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (map.get(audioId) != null) {
                    map.get(audioId).release();
                }
                map.remove(audioId);
                mapCurrent.put(audioId, STATE_IDLE);
                onAudioStateChange(audioId, STATE_PAUSED);
            }
        });
        // Starts only if the target is PLAYING, then seeks to a stored positive offset. In this
        // flow that target normally comes from the IDLE notification sent right after
        // prepareAsync.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mapCurrent.put(audioId, STATE_PREPARED);
                if (mapTarget.get(audioId) == STATE_PLAYING) {
                    mediaPlayer.start();
                    int seek = 0;
                    Integer _seek = mapSeek.get(audioId);
                    if (_seek != null) {
                        seek = _seek.intValue();
                        if (seek > 0) {
                            mediaPlayer.seekTo(seek);
                        }
                    }
                    mapCurrent.put(audioId, STATE_PLAYING);
                }
            }
        });
        // prepareAsync returns at once, the state becomes PREPARING, and the IDLE notification
        // sets the target to PLAYING through covertState. If setDataSource or prepareAsync throws,
        // the error is only logged and no notification is sent.
        try {
            mediaPlayer.setDataSource(audioFile);
            mediaPlayer.prepareAsync();
            mapCurrent.put(audioId, STATE_PREPARING);
            onAudioStateChange(audioId, STATE_IDLE);
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    @Override
    public void stopPlay(String audioId) {
        // The player is released only once it is past preparing. The PAUSED notification is sent
        // in every case and sets the target to PLAYBACK_COMPLETED.
        if (map.get(audioId) != null) {
            if (isInPlaybackState(audioId)) {
                map.get(audioId).release();
                map.remove(audioId);
                mapCurrent.put(audioId, STATE_IDLE);
            }
        }
        onAudioStateChange(audioId, STATE_PAUSED);
    }

    @Override
    public void pausePlay(final String audioId) {
        pausePlay(audioId, false);
    }

    @Override
    public void resumePlaying(final String audioId) {
        // Restarts only a prepared player. The IDLE notification always follows and sets the
        // target to PLAYING, so a player from startPlaying that is still preparing will start when
        // onPrepared runs.
        if (map.get(audioId) != null) {
            if (isInPlaybackState(audioId)) {
                map.get(audioId).start();
                mapCurrent.put(audioId, STATE_PLAYING);
            }
        }
        onAudioStateChange(audioId, STATE_IDLE);
    }

    @Override
    public void seekPlay(String audioId, int position) {
        // Does nothing when no player exists for the id.
        if (map.get(audioId) != null) {
            map.get(audioId).seekTo(position);
        }
    }

    /**
     * 获取音频播放的总时长。
     */
    @Override
    public int getDuration(String audioId) {
        // Returns 0 unless a player exists and has reached PREPARED or a later state, so
        // getDuration is never called before preparation.
        return map.get(audioId) != null && isInPlaybackState(audioId) ? map.get(audioId).getDuration() : 0;
    }

    /**
     * 获取音频正在播放的当前时间。
     */
    @Override
    public int getCurrentTime(String audioId) {
        // Any exception from the player is logged and 0 is returned, just as for an unknown or
        // unprepared id.
        try {
            if (map.get(audioId) != null) {
                if (isInPlaybackState(audioId)) {
                    return map.get(audioId).getCurrentPosition();
                }
            }
        } catch (Exception ex) {
            Logger.warn("getCurrentTime: audioId - " + ex.getMessage());
        }
        return 0;
    }

    @Override
    public void loadMediaSource(final String audioId, String audioFile) {
        // Unlike startPlaying, this skips the file check, ignores any stored offset and sends no
        // notification after prepareAsync, so nothing here sets the target to PLAYING.
        final MediaPlayer mediaPlayer = new MediaPlayer();
        MediaPlayer old = map.put(audioId, mediaPlayer);
        if (old != null) {
            old.release();
        }
        // Same seek handling as in startPlaying.
        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (map.get(audioId) != null) {
                    if (isInPlaybackState(audioId)) {
                        map.get(audioId).start();
                        mapCurrent.put(audioId, STATE_PLAYING);
                        mapTarget.put(audioId, STATE_PLAYING);
                    } else {
                        mapTarget.put(audioId, STATE_PLAYING);
                    }
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (map.get(audioId) != null) {
                    map.get(audioId).release();
                }
                map.remove(audioId);
                mapCurrent.put(audioId, STATE_IDLE);
                onAudioStateChange(audioId, STATE_PAUSED);
            }
        });
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // If the target became PLAYING before preparation finished, start followed at once
                // by pause leaves the player PAUSED at the start. A null target is checked, so an
                // id without one simply stays PREPARED.
                mapCurrent.put(audioId, STATE_PREPARED);
                Integer target = mapTarget.get(audioId);
                if (target != null && target == STATE_PLAYING) {
                    mediaPlayer.start();
                    mediaPlayer.pause();
                    mapCurrent.put(audioId, STATE_PAUSED);
                }
            }
        });
        // Failures are only logged. No state notification is sent whether or not preparation
        // begins.
        try {
            mediaPlayer.setDataSource(audioFile);
            mediaPlayer.prepareAsync();
            mapCurrent.put(audioId, STATE_PREPARING);
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    @Override
    public void playMedia(String audioId) {
        // A prepared player starts now. Otherwise only the target is recorded, for onPrepared or
        // onSeekComplete to act on later. An unknown id is ignored.
        if (map.get(audioId) != null) {
            if (isInPlaybackState(audioId)) {
                mapCurrent.put(audioId, STATE_PLAYING);
                mapTarget.put(audioId, STATE_PLAYING);
                map.get(audioId).start();
            } else {
                mapTarget.put(audioId, STATE_PLAYING);
            }
        }
    }


    /**
     * Holds one callback; setCallback replaces the previous one, and null stops notifications.
     */
    private SpeechAudioCallBack callBack;

    @Override
    public void setCallback(SpeechAudioCallBack callBack) {
        Logger.debug("SpeechAudioCallBack callBack:" + callBack);
        this.callBack = callBack;
    }

    /**
     * covertState runs before the callback check, so each notification changes mapTarget even when
     * no callback is set.
     */
    private void onAudioStateChange(String audioId, int state) {
        covertState(audioId, state);
        if (callBack != null) {
            callBack.onMediaStateResult(audioId, state);
        }
    }

    /**
     * Same as above, but also passes exState through to the callback.
     */
    private void onAudioStateChange(String audioId, int state, int exState) {
        covertState(audioId, state);
        if (callBack != null) {
            callBack.onMediaStateResult(audioId, state, exState);
        }
    }

    /**
     * Turns a notified state into a new target. IDLE gives PLAYING, PAUSED gives
     * PLAYBACK_COMPLETED, and anything else gives PAUSED. For example, pausePlay notifies
     * PREPARING (1), so the target becomes PAUSED (4).
     */
    private void covertState(String audioId, int state) {
        /*
        STATE_IDLE              0
        STATE_PREPARING         1
        STATE_PREPARED          2
        STATE_PLAYING           3
        STATE_PAUSED            4
        STATE_PLAYBACK_COMPLETED 5
         */
        int target = STATE_PAUSED;
        switch (state) {
            case STATE_IDLE:
                target = STATE_PLAYING;
                break;
            case STATE_PAUSED:
                target = STATE_PLAYBACK_COMPLETED;
                break;
            default:
                break;
        }
        mapTarget.put(audioId, target);
    }

    @Override
    public void stopPlayAll() {
        // Each player is released and reported PAUSED. The map is cleared only after the loop,
        // because removing entries while iterating its entry set would throw
        // ConcurrentModificationException. The clears that follow also wipe the per-entry writes
        // the loop made to mapCurrent and mapTarget, while mapSeek is kept.
        if (map != null && !map.isEmpty()) {
            for (Map.Entry<String, MediaPlayer> entry : map.entrySet()) {
                MediaPlayer mp = entry.getValue();
                if (mp != null) {
                    mp.release();
                    mapCurrent.put(entry.getKey(), STATE_IDLE);
                    onAudioStateChange(entry.getKey(), STATE_PAUSED);
                }
            }
            map.clear();
            mapCurrent.clear();
            mapTarget.clear();
        }
    }

    @Override
    public void pausePlayAll() {
        // Pauses every id with byApp set, so each callback also receives exState PREPARING.
        // pausePlay never removes from map, so the iteration is not disturbed.
        if (map != null && !map.isEmpty()) {
            for (Map.Entry<String, MediaPlayer> entry : map.entrySet()) {
                String mp = entry.getKey();
                if (mp != null) {
                    pausePlay(mp, true);
                }
            }
        }
    }

    /**
     * Pauses only when the target is PLAYING, then sets the target to PAUSED, and any exception in
     * that step is swallowed. The PREPARING notification is sent even for an unknown id, and byApp
     * adds PREPARING as exState to mark pauses made through pausePlayAll.
     */
    public void pausePlay(final String audioId, boolean byApp) {
        if (map.get(audioId) != null) {
            try {
                if (mapTarget.get(audioId) == STATE_PLAYING) {
                    map.get(audioId).pause();
                    mapCurrent.put(audioId, STATE_PAUSED);
                }
                mapTarget.put(audioId, STATE_PAUSED);
            } catch (Exception ex) {
            }
        }
        if (byApp) {
            onAudioStateChange(audioId, STATE_PREPARING, STATE_PREPARING);
        } else {
            onAudioStateChange(audioId, STATE_PREPARING);
        }
    }

    @Override
    public void pausePlayAllSub() {
        if (map != null && !map.isEmpty()) {
            for (Map.Entry<String, MediaPlayer> entry : map.entrySet()) {
                String mp = entry.getKey();
                // Only ids beginning with "sub" are paused, and they are reported without exState.
                if (mp != null && mp.startsWith("sub")) {
                    pausePlay(mp);
                }
            }
        }
    }

    /**
     * STATE_ERROR              -1
     * STATE_IDLE              0
     * STATE_PREPARING         1
     * STATE_PREPARED          2
     * STATE_PLAYING           3
     * STATE_PAUSED            4
     * STATE_PLAYBACK_COMPLETED 5
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    /**
     * True for PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED: a player exists and its recorded
     * state is not missing, ERROR, IDLE or PREPARING. stopPlay, resumePlaying, playMedia,
     * onSeekComplete and both time queries check this first.
     */
    private boolean isInPlaybackState(String audioId) {
        MediaPlayer mMediaPlayer = map.get(audioId);
        Integer mCurrentState = mapCurrent.get(audioId);
        return (mMediaPlayer != null &&
                mCurrentState != null &&
                mCurrentState != STATE_ERROR &&
                mCurrentState != STATE_IDLE &&
                mCurrentState != STATE_PREPARING);
    }

}
