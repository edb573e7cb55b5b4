/*
 * Scores streamed PCM audio with the native Ret engine API, on the given executor's thread.
 * netFiles must be an existing directory. An engine is then started from the part_bc model
 * directory, scoring is started against that directory, and the md5 and key-value parameters are
 * set. Each chunk from session.readData is fed to the engine. When readData returns null in state
 * 1, input is closed, SNR, score and JSON are read, and a percentage is reported; state 3 or a
 * session that is no longer current ends the engine without a result.
 */
package com.up366.asecengine.englishengine;

import android.content.Context;

import com.up366.asecengine.jni.AsecJni;
import com.up366.asecengine.model.KeyValue;
import com.up366.asecengine.utils.AsecFileUtils;
import com.up366.common.FileUtilsUp;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskExecutor;

import java.util.List;

class PartCWrapper {
    private final Context context;
    private final AsecJni asecJni;
    private final TaskExecutor executorEngine;
    private EngineWrapperListener wrapperListener = null;

    public PartCWrapper(Context context, AsecJni asecJni, TaskExecutor executorEngine) {
        this.context = context;
        this.asecJni = asecJni;
        this.executorEngine = executorEngine;
    }

    public void startRecordPartC(AsecSession session) {
        executorEngine.post(new Task() {
            @Override
            public void run() throws Exception {
                final String netFiles = session.netFiles;
                if (!FileUtilsUp.isFileExists(netFiles)) {
                    Logger.error("PartC loadPsData error! " + netFiles + " is not found!");
                    session.destroy("评分文件加载失败 -1");
                    throw new IllegalStateException("评分文件加载失败 -1");
                }

                if (!FileUtilsUp.isDir(netFiles)) {
                    Logger.error("PartC loadPsData error! " + netFiles + " is not Directory!");
                    session.destroy("评分文件加载失败 -2");
                    throw new IllegalStateException("评分文件加载失败 -2");
                }
                String sDirModel = AsecFileUtils.getAsecModel(context) + "part_bc";
                final long hEngine = asecJni.AsecRetEngineStart(sDirModel);
                if (hEngine == 0) {
                    session.destroy("评分引擎启动失败！-1");
                    throw new IllegalStateException("评分引擎启动失败！-1");
                }
                // A nonzero start code ends the already started engine before the session is
                // destroyed.
                if (asecJni.AsecRetScStart(hEngine, netFiles) != 0) {
                    Logger.error("PartC loadPsData error! " + netFiles + " is not Directory!");
                    asecJni.AsecRetEngineEnd(hEngine);
                    session.destroy("评分文件加载失败 -3");
                    throw new IllegalStateException("评分文件加载失败 -3");
                }

                int ret = asecJni.AsecRetSetParam(hEngine, "md5", session.getMd5Param());
                Logger.info("TAG - 2018/8/6 - PartCWrapper - run - ret:" + ret);
                final List<KeyValue> params = session.getParams();
                for (KeyValue param : params) {
                    // Parameter return codes are only logged; a failing key does not stop the
                    // stream.
                    ret = asecJni.AsecRetSetParam(hEngine, param.key, param.value);
                    Logger.info("TAG - 2018/11/20 - PartCWrapper - run - key:" + param.key + " value:" + param.value + " - ret:" + ret);
                }

                startPushAudioStream(session, hEngine);
            }
        });
    }

    private void startPushAudioStream(AsecSession session, long hEngine) {
        while (session.isCurrentSession()) {
            if (session.state == 3) {
                asecJni.AsecRetEngineEnd(hEngine);
                return;
            }

            // A null chunk means no data for now; it is treated as end of input only when state 1
            // has been reached.
            byte[] bytesData =   session.readData();

            if (bytesData == null) {
                if (session.state == 1) {
                    int ret = asecJni.AsecRetScEnd(hEngine); // 包in结束
                    Logger.debug("Part C session end : " + ret);

                    if (!session.isCurrentSession()) {
                        asecJni.AsecRetEngineEnd(hEngine);
                        return;
                    }
                    if(session.state == 3){
                        asecJni.AsecRetEngineEnd(hEngine);
                        return;
                    }
                    float snr = asecJni.AsecRetGetSnr(hEngine);
                    double score = asecJni.AsecRetGetScore(hEngine);
                    session.setJsonResult(asecJni.AsecRetGetJSonResult(hEngine, session.getJsonResultType()));
                    // scale to percent and truncate to two decimals
                    float percent = (float) (score * 100d / 24d);
                    // Worked example: a score of 17 gives 70.8333…, then 7083.33 is truncated to
                    // 7083, giving 70.83.
                    float result = (int) (percent * 100f) / 100f;
                    wrapperListener.onResult(session, snr, result);
                    asecJni.AsecRetEngineEnd(hEngine);
                    return;
                }

                // Without state 1, a null chunk just polls again and nothing is pushed.
                continue;
            }


            // A negative push result is only logged; streaming continues with the next chunk.
            int ret = asecJni.AsecRetScPcmIn(hEngine, bytesData, bytesData.length);
            if (ret < 0) {
                Logger.error("AsecRetScPcmIn : ret < 0 : " + ret);
            }
        }
        asecJni.AsecRetEngineEnd(hEngine);
    }

    public void setWrapperListener(EngineWrapperListener wrapperListener) {
        this.wrapperListener = wrapperListener;
    }

    /**
     * Receives the engine's SNR as v and the two-decimal percentage as score.
     */
    public interface EngineWrapperListener {
        void onResult(AsecSession session, float v, double score);
    }
}
