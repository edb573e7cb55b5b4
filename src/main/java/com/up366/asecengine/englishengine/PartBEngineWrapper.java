/*
 * Wraps the AsecMAEngine to score recorded wav files for Part B. startEngine unpacks the model
 * into app storage once and starts the engine, startSession opens a session, and loadNets loads
 * model files into that session. caleRecordScore then scores a wav and hands a PartBRecordInfo to
 * the listener, and endSession and endEngine release the session and the engine. Each of these
 * methods posts a task to engineSerialQueue and returns at once, and the engine handle, session id
 * and started flag are read and written only inside those tasks. The calls need this order,
 * because each step uses the handle or session id that the step before it stored.
 */
package com.up366.asecengine.englishengine;

import android.content.Context;

import com.alibaba.fastjson.util.IOUtils;
import com.up366.asecengine.AsecMAEngine;
import com.up366.asecengine.model.PartBRecordInfo;
import com.up366.asecengine.model.ScoreInfo;
import com.up366.asecengine.model.WordInfo;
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
import java.util.ArrayList;
import java.util.List;

/**
 * 语音评测引擎包装类
 */
public class PartBEngineWrapper {
    //application 上下文
    private Context context = GB.getCallBack().getContext();

    /**
     * Replaces the listener that getScoreForSpeech reads; with null, scores are still computed but
     * not delivered.
     */
    public void setEngineWrapperListener(EngineWrapperListener engineListener) {
        this.engineListener = engineListener;
    }

    //结果监听器
    private EngineWrapperListener engineListener = null;
    //评测引擎
    private final AsecMAEngine engine = new AsecMAEngine();
    //引擎队列
    private final TaskExecutor engineSerialQueue =
            TaskUtils.createSerialExecutor("PartBEngineSerialQueue");
    //引擎状态
    private boolean regEngineStarted = false;
    //engine-id
    private long engineSession = 0L;
    //session-id
    private long sessionId = 0L;

    /**
     * 开启引擎
     */
    public void startEngine() {
        engineSerialQueue.post(new Task() {
            @Override
            public void run() throws Exception {
                // The flag is checked inside the task, not at call time, so a second startEngine
                // queued behind the first finds it set and starts nothing.
                if (!regEngineStarted) {
                    String path = loadAsecPartBModel();
                    engineSession = engine.asecMAStart(path);
                    // Only a positive handle counts as started; on zero or a negative value the
                    // flag stays false and the next startEngine unpacks and starts again.
                    regEngineStarted = engineSession > 0;
                    Logger.info("partB start engine engineSession: " + engineSession);
                }
            }
        });
    }

    /**
     * 结束引擎
     */
    public void endEngine() {
        engineSerialQueue.post(new Task() {
            @Override
            public void run() throws Exception {
                engine.asecMAEnd(engineSession);
                // Clearing the flag lets a later startEngine start a new engine; engineSession and
                // sessionId keep their old values until they are overwritten.
                regEngineStarted = false;
                Logger.info("Part B engine end.");
            }
        });
    }

    /**
     * 开启一次session
     */
    public void startSession() {
        engineSerialQueue.post(new Task() {
            @Override
            public void run() throws Exception {
                // Any session still open is ended before a new one starts, so the wrapper holds at
                // most one session id.
                if (sessionId > 0) {
                    int rSultCode = engine.asecMAEndSession(sessionId);
                    Logger.debug("end session result:" + rSultCode);
                    sessionId = 0L;
                }
                // The new id is stored even if it is not positive; endSession and caleRecordScore
                // then treat it as no session.
                sessionId = engine.asecMAStartSession(engineSession);
                Logger.debug("start session is : " + sessionId);
            }
        });
    }

    /**
     * 结束一次session
     */
    public void endSession() {
        engineSerialQueue.post(new Task() {
            @Override
            public void run() throws Exception {
                Logger.debug("start endSession...");
                if (sessionId > 0) {
                    engine.asecMAEndSession(sessionId);
                    sessionId = 0L;
                }
                Logger.debug("end endSession....");
            }
        });
    }

    /**
     * 加载相应场景的静态模型
     *
     * @param nets 模型文件列表
     */
    public void loadNets(final List<String> nets) {
        // A null or empty list is rejected on the caller's thread, and nothing is posted.
        if (nets == null || nets.size() == 0) {
            Logger.error("Prepare recording failed, nets is not found!");
        } else {
            engineSerialQueue.post(new Task() {
                @Override
                public void run() throws Exception {
                    for (String net : nets) {
                        // A missing file is only logged and skipped, and the loop goes on with the
                        // remaining nets.
                        if (!FileUtils.isFileExists(net)) {
                            Logger.warn("Prepare recording failed, net \"" + net + "\" is not found!");
                        } else {
                            // Loads into whatever sessionId holds when the task runs, so
                            // startSession must be posted first; 0 is success, and any other
                            // result logs the engine's error code and text.
                            int rs = engine.asecMALoadNet(sessionId, net);
                            if (rs == 0) {
                                Logger.info("Load net result: " + rs);
                            } else {
                                Logger.warn("Load net \"" + net + "\" error... result:"
                                        + rs + " eCode:" + engine.asecMAGetErrCode() + " eInfo:"
                                        + new String(engine.asecMAGetErrInfo()).trim());
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 计算wav的得分
     *
     * @param wavPath Wav路径
     */
    public void caleRecordScore(final String wavPath) {
        engineSerialQueue.post(new Task() {
            @Override
            public void run() throws Exception {
                Logger.debug("start cacluate score ... " + sessionId
                        + " wav:" + wavPath);
                // With no open session nothing is scored, and the listener gets no callback.
                if (sessionId > 0) {
                    long start = System.currentTimeMillis();
                    int rsCode = engine.asecMAScoring(sessionId, wavPath);
                    Logger.info("Stream caculate result: " + rsCode + " using time:"
                            + (System.currentTimeMillis() - start) + "ms");
                    //获取引擎计算的得分情况
                    getScoreForSpeech(sessionId);
                }
                Logger.debug("end cacluate score ... " + sessionId);
            }
        });
    }

    /**
     * 从引擎中获取引擎结果数据
     *
     * @param sessionId session-id
     */
    private void getScoreForSpeech(long sessionId) {
        PartBRecordInfo recordInfo = new PartBRecordInfo();
        // The engine score is multiplied by 50 and truncated toward zero, e.g. 1.57 gives 78.5 and
        // is stored as 78.
        recordInfo.setScore((int) (engine.asecMAGetScore(sessionId) * 50f));
        recordInfo.setAnswerId(engine.asecMAGetAnswerID(sessionId));
        recordInfo.setWordCount(engine.asecMAGetWordNum(sessionId));
        // A zero count is only logged; the result is still reported, with an empty word list.
        if (recordInfo.getWordCount() == 0) {
            Logger.warn("PartBEngineWrapper.getScoreForSpeech.getWordCount == 0");
        }
        List<WordInfo> wordList = new ArrayList<>();
        recordInfo.setWords(wordList);
        for(int i = 0; i < recordInfo.getWordCount(); i++) {
            WordInfo wordInfo = new WordInfo();
            wordInfo.setIndex(i);
            ScoreInfo scoreInfo = new ScoreInfo();
            // Engine word positions are 1-based while WordInfo indexes are 0-based, so word 0 here
            // reads engine word 1.
            scoreInfo.totalScore = engine.asecMAGetWordScore(sessionId, i + 1);
            wordInfo.setScore(scoreInfo);
            wordList.add(wordInfo);
        }
        // The callback runs on the queue's thread, not on the caller's.
        if(engineListener != null) {
            engineListener.onRecordTestResult(recordInfo);
        }
    }

    /**
     * 加载partB模型
     *
     * @return 模型地址
     */
    private String loadAsecPartBModel() {
        // The model lives in model_b under the app's files directory, and the checkFile inside it
        // marks a finished unpack.
        String dir = context.getFilesDir().getAbsolutePath() + File.separator;
        String temp = dir + "tempModel_b";
        AsecFileUtils.checkEngineFileB(context, dir + "model_b" + File.separator);
        String checkfile = dir + "model_b" + File.separator + "checkFile";
        // The zipped asset is copied and unzipped only when the marker is missing, and the marker
        // is created last, so an unpack that stops early is redone on the next start.
        if (!FileUtils.isFileExists(checkfile)) {
            try {
                InputStream stream = context.getResources().getAssets().open("PartBModel.zip");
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
                Logger.info("Reg partB model: Copy bin ok.");
                AsecZipUtils.unZip(temp, dir);
                FileUtilsHelper.deleteFile(temp);
                FileUtilsHelper.createCheckFileUnderPath(dir + "model_b");
            } catch (Exception e) {
                // The error is only logged, and the model path is still returned to asecMAStart.
                Logger.error("Reg partB model:Copy bin error", e);
            }
        }
        return dir + "model_b";
    }

    /**
     * 设置context
     *
     * @param ctx 设置上下文
     */
    public void setContext(Context ctx) {
        // Used for model loading by tasks that run after this call.
        context = ctx;
    }

    /**
     * 评测结果回调接口
     */
    public interface EngineWrapperListener {
        /**
         * 评测结果回调函数
         *
         * @param recordInfo 结果信息
         */
        void onRecordTestResult(PartBRecordInfo recordInfo);
    }
}
