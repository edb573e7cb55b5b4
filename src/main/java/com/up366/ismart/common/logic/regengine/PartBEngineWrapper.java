/*
 * Wraps a native speech-scoring engine and runs every engine call as a task on one serial queue,
 * so the calls run one at a time in the order they were posted even though each public method
 * returns at once. The expected order is startEngine, startSession, loadNets, caleRecordScore,
 * endSession and endEngine. A session needs the engine handle and nets and scoring need the
 * session id, so that order matters. Both handles are read and written only inside queued tasks.
 * After scoring, the word and total scores are read back from the engine and passed to the
 * listener from inside the queued task.
 */
package com.up366.ismart.common.logic.regengine;

import android.content.Context;

import com.up366.asecengine.AsecMAEngine;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskExecutor;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.FileUtils;
import com.up366.common.utils.FileUtilsHelper;
import com.up366.common.utils.ZipUtil;
import com.up366.ismart.Up366Application;
import com.up366.ismart.flipbook.logic.speech.model.PartBRecordInfo;
import com.up366.ismart.flipbook.logic.speech.model.ScoreInfo;
import com.up366.ismart.flipbook.logic.speech.model.WordInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PartBEngineWrapper {

    /**
     * Static and shared by every instance; setContext replaces it for all of them, including model
     * loading.
     */
    private static Context context = Up366Application.getGlobalContext();

    private final AsecMAEngine engine = new AsecMAEngine();

    /**
     * Every engine call and every change to the fields below goes through this queue, so engine
     * calls never overlap.
     */
    private final TaskExecutor engineSerialQueue = TaskUtils.createSerialExecutor("PartBEngineSerialQueue");

    private PartBEngineListener engineListener = null;

    /**
     * Set only when asecMAStart returns a positive handle, so startEngine does nothing once a
     * start has succeeded.
     */
    private boolean regEngineStarted = false;

    /**
     * Engine handle from asecMAStart; 0 until a start has run.
     */
    private long engineSession = 0;

    /**
     * Current session id; 0 means no open session, and scoring is skipped then.
     */
    private long sessionId = 0;

    public void setEngineListener(PartBEngineListener listener) {
        this.engineListener = listener;
    }

    public void startEngine() {
        engineSerialQueue.post(new Task() {
            @Override
            public void run() throws Exception {
                // A failed start leaves the flag false, so a later startEngine call tries again
                // with a freshly loaded model.
                if (!regEngineStarted) {
                    String model = loadAsecPartBModel();
                    engineSession = engine.asecMAStart(model);
                    regEngineStarted = (engineSession > 0);
                    Logger.info("Start partB engine engineSession: " + engineSession);
                }
            }
        });
    }

    public void endEngine() {
        engineSerialQueue.post(new Task() {
            @Override
            public void run() throws Exception {
                engine.asecMAEnd(engineSession);
                // Clearing the flag lets a later startEngine load the model and obtain a new
                // handle.
                regEngineStarted = false;
            }
        });
    }

    public void startSession() {
        engineSerialQueue.post(new Task() {
            @Override
            public void run() throws Exception {
                // Any open session is ended first, so at most one session is open at a time.
                if (sessionId > 0) {
                    int result = engine.asecMAEndSession(sessionId);
                    Logger.debug("end session result:" + result);
                    sessionId = 0;
                }
                sessionId = engine.asecMAStartSession(engineSession);
                Logger.debug("start session is : " + sessionId);
            }
        });
    }

    public void endSession() {
        engineSerialQueue.post(new Task() {
            @Override
            public void run() throws Exception {
                Logger.debug("start endSession...");
                if (sessionId > 0) {
                    engine.asecMAEndSession(sessionId);
                    sessionId = 0;
                }
                Logger.debug("end endSession....");
            }
        });
    }

    public void loadNets(final List<String> nets) {
        // Checked on the caller's thread; a null or empty list is logged and no task is posted.
        if (nets == null || nets.size() == 0) {
            Logger.error("Prepare recording failed, nets is not found!");
            return;
        }
        engineSerialQueue.post(new Task() {
            @Override
            public void run() throws Exception {
                // Files that do not exist are skipped and the rest still load; each net loads into
                // whatever sessionId holds when this task runs.
                for (String net : nets) {
                    if (!FileUtils.isFileExists(net)) {
                        Logger.warn("Prepare recording failed, net \"" + net + "\" is not found!");
                        continue;
                    }
                    int rs = engine.asecMALoadNet(sessionId, net);
                    if (rs == 0) {
                        Logger.info("Load net result: " + rs);
                    } else {
                        Logger.warn("Load net \"" + net + "\" error... result:" + rs + " eCode:" + engine.asecMAGetErrCode() + " eInfo:" + engine.asecMAGetErrInfo());
                    }
                }
            }
        });
    }

    public void caleRecordScore(final String wavPath) {
        engineSerialQueue.post(new Task() {
            @Override
            public void run() throws Exception {
                Logger.debug("start cacluate score ... " + sessionId + " wav:" + wavPath);
                // With no open session, no scoring runs and the listener gets no result.
                if (sessionId > 0) {
                    long time = System.currentTimeMillis();
                    int rsCode = engine.asecMAScoring(sessionId, wavPath);
                    Logger.info("Stream caculate result: " + rsCode + " using time:" + (System.currentTimeMillis() - time) + "ms");
                    getScoreForSpeech(sessionId);
                }
                Logger.debug("end cacluate score ... " + sessionId);
            }
        });
    }

    /**
     * Reads the outcome of the scoring run just finished for this session and packs it into a
     * PartBRecordInfo.
     */
    private void getScoreForSpeech(long sessionId) {
        PartBRecordInfo recordInfo = new PartBRecordInfo();
        // The engine's float score is multiplied by 50 and truncated, e.g. 1.5 becomes 75 and 1.99
        // becomes 99.
        recordInfo.setScore((int) (engine.asecMAGetScore(sessionId) * 50f));
        recordInfo.setAnswerId(engine.asecMAGetAnswerID(sessionId));
        recordInfo.setWordCount(engine.asecMAGetWordNum(sessionId));
        if (recordInfo.getWordCount() == 0) {
            Logger.warn("PartBEngineWrapper.getScoreForSpeech.getWordCount == 0");
        }
        List<WordInfo> wordList = new ArrayList<WordInfo>();
        recordInfo.setWords(wordList);
        // WordInfo indices start at 0 but the engine is asked for words starting at 1, so i = 0
        // reads word 1.
        for (int i = 0; i < recordInfo.getWordCount(); i++) {
            WordInfo wordInfo = new WordInfo();
            wordInfo.setIndex(i);
            ScoreInfo scoreInfo = new ScoreInfo();
            scoreInfo.totalScore = engine.asecMAGetWordScore(sessionId, (i + 1));
            wordInfo.setScore(scoreInfo);
            wordList.add(wordInfo);
        }
        // With no listener set, the result is built and then dropped.
        if (engineListener != null) {
            engineListener.onRecordTestResult(recordInfo);
        }
    }

    /**
     * Copies the PartBModel.bin asset to tempModel, unzips it into the app's files directory and
     * deletes tempModel. Because tempModel is deleted after unzipping, the copy and unzip run
     * again on every call.
     */
    private String loadAsecPartBModel() {
        String fileDir = context.getFilesDir().getAbsolutePath() + File.separator;
        String filePath = fileDir + "tempModel";
        if (!FileUtils.isFileExists(filePath)) {  //数据不存在,需要复制
            try {
                InputStream is = context.getResources().getAssets().open("PartBModel.bin");
                FileUtilsHelper.mkdirParentDir(filePath);
                FileOutputStream fos = new FileOutputStream(filePath);
                byte[] tempbs = new byte[1024];
                int readLength;
                // read returns -1 at end of stream, which ends the loop; a read of 0 bytes writes
                // nothing.
                while ((readLength = is.read(tempbs, 0, 1024)) >= 0) {
                    fos.write(tempbs, 0, readLength);
                }
                fos.close();
                is.close();
                Logger.info("Reg partB model: Copy bin ok.");
                //解压缩
                ZipUtil.unZip(filePath, fileDir);
                FileUtils.deleteFile(filePath);  //删除压缩包
            } catch (Exception e) {
                Logger.error("Reg partB model:Copy bin error");
                // A partly written tempModel is removed, so the next call copies again from the
                // start.
                FileUtils.deleteFile(filePath);
            }
        }
        return fileDir + "model";
    }

    public void setContext(Context context) {
        PartBEngineWrapper.context = context;
    }

    /**
     * Receives one PartBRecordInfo for each scoring run that had an open session.
     */
    public static interface PartBEngineListener {
        void onRecordTestResult(PartBRecordInfo recordInfo);
    }

}
