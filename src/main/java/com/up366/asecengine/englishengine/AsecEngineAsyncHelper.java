/*
 * Feeds an existing WAV file into a speech scoring session on a background thread and starts the
 * V2 engine wrapper for the session's type on the calling thread. A single shared instance tracks
 * the current session, and starting a new one destroys the previous one first. The posted task
 * skips the 44-byte header and reads the rest in 4096-byte chunks. It pushes each chunk into the
 * session's queue, hashes it with AsesMD5, and then reports stop and record-over. Both executor
 * fields hold the same serial executor, which is also handed to EngineV2Wrapper, so work posted
 * there runs one task at a time in posting order.
 */
package com.up366.asecengine.englishengine;

import android.content.Context;

import com.up366.asecengine.asecmgr.ISpeechStatCallBack;
import com.up366.logic.flipbook.logic.speech.record.MediaUtils;
import com.up366.asecengine.jni.AsesJni;
import com.up366.asecengine.utils.AsesMD5;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskExecutor;
import com.up366.common.task.TaskUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.apache.commons.compress.utils.IOUtils;

public class AsecEngineAsyncHelper
{
    /**
     * Built lazily by create(); later calls return this instance and ignore the Context they pass.
     */
    private static AsecEngineAsyncHelper helper = null;
    static float scoreFactor = 1.0f;
    private ISpeechStatCallBack callBack;
    /**
     * The session most recently passed to startTestSession; forceStopAll and the next start
     * destroy it and clear it.
     */
    private AsecSession curSession;
    private final TaskExecutor executorEngine;
    private final TaskExecutor executorRecord;
    private Context context;
    private final AsesJni asesJni;
    private EngineV2Wrapper engineV2Wrapper;
    private IWaveUpdateListener waveUpdateListener;
    private IFFTUpdateListener fftUpdateListener;

    public interface IWaveUpdateListener
    {
        void update(byte[] data);
    }

    public interface IFFTUpdateListener
    {
        void update(byte[] data);
    }

    private AsecEngineAsyncHelper(Context context)
    {
        this.context = context;
        executorEngine = TaskUtils.createSerialExecutor("asec_engine_sync");
        // Same serial executor as the engine, so the file-reading task and engine work never run
        // at once.
        executorRecord = executorEngine;
        asesJni = new AsesJni();
        this.engineV2Wrapper = new EngineV2Wrapper(context, asesJni, executorEngine);
    }

    public static AsecEngineAsyncHelper create(Context context)
    {
        if (helper == null)
        {
            helper = new AsecEngineAsyncHelper(context);
        }
        return helper;
    }

    public void setOnStateChangeListener(ISpeechStatCallBack callBack)
    {
        this.callBack = callBack;
    }

    public void setWaveUpdateListener(IWaveUpdateListener waveUpdateListener)
    {
        this.waveUpdateListener = waveUpdateListener;
    }

    public void setOnFFTUpdateListener(IFFTUpdateListener fftUpdateListener)
    {
        this.fftUpdateListener = fftUpdateListener;
    }

    /**
     * Overwrites the start of the file with the WAV header that MediaUtils builds for dataLength.
     * Errors are printed and not rethrown.
     */
    private void writeRecordDataLengthToFile(String filePath, long dataLength)
    {
        byte[] header = MediaUtils.getWaveHeader(dataLength);
        try
        {
            RandomAccessFile raf = new RandomAccessFile(filePath, "rw");
            raf.seek(0);
            raf.write(header);
            raf.close();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Uses destroy() with no error code, so the session ends as force-over (5) unless it already
     * reached a terminal state.
     */
    public void forceStopAll()
    {
        if (curSession != null)
        {
            curSession.destroy();
            curSession = null;
        }
    }

    // 异步 通过wavPath获取识别所需的数据 或者 异步评分
    public void startTestSession(final AsecSession session)
    {
        if (curSession != null)
        {
            curSession.destroy();
            curSession = null;
        }

        // The callback is bound here, before start() is posted, so the session's first state
        // change already has a listener. A later setOnStateChangeListener does not affect this
        // session.
        session.setOnMediaStateChangeListener(callBack);
        curSession = session;

        // Runs asynchronously; the switch below executes right after posting, so the engine may
        // start before any chunk has been queued.
        executorRecord.post(new Task()
        {
            @Override
            public void run() throws Exception
            {
                try
                {
                    session.start();
                    File wavFile = new File(session.wavPath);
                    RandomAccessFile raf = null;
                    byte[] wavData = null;

                    try
                    {
                        raf = new RandomAccessFile(wavFile, "rw");
                        // A fresh array per chunk is needed because the queue keeps the reference;
                        // reusing one buffer would overwrite chunks not yet consumed.
                        wavData = new byte[4096];
                        // 44 bytes is the standard PCM WAV header size.
                        raf.seek(44);//跳过头信息 读后面的
                        AsesMD5 md5 = new AsesMD5();
                        // The whole 4096-byte array is queued and hashed even on a short final
                        // read. For example, 10000 data bytes give chunks of 4096, 4096 and a last
                        // array holding 1808 read bytes followed by 2288 zero bytes.
                        while (raf.read(wavData) > 0)
                        {
                            session.writeData(wavData);
                            md5.append(wavData);
                            wavData = new byte[4096];
                        }
                        session.setMd5Str(md5.build());

                    } catch (IOException e)
                    {
                        Logger.error("testWav IO error " + e.getMessage(), e);
                    } finally
                    {
                        IOUtils.closeQuietly(raf);
                        // Runs even after an IOException, so the consumer always gets stop (1) and
                        // record-over (2).
                        session.stop();
                        // 2: record over
                        session.onRecordStateChange(2);

                    }
                } catch (Throwable e)
                {
                    throw e;
                }
            }
        });

        try
        {
            switch (session.type)
            {
                case AsecSession.PART_A_V2:
                case AsecSession.PART_B_V2:
                case AsecSession.PART_C_V2:
                    engineV2Wrapper.startRecord(session);
                    break;
                case AsecSession.PART_NO_SCORE:
                    break;
                default:
                    // Unknown types end the session with ERR_CODE_UNKNOWN and the exception
                    // is rethrown to the caller.
                    throw new IllegalStateException("未知的评分类型 ：" + session.type);
            }
        } catch (Exception e)
        {
            Logger.error(e.getMessage(), e);
            // Moves the session to failed (-1) with the exception message, unless it is already
            // terminal; the reading task already posted still runs.
            session.destroy(AsecSession.ERR_CODE_UNKNOWN, e.getMessage());
            throw e;
        }
    }
}
