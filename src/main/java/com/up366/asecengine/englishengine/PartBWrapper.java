/*
 * Scores one recorded spoken answer with the native engine, on the thread of the executor that is
 * passed in. It starts an engine from the part_bc model directory, opens a session, and sets the
 * md5 parameter and then each key-value parameter. It checks and loads the comma-separated net
 * files, then polls the session until state 1 allows scoring or state 3 abandons it. On the
 * failure and finish paths shown, the session is ended before the engine, and setup failures throw
 * IllegalStateException out of the posted task. Results go to the registered listener as a
 * PartBRecordInfo: filled on success, left empty on a scoring error or in the no-score variant.
 */
package com.up366.asecengine.englishengine;

import android.content.Context;

import com.alibaba.fastjson.util.IOUtils;
import com.up366.asecengine.jni.AsecJni;
import com.up366.asecengine.model.KeyValue;
import com.up366.asecengine.model.PartBRecordInfo;
import com.up366.asecengine.model.ScoreInfo;
import com.up366.asecengine.model.WordInfo;
import com.up366.asecengine.utils.AsecFileUtils;
import com.up366.common.FileUtilsUp;
import com.up366.common.digest.Hex;
import com.up366.common.digest.MD5;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskExecutor;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

class PartBWrapper {
    private final Context context;
    private final AsecJni asecJni;
    private final TaskExecutor executorEngine;
    /**
     * Stays null until setEngineListener is called; while it is null, results are computed but not
     * delivered.
     */
    private EngineWrapperListener engineListener = null;

    public PartBWrapper(Context context, AsecJni asecJni, TaskExecutor executorEngine) {
        this.context = context;
        this.asecJni = asecJni;
        this.executorEngine = executorEngine;
    }

    /**
     * All native work happens inside the posted task, so the caller returns at once, and the
     * handles never leave that task.
     */
    public void startRecordPartB(AsecSession session) {
        executorEngine.post(new Task() {
            @Override
            public void run() throws Exception {
                String modelDir = AsecFileUtils.getAsecModel(context) + "part_bc";
                final long hEngine = asecJni.AsecMAStart(modelDir);
                // A zero handle means the start failed; the session is destroyed with the same
                // message that is thrown.
                if (hEngine == 0) {
                    session.destroy("评分引擎启动失败！-1");
                    throw new IllegalStateException("评分引擎启动失败！-1");
                }
                final long hSession = asecJni.AsecMAStartSession(hEngine);
                if (hSession == 0) {
                    asecJni.AsecMAEnd(hEngine);
                    session.destroy("评分引擎启动失败！-2");
                    throw new IllegalStateException("评分引擎启动失败！-2");
                }
                // The return codes of parameter calls are only logged, so a rejected parameter
                // does not stop scoring.
                int ret = asecJni.AsecMASetParam(hSession, "md5", session.getMd5Param());
                Logger.info("TAG - 2018/8/6 - PartBWrapper - run - ret:" + ret);
                final List<KeyValue> params = session.getParams();
                for (KeyValue param : params) {
                    int result = asecJni.AsecMASetParam(hSession, param.key, param.value);
                    Logger.info("TAG - 2018/8/6 - PartBWrapper - run - key:" + param.key + " value:" + param.value + " - ret:" + result);
                }
                // getNetList ends the session and engine itself before throwing, which is why only
                // loadNetData is wrapped below.
                final List<String> listNetFile = getNetList(hEngine, hSession, session.netFiles);
                // A failed net load releases the session and the engine before rethrowing.
                try {
                    loadNetData(hSession, listNetFile);
                } catch (RuntimeException e) {
                    asecJni.AsecMAEndSession(hSession);
                    asecJni.AsecMAEnd(hEngine);
                    throw e;
                }
                startPushAudioStream(hEngine, session, hSession);
            }
        });
    }

    /**
     * Runs on the task thread until the session stops being current, state 3 arrives, or one
     * scoring pass in state 1 completes.
     */
    private void startPushAudioStream(long hEngine, AsecSession session, long hSession) {
        while (session.isCurrentSession()) {
            if (session.state == 3) {
                asecJni.AsecMAEndSession(hSession);
                asecJni.AsecMAEnd(hEngine);
                return;
            } else if (session.state == 1) {
                session.readData(); // 这个是读取最后一段音频，有时为空
                int ret = asecJni.AsecMAScoring(hSession, session.wavPath);
                // The session can be replaced or set to state 3 while AsecMAScoring runs, so both
                // are checked again before any result is reported.
                if (!session.isCurrentSession()) {
                    asecJni.AsecMAEndSession(hSession);
                    asecJni.AsecMAEnd(hEngine);
                    return;
                }
                if (session.state == 3) {
                    asecJni.AsecMAEndSession(hSession);
                    asecJni.AsecMAEnd(hEngine);
                    return;
                }

                // A nonzero scoring code records the error on the session and still notifies the
                // listener, with an empty PartBRecordInfo.
                if (ret != 0) {
                    Logger.error("评分失败！ ret:" + ret);
                    asecJni.AsecMAEndSession(hSession);
                    asecJni.AsecMAEnd(hEngine);
                    session.setError(ret);
                    PartBRecordInfo info = new PartBRecordInfo();
                    if (engineListener != null) {
                        engineListener.onRecordTestResult(session, info);
                    }
                    return;
                }

                getScoreForSpeech(session, hSession);

                asecJni.AsecMAEndSession(hSession);
                asecJni.AsecMAEnd(hEngine);
                return;
            } else {
                // In any state other than 1 or 3, audio keeps being drained and the loop polls
                // again.
                session.readData();
            }
        }
        // Reached only when the session is no longer current, so nothing is reported.
        asecJni.AsecMAEndSession(hSession);
        asecJni.AsecMAEnd(hEngine);
    }

    private void getScoreForSpeech(final AsecSession session, final long hSession) {
        final PartBRecordInfo info = new PartBRecordInfo();

        // The raw score is multiplied by 50 and truncated, so a raw 1.7 gives 85.
        info.setScore((int) (asecJni.AsecMAGetScore(hSession) * 50));
        info.setScore100((int) asecJni.AsecMAGetScore100(hSession));
        info.setAnswerId(asecJni.AsecMAGetAnswerID(hSession));
        info.setWordCount(asecJni.AsecMAGetWordNum(hSession));
        info.setComplentionPercent(asecJni.AsecMAGetScoreByType(hSession, 1));
        info.setAccuracyPercent(asecJni.AsecMAGetScoreByType(hSession, 2));

        if (info.getWordCount() == 0) {
            Logger.warn("PartBEngineWrapper.getScoreForSpeech.getWordCount == 0");
        }

        List<WordInfo> wordlist = new ArrayList<>();
        info.setWords(wordlist);
        // Words are read with a 1-based engine index (i + 1) but stored with a 0-based index; a
        // word count of 0 leaves the list empty.
        for (int i = 0; i < info.getWordCount(); i++) {
            WordInfo wordinfo = new WordInfo();
            wordinfo.setIndex(i);
            ScoreInfo s = new ScoreInfo();
            s.totalScore = asecJni.AsecMAGetWordScore(hSession, i + 1);
            wordinfo.setScore(s);
            wordlist.add(wordinfo);
        }
        session.setJsonResult(asecJni.AsecMAJSonResult(hSession, session.getJsonResultType()));

        // Fingerprints the WAV audio data. A failure here is only logged, so the result is still
        // delivered without an md5 string.
        FileInputStream fis = null;
        try {
            File f = new File(session.wavPath);
            fis = new FileInputStream(f);
            byte[] buf = new byte[4096];
            // skip the 44-byte WAV header
            fis.read(buf, 0, 44);
            MessageDigest md = MessageDigest.getInstance("MD5");
            int readlen = 0;
            while ((readlen = fis.read(buf)) > -1) {
                md.update(buf, 0, readlen);
            }
            // The stored value is the MD5 of the hex text of the MD5 digest, not the hex digest
            // itself.
            session.setMd5Str(MD5.md5(Hex.bytesToHexString(md.digest())));
            Logger.info("TAG - 2018/7/11 - PartBWrapper - getScoreForSpeech - md5 wav:::: " + (MD5.md5(session.wavPath)));
        } catch (Exception e) {
            Logger.error("TAG - 2018/7/18 - PartBWrapper - getScoreForSpeech - ", e);
        } finally {
            IOUtils.close(fis);
        }
        // The hash step takes time, so currency and state 3 are checked again just before
        // notifying.
        if (!session.isCurrentSession()) {
            return;
        }
        if (session.state == 3) {
            return;
        }

        if (engineListener != null) {
            engineListener.onRecordTestResult(session, info);
        }
    }

    /**
     * Loads nets in list order and stops at the first nonzero result; the caller ends the session
     * and engine after the throw.
     */
    private void loadNetData(long hSession, List<String> listNetFile) {
        final int len = listNetFile.size();
        for (int i = 0; i < len; i++) {
            String file = listNetFile.get(i);
            int result = asecJni.AsecMALoadNet(hSession, file);
            if (result != 0) {
                Logger.error("Load net \"" + file + "\" error... result:" + result);
                throw new IllegalStateException("评分文件加载失败! -3");
            }
            Logger.info("Load net result: " + result);
        }
    }

    /**
     * Every comma-separated entry must name an existing file; any missing entry ends the session
     * and engine and throws with that entry's index.
     */
    private List<String> getNetList(long hEngine, long hSession, String netFiles) {
        if (netFiles == null) {
            Logger.error("评分文件加载失败!");
            asecJni.AsecMAEndSession(hSession);
            asecJni.AsecMAEnd(hEngine);
            throw new IllegalStateException("评分文件加载失败!");
        }
        final String[] netfilelist = netFiles.split(",");
        final List<String> builder = new ArrayList<>();
        for (int i = 0; i < netfilelist.length; i++) {
            final String fileName = netfilelist[i];
            if (!FileUtilsUp.isFileExists(fileName)) {
                Logger.error("评分文件加载失败 - " + netFiles);
                asecJni.AsecMAEndSession(hSession);
                asecJni.AsecMAEnd(hEngine);
                throw new IllegalStateException("评分文件加载失败 - " + i);
            }
            builder.add(fileName);
        }
        // String.split drops trailing empty strings, so an input like "," yields no entries and
        // lands here.
        if (builder.size() == 0) {
            Logger.error("评分文件加载失败 - " + netFiles);
            asecJni.AsecMAEndSession(hSession);
            asecJni.AsecMAEnd(hEngine);
            throw new IllegalStateException("评分文件加载失败!");
        }
        return builder;
    }

    public void setEngineListener(EngineWrapperListener engineListener) {
        this.engineListener = engineListener;
    }

    /**
     * Waits for the same states as the scoring path but never starts the engine; in state 1 it
     * reads the last chunk and reports an empty PartBRecordInfo.
     */
    public void startRecordPartB_No_Score(final AsecSession session) {
        executorEngine.post(new Task() {
            @Override
            public void run() throws Exception {
                while (session.isCurrentSession()) {
                    if (session.state == 3) {
                        return;
                    }
                    else if (session.state == 1) {
                        session.readData(); // 这个是读取最后一段音频，有时为空
                        if (!session.isCurrentSession()) {
                            return;
                        }
                        if (session.state == 3) {
                            return;
                        }

                        if (engineListener != null) {
                            PartBRecordInfo info = new PartBRecordInfo();
                            engineListener.onRecordTestResult(session, info);
                        }
                        return;
                    } else {
                        session.readData();
                    }
                }
            }
        });
    }

    public interface EngineWrapperListener {
        void onRecordTestResult(AsecSession session, PartBRecordInfo info);
    }
}
