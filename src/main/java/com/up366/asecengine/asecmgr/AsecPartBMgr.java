/*
 * Records microphone audio on a worker thread into a WAV file; once recording ends, a
 * PartBEngineWrapper scores the finished file rather than a live stream. A recording-only mode
 * skips scoring and reports an empty PartBRecordInfo instead. Stop requests reach the worker
 * through flagIsRecording and flagIsForceStop. Results and states are posted to the main thread
 * for the IAsecMgrCallBack, and loadNets opens the session that recording ends after a completed
 * scored or forced take.
 */
package com.up366.asecengine.asecmgr;

import android.media.AudioRecord;

import com.up366.asecengine.englishengine.PartBEngineWrapper;
import com.up366.asecengine.model.PartBRecordInfo;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.FileUtils;
import com.up366.common.utils.FileUtilsHelper;
import com.up366.logic.flipbook.logic.speech.record.MediaUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.List;

public class AsecPartBMgr {
    private AudioRecord audioRecorder = null;
    private boolean flagIsRecording = false;
    private boolean flagIsForceStop = false;
    private int recordMinBufferSizeInBytes = 0;
    private String recordFileName = null;
    private IAsecMgrCallBack callBack;

    private final PartBEngineWrapper engineWrapper = new PartBEngineWrapper();

    /**
     * Set by startRecording. When true, recording neither scores nor ends the session, and the
     * worker reports an empty result instead.
     */
    boolean onlyRecording = false;

    /**
     * Called by the engine wrapper with a score and also by the worker with an empty
     * PartBRecordInfo in recording-only mode, so both paths give the UI the same two
     * notifications.
     */
    private final PartBEngineWrapper.EngineWrapperListener engineListener = new PartBEngineWrapper.EngineWrapperListener() {
        @Override
        public void onRecordTestResult(final PartBRecordInfo recordInfo) {
            // RECORD_STATE_OVER means the result is ready; it is posted before the result itself.
            onRecordStateChange(ISpeechCallBackStat.RECORD_STATE_OVER);
            TaskUtils.postMainTask(new Task() {
                @Override
                public void run() throws Exception {
                    callBack.onRecordTestResult(recordInfo);
                }
            });
        }
    };

    public void startEngine() {
        engineWrapper.startEngine();
        engineWrapper.setEngineWrapperListener(engineListener);
    }

    public void endEngine() {
        engineWrapper.setEngineWrapperListener(null);
        engineWrapper.endEngine();
    }

    /**
     * Unlike the one-argument overload, a failed start is only logged and the worker thread still
     * starts. A probe read of up to recordMinBufferSizeInBytes 16-bit samples, twice that many
     * bytes, runs on the calling thread first. Those samples are consumed and never reach the
     * file, and only ERROR_INVALID_OPERATION makes this return false.
     */
    public boolean startRecording(String fileFullNameForRecord, boolean noscroe) {
        boolean noErr = true;
        recordFileName = fileFullNameForRecord;

        File recordFile = new File(recordFileName);
        FileUtilsHelper.mkdirParentDir(recordFile);
        FileUtils.deleteFile(recordFile);

        flagIsRecording = true;
        onlyRecording = noscroe;
        audioRecorder = RecordFactory.create();
        recordMinBufferSizeInBytes = RecordFactory.getRecordMinBufferSizeInBytes();

        try {
            audioRecorder.startRecording();
        } catch (IllegalStateException e) {
            Logger.error(e.getMessage(), e);
        }

        short[] audioData = new short[recordMinBufferSizeInBytes];
        int readRet = audioRecorder.read(audioData, 0, recordMinBufferSizeInBytes);
        if (AudioRecord.ERROR_INVALID_OPERATION == readRet) {
            noErr = false;
        }

        new Thread(new AudioRecordTask()).start();

        return noErr;
    }

    /**
     * Clears recording-only mode. If the recorder cannot start, resetAudioRecorder turns this into
     * a forced stop and no worker thread is created.
     */
    public void startRecording(String fileFullNameForRecord) {
        recordFileName = fileFullNameForRecord;

        File recordFile = new File(recordFileName);
        FileUtilsHelper.mkdirParentDir(recordFile);
        FileUtils.deleteFile(recordFile);

        flagIsRecording = true;
        onlyRecording = false;
        audioRecorder = RecordFactory.create();
        recordMinBufferSizeInBytes = RecordFactory.getRecordMinBufferSizeInBytes();

        try {
            audioRecorder.startRecording();
        } catch (IllegalStateException e) {
            Logger.error(e.getMessage(), e);
            // 录音错误提示要改成不阻塞的,需要把录音停止掉
            resetAudioRecorder();
            return;
        }

        new Thread(new AudioRecordTask()).start();
    }

    /**
     * @param forceStop 是否强制停止，强制停止会丢弃这一次录音
     */
    public void stopRecord(boolean forceStop) {
        if (flagIsRecording) {
            flagIsRecording = false;
            flagIsForceStop = forceStop;
            if (forceStop) {
                // 强制结束,需要立即通知界面刷新,如果是成功结束，等引擎算分后再通知
                onRecordStateChange(ISpeechCallBackStat.RECORD_STATE_FORCE_OVER);
            }
        }
    }

    /**
     * The header is rewritten with the real length before scoring, because the engine reads the
     * finished file by name; two reads of 3200 bytes give a header length of 6400. Scoring runs
     * here on the worker thread, before the worker's state update. After a forced stop, only the
     * session is ended.
     */
    private void recording() {
        long audioDataSize = 0;
        try {

            final File recordFile = new File(recordFileName);
            FileUtils.deleteFile(recordFile);
            FileOutputStream fos = new FileOutputStream(recordFile, true);
            byte[] header = MediaUtils.getWaveHeader(audioDataSize);
            fos.write(header);

            int readSize;
            byte[] audioDataBuffer = new byte[recordMinBufferSizeInBytes];
            while (flagIsRecording) {
                readSize = audioRecorder.read(audioDataBuffer, 0, recordMinBufferSizeInBytes);
                // Leaves the loop by throwing. The catch resets the recorder, which marks a forced
                // stop because flagIsRecording is still true.
                if (readSize == AudioRecord.ERROR_INVALID_OPERATION) {
                    // 出现这个错误会一直读取
                    throw new IllegalStateException("AudioRecord.ERROR_INVALID_OPERATION");
                }

                // 写录音文件
                fos.write(audioDataBuffer, 0, readSize);
                audioDataSize += readSize;
            }
            audioRecorder.stop();
            fos.close();
            // 写数据大小到wav头
            writeRecordDataLengthToFile(recordFileName, audioDataSize);

            if (!onlyRecording) {
                if (!flagIsForceStop) {
                    engineWrapper.caleRecordScore(recordFileName);
                }
                engineWrapper.endSession();
            }
        } catch (Exception e) {
            Logger.error(e.getMessage(), e);
            resetAudioRecorder();
        }
    }

    /**
     * 录制的数据写入wav头
     *
     * @param pcmChunkLength 录音长度
     */
    private void writeRecordDataLengthToFile(String recordFile, long pcmChunkLength) {
        byte[] waveHeader = MediaUtils.getWaveHeader(pcmChunkLength);
        try {
            RandomAccessFile waveFile = new RandomAccessFile(recordFile, "rw");
            waveFile.seek(0);
            waveFile.write(waveHeader);
            waveFile.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After an error in the read loop this sets flagIsForceStop and posts RECORD_STATE_FORCE_OVER.
     * Once flagIsRecording is already false, it only releases the recorder through
     * RecordFactory.destory.
     */
    private void resetAudioRecorder() {
        /**
         * 发生错误清空引擎缓存
         */
        // 这里正常结束不应该传true清空引擎缓存，否则所有录音都无效了..
        stopRecord(true);
        RecordFactory.destory();
    }

    /**
     * Opens a new session before loading the nets. recording ends the session after each scored or
     * forced take, so call this before every scored recording.
     */
    public void loadNets(List<String> nets) {
        engineWrapper.startSession();
        engineWrapper.loadNets(nets);
    }

    private void onRecordStateChange(final int state) {
        if (null != callBack) {
            TaskUtils.postMainTask(new Task() {
                @Override
                public void run() throws Exception {
                    if (callBack != null) {
                        callBack.onMediaStateResult(state);
                    }
                }
            });
        }
    }

    public void setOnStateChangeListener(IAsecMgrCallBack callBack) {
        this.callBack = callBack;
    }

    /*
     * 仅用于测试
     */
    public void testWav(String net, String wavFile) {
        loadNets(Arrays.asList(net.split(",")));
        engineWrapper.caleRecordScore(wavFile);
        engineWrapper.endSession();
    }

    /**
     * Reports the start and blocks in recording, which also does the scoring. After a normal stop,
     * recording-only mode sends a placeholder result through engineListener and a scored take
     * posts RECORD_STATE_SCORE; a forced stop posts nothing more here.
     */
    private class AudioRecordTask implements Runnable {

        @Override
        public void run() {

            onRecordStateChange(ISpeechCallBackStat.RECORD_STATE_BEGIN);

            recording();

            if (!flagIsForceStop) {
                // 成功结束，让引擎算分
                if (onlyRecording) {
                    engineListener.onRecordTestResult(new PartBRecordInfo());
                } else {
                    onRecordStateChange(ISpeechCallBackStat.RECORD_STATE_SCORE);
                }
            }
        }
    }
}
