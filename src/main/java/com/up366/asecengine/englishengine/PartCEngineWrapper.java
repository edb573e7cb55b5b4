/*
 * Wraps AsecRet to score live audio for Part C. loadPsData starts a fresh engine from the model
 * unpacked into app storage and opens a session on a data directory, and pushAudioStream feeds PCM
 * bytes into that session. endSession closes the session, converts the engine score, reports SNR
 * and score to the listener, then queues engine shutdown. Every engine call runs inside tasks
 * posted to engineSerialQueue, which also keep the handle and both state flags. The engine lives
 * for one round, so each recording needs loadPsData, then its pushes, then endSession.
 */
package com.up366.asecengine.englishengine;

import android.content.Context;

import com.alibaba.fastjson.util.IOUtils;
import com.renvetix.regengine.AsecRet;
import com.up366.asecengine.utils.AsecFileUtils;
import com.up366.oralmodellib.AsecZipUtils;
import com.up366.common.global.GB;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskExecutor;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.FileUtils;
import com.up366.common.utils.FileUtilsHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 引擎使用封装类
 */
public class PartCEngineWrapper {
    //上下文
    private Context context = GB.getCallBack().getContext();
    //结果回调
    private EngineWrapperListener wrapperListener = null;
    //引擎
    private AsecRet asecRet = new AsecRet();
    //引擎变量
    private long engine;
    //引擎队列
    private final TaskExecutor engineSerialQueue =
            TaskUtils.createSerialExecutor("PartCEngineSerialQueue");
    //引擎状态
    private boolean regEngineStarted = false;
    //session状态
    private boolean sessionStart = false;

    /**
     * 开启引擎
     */
    private void startEngine() {
        engineSerialQueue.post(new Task() {
            @Override
            public void run() throws Exception {
                if (!regEngineStarted) {
                    String modlePath = loadAsecPartCModel();
                    engine = asecRet.AsecRetEngineStart(modlePath);
                    Logger.info("PartC Engine start code : " + engine);
                    regEngineStarted = engine != 0L;
                    sessionStart = false;
                    Logger.info("Part C Engine start result: " + regEngineStarted);
                } else {
                    Logger.warn("Part C engine has started!");
                }
            }
        });
    }

    /**
     * 关闭引擎
     */
    private void endEngine() {
        engineSerialQueue.post(new Task() {
            @Override
            public void run() throws Exception {
                // The handle and both flags are cleared whatever the close code is, so later
                // pushes and endSession see no engine.
                int code = asecRet.AsecRetEngineEnd(engine);
                engine = 0;
                regEngineStarted = false;
                sessionStart = false;
                if (code == 0) {
                    Logger.info("Part C engine close successed.");
                } else {
                    Logger.error("Part C engine close error. code : " + code);
                }
            }
        });
    }

    /**
     * 开启session
     *
     * @param psData Data数据
     */
    public void loadPsData(final String psData) {
        // The path must be an existing directory; otherwise nothing is posted, no session opens,
        // and a later endSession reports 0 and 0.
        if (!FileUtils.isFileExists(psData)) {
            Logger.error("PartC loadPsData error! " + psData + " is not found!");
        } else if (!FileUtils.isDirectory(psData)) {
            Logger.error("PartC loadPsData error! " + psData + " is not Directory!");
        } else {
            engineSerialQueue.post(new Task() {
                @Override
                public void run() throws Exception {
                    // The engine is closed inline here, so the start below opens a fresh one.
                    if(sessionStart) {
                        // The open session is ended before its engine is closed.
                        asecRet.AsecRetScEnd(engine);
                        int endCode = asecRet.AsecRetEngineEnd(engine);
                        Logger.info("Part C engine close code : " + endCode);
                        engine = 0;
                        regEngineStarted = false;
                        sessionStart = false;
                    }
                    if (!regEngineStarted) {
                        String modlePath = loadAsecPartCModel();
                        engine = asecRet.AsecRetEngineStart(modlePath);
                        Logger.info("PartC Engine start code : " + engine);
                        // A nonzero handle counts as started; sessionStart stays false until the
                        // session call below succeeds.
                        regEngineStarted = engine != 0L;
                        sessionStart = false;
                        Logger.info("Part C Engine start result: " + regEngineStarted);
                    } else {
                        Logger.warn("Part C engine has started!");
                    }

                    // A code of 0 means the session started with this data directory; an engine
                    // that did not start gets no session.
                    int code = regEngineStarted ? asecRet.AsecRetScStart(engine, psData) : -1;
                    boolean result = (code == 0);
                    // Only a code of 0 sets sessionStart, which pushAudioStream and endSession
                    // both require.
                    sessionStart = result;
                    Logger.info("load PsData result : " + result);
                }
            });
        }
    }

    /**
     * push音流过程
     *
     * @param audioStreamBuffer 音流BUffer
     * @param size 音流大小
     */
    public void pushAudioStream(final byte[] audioStreamBuffer, final int size) {
        engineSerialQueue.post(new Task() {
            @Override
            public void run() throws Exception {
                // Pushes are dropped with a warning unless a positive handle and an open session
                // exist; the array is read when the task runs, so its contents must stay unchanged
                // until then.
                if (engine > 0L && sessionStart) {
                    int code = asecRet.AsecRetScPcmIn(engine, audioStreamBuffer, size);
                    // Only negative codes are treated as errors.
                    if (code < 0) {
                        Logger.error("Part C pushAudioStream error : " + code);
                    }
                } else {
                    Logger.warn("Part C pushAudioStream error : engine : " + engine
                            + "   session start : " + sessionStart);
                }
            }
        });
    }

    /**
     * 结束session,并计算结果
     */
    public void endSession() {
        engineSerialQueue.post(new Task() {
            @Override
            public void run() throws Exception {
                if (engine > 0L && sessionStart) {
                    int code = asecRet.AsecRetScEnd(engine);
                    // Cleared before the results are read, so a second endSession reports 0 and 0
                    // instead of ending the session again.
                    sessionStart = false;
                    Logger.debug("Part C session end : " + code);

                    //得到引擎的SNR
                    float snr = asecRet.AsecRetGetSnr(engine);
                    //得到引擎的得分
                    double score = asecRet.AsecRetGetScore(engine);
                    //计算得分
                    float result = (float) (score * 100.0 / 24.0);
                    // The raw score is scaled by 100/24 and cut to two decimals without rounding,
                    // e.g. 7 gives 29.1666…, then 2916.66 is truncated to 2916 and divided back to
                    // 29.16.
                    result = (int) (result * 100) / 100f;
                    // Called on the queue's thread.
                    wrapperListener.onResult(snr, result);
                } else {
                    // A session that did not start is reported with no score, so the wait for
                    // the result ends.
                    wrapperListener.onResult(0, 0);
                }
            }
        });
        // Engine shutdown is queued behind the scoring task, so the score is read while the handle
        // is still open, and the next loadPsData starts a new engine.
        endEngine();
    }

    /**
     * 加载partC模型
     *
     * @return 模型地址
     */
    private String loadAsecPartCModel() {
        // The model lives in model_c under the app's files directory, and its checkFile marker is
        // written only after a full copy and unzip, so a missing marker means unpack again.
        String dir = context.getFilesDir().getAbsolutePath() + File.separator;
        String temp = dir + "tempModel_c";
        AsecFileUtils.checkEngineFileC(context, dir + "model_c" + File.separator);
        String checkfile = dir + "model_c" + File.separator + "checkFile";
        if (!FileUtils.isFileExists(checkfile)) {
            try {
                InputStream stream = context.getResources().getAssets().open("PartCModel.zip");
                FileUtilsHelper.mkdirParentDir(temp);
                FileUtilsHelper.deleteFile(temp);
                FileOutputStream fos = new FileOutputStream(temp);
                byte[] tempbs = new byte[4096];
                int readLength;
                // read returns -1 at end of stream; a read of 0 bytes writes nothing and the loop
                // goes on.
                while ((readLength = stream.read(tempbs, 0, 4096)) >= 0) {
                    fos.write(tempbs, 0, readLength);
                }
                IOUtils.close(fos);
                IOUtils.close(stream);
                Logger.info("Reg partC model: Copy bin ok.");
                AsecZipUtils.unZip(temp, dir);
                FileUtilsHelper.deleteFile(temp);
                FileUtilsHelper.createCheckFileUnderPath(dir + "model_c");
            } catch (Exception e) {
                // The error is only logged, and the directory path is still returned to
                // AsecRetEngineStart.
                Logger.error("Reg partC model:Copy bin error", e);
            }
        }
        return dir + "model_c";
    }

    /**
     * 设置上下文
     *
     * @param context 上下文
     */
    public void setContext(Context context) {
        // Used by the model loader in tasks that run after this call.
        this.context = context;
    }

    /**
     * 设置回调句柄
     *
     * @param listener 回调句柄
     */
    public void setEngineWrapperListener(EngineWrapperListener listener) {
        // Set this before endSession is posted, since both of its branches call the listener.
        wrapperListener = listener;
    }

    /**
     * 接口回调方法
     */
    public interface EngineWrapperListener {
        /**
         * 语音结束方法
         *
         * @param snr   信噪比
         * @param score 得分
         */
        void onResult(float snr, double score);
    }
}
