/*
 * Plays audio clips by ID through Android MediaPlayer, keeping one AudioState per ID in a
 * synchronized map and reporting state changes to one registered callback on the main thread. The
 * start methods build an AudioState, stop and release any earlier player for the same ID, wire the
 * player's listeners, then post setDataSource and prepare to a shared executor. The executor's
 * thread id is recorded so that pause and duration queries can tell whether they already run
 * there; resume, seek, volume, stop and the bulk calls are posted to it. A start position kept per
 * ID in mapSeek is applied by a seek after prepare. Optional Visualizer capture feeds waveform or
 * FFT bytes to the callback while the state is START, and each START report arms a timeout that
 * stops the clip once its duration plus one second has passed.
 */
package com.up366.mobile.book.helper;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.os.Build;
import android.util.Log;

import com.alibaba.fastjson.util.IOUtils;
import com.up366.asecengine.jni.AsesJni;
import com.up366.common.FileUtilsUp;
import com.up366.common.global.GB;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskExecutor;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.common.helper.AudioVolumeHelper;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.onlinelog.OpLog;
import com.up366.mobile.common.utils.PermissionUtils;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.common.utils.alifile.FileMapInfo;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Instances come only from the two getInstance methods, because the constructor is private; every
 * instance shares the static executor, thread id and duration lock.
 */
public class CommonAudioHelper {
    private static CommonAudioHelper instance;
    /**
     * Static, so work posted by every instance, whether keyed or shared, goes to this one
     * executor, including blocking prepare() calls.
     */
    private static final TaskExecutor executor = TaskUtils.createSerialExecutor("audio-executor");
    /**
     * Holds 0 until the constructor's posted task has run; until then calls from any thread
     * compare unequal, so pausePlay and getDuration take their posting path.
     */
    private static long audioThreadId;
    /**
     * Start position in milliseconds per audio ID, written only by the position overload of
     * startPlaying and read after prepare. Entries are never removed, so a later start of the same
     * ID through an overload without a position still seeks to the last stored value.
     */
    private Map<String, Integer> mapSeek = new HashMap<String, Integer>();
    private AsesJni asesJni = new AsesJni();
    /**
     * Synchronized per call, but iterating it needs a lock on the map itself, which stopPlayAll
     * takes.
     */
    private final Map<String, AudioState> stateMap = Collections.synchronizedMap(new HashMap<String, AudioState>());
    /**
     * Error listener registered before any state existed for the ID; the next AudioState
     * constructor takes it and clears it.
     */
    private MediaPlayer.OnErrorListener tempErrorListener;
    private Activity activity;
    private ICommonAudioCallBack callBack;
    /**
     * Static, so concurrent off-thread getDuration calls from all instances wait on each other.
     */
    private final static Object durationLock = new Object();

    /**
     * Records the executor thread's id from inside a posted task, since the executor's thread is
     * not otherwise visible here.
     */
    private CommonAudioHelper() {
        executor.post(new Runnable() {
            @Override
            public void run() {
                audioThreadId = Thread.currentThread().getId();
            }
        });
    }

    /**
     * Lazily creates the shared instance with a check, lock, check sequence, so only the first
     * callers take the lock.
     */
    public static CommonAudioHelper getInstance() {
        if (instance == null) {
            synchronized (CommonAudioHelper.class) {
                if (instance == null) {
                    instance = new CommonAudioHelper();
                }
            }
        }
        return instance;
    }
    /**
     * One helper per type string, separate from the shared instance; each has its own state map
     * and callback but shares the executor.
     */
    private static Map<String, CommonAudioHelper> instanceMap = new HashMap<>();
    /**
     * Creates the helper for a key the first time it is asked for; the same helper is returned for
     * later calls with that key.
     */
    public static CommonAudioHelper getInstance(String type) {
        if (instanceMap.get(type) == null) {
            synchronized (CommonAudioHelper.class) {
                if (instanceMap.get(type) == null) {
                    instanceMap.put(type, new CommonAudioHelper());
                }
            }
        }
        return instanceMap.get(type);
    }

    /**
     * Stores the position first so the playback started here, or by the deferred retry, seeks to
     * it. If the same ID is still preparing the same file, the restart is put off by 10 s and the
     * retry checks again when it fires: if preparation has finished by then nothing is restarted,
     * otherwise playback starts over. A different file, or a state that is not preparing, starts
     * at once.
     */
    public void startPlaying(String audioID, final String audioFile, int posi,
                             boolean fft, boolean wav, int rate, boolean autoDestroy) {
        mapSeek.put(audioID, posi);

        AudioState state = stateMap.get(audioID);
        if(state != null && state.prepareing && state.audioFile.equals(audioFile)){
            // 10s后试一次
            TaskUtils.postLazyTaskMain(audioID+audioFile, 10000, ()->{
                AudioState audioState = stateMap.get(audioID);
                if(audioState != null && audioState.prepareing && audioState.audioFile.equals(audioFile)){
                    startPlaying(audioID, audioFile, fft, wav, rate, autoDestroy);
                }
            });
        }else{
            startPlaying(audioID, audioFile, fft, wav, rate, autoDestroy);
        }
    }
    /**
     * Always uses prepareAsync, takes the path as given without the separator or scheme rewriting
     * of the synchronous variant, and leaves autoDestroy false.
     */
    public void startPlayingAsync(String audioID, String audioFile, boolean fft, boolean wav, int rate) {
        resetAudioState(audioID);
        AudioState aState = new AudioState(audioID, true);
        aState.audioFile = audioFile;
        aState.isFFT = fft;
        aState.isWav = wav;
        aState.samplingRate = rate;
        if (fft || wav) {
            // The permission result only shows a toast on failure; playback goes ahead either way.
            PermissionUtils.checkRecordPermission(GB.get().getCurrentActivity(), (code, msg) -> {
                if (code != 0) {
                    ToastUtils.show(msg);
                }
            });
        }
        startPlayWithState(aState);
    }
    public void startPlaying(String audioID, String audioFile) {
        startPlaying(audioID, audioFile, false, false, 0, false);
    }
    public void startPlaying(String audioID, String audioFile, int posi) {
        startPlaying(audioID, audioFile, posi, false, false, 0, false);
    }
    public void startPlayingAsync(String audioID, String audioFile) {
        startPlayingAsync(audioID, audioFile, false, false, 0);
    }
    /**
     * Local paths are prepared synchronously on the executor; any path starting with "http" is
     * marked async and prepared with prepareAsync.
     */
    public void startPlaying(String audioID, String audioFile,
                             final boolean fft, final boolean wav, int rate, boolean autoDestroy) {
        resetAudioState(audioID);
        AudioState aState = new AudioState(audioID, false);
        // Each "//" in a local path collapses to the platform separator, e.g.
        // "/sdcard//book//a.mp3" becomes "/sdcard/book/a.mp3" on Android; the pattern has no regex
        // metacharacters.
        if(!audioFile.startsWith("http")){
            audioFile = audioFile.replaceAll("//", File.separator);
            aState.audioFile = audioFile;
        }else{
            aState.audioFile = audioFile.endsWith(".aac") ? audioFile.replace("http:", "https:") : audioFile;
            aState.async = true;
        }
        aState.isFFT = fft;
        aState.isWav = wav;
        aState.samplingRate = rate;
        aState.autoDestroy = autoDestroy;
        if (fft || wav) {
            PermissionUtils.checkRecordPermission(GB.get().getCurrentActivity(), (code, msg) -> {
                if (code != 0) {
                    ToastUtils.show(msg);
                }
            });
        }
        startPlayWithState(aState);
    }

    /**
     * Runs on the caller's thread up to the executor post: listener wiring and map updates happen
     * at once, while data source and prepare happen later on the executor.
     */
    private void startPlayWithState(AudioState aState){
        String audioFile = aState.audioFile;
        AudioVolumeHelper.checkVolume();
        OpLog.report("playAudio", audioFile);
        // A missing local file is only logged and reported; the later setDataSource failure is
        // handled by the catch, which releases the player and reports OVER.
        if(!FileUtilsUp.isFileExists(audioFile) && !audioFile.startsWith("http")){
            Logger.warn("audioFile:"+audioFile+" is not exists.");
            OpLog.report("缺少音频文件", audioFile);
        }

        // For remote URLs containing "oss", a local copy known to the file manager switches the
        // state to synchronous prepare and records the local path in aState.audioFile. The data
        // source set on the executor is taken from the audioFile local read at the top of this
        // method.
        if (audioFile.startsWith("http") && audioFile.contains("oss")) {
            FileMapInfo fileMapInfo = Auth.cur().fileMgr().loadSync(audioFile, null);
            if (fileMapInfo != null && FileUtilsUp.isFileExists(fileMapInfo.getPath())) {
                aState.async = false;
                aState.audioFile = fileMapInfo.getPath();
                Logger.info("TAG - CommonAudioHelper - startPlayWithState - switch to play local audio file - url:" + audioFile + " path:" + fileMapInfo.getPath());
            }
        }

        final String audioID = aState.audioID;
        // A new player is made on every start. The visualizer is attached to its audio session
        // before any data source is set.
        final MediaPlayer mediaPlayer = new MediaPlayer();
        if(aState.isFFT || aState.isWav){
            initVisualizer(aState, audioID, mediaPlayer);
        }
        aState.mediaPlayer = mediaPlayer;

        // resetAudioState has already stopped the old player and swapped its listeners.
        // releaseMedia then removes the old entry by ID, which must happen before the put below,
        // or it would remove the new state.
        AudioState existState = stateMap.get(audioID);
        if (existState != null) {
            releaseMedia(existState);
        }

        // Set before the state becomes visible in the map, so resume, seek, volume and duration
        // calls arriving now see it preparing and return early.
        aState.prepareing = true;
        stateMap.put(audioID, aState);
        // Fires after the seek that follows prepare, and after seekPlay. Clearing the flags here
        // is what lets resumePlaying, posted to the executor, actually start the player.
        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mediaPlayer) {
                aState.prepareing = false;
                aState.loading = false;
                aState.hasCompletionOnPause = false;
                if (aState.startPlay) {
                    resumePlaying(audioID);
                }
            }
        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // A clip that ends while paused is not reported yet; the flag makes the next
                // resumePlaying report the finish instead of restarting.
                if (aState.currentState == ICommonAudioCallBack.AUDIO_STATE_PAUSE) {
                    aState.hasCompletionOnPause = true;
                    return;
                }
                // With autoDestroy the player is released through stopPlay; otherwise only OVER is
                // reported and the prepared player is kept for a later seek or resume.
                if (aState.autoDestroy) {
                    stopPlay(audioID);
                }else{
                    onAudioStateChange(audioID, ICommonAudioCallBack.AUDIO_STATE_OVER);
                }
            }
        });
        // For the prepareAsync path, this is where playback starts. A stored position of 0 or less
        // starts at once; a positive one seeks first, and onSeekComplete then starts through
        // resumePlaying.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                aState.loading = false;
                aState.prepareing = false;
                if (aState.onPreparedListener != null) {
                    aState.onPreparedListener.onPrepared(mediaPlayer);
                }
                if (aState.startPlay) {
                    Integer posi = mapSeek.get(audioID);
                    if (posi != null && posi > 0) {
                        seekTo(mediaPlayer, posi);
                    } else {
                        mediaPlayer.start();
                        onAudioStateChange(audioID, ICommonAudioCallBack.AUDIO_STATE_START);
                    }
                }
            }
        });
        // Releases the player and removes the state before forwarding. Returning true marks the
        // error as handled, so MediaPlayer does not go on to call the completion listener.
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                Logger.error("SpeechAudioMgr onError what:" + what + " extra:" + extra);
                releaseMedia(aState);
                if (aState.onErrorListener != null) {
                    aState.onErrorListener.onError(mediaPlayer, what, extra);
                }
                return true;
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
                if (aState.onBufferingUpdateListener != null) {
                    aState.onBufferingUpdateListener.onBufferingUpdate(mediaPlayer, percent);
                }
            }
        });
        // Returns false, so the info event is never marked as handled here.
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                if (aState.onInfoListener != null) {
                    aState.onInfoListener.onInfo(mediaPlayer, what, extra);
                }
                return false;
            }
        });

        // Runs on the executor, so the blocking prepare() and file access stay off the caller's
        // thread and follow any earlier posted work for the same ID.
        executor.post(() -> {
            String setDataPath = audioFile;
            try {
                // Only on devices whose model string contains "R7005" is the https scheme swapped
                // back to http.
                if (Build.MODEL.contains("R7005")) {
                    if (audioFile.contains("https")) {
                        setDataPath = audioFile.replace("https", "http");
                    }
                    Logger.error("audioFile1  path :" + setDataPath);
                }
                // A missing entry counts as position 0, which starts playback without a seek.
                Integer posi = mapSeek.get(audioID);
                if(posi == null){
                    posi = 0;
                }
                // Only local files with a start position are opened through a descriptor starting
                // at the first frame offset that Mp3HeaderHelper finds. If that lookup throws, the
                // offset stays 0 and the whole file is used. Remote URLs and position 0 use the
                // plain path.
                if(posi > 0 && FileUtilsUp.isFile(setDataPath)) {
                    // 跳过首帧之前的数据再设置数据源
                    int skipOffset = 0;
                    try {
                        skipOffset = Mp3HeaderHelper.findFirstFramePosition(setDataPath);
                        OpLog.report("findMp3FramePosition", String.valueOf(skipOffset));
                    }catch(Exception ex){
                        OpLog.report("findMp3FrameError", "audioFile:"+audioFile, ex);
                    }
                    FileInputStream fileInputStream = null;
                    try {
                        fileInputStream = new FileInputStream(setDataPath);
                        FileDescriptor fd = fileInputStream.getFD();
                        Logger.info("TAG - CommonAudioHelper - startPlayWithState - skip first frame : " + skipOffset);
                        mediaPlayer.setDataSource(fd, skipOffset, 576460752303423487L);
                    }finally{
                        // MediaPlayer allows the descriptor to be closed as soon as setDataSource
                        // returns, so closing it here does not cut off playback.
                        IOUtils.close(fileInputStream);
                    }
                }else{
                    mediaPlayer.setDataSource(setDataPath);
                }
                // While loading and prepareing are true, resume, seek and volume calls are dropped
                // and getDuration and getCurrentTime return 0, until onPrepared or onSeekComplete
                // clears the flags.
                if (aState.async) {
                    aState.loading = true;
                    aState.prepareing = true;
                    aState.startPlay = true;
                    // AUDIO_STATE_LOADING is reported while an async prepare is in progress.
                    onAudioStateChange(audioID, ICommonAudioCallBack.AUDIO_STATE_LOADING);
                    mediaPlayer.prepareAsync();
                } else {
                    // prepare() blocks the executor thread, so every task posted after this one,
                    // including stop and pause, waits until it returns.
                    aState.loading = false;
                    aState.startPlay = true;
                    mediaPlayer.prepare();
                    aState.prepareing = false;
                    if (aState.startPlay) {
                        if (posi > 0) {
                            seekTo(mediaPlayer, posi);
                        } else {
                            mediaPlayer.start();
                            onAudioStateChange(audioID, ICommonAudioCallBack.AUDIO_STATE_START);
                        }
                    }
                }
            } catch (Exception e) {
                Logger.error("startPlayWithState error:"+e.getMessage()+",audiofile:"+audioFile, e);
                releaseMedia(aState);
                onAudioStateChange(audioID, ICommonAudioCallBack.AUDIO_STATE_OVER);
            }
        });
    }

    /**
     * Capture is 1024 bytes at half the maximum rate; waveform capture is on only for isWav and
     * FFT capture only for isFFT. A failure here is logged and playback continues without a
     * visualizer.
     */
    private void initVisualizer(AudioState aState, final String audioID, final MediaPlayer mediaPlayer){
        try {
            aState.mVisualizer = new Visualizer(mediaPlayer.getAudioSessionId());
            aState.mVisualizer.setCaptureSize(1024);
            aState.mVisualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {

                private float scale = 30;

                @Override
                public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {
                    // Sends the first samplingRate bytes of the waveform; samplingRate must not
                    // exceed the captured length, or arraycopy throws, and a rate of 0 sends an
                    // empty array.
                    if (callBack != null) {
                        byte[] bytes = new byte[aState.samplingRate];
                        System.arraycopy(waveform, 0, bytes, 0, bytes.length);
                        callBack.onWavUpdate(audioID, bytes);
                    }
                    // Capture stops itself once the clip is no longer playing; onAudioStateChange
                    // turns it back on at the next START.
                    if (!isPlaying(audioID)) {
                        if (aState.mVisualizer != null) {
                            aState.mVisualizer.setEnabled(false);
                        }
                    }
                }

                @Override
                public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
                    if (callBack == null) {
                        return;
                    }
                    // Each of the 512 outputs is the magnitude of the interleaved pair fft[2i],
                    // fft[2i+1], using all 1024 captured bytes. The magnitude is then scaled
                    // against the running scale and capped at 100: with re=3 and im=4 the
                    // magnitude is 5, and with scale 30 it becomes 5*100/30, truncated to 16.
                    byte[] bytes = new byte[512];
                    int maxRate = 0;
                    for (int i = 0; i < bytes.length; i++) {
                        int k = i * 2;
                        float rfk = fft[k];
                        float ifk = fft[k + 1];
                        float mag = rfk * rfk + ifk * ifk;
                        bytes[i] = (byte) (int) Math.sqrt(mag);
                        bytes[i] = (byte) (int) Math.min(100, bytes[i] * 100 / scale);
                        maxRate = Math.max(maxRate, bytes[i]);
                    }
                    // Moves scale a tenth of the way toward this frame's peak, so output levels
                    // adapt gradually. For example, a scale of 30 and a peak of 80 give 35.
                    scale += (maxRate - scale) / 10F;

                    // Maps only the first 65 bins onto samplingRate slots, spread out from the
                    // middle. For samplingRate 100 the middle index is 50: i=25 gives bin index
                    // 32, so b1[25] is bins[32] and b1[75] is bins[33]. At i=0 the middle slot is
                    // written twice and keeps bins[1]. b1[0] is never written and stays 0.
                    byte[] b1 = new byte[aState.samplingRate];

                    // 从中间向两侧对称铺开频谱数据
                    for (int i = 0; i < b1.length / 2; i++) {
                        int index = (int) (i * 1F / (b1.length / 2) * 64F);
                        b1[(b1.length / 2) - i] = bytes[index];
                        b1[(b1.length / 2) + i] = bytes[index + 1];
                    }
                    callBack.onWavUpdate(audioID, b1);
                    if (!isPlaying(audioID)) {
                        if (aState.mVisualizer != null) {
                            aState.mVisualizer.setEnabled(false);
                        }
                    }
                }
            }, Visualizer.getMaxCaptureRate() / 2, aState.isWav, aState.isFFT);
        }catch (Exception e){
            Logger.error("TAG - 2018/6/5 - CommonAudioHelper - startPlayWithState - ", e);
        }
    }

    /**
     * Removes whatever entry the map holds for this ID, then releases the player. If the player is
     * already null, release throws into the catch, and the visualizer step below is skipped.
     */
    private void releaseMedia(AudioState state) {
        if (state == null) {
            return;
        }

        try {
            MediaPlayer mp = state.mediaPlayer;
            stateMap.remove(state.audioID);
            mp.release();
            state.mediaPlayer = null;
            if (state.mVisualizer != null) {
                state.mVisualizer.setEnabled(false);
                state.mVisualizer = null;
            }

        } catch (Exception e) {
            Logger.error(" releaseMedia  media : " + e.getMessage(), e);
        }
    }

    /**
     * Stops the previous player for an ID and replaces its seek, prepare and completion listeners,
     * so a prepare or seek still in flight ends by releasing that player instead of starting it.
     * The error listener and the map entry are left in place; startPlayWithState removes the entry
     * through releaseMedia. Exceptions from stop, such as calling it in an illegal state, are
     * ignored.
     */
    private void resetAudioState(String audioID){
        final AudioState curState = stateMap.get(audioID);
        if (curState != null) {
            MediaPlayer mediaPlayer = curState.mediaPlayer;
            if(mediaPlayer != null){
                mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mediaPlayer) {
                        mediaPlayer.reset();
                        mediaPlayer.release();
                    }
                });
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mediaPlayer.reset();
                        mediaPlayer.release();
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        mediaPlayer.release();
                    }
                });
                try {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                } catch (Exception ex) {
                }
            }
            if (curState.mVisualizer != null) {
                curState.mVisualizer.setEnabled(false);
                curState.mVisualizer.release();
                curState.mVisualizer = null;
            }
        }
    }
    /**
     * The state is removed before OVER is reported, so the repeat check never suppresses this
     * report. OVER is sent even when no state exists for the ID.
     */
    public void stopPlay(String audioID) {
        executor.post(() -> {
            final AudioState curState = stateMap.get(audioID);
            if (curState != null) {
                MediaPlayer mediaPlayer = curState.mediaPlayer;
                stateMap.remove(audioID);
                curState.currentState = ICommonAudioCallBack.AUDIO_STATE_OVER;
                curState.startPlay = false;
                mediaPlayer.release();
                if (curState.mVisualizer != null) {
                    curState.mVisualizer.setEnabled(false);
                    curState.mVisualizer.release();
                    curState.mVisualizer = null;
                }
            }
            onAudioStateChange(audioID, ICommonAudioCallBack.AUDIO_STATE_OVER);
        });
    }
    public void pausePlay(String audioID) {
        pausePlay(audioID, false);
    }
    /**
     * Ignored while preparing or loading. After a completion that happened during a pause, it
     * reports START and then OVER, or stops the clip through stopPlay when autoDestroy is set, and
     * does not restart the player.
     */
    public void resumePlaying(String audioID) {
        executor.post(() -> {
            final AudioState curState = stateMap.get(audioID);
            if (curState != null) {
                if (curState.prepareing) {
                    return;
                }
                if (curState.loading) {
                    return;
                }
                if (curState.hasCompletionOnPause) {
                    curState.hasCompletionOnPause = false;
                    onAudioStateChange(audioID, ICommonAudioCallBack.AUDIO_STATE_START);
                    curState.currentState = ICommonAudioCallBack.AUDIO_STATE_OVER;
                    if (curState.autoDestroy) {
                        stopPlay(audioID);
                    }else{
                        onAudioStateChange(audioID, ICommonAudioCallBack.AUDIO_STATE_OVER);
                    }
                    return;
                }
                curState.startPlay = true;
                curState.mediaPlayer.start();
                curState.currentState = ICommonAudioCallBack.AUDIO_STATE_START;
                onAudioStateChange(audioID, ICommonAudioCallBack.AUDIO_STATE_START);
            }
        });
    }
    /**
     * Setting startPlay makes onSeekComplete resume playback once the seek is done, even if the
     * clip was paused.
     */
    public void seekPlay(String audioID, int posi) {
        executor.post(() -> {
            final AudioState curState = stateMap.get(audioID);
            if (curState != null) {
                if (curState.prepareing) {
                    return;
                }
                if (curState.loading) {
                    return;
                }
                curState.startPlay = true;
                curState.currentState = ICommonAudioCallBack.AUDIO_STATE_START;
                seekTo(curState.mediaPlayer, posi);
            }
        });
    }
    /**
     * The same value goes to both channels. Setting startPlay also means a later seek completion
     * will resume playback.
     */
    public void setVolume(String audioID, int volume) {
        executor.post(() -> {
            final AudioState curState = stateMap.get(audioID);
            if (curState != null) {
                if (curState.prepareing) {
                    return;
                }
                if (curState.loading) {
                    return;
                }
                curState.startPlay = true;
                curState.mediaPlayer.setVolume(volume, volume);
            }
        });
    }
    /**
     * Returns 0 while the state is preparing or loading, when it has no player, or when no state
     * exists. On the executor thread it reads directly, because waiting there would block the very
     * task that must answer. From other threads it posts a query and waits up to 5 s; the
     * one-element array lets the lambda hand back its result.
     */
    public int getDuration(String audioID) {
        final int[] duration = {0};
        if (Thread.currentThread().getId() == audioThreadId) {
            final AudioState curState = stateMap.get(audioID);
            if (curState != null) {
                if (curState.prepareing) {
                    return duration[0];
                }
                if (curState.loading) {
                    return duration[0];
                }
                if (curState.mediaPlayer == null) {
                    return duration[0];
                }
                duration[0] = curState.mediaPlayer.getDuration();
            }
        } else {
            // The caller holds durationLock while posting, and wait releases it. The posted task's
            // notify block can therefore only run once the caller is already waiting, so the
            // notify is not lost. On timeout the result is still 0.
            synchronized (durationLock) {
                    executor.post(() -> {
                        final AudioState curState = stateMap.get(audioID);
                        if (curState != null && !curState.prepareing && !curState.loading
                                && curState.mediaPlayer != null) {
                            duration[0] = curState.mediaPlayer.getDuration();
                        }
                        synchronized (durationLock){
                            durationLock.notify();
                        }
                    });
                    try {
                        durationLock.wait(5000);
                    } catch (InterruptedException e) {
                        Logger.error("TAG - CommonAudioHelper - getDuration - ", e);
                    }
            }
        }
        return duration[0];
    }
    /**
     * Reads the player directly on the caller's thread without posting. An exception from a
     * released or null player is logged and gives 0.
     */
    public int getCurrentTime(String audioID) {
        final AudioState curState = stateMap.get(audioID);
        if (curState != null) {
            if (curState.prepareing) {
                return 0;
            }
            if (curState.loading) {
                return 0;
            }
            try {
                return curState.mediaPlayer.getCurrentPosition();
            }catch (Exception e){
                Logger.warn("getCurrentTime: audioId - "+e.getMessage());
            }
        }
        return 0;
    }
    /**
     * Calls from other threads are re-posted, so the pause runs in order after any queued start.
     * While the clip is preparing, clearing startPlay is enough: onPrepared and the synchronous
     * path then skip starting. PAUSE is reported even when no state exists for the ID.
     */
    public void pausePlay(String audioID, boolean isNotifyUI) {
        if (Thread.currentThread().getId() != audioThreadId) {
            executor.post(() -> {
                pausePlay(audioID, isNotifyUI);
            });
            return;
        }
        final AudioState curState = stateMap.get(audioID);
        if (curState != null) {
            curState.startPlay = false;
            curState.currentState = ICommonAudioCallBack.AUDIO_STATE_PAUSE;
            if (!curState.prepareing && !curState.loading) {
                try{
                    curState.mediaPlayer.pause();
                }catch(Exception e){
                }
            }
        }
        if (isNotifyUI) {
            // STAT_EX_APP_PAUSE marks a pause that should be shown in the UI; pausePlayAll uses it.
            onAudioStateChange(audioID, ICommonAudioCallBack.AUDIO_STATE_PAUSE, ICommonAudioCallBack.STAT_EX_APP_PAUSE);
        } else {
            onAudioStateChange(audioID, ICommonAudioCallBack.AUDIO_STATE_PAUSE);
        }
    }
    /**
     * One callback per helper; each call replaces the last one.
     */
    public void setCallback(Activity activity, ICommonAudioCallBack iCommonAudioCallBack) {
        this.activity = activity;
        this.callBack = iCommonAudioCallBack;
    }
    /**
     * Clears only if the same activity registered last, so an activity being torn down cannot
     * remove a newer activity's callback.
     */
    public void cleanCallback(Activity activity) {
        if (this.activity == activity) {
            this.activity = null;
            this.callBack = null;
        }
    }
    /**
     * Listeners attach only to an existing state. A new startPlaying builds a fresh state without
     * them, so they must be set again after each start.
     */
    public void setListener(String audioID, MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener) {
        AudioState audioState = stateMap.get(audioID);
        if (audioState != null) {
            audioState.onBufferingUpdateListener = bufferingUpdateListener;
        }
    }
    public void setListener(String audioID, MediaPlayer.OnInfoListener infoListener) {
        AudioState audioState = stateMap.get(audioID);
        if (audioState != null) {
            audioState.onInfoListener = infoListener;
        }
    }
    public void setListener(String audioID, MediaPlayer.OnErrorListener errorListener) {
        AudioState audioState = stateMap.get(audioID);
        if (audioState != null) {
            audioState.onErrorListener = errorListener;
        }else{
            tempErrorListener = errorListener;
            // 前面调用setListener设置的listener需要设置下次startPlaying使用，后续不再使用这里的临时变量。
        }
    }
    public void setListener(String audioID, MediaPlayer.OnPreparedListener preparedListener) {
        AudioState audioState = stateMap.get(audioID);
        if (audioState != null) {
            audioState.onPreparedListener = preparedListener;
        }
    }
    /**
     * False while preparing or loading, without a player, or when the player throws on an illegal
     * state.
     */
    private boolean isPlaying(String audioID) {
        final AudioState curState = stateMap.get(audioID);
        if (curState == null) {
            return false;
        }
        if (curState.prepareing) {
            return false;
        }
        if (curState.loading) {
            return false;
        }
        if (curState.mediaPlayer == null) {
            return false;
        }
        try {
            return curState.mediaPlayer.isPlaying();
        }catch (Exception e){
            return false;
        }
    }

    private void onAudioStateChange(String audioID, int state){
        onAudioStateChange(audioID, state, ICommonAudioCallBack.STAT_EX_APP_DEFAULT);
    }

    /**
     * The callback, the visualizer toggle and the timeout check all run on the caller's thread
     * except the callback itself, which is posted to the main thread.
     */
    private void onAudioStateChange(final String audioID, final int state, final int exState) {
        Logger.info("TAG - CommonAudioHelper - onAudioStateChange - audioId = [" + audioID + "], state = [" + state + "], exState = [" + exState + "]");
        final AudioState audioState = stateMap.get(audioID);
        if (audioState != null) {
            if (audioState.isFFT || audioState.isWav) {
                if (audioState.mVisualizer != null) {
                    // The visualizer captures only in AUDIO_STATE_START. PAUSE, OVER and LOADING switch it off.
                    switch (state) {
                        case ICommonAudioCallBack.AUDIO_STATE_START:
                            audioState.mVisualizer.setEnabled(true);
                            break;
                        case ICommonAudioCallBack.AUDIO_STATE_PAUSE:
                        case ICommonAudioCallBack.AUDIO_STATE_OVER:
                        case ICommonAudioCallBack.AUDIO_STATE_LOADING:
                            audioState.mVisualizer.setEnabled(false);
                            break;
                    }
                }
            }
        }
        boolean repeated = false;
        if(audioState!=null){
            // Repeated reports of the same state are dropped. The callback therefore runs once
            // per transition; a repeated 0 still reschedules the timeout check. The visualizer
            // toggle above still runs every time.
            if(audioState.oldState == state){
                Logger.warn("TAG - CommonAudioHelper - onAudioStateChange - aState.oldState == state ");
                if (state != ICommonAudioCallBack.AUDIO_STATE_START) {
                    return;
                }
                repeated = true;
            }
            audioState.oldState = state;
        }
        // Runs on the main thread, so UI code in the callback needs no thread switch.
        if (callBack != null && !repeated) {
            TaskUtils.postMainTask(() -> {
                callBack.onMediaStateResult(audioID, state, exState);
            });
        }

        // START arms a check for duration plus 1000 ms under one global key shared by every ID and
        // helper. For a 30000 ms clip, the check runs 31000 ms after the START report, then logs
        // the state and stops the clip. A resume after a pause arms the full duration again from
        // that point. A duration of 0 arms nothing.
        try{
            if(state == ICommonAudioCallBack.AUDIO_STATE_START) {
                int duration = getDuration(audioID);
                if(duration > 0){
                    TaskUtils.postLazyTaskGloble("audio_timeout_check", duration+1000, ()->{
                        AudioState aState = stateMap.get(audioID);
                        String curInfo = "audioId:"+audioID;
                        curInfo += " duration:"+duration;
                        if(aState != null){
                            curInfo += " prepareing:"+aState.prepareing;
                            curInfo += " boolean:"+aState.startPlay;
                            curInfo += " async:"+aState.async;
                            curInfo += " loading:"+aState.loading;
                            curInfo += " mediaPlayer:"+aState.mediaPlayer;
                            curInfo += " audioFile:"+aState.audioFile;
                            curInfo += " isFFT:"+aState.isFFT;
                            curInfo += " isWav:"+aState.isWav;
                            curInfo += " mVisualizer:"+aState.mVisualizer;
                            curInfo += " samplingRate:"+aState.samplingRate;
                            curInfo += " autoDestroy:"+aState.autoDestroy;
                            curInfo += " oldState:"+aState.oldState;
                            curInfo += " currentState:"+aState.currentState;
                            curInfo += " hasCompletionOnPause:"+aState.hasCompletionOnPause;
                        }
                        Logger.error("TAG - CommonAudioHelper - onAudioStateChange - audio_timeout_check " +
                                "音频播放超时 : " + curInfo);
                        OpLog.report("ERROR_audio_timeout_check", "音频播放超时："+curInfo);
                        stopPlay(audioID);
                    });
                }
            }else{
                // Any other state posts a no-op task under the same key.
                TaskUtils.postLazyTaskGloble("audio_timeout_check", ()->{});
            }
        }catch(Exception e){
            Logger.error("TAG - CommonAudioHelper - onAudioStateChange - audio_timeout_check : ", e);
            OpLog.report("ERROR_audio_timeout_check", Log.getStackTraceString(e));
        }
    }

    /**
     * 停止所有音频
     */
    public void stopPlayAll() {
        // Holds the map's lock while iterating; the stateMap.get inside onAudioStateChange
        // re-enters the same monitor on this thread. States are still in the map during the loop,
        // so an ID whose last report was already OVER gets no further callback.
        executor.post(() -> {
            synchronized (stateMap) {
            if (!stateMap.isEmpty()) {
                for (Map.Entry<String, AudioState> entry : stateMap.entrySet()) {
                    AudioState state = entry.getValue();
                    if (state != null) {
                        if (state.mediaPlayer != null) {
                            state.mediaPlayer.release();
                            state.mediaPlayer = null;
                        }
                        // STAT_EX_APP_STOP marks a stop that came from stopPlayAll.
                        onAudioStateChange(entry.getKey(), ICommonAudioCallBack.AUDIO_STATE_OVER, ICommonAudioCallBack.STAT_EX_APP_STOP);
                    }
                }
                stateMap.clear();
            }
            }
        });
    }

    /**
     * 暂停所有音频
     */
    public void pausePlayAll() {
        // Runs on the executor thread, so each pausePlay call below runs inline instead of being
        // posted again.
        executor.post(() -> {
            if (!stateMap.isEmpty()) {
                for (Map.Entry<String, AudioState> entry : stateMap.entrySet()) {
                    String key = entry.getKey();
                    if (key != null) {
                        pausePlay(key, true);
                    }
                }
            }
        });
    }

    /**
     * Per-ID playback record shared by the caller's thread, the executor, the main thread and
     * MediaPlayer's listener callbacks.
     */
    class AudioState {
        String audioID;
        MediaPlayer mediaPlayer;
        MediaPlayer.OnErrorListener onErrorListener;
        MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;
        MediaPlayer.OnInfoListener onInfoListener;
        MediaPlayer.OnPreparedListener onPreparedListener;
        String audioFile;
        /**
         * True from the moment the state is put in the map until onPrepared, onSeekComplete or a
         * finished synchronous prepare.
         */
        boolean prepareing = false;
        volatile boolean startPlay = false;
        boolean async = false;
        /**
         * True only while prepareAsync is in progress.
         */
        boolean loading = false;
        boolean isFFT;
        boolean isWav;
        Visualizer mVisualizer;
        /**
         * Length of the byte arrays sent to onWavUpdate, taken from the rate argument of the start
         * call.
         */
        int samplingRate;
        boolean autoDestroy = false;
        /**
         * Last state sent through onAudioStateChange, used to drop repeats; -99 marks that nothing
         * has been reported yet.
         */
        int oldState = -99;
        /**
         * Set by pause, resume, seek and stop; the completion listener reads it to detect a pause.
         */
        int currentState = -99;
        boolean hasCompletionOnPause = false;

        /**
         * Takes the pending error listener and clears it, so the listener applies to exactly one
         * new state.
         */
        AudioState(String audioID, boolean async) {
            this.audioID = audioID;
            this.async = async;
            this.onErrorListener = tempErrorListener;
            tempErrorListener = null;
        }
    }
    /**
     * On Android O and later, mode 3 is MediaPlayer.SEEK_CLOSEST, which lands on the exact
     * position instead of a sync frame; older versions use the default seek.
     */
    private void seekTo(MediaPlayer mediaPlayer, int posi){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mediaPlayer.seekTo(posi, 3);
        }else{
            mediaPlayer.seekTo(posi);
        }
    }
}
