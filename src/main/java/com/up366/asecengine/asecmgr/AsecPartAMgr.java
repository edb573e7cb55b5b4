/*
 * Records microphone audio on a worker thread into a WAV file while feeding each buffer to a
 * PartAEngineWrapper, then has the engine score the take and ends its session. Calls are expected
 * in the order startEngine, loadNets (which opens the session), startRecording, then stopRecord.
 * flagIsRecording and flagIsForceStop carry the stop request from the caller to the worker. Engine
 * results and recording states are posted to the main thread for the IAsecMgrCallBack.
 */
package com.up366.asecengine.asecmgr;

import android.media.AudioRecord;

import com.lidroid.xutils.util.IOUtils;
import com.up366.asecengine.englishengine.PartAEngineWrapper;
import com.up366.asecengine.model.RecordInfo;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.FileUtils;
import com.up366.common.utils.FileUtilsHelper;
import com.up366.logic.flipbook.logic.speech.record.MediaUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.List;

public class AsecPartAMgr {
    private AudioRecord audioRecorder = null;
    /**
     * Set by startRecording and cleared by stopRecord; the worker's read loop runs while it is
     * true.
     */
    private boolean flagIsRecording = false;
    /**
     * Read by the worker after recording returns. True skips scoring, but the session is ended
     * either way.
     */
    private boolean flagIsForceStop = false;
    private int recordMinBufferSizeInBytes = 0;
    private String recordFileName = null;
    private IAsecMgrCallBack callBack;

    private final PartAEngineWrapper regEngineWrapper = new PartAEngineWrapper();
    /**
     * Forwards engine results to the main thread; voice-status updates are dropped.
     */
    private final PartAEngineWrapper.EngineWrapperListener regEngineTestListener = new PartAEngineWrapper.EngineWrapperListener() {
        @Override
        public void onVoiceStatus(final int voiceStatus ) {
        }

        @Override
        public void onRecordTestResult(final RecordInfo recordInfo) {
            TaskUtils.postMainTask(new Task() {
                @Override
                public void run() throws Exception {
                    // Checked when the task runs, because callBack may have been replaced or
                    // cleared after the task was posted.
                    if (callBack != null) {
                        callBack.onRecordTestResult(recordInfo);
                    }
                }
            });
        }

        @Override
        public void onLoadNetText(final String netText) {
            TaskUtils.postMainTask(new Task() {
                @Override
                public void run() throws Exception {
                    if (callBack != null) {
                        callBack.onLoadNetText(netText);
                    }
                }
            });
        }
    };

    public void startEngine() {
        regEngineWrapper.startEngine();
        regEngineWrapper.setRegEngineTestListener(regEngineTestListener);
    }

    public void endEngine() {
        regEngineWrapper.setRegEngineTestListener(null);
        regEngineWrapper.endEngine();
    }

    /**
     * With a null or empty list, no session is started here.
     */
    public void loadNets(List<String> nets) {
        if(nets == null || nets.size() == 0) {
            Logger.error("Prepare recording failed, nets is not found!");
            return;
        }
        regEngineWrapper.startSession();
        regEngineWrapper.loadNets(nets);
    }

    /**
     * The flag is set before the worker starts, so its loop sees true on the first check. If the
     * recorder fails to start, resetAudioRecorder turns this into a forced stop that posts
     * RECORD_STATE_FORCE_OVER, and no worker thread is created.
     */
    public void startRecording(String fileFullNameForRecord) {
        recordFileName = fileFullNameForRecord;

        File recordFile = new File(recordFileName);
        FileUtilsHelper.mkdirParentDir(recordFile);
        FileUtils.deleteFile(recordFile);

        flagIsRecording = true;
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
        // Only acts while recording, so repeated calls change nothing. A forced stop posts its
        // state at once; after a normal stop, the worker reports later.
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
     * Runs on the worker thread. A WAV header with zero length goes first as a placeholder and PCM
     * is appended after it. Once the loop ends, the header is rewritten with the real length; for
     * example, three reads of 4096 bytes leave audioDataSize at 12288.
     */
    private void recording() {
        long audioDataSize = 0;
        try {

            final File recordFile = new File(recordFileName);
            // The stream is opened in append mode, so the file is deleted first to start from an
            // empty file.
            FileUtils.deleteFile(recordFile);
            FileOutputStream fos = new FileOutputStream(recordFile, true);
            byte[] header = MediaUtils.getWaveHeader(audioDataSize);
            fos.write(header);

            int readSize;
            byte[] audioDataBuffer = new byte[recordMinBufferSizeInBytes];
            while (flagIsRecording) {
                readSize = audioRecorder.read(audioDataBuffer, 0, recordMinBufferSizeInBytes);
                if (readSize == AudioRecord.ERROR_INVALID_OPERATION) {
                    // 出现这个错误会一直读取
                    Logger.error("AudioRecord.ERROR_INVALID_OPERATION");
                    // Throwing ends the loop. The catch below resets the recorder, and since
                    // flagIsRecording is still true, this marks a forced stop and the worker skips
                    // scoring.
                    throw new IllegalStateException("AudioRecord.ERROR_INVALID_OPERATION");
                }

                // 写录音文件
                fos.write(audioDataBuffer, 0, readSize);
                // 写引擎数据
                regEngineWrapper.pushAudioStream(audioDataBuffer);
                audioDataSize += readSize;
            }
            audioRecorder.stop();
            IOUtils.closeQuietly(fos);
            // 写录音文件大小到wav头
            writeRecordDataLengthToFile(recordFileName, audioDataSize);
        } catch (Exception e) {
            Logger.error(e.getMessage(), e);
            resetAudioRecorder();
        }
    }

    /**
     * stopRecord only acts while flagIsRecording is true. After an error inside the loop this sets
     * flagIsForceStop and posts RECORD_STATE_FORCE_OVER; after a normal stop it only releases the
     * recorder.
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
     * 录制的数据写入wav头
     *
     * @param pcmChunkLength 录音长度
     */
    private void writeRecordDataLengthToFile(String recordFile, long pcmChunkLength) {
        // Overwrites the header at offset 0 in place and leaves the PCM after it untouched; a
        // failure is only printed.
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

    private void onRecordStateChange(final int state) {
        // The outer check avoids posting when no listener is set; the inner check covers a
        // listener cleared before the task runs.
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
    public void testWav(String wavFile, List<String> nets) {
        loadNets(nets);
        File file = new File(wavFile);
        RandomAccessFile accessFile = null;
        try {
            accessFile = new RandomAccessFile(file, "rw");
            byte[] buffer = new byte[recordMinBufferSizeInBytes];
            accessFile.seek(44);
            int len;
            while ((len = accessFile.read(buffer)) != -1) {
                regEngineWrapper.pushAudioStream(Arrays.copyOf(buffer, len));
            }
        } catch (IOException e) {
            Logger.error("testWav IO error " + e.getMessage(), e);
        } finally {
            IOUtils.closeQuietly(accessFile);
        }
        regEngineWrapper.caleRecordScore();
        regEngineWrapper.endSession();
    }

    /**
     * Reports the start, blocks in recording until stopRecord or an error ends the loop, then
     * scores unless the stop was forced.
     */
    private class AudioRecordTask implements Runnable {

        @Override
        public void run() {

            // State sequence: RECORD_STATE_BEGIN when recording starts, RECORD_STATE_SCORE when
            // scoring starts, RECORD_STATE_FORCE_OVER on a forced stop.
            onRecordStateChange(ISpeechCallBackStat.RECORD_STATE_BEGIN);

            recording();

            if (!flagIsForceStop) {
                // 成功结束，让引擎算分
                onRecordStateChange(ISpeechCallBackStat.RECORD_STATE_SCORE);
                regEngineWrapper.caleRecordScore();
            }

            // The session is ended after every take and only loadNets starts one, so loadNets must
            // run again before the next recording.
            regEngineWrapper.endSession();
        }
    }
}
