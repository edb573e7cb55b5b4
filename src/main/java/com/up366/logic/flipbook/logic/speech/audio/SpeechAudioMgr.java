/*
 * Plays several audio clips at once, each with its own MediaPlayer, kept in stateMap under its
 * audio id. A start call first stops the player already held for that id. It then builds a new
 * AudioState, swaps it into stateMap while releasing the old one, and wires the listeners.
 * Preparation is either synchronous, starting at once, or asynchronous, starting in onPrepared.
 * Most later controls look the id up and do nothing while the clip is still preparing. All state
 * changes go to the single registered callback, using the codes listed below.
 */
package com.up366.logic.flipbook.logic.speech.audio;

import android.media.MediaPlayer;

import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.logic.common.logic.service.BaseMgr;
import com.up366.logic.common.logic.service.MgrFactory;
import com.up366.logic.common.utils.file.FileHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

// Audio state codes passed to the callback: 0 = playing, 1 = paused, 4 = stopped, 9 = preparing
public class SpeechAudioMgr extends BaseMgr implements ISpeechAudioMgr {

    /**
     * Holds at most one live clip per id. Entries are removed by releaseMedia, stopPlay and
     * stopPlayAll; completion alone leaves the entry in place.
     */
    private Map<String, AudioState> stateMap = new HashMap<>();

    /**
     * Seek offsets in milliseconds, per id. No entry is ever removed in this class, so a seek set
     * once also applies to every later start of that id, including the two-argument startPlaying.
     */
    private Map<String, Integer> mapSeek = new HashMap<>();

    /**
     * Only one listener is kept; while it is null, every state event is dropped.
     */
    private SpeechAudioCallBack callBack;

    public SpeechAudioMgr(MgrFactory factory) {
        super(factory);
    }

    @Override
    public void startPlaying(String audioId, String audioFile, int seek) {
        mapSeek.put(audioId, seek);
        startPlaying(audioId, audioFile);
    }

    @Override
    public void startPlayingAsync(String audioId, String audioFile) {
        // Unlike startPlaying, the path is used exactly as given, with no separator rewriting.
        resetAudioState(audioId);
        AudioState state = new AudioState(audioId, true);
        state.audioFile = audioFile;
        startPlayWithState(state);
    }

    @Override
    public void startPlaying(String audioId, String audioFile) {
        resetAudioState(audioId);
        AudioState state = new AudioState(audioId, false);
        // Collapses doubled slashes, so "/sdcard//a.mp3" becomes "/sdcard/a.mp3" where the
        // separator is "/".
        audioFile = audioFile.replaceAll("//", File.separator);
        state.audioFile = audioFile;
        startPlayWithState(state);
    }

    private void startPlayWithState(final AudioState audioState) {
        final String audioFile = audioState.audioFile;
        // A missing file is only logged. The start still goes on to setDataSource, and the failure
        // that follows is caught and logged at the end.
        if (!FileHelper.isFileExists(audioFile)) {
            Logger.warn("audioFile:"+audioFile + " is not exists.");
        }

        final String audioId = audioState.audioId;
        final MediaPlayer mediaPlayer = new MediaPlayer();
        audioState.mediaPlayer = mediaPlayer;

        // The old state must be released before the put: releaseMedia removes by id, so running it
        // afterwards would drop the new entry.
        AudioState oldState = stateMap.get(audioId);
        if (oldState != null) {
            releaseMedia(oldState);
        }

        stateMap.put(audioId, audioState);

        // Any completed seek restarts playback, so seekPlay also resumes a paused clip.
        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                audioState.prepareing = false;
                mediaPlayer.start();
            }
        });

        // On natural end it reports 4, but the player stays in stateMap until it is stopped or
        // restarted.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                onAudioStateChange(audioId, 4);
            }
        });

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                audioState.prepareing = false;

                // startPlay is set right after prepareAsync. If pausePlay or stopPlay clears it
                // before preparation ends, the player is prepared but never started.
                if (audioState.startPlay) {
                    mediaPlayer.start();

                    // In the asynchronous path the saved seek is applied after playback has
                    // already started.
                    Integer seek = mapSeek.get(audioId);
                    if (seek != null && seek > 0) {
                        mediaPlayer.seekTo(seek);
                    }

                    onAudioStateChange(audioId, 0);
                }
            }
        });

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so no completion event follows. The
                // clip is released and removed without any state being reported.
                Logger.error("SpeechAudioMgr onError what:" + what + " extra:" + extra);
                releaseMedia(audioState);
                return true;
            }
        });

        try {
            mediaPlayer.setDataSource(audioFile);
            if (audioState.async) {
                // Reports 9 before preparing. Setting prepareing makes the other controls wait,
                // and startPlay lets onPrepared start playback.
                onAudioStateChange(audioId, 9);
                mediaPlayer.prepareAsync();
                audioState.prepareing = true;
                audioState.startPlay = true;
            } else {
                // Blocks until prepared, then starts at once.
                mediaPlayer.prepare();
                mediaPlayer.start();

                final Integer seek = mapSeek.get(audioId);
                if (seek != null && seek > 0) {
                    // With a seek, playback starts muted. After 500 ms it restores full volume,
                    // seeks and reports 0. Without a seek, 0 is reported immediately.
                    mediaPlayer.setVolume(0, 0);

                    TaskUtils.postMainTaskDelay(new Task() {
                        @Override
                        public void run() throws Exception {
                            // The delayed task does nothing if the id has since been restarted or
                            // released, since the map then holds a different state or none.
                            if (stateMap.get(audioId) != audioState) {
                                return;
                            }
                            mediaPlayer.setVolume(1, 1);
                            mediaPlayer.seekTo(seek);
                            onAudioStateChange(audioId, 0);
                        }
                    }, 500);
                } else {
                    onAudioStateChange(audioId, 0);
                }
            }

        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    /**
     * Removes whichever entry currently sits under this id and nulls the player; any exception is
     * only logged.
     */
    private void releaseMedia(AudioState state) {
        if (state != null) {
            try {
                MediaPlayer mp = state.mediaPlayer;
                stateMap.remove(state.audioId);
                mp.release();
                state.mediaPlayer = null;
            } catch (Exception e) {
                Logger.error(" releaseMedia  media : " + e.getMessage(), e);
            }
        }
    }

    /**
     * Stops the old player and replaces its listeners, so a late prepare, seek or completion
     * releases it instead of starting it. It does not remove the entry; startPlayWithState
     * releases it afterwards.
     */
    private void resetAudioState(String audioId) {
        AudioState state = stateMap.get(audioId);
        if (state != null) {
            final MediaPlayer mp = state.mediaPlayer;
            mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mediaPlayer) {
                    mp.reset();
                    mp.release();
                }
            });
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mp.reset();
                    mp.release();
                }
            });
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    mp.release();
                }
            });
            try {
                // isPlaying can throw in an invalid player state, so the exception is swallowed.
                if (mp.isPlaying()) {
                    mp.stop();
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void stopPlay(String audioId) {
        // Reports 4 even when the id is unknown.
        AudioState st = stateMap.get(audioId);
        if (st != null) {
            MediaPlayer mp = st.mediaPlayer;
            stateMap.remove(audioId);
            st.startPlay = false;
            mp.release();
        }

        onAudioStateChange(audioId, 4);
    }

    @Override
    public void pausePlay(String audioId) {
        pausePlay(audioId, false);
    }

    @Override
    public void resumePlaying(String audioId) {
        AudioState st = stateMap.get(audioId);
        // Does nothing, and reports nothing, for an unknown id or a clip still preparing.
        if (st != null && !st.prepareing) {
            st.mediaPlayer.start();
            st.startPlay = true;
            onAudioStateChange(audioId, 0);
        }
    }

    @Override
    public void seekPlay(String audioId, int position) {
        AudioState st = stateMap.get(audioId);
        if (st != null && !st.prepareing) {
            st.startPlay = true;
            st.mediaPlayer.seekTo(position);
        }
    }

    @Override
    public void setVolume(String audioId, int volume) {
        AudioState st = stateMap.get(audioId);
        if (st != null && !st.prepareing) {
            st.startPlay = true;
            // The int volume is applied to both channels, so 0 mutes and 1 gives full volume.
            st.mediaPlayer.setVolume(volume, volume);
        }
    }

    @Override
    public int getDuration(String audioId) {
        AudioState st = stateMap.get(audioId);
        // Duration is in milliseconds, and 0 while the clip is unknown or preparing.
        if (st != null && !st.prepareing) {
            return st.mediaPlayer.getDuration();
        }
        return 0;
    }

    @Override
    public int getCurrentTime(String audioId) {
        AudioState st = stateMap.get(audioId);
        if (st != null && !st.prepareing) {
            try {
                return st.mediaPlayer.getCurrentPosition();
            } catch (Exception e) {
                Logger.warn("getCurrentTime: audioId - " + e.getMessage());
            }
        }
        return 0;
    }

    @Override
    public void playMedia(String audioId) {
        AudioState st = stateMap.get(audioId);
        if (st != null) {
            st.startPlay = true;
            if (!st.prepareing) {
                st.mediaPlayer.start();
            }
        }
    }

    /**
     * Reports state 1 even when the id is unknown. With byApp the extra flag 1 is passed, so
     * listeners can tell app-triggered pauses apart.
     */
    public void pausePlay(String audioId, boolean byApp) {
        AudioState st = stateMap.get(audioId);
        if (st != null) {
            st.startPlay = false;
            if (!st.prepareing) {
                try {
                    st.mediaPlayer.pause();
                } catch (Exception e) {
                }
            }
        }

        if (byApp) {
            onAudioStateChange(audioId, 1, 1);
        } else {
            onAudioStateChange(audioId, 1);
        }
    }

    @Override
    public void setCallback(SpeechAudioCallBack callBack) {
        Logger.debug("SpeechAudioCallBack callBack:" + callBack);
        this.callBack = callBack;
    }

    private void onAudioStateChange(String audioId, int state) {
        if (callBack != null) {
            callBack.onMediaStateResult(audioId, state);
        }
    }

    private void onAudioStateChange(String audioId, int state, int exState) {
        if (callBack != null) {
            callBack.onMediaStateResult(audioId, state, exState);
        }
    }

    @Override
    public void stopPlayAll() {
        if (stateMap != null && !stateMap.isEmpty()) {
            for (Map.Entry<String, AudioState> entry : stateMap.entrySet()) {
                AudioState state = entry.getValue();
                if (state != null) {
                    state.mediaPlayer.release();
                    state.mediaPlayer = null;
                    onAudioStateChange(entry.getKey(), 4);
                }
            }

            stateMap.clear();
        }
    }

    @Override
    public void pausePlayAll() {
        if (stateMap != null && !stateMap.isEmpty()) {
            for (Map.Entry<String, AudioState> entry : stateMap.entrySet()) {
                String audioid = entry.getKey();
                if (audioid != null) {
                    pausePlay(audioid, true);
                }
            }
        }
    }

    @Override
    public void pausePlayAllSub() {
        if (stateMap != null && !stateMap.isEmpty()) {
            for (Map.Entry<String, AudioState> entry : stateMap.entrySet()) {
                String audioid = entry.getKey();
                if (audioid != null && audioid.startsWith("sub")) {
                    pausePlay(audioid);
                }
            }
        }
    }

    /**
     * Per-clip record. prepareing is true from prepareAsync until onPrepared or a completed seek.
     * startPlay records whether playback is wanted once preparation ends, and async fixes how the
     * clip is prepared.
     */
    class AudioState {
        public AudioState(String audioId, boolean async) {
            this.audioId = audioId;
            this.async = async;
        }

        public MediaPlayer mediaPlayer;
        public String audioFile;
        String audioId;
        boolean prepareing = false;
        boolean startPlay = false;
        boolean async = false;
    }

}
