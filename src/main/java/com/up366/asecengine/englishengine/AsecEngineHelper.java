/*
 * Captures microphone audio for English speech scoring and hands it to a scoring engine. One
 * shared helper keeps a single current AsecSession, which each new recording or test replaces
 * after destroying the old one. startRecord posts a capture loop on the record executor that
 * writes PCM to a temporary WAV file and feeds each chunk to the session and to optional wave and
 * FFT listeners. It then starts the engine through EngineV2Wrapper. The loop runs while the
 * session is still current and its state is 0. Afterwards state 1 finalizes the WAV file and state
 * 5 discards it. testWav replays an existing WAV file through the same session and engine path
 * instead of the microphone.
 */
package com.up366.asecengine.englishengine;

import android.content.Context;
import android.media.AudioRecord;
import android.os.SystemClock;
import android.util.Log;

import com.up366.asecengine.asecmgr.ISpeechStatCallBack;
import com.up366.logic.flipbook.logic.speech.record.MediaUtils;
import com.up366.asecengine.asecmgr.RecordFactory;
import com.up366.asecengine.exception.NoRecordFileException;
import com.up366.asecengine.jni.AsesJni;
import com.up366.asecengine.model.KeyValue;
import com.up366.asecengine.utils.AsesMD5;
import com.up366.common.FileUtilsUp;
import com.up366.common.global.GB;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskExecutor;
import com.up366.common.task.TaskUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.compress.utils.IOUtils;

/**
 * 英语评测-音频采集 总口
 */

public class AsecEngineHelper {
    /**
     * Shared instance set by the first create call; later calls return it and ignore their Context
     * argument.
     */
    private static AsecEngineHelper helper;

    /**
     * Set in startRecord and read only by the capture task, to log how long the loop took to
     * begin.
     */
    private long startRecordTime;

    /**
     * Default bar count; the capture loop replaces it with the session's bar number, or 12 when
     * that is below 1.
     */
    private int barNum = 12;
    /**
     * One buffer reused for every chunk, so the FFT listener gets the same array each time; it is
     * reallocated at each loop start.
     */
    private byte[] fftOutput = new byte[barNum];

    /**
     * Next slot of avgs to overwrite; it cycles 0 to 4.
     */
    private int avgIndex = 0;
    /**
     * Ring of the last five per-chunk mean bar values, which countFFTOutput uses to pick the noise
     * threshold.
     */
    private int[] avgs = new int[5];

    /**
     * Called from the capture task with a fresh copy of each non-empty chunk.
     */
    private IWaveUpdateListener waveUpdateListener;
    private IFFTUpdateListener fftUpdateListener;

    /**
     * Handed to each new session when it is built, so replacing it later does not reach a session
     * already started.
     */
    private ISpeechStatCallBack callBack;

    /**
     * Capture loops and test-file readers are posted here; the engine executor is passed to
     * EngineV2Wrapper instead.
     */
    private final TaskExecutor executorRecord = TaskUtils.createSerialExecutor("asec_record");
    private final TaskExecutor executorEngine = TaskUtils.createSerialExecutor("asec_engine");
    private final AsesJni asesJni;
    private EngineV2Wrapper engineV2Wrapper;
    private Context context;

    /**
     * A single AsesJni instance serves both the engine wrapper and the FFT and noise routines in
     * countFFTOutput.
     */
    private AsecEngineHelper(Context context) {
        this.asesJni = new AsesJni();
        this.context = context;
        engineV2Wrapper = new EngineV2Wrapper(context, asesJni, executorEngine);
    }

    private AsecSession curSession;

    public static AsecEngineHelper create(Context context) {
        if (helper == null) {
            helper = new AsecEngineHelper(context);
        }

        return helper;
    }

    public void setOnStateChangeListener(ISpeechStatCallBack callBack) {
        this.callBack = callBack;
    }

    public void setWaveUpdateListener(IWaveUpdateListener waveUpdateListener) {
        this.waveUpdateListener = waveUpdateListener;
    }

    public void setOnFFTUpdateListener(IFFTUpdateListener fftUpdateListener) {
        this.fftUpdateListener = fftUpdateListener;
    }

    /**
     * @param recordId     录音任务id
     * @param scoreType    评分类型
     * @param wavPath      音频保存路径
     * @param refText      评测题目
     * @param isAsync      是否异步
     * @param engineResult 返回结果类型
     * @return 是否启动成功
     */
    public boolean startRecord(String recordId, int scoreType, String wavPath, String refText, boolean isAsync, int engineResult) {
        // Default session parameters set score_factor and audio_quality to "1", and the spectrum
        // uses 12 bars.
        List<KeyValue> keyValues = new ArrayList<>();
        keyValues.add(new KeyValue("score_factor", "1"));
        keyValues.add(new KeyValue("audio_quality", "1"));
        return startRecord(recordId, scoreType, wavPath, refText, isAsync, engineResult, 12, keyValues);
    }

    /**
     * 启动录音
     *
     * @param recordId     录音任务id
     * @param scoreType    评分类型
     * @param wavPath      音频保存路径
     * @param refText      评测题目
     * @param isAsync      是否异步
     * @param engineResult 返回结果类型
     * @param barNum       频谱数量
     * @param sessionParams 自定义参数
     * @return 是否启动成功
     */
    public boolean startRecord(String recordId, int scoreType, String wavPath, String refText, boolean isAsync, int engineResult, int barNum, List<KeyValue> sessionParams) {
        // Destroying the previous session makes its capture loop see it is no longer current and
        // exit.
        if (curSession != null) {
            curSession.destroy();
            curSession = null;
        }
        AsecSession session = new AsecSession(recordId, scoreType, wavPath, refText, isAsync);
        session.setJsonResultType(engineResult);// json返回的格式
        session.setOnMediaStateChangeListener(callBack);
        session.setSessionParams(sessionParams);
        session.setBarNum(barNum);
        curSession = session;
        startRecordTime = SystemClock.uptimeMillis();
        // The capture loop starts before the engine. In synchronous mode, an unknown scoreType
        // destroys the session with ERR_CODE_UNKNOWN and rethrows, even though capture was
        // already posted.
        startRecordLoop(session);
        // This method returns true or throws; no path returns false.
        boolean isStarted = false;
        // Async sessions only attach a WAV consumer, so scoreType is not checked here.
        if (session.isAsync) {
            engineV2Wrapper.startRecordWavConsumer(session);
            isStarted = true;
        } else {
            try {
                switch (scoreType) {
                    case AsecSession.PART_A_V2:
                    case AsecSession.PART_B_V2:
                    case AsecSession.PART_C_V2:
                        engineV2Wrapper.startRecord(session);
                        isStarted = true;
                        break;
                    case AsecSession.PART_NO_SCORE:
                        engineV2Wrapper.startRecordPart_No_Score(session);
                        isStarted = true;
                        break;
                    default:
                        throw new IllegalStateException("未知的评分类型 ：" + scoreType);
                }
            } catch (Exception e) {
                Logger.error(e.getMessage(), e);
                session.destroy(AsecSession.ERR_CODE_UNKNOWN, e.getMessage());
                throw e;
            }
        }
        return isStarted;
    }

    /**
     * 停止录音
     */
    public void endRecord(String recordId) {
        // A null or different recordId does not stop anything; it destroys the current session
        // instead of stopping it.
        if (curSession != null && curSession.recordId != null
                && curSession.recordId.equals(recordId)) {
            curSession.stop();
            curSession = null;
        } else {
            forceStopAll();
            Logger.error("endRecord invalid recordId : " + recordId);
        }
    }

    /**
     * 强制停止录音
     */
    public void forceStopAll() {
        if (curSession != null) {
            curSession.destroy();
            curSession = null;
        }
    }

    /**
     * 启动录音循环
     */
    private void startRecordLoop(final AsecSession session) {
        // session.start runs on the caller's thread, before the capture task is queued.
        session.start();
        executorRecord.post(new Task() {
            @Override
            public void run() {
                FileOutputStream fos = null;
                long startTime = SystemClock.uptimeMillis();
                AudioRecord recorder = null;
                long audioDataSize = 0;
                // Audio goes to wavPath plus "_tmp" and is moved to wavPath only after a normal
                // stop.
                String tmpFile = session.wavPath + "_tmp";
                File tmpFile2Copy = null;
                // These counters only feed the timing log and the reports sent after a normal
                // stop.
                long readTimeCount=0;
                int readZeroDataCount=0;
                long readAvgTimeCount=0;
                long readAvgLoopTimeCount=0;
                long readMaxTimeCount=0;
                long readMaxLoopTimeCount=0;
                int readSize=0;
                int readTimeTooShort=0;
                try {
                    recorder = RecordFactory.create();
                    recorder.startRecording();
                    tmpFile2Copy = new File(tmpFile);
                    FileUtilsUp.mkdirParentDir(tmpFile2Copy);
                    // Any leftover temp file is deleted before opening in append mode, so the file
                    // starts empty. The header is written with length 0 and rewritten once the
                    // real size is known.
                    FileUtilsUp.deleteDirOrFile(tmpFile2Copy.getAbsolutePath());
                    fos = new FileOutputStream(tmpFile2Copy, true);
                    fos.write(MediaUtils.getWaveHeader(0));

                    byte[] data = new byte[1024 * 4];

                    int barSize = session.getBarNum();
                    // Example: a session bar number of 0 falls back to 12 bars, giving a 12-byte
                    // fftOutput.
                    barNum = (barSize >= 1 ? barSize : 12);
                    fftOutput = new byte[barNum];

                    // The averaging ring is reset for every recording, so noise levels from an
                    // earlier recording do not carry over.
                    avgIndex = 0;
                    avgs = new int[5];

                    AsesMD5 md5 = new AsesMD5();

                    Logger.info("TAG - AsecEngineHelper - 启动录音时长:" + (SystemClock.uptimeMillis() - startRecordTime));

                    long loopStartTime;
                    while (true) {
                        loopStartTime=SystemClock.uptimeMillis();
                        // Exits once another session has replaced this one, or once stop or
                        // destroy has moved its state off 0.
                        if (!session.isCurrentSession(curSession) || session.state != 0) {
                            break;
                        }
                        readSize = recorder.read(data, 0, data.length);
                        readTimeCount++;
                        //判断读取耗时
                        if (SystemClock.uptimeMillis()-loopStartTime<10){
                            readTimeTooShort++;
                        }
                        //统计读取的耗时
                        readAvgTimeCount+=SystemClock.uptimeMillis()-loopStartTime;
                        readMaxTimeCount=Math.max(SystemClock.uptimeMillis()-loopStartTime,readMaxTimeCount);
                        // The slowest read so far is checked on every pass. Once it passes 5000
                        // ms, the session is destroyed with ERR_CODE_NO_WAV_FILE.
                        if (readMaxTimeCount>5*1000){
                            Logger.error("获取音频数据用时："+readMaxTimeCount);
                            GB.get().sendLog("ASES-获取音频数据超时",String.valueOf(readMaxTimeCount));
                            throw new NoRecordFileException();
                        }
                        // This is rethrown as IllegalStateException so that the catch below
                        // reports a recorder start failure.
                        if(readSize == AudioRecord.ERROR_INVALID_OPERATION) {
                            throw new IllegalStateException("AudioRecord.ERROR_INVALID_OPERATION");
                        }
                        // A chunk counts as empty when no byte in the whole 4096-byte buffer is
                        // positive. Such chunks are not written or counted, and the loop sleeps 30
                        // ms.
                        boolean isEmpty = true;
                        for (byte b : data) {
                            if (b > 0) {
                                isEmpty = false;
                                break;
                            }
                        }
                        if(isEmpty) {
                            readZeroDataCount++;
                            Thread.sleep(30);
                            continue;
                        }

                        // The total number of bytes written is used for the WAV header, the
                        // zero-data check and the duration log.
                        audioDataSize += readSize;

                        // The read buffer is reused on the next pass, so the session, file, digest
                        // and listeners get an exact-length copy.
                        byte[] realData = new byte[readSize];
                        System.arraycopy(data, 0, realData, 0, readSize);
                        session.writeData(realData);

                        fos.write(realData, 0, realData.length);
                        md5.append(realData);

                        // The FFT and noise filtering run only while an FFT listener is set.
                        if (fftUpdateListener != null) {
                            countFFTOutput(realData, barNum, fftOutput);
                            fftUpdateListener.update(fftOutput);
                        }
                        if (waveUpdateListener != null) {
                            waveUpdateListener.update(realData);
                        }

                        readAvgLoopTimeCount+=SystemClock.uptimeMillis()-loopStartTime;
                        readMaxLoopTimeCount=Math.max(readMaxLoopTimeCount,SystemClock.uptimeMillis()-loopStartTime);
                    }

                    // State 5 discards the temp file and state 1 finalizes it. Any other state
                    // keeps the temp file and only stops the recorder.
                    if(session.state != 5) {
                        if (session.state == 1) {
                            // If every chunk was empty, no audio exists, and this ends the session
                            // with ERR_CODE_NO_WAV_FILE.
                            if(audioDataSize == 0) {
                                throw new NoRecordFileException();
                            }
                            session.duration = SystemClock.uptimeMillis() - startTime;
                            // The header is rewritten in place before the stream is closed and the
                            // file moved, so wavPath gets the correct data length.
                            writeRecordDataLengthToFile(tmpFile, audioDataSize);
                            session.setMd5Str(md5.build());

                            // The audio time assumes 32 bytes per millisecond, as with 16 kHz
                            // 16-bit mono; 64000 bytes log as 2000 ms.
                            Logger.info("TAG - AsecEngineHelper - run - 录音时长：" + session.duration + "ms 音频时长：" + (audioDataSize / 32) + "ms");
                            IOUtils.closeQuietly(fos);
                            File wavFile = new File(session.wavPath);
                            FileUtilsUp.deleteDirOrFile(wavFile.getAbsolutePath());
                            copyTmpFile(tmpFile2Copy, wavFile);
                            // State 2 is reported only after the WAV file is at its final path.
                            session.onRecordStateChange(2);
                            if (readTimeCount!=0) {
                                // The totals become per-read averages; the check on readTimeCount
                                // avoids dividing by zero.
                                readAvgTimeCount = readAvgTimeCount / readTimeCount;
                                readAvgLoopTimeCount = readAvgLoopTimeCount / readTimeCount;
                            }
                            Logger.info("ASES-RecorderTime - readTimeCount:"+readTimeCount
                                    +" avgReadTimeCount:"+readAvgTimeCount
                                    +" maxReadTimeCount:"+readMaxTimeCount
                                    +" avgLoopTimeCount:"+readAvgLoopTimeCount
                                    +" maxLoopTimeCount:"+readMaxLoopTimeCount
                                    +" readSize:"+readSize);
                            //空数据次数较多时上报
                            if (readZeroDataCount>4){
                                GB.get().sendLog("ASES-readZeroDataCount",String.valueOf(readZeroDataCount));
                            }
                            //出现读取耗时过短时上报
                            if (readTimeTooShort>0){
                                GB.get().sendLog("ASES-timeReadTooShort",String.valueOf(readTimeTooShort));
                            }
                        }
                    } else {
                        IOUtils.closeQuietly(fos);
                        FileUtilsUp.deleteDirOrFile(tmpFile2Copy.getAbsolutePath());
                    }
                    // The recorder is stopped only on this normal path. On exceptions, the finally
                    // block calls only RecordFactory.destory.
                    long stopStart = SystemClock.uptimeMillis();
                    recorder.stop();
                    Logger.info("ASES-stop-record-time : " + (SystemClock.uptimeMillis() - stopStart) + "ms");
                } catch (IllegalStateException e) {
                    Logger.error(e.getMessage(), e);
                    session.destroy(AsecSession.ERR_CODE_START_RECORD_FAILED, "录音机初始化失败，请检查录音权限！");
                    GB.get().sendLog("ASES-ERROR_RECORD", Log.getStackTraceString(e));
                } catch (NoRecordFileException e) {
                    session.destroy(AsecSession.ERR_CODE_NO_WAV_FILE, "没有录音文件");
                    if(audioDataSize > 0) {
                        GB.get().sendLog("ASES-No-RecordFile", session.toString()
                                + "\naudioDataSize:" + audioDataSize);
                    }
                } catch (Exception e) {
                    Logger.error(e.getMessage(), e);
                    session.destroy(AsecSession.ERR_CODE_START_RECORD_FAILED, "录音机状态错误！");
                    GB.get().sendLog("ASES-ERROR_OTHER", Log.getStackTraceString(e));
                } finally {
                    IOUtils.closeQuietly(fos);
                    // Runs on every exit path, after the output stream is closed.
                    RecordFactory.destory();
                }
            }
        });
    }

    /**
     * Renaming is tried first. If it fails, the file is copied instead, and a failed copy raises
     * NoRecordFileException so the session ends with ERR_CODE_NO_WAV_FILE.
     */
    private void copyTmpFile(File tmpFile2Copy, File wavFile) throws NoRecordFileException {
        // 1. 先尝试重命名临时文件
        boolean isRename = tmpFile2Copy.renameTo(wavFile);
        // 2. 如果重命名失败了，使用复制的方式进行该工作
        if (!isRename) {
            Logger.error("AsecEngineHelper - run - rename file error! try copy...");
            // Existence and length of both files are collected so the report shows why the rename
            // failed.
            String dataInfo = "tmpFileExists:" + tmpFile2Copy.exists() + "\n";
            dataInfo += "tmpFileLength:" + tmpFile2Copy.length() + "\n";
            dataInfo += "recordFile:" + wavFile.exists() + "\n";
            dataInfo += "recordFileLength:" + wavFile.length() + "\n";
            dataInfo += "rename file error! try copy...\n";
            FileUtilsUp.copyFileOrDir(tmpFile2Copy, wavFile);
            // 3. 判断录音文件是否存在
            if (FileUtilsUp.isFileExists(wavFile)) {
                dataInfo += "AsecEngineHelper - run - copy wav success!\n";
                GB.get().sendLog("ASES-rename-tmp-wav-error",dataInfo);
            } else {
                Logger.error("AsecEngineHelper - run - copy wav error!");
                dataInfo += "AsecEngineHelper - run - copy wav error!\n";
                GB.get().sendLog("ASES-rename-tmp-wav-error",dataInfo);
                throw new NoRecordFileException();
            }
        }
    }

    /**
     * 计算频谱图 数据
     *
     * @param pcmData 数据
     * @param barNum  波形图矩形条数
     * @param output  输出
     */
    private void countFFTOutput(byte[] pcmData, int barNum, byte[] output) {
        // After the FFT fills output, its mean bar value goes into the ring. The mean of all five
        // slots, clamped to 20..50, becomes the delNoice threshold. Example: slots 10, 30, 40, 60
        // and 60 average 40. Unfilled slots stay 0, so a first chunk averaging 60 gives 60/5 = 12,
        // which is clamped to 20.
        asesJni.fft(1, 16, pcmData, 1024, output, barNum); // 16bit 单声道
        avgs[avgIndex] = 0;
        for (byte item : output) {
            avgs[avgIndex] += item;
        }
        avgs[avgIndex] /= output.length;
        // Advances the slot in the ring: 4 becomes 0.
        avgIndex = (++avgIndex) % avgs.length;
        int avg = 0;
        for (int item : avgs) {
            avg += item;
        }
        avg /= avgs.length;
        avg = (avg < 20) ? 20 : ((avg > 50) ? 50 : avg);
        asesJni.delNoice(output, output.length, avg);
    }

    /**
     * 在指定文件中记录录音的长度
     */
    private void writeRecordDataLengthToFile(String fileName, long audioDataSize) {
        // Only the leading header bytes are overwritten. If writing fails, the error is just
        // printed and the file keeps its zero-length header.
        byte[] buffer = MediaUtils.getWaveHeader(audioDataSize);
        try {
            RandomAccessFile wavFile = new RandomAccessFile(fileName, "rw");
            wavFile.seek(0);
            wavFile.write(buffer);
            wavFile.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param scoreType        评分类型
     * @param refText          题目数据
     * @param wavPath          wav文件路径
     * @param sessionParams wav 评测参数
     */
    public void testWav(int scoreType, String refText, String wavPath, List<KeyValue> sessionParams) {
        // Replaces any current session with a synchronous one whose id is "testAses".
        if (curSession != null) {
            curSession.destroy();
            curSession = null;
        }
        final AsecSession session = new AsecSession("testAses", scoreType, wavPath, refText, false);
        session.setSessionParams(sessionParams);
        session.setOnMediaStateChangeListener(callBack);
        curSession = session;
        executorRecord.post(new Task() {
            @Override
            public void run() throws Exception {
                // Unlike startRecord, the session is started inside the posted task rather than on
                // the caller's thread.
                session.start();
                File wavFile = new File(session.wavPath);
                RandomAccessFile raf = null;
                try {
                    raf = new RandomAccessFile(wavFile, "rw");
                    byte[] data = new byte[4096];
                    // Skips the first 44 bytes, treating them as the WAV header, and feeds the
                    // rest to the session in chunks of up to 4096 bytes.
                    raf.seek(44);
                    int i;
                    AsesMD5 md5 = new AsesMD5();
                    while ((i = raf.read(data)) > 0) {
                        byte[] realData = new byte[i];
                        System.arraycopy(data, 0, realData, 0, i);
                        session.writeData(realData);
                        md5.append(realData);
                    }
                    String md5Str = md5.build();
                    session.setMd5Str(md5Str);

                    Logger.info("TAG - AsecEngineHelper - run - md5 :" + md5Str);
                } catch (IOException e) {
                    // An IO failure is only logged, and the code below still ends the session.
                    Logger.error("testWav IO error " + e.getMessage(), e);
                } finally {
                    IOUtils.closeQuietly(raf);
                }
                // If this session is no longer current, endRecord's id check fails and
                // forceStopAll destroys whatever session is current.
                if (session.state != -1) {
                    AsecEngineHelper.this.endRecord("testAses");
                    session.onRecordStateChange(2);
                }
            }
        });
        // The engine is started on the caller's thread while the file is read on the record
        // executor. An unknown scoreType destroys the session with ERR_CODE_UNKNOWN and rethrows.
        try {
            switch (scoreType) {
                case AsecSession.PART_A_V2:
                case AsecSession.PART_B_V2:
                case AsecSession.PART_C_V2:
                    engineV2Wrapper.startRecord(session);
                    break;
                case AsecSession.PART_NO_SCORE:
                    engineV2Wrapper.startRecordPart_No_Score(session);
                    break;
                default:
                    throw new IllegalStateException("未知的评分类型 ：" + scoreType);
            }
        } catch (Exception e) {
            Logger.error(e.getMessage(), e);
            session.destroy(AsecSession.ERR_CODE_UNKNOWN, e.getMessage());
            throw e;
        }
    }

    /**
     * Delegates to EngineV2Wrapper with the given list.
     */
    public String getNetText(List<String> stringList){
        return engineV2Wrapper.getNetText(stringList);
    }

    /**
     * Null before any recording, and again after endRecord or forceStopAll.
     */
    public AsecSession getCurSession() {
        return curSession;
    }

    /**
     * Receives the exact bytes of each non-empty chunk, after they are written to the temp file.
     */
    public interface IWaveUpdateListener {
        void update(byte[] data);
    }

    /**
     * Receives the shared fftOutput array after noise filtering; its contents change on the next
     * chunk.
     */
    public interface IFFTUpdateListener {
        void update(byte[] data);
    }
}
