/*
 * Wraps EnglishRegEngine for read-aloud scoring and runs every engine call as a task on one serial
 * executor, so calls made from any thread run in posting order and never overlap. The usual order
 * is: startEngine loads the model file, copying it from assets on first use; startSession opens a
 * session with a fresh RecordInfo; loadNets loads one or more net files and reports their text;
 * pushAudioStream feeds PCM and reports a voice-activity status for each chunk; caleRecordScore
 * gathers sentence and word scores into the RecordInfo given to the listener; endSession closes
 * the session. sessionId and recordInfo are the shared state. loadNets relies on startSession
 * having run first, because it writes into recordInfo.
 */
package com.up366.asecengine.englishengine;

import android.content.Context;
import android.util.Log;

import com.up366.asecengine.EnglishRegEngine;
import com.up366.asecengine.model.RecordInfo;
import com.up366.asecengine.model.ScoreInfo;
import com.up366.asecengine.model.SentenceInfo;
import com.up366.asecengine.model.WordInfo;
import com.up366.asecengine.utils.AsecFileUtils;
import com.up366.common.global.GB;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskExecutor;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.FileUtils;
import com.up366.common.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

public class PartAEngineWrapper {

    /**
     * Its callbacks are invoked from tasks on the serial executor, not on the main thread.
     */
    private EngineWrapperListener testListener = null;
    private final EnglishRegEngine regEngine = new EnglishRegEngine();
    private final TaskExecutor engineSerialQueue = TaskUtils.createSerialExecutor("PartAEngineSerialQueue");
    /**
     * 0 means no open session, and the session-based tasks skip their work while it is 0.
     */
    private long sessionId = 0;
    private List<String> netFiles = null;
    /**
     * Set only when StartEngine returns 0, so a failed start is tried again on the next
     * startEngine call.
     */
    private boolean regEngineStarted = false;
    private Context context = GB.getCallBack().getContext();
    private RecordInfo recordInfo;

    public interface EngineWrapperListener {
        void onRecordTestResult(RecordInfo obj);

        void onLoadNetText(String netText);

        /**
         * 语音活动检测状态
         *
         * @param vadStatus 活动检测状态，包括：kVADStatusSilenceFront、kVADStatusSilenceRear、kVADStatusHasVoice
         */
        void onVoiceStatus(int vadStatus);
    }

    public void setRegEngineTestListener(EngineWrapperListener testListener) {
        this.testListener = testListener;
    }

    public void startEngine() {
        engineSerialQueue.post(new Task() {
            @Override
            public void run() throws Exception {
                if (!regEngineStarted) {
                    String testModel = loadOralTestModel();
                    int result = regEngine.StartEngine(testModel);
                    regEngineStarted = result == 0;
                    Logger.info("Start reg engine result: " + result);
                }
            }
        });
    }

    public void endEngine() {
        engineSerialQueue.post(new Task() {
            @Override
            public void run() throws Exception {
                regEngine.EndEngine();
                regEngineStarted = false;
            }
        });
    }

    public void startSession() {
        engineSerialQueue.post(new Task() {
            @Override
            public void run() throws Exception {
                // An open session is ended before a new one starts, so the wrapper holds at most
                // one session at a time.
                if (sessionId > 0) {
                    regEngine.EndSession(sessionId);
                    sessionId = 0;
                }
                sessionId = regEngine.StartSession();
                // A new RecordInfo for each session keeps sentences and scores from carrying over
                // between recordings.
                recordInfo = new RecordInfo();
                Logger.debug("start session is : " + sessionId);
            }
        });
    }

    public void loadNets(final List<String> nets) {
        // A null or empty list is logged and rejected before anything is posted to the queue.
        if (nets == null || nets.size() == 0) {
            Logger.error("Prepare recording failed, nets is not found!");
            return;
        }
        engineSerialQueue.post(new Task() {
            @Override
            public void run() throws Exception {
                netFiles = nets;
                loadNets_(netFiles);
                // getNetText runs right after loading, so the listener receives the loaded text in
                // the same task.
                getNetText(sessionId);
            }
        });
    }

    public void pushAudioStream(final byte[] audioStreamBuffer) {
        engineSerialQueue.post(new Task() {
            @Override
            public void run() throws Exception {
                if (sessionId > 0) {
                    int rs = regEngine.StreamPcmIn(sessionId, audioStreamBuffer, audioStreamBuffer.length);
                    // rs is tested as a bit mask in the order rear silence, front silence, then
                    // voice, so the first matching bit wins. For example, rs with both the rear
                    // and voice bits set is reported as kVADStatusSilenceRear, and rs with no
                    // known bit is logged and reported as kVADStatusSilenceFront.
                    int vadStatus = kVADStatusSilenceFront;
                    if ((EnglishRegEngine.VAD_STATUS_SILENCE_REAR & rs) > 0) {
                        vadStatus = kVADStatusSilenceRear;
                    } else if ((EnglishRegEngine.VAD_STATUS_SILENCE_FRONT & rs) > 0) {
                        vadStatus = kVADStatusSilenceFront;
                    } else if ((EnglishRegEngine.VAD_STATUS_VOICE & rs) > 0) {
                        vadStatus = kVADStatusHasVoice;
                    } else {
                        Logger.error("Unhandled stream pcm in result: " + rs);
                    }
                    if (testListener != null) {
                        testListener.onVoiceStatus(vadStatus);
                    }
                }
            }
        });
    }

    public void caleRecordScore() {
        engineSerialQueue.post(new Task() {
            @Override
            public void run() throws Exception {
                if (sessionId > 0) {
                    // The StreamCal code is only logged, and scores are read in either case.
                    int rsCode = regEngine.StreamCal(sessionId);
                    Logger.info("Stream caculate result: " + rsCode);
                    getScoreForSpeech(sessionId);
                }
            }
        });
    }

    public void endSession() {
        engineSerialQueue.post(new Task() {
            @Override
            public void run() throws Exception {
                if (sessionId > 0) {
                    regEngine.EndSession(sessionId);
                    sessionId = 0;
                }
            }
        });
    }

    private static final int kVADStatusSilenceFront = 0;
    private static final int kVADStatusSilenceRear = 1;
    private static final int kVADStatusHasVoice = 2;
    private static final String TAG = "PartAEngineWrapper";

    /**
     * Reads each net file fully into memory and loads it into the current session. The returned
     * value is the existence check of the last file loaded, and any exception returns false.
     */
    private boolean loadNets_(List<String> nets) {
        boolean result = false;
        try {
            int rs = -1;

            int count = nets.size();
            // More than one net file sets kRecordTypeParam, and a single file sets
            // kRecordTypeSentence. isSentence() then chooses between the sentence calls and the
            // Para calls.
            if (count > 1) {
                recordInfo.setType(RecordInfo.kRecordTypeParam);
            } else {
                recordInfo.setType(RecordInfo.kRecordTypeSentence);
            }

            if (!recordInfo.isSentence()) {
                regEngine.SetSentNumInPara(sessionId, count);
            }
            for (int i = 0; i < count; i++) {
                String netFile = nets.get(i);

                FileInputStream fis = new FileInputStream(netFile);
                // The buffer is sized at twice what available() reports, and each read below
                // appends at buffer_len until the stream ends or the buffer is full.
                byte[] buffer = new byte[fis.available() * 2];
                int buffer_len = 0;
                int red = 0;

                // read returns -1 at end of stream, which ends the loop, and buffer_len ends as
                // the number of bytes actually read.
                while (buffer_len < buffer.length && (red = fis.read(buffer, buffer_len, buffer.length - buffer_len)) >= 0) {
                    buffer_len += red;
                }

                boolean netExist;
                if (recordInfo.isSentence()) {
                    rs = regEngine.LoadNet(sessionId, buffer, buffer_len);
                    netExist = regEngine.NetIsExist(sessionId);
                } else {
                    rs = regEngine.LoadNetPara(sessionId, buffer, buffer_len, i);
                    netExist = regEngine.NetIsExistPara(sessionId, i);
                }
                Logger.info("Load net result: " + rs + "    Net is exist: " + netExist);

                result = netExist;
                fis.close();
            }
        } catch (Exception e) {
            Logger.error(e.getMessage());
            result = false;
        }

        return result;
    }

    /**
     * Copies wordLen bytes starting at wordBegin and decodes them as GBK. If the encoding is
     * unsupported, the word text is left unset.
     */
    private void setWordInfoText(byte[] arrText, WordInfo wordInfo, int wordBegin, int wordLen) {
        try {
            byte[] newbyte = new byte[wordLen];
            System.arraycopy(arrText, wordBegin, newbyte, 0, wordLen);
            String wordText = new String(newbyte, "GBK");
            wordInfo.seText(wordText);
        } catch (UnsupportedEncodingException e) {
        }
    }

    /**
     * In sentence mode, a rejected sentence resets the overall score and marks the record as
     * rejected. In paragraph mode, prec counts the sentences that were not rejected, and the reset
     * happens only when that count reaches 0. For example, with 3 sentences of which 2 are
     * rejected, prec is 1 and the score is kept; with all 3 rejected, prec is 0 and the score is
     * reset.
     */
    private void getScoreForSpeech(long sessionId) {
        ScoreInfo scoreInfo = new ScoreInfo();
        if (recordInfo.isSentence()) {
            scoreInfo.loadSentenceScore(regEngine, sessionId);
        } else {
            scoreInfo.loadParamScore(regEngine, sessionId);
        }
        recordInfo.setScoreInfo(scoreInfo);

        if (recordInfo.isSentence()) {
            SentenceInfo sentenceInfo = getSentenceInfo(regEngine, sessionId, 0);
            recordInfo.addSentence(sentenceInfo);

            if (sentenceInfo.isRej()) {
                scoreInfo.reset();
                recordInfo.setRej(true);
            }
        } else {

            //get sentence num
            int sentenceCount = regEngine.GetSentNumInPara(sessionId);
            int prec = sentenceCount;
            SentenceInfo sentenceInfo;

            for (int i = 0; i < sentenceCount; i++) {
                sentenceInfo = getSentenceInfo(regEngine, sessionId, i);
                recordInfo.addSentence(sentenceInfo);
                if (sentenceInfo.isRej()) {
                    prec--;
                }
            }
            Logger.info("rej sentence " + prec + " total sentence " + sentenceCount);
            if (prec == 0) {
                scoreInfo.reset();
                recordInfo.setRej(true);
            }
        }

        // The listener receives the same RecordInfo object that the session holds, not a copy
        // built here.
        if (testListener != null) {
            testListener.onRecordTestResult(recordInfo);
        }
    }

    /**
     * Builds one sentence with its index, rejection flag and score, plus a WordInfo for each split
     * item. The sentence or paragraph engine calls are chosen by the record type set in loadNets_.
     */
    private SentenceInfo getSentenceInfo(final EnglishRegEngine regEngine, final long sessionId, final int sentenceIndex) {
        SentenceInfo sentenceInfo = new SentenceInfo();
        sentenceInfo.setIndex(sentenceIndex);

        ScoreInfo sentenceScore = new ScoreInfo();
        if (recordInfo.isSentence()) {
            sentenceInfo.initSectenceRej(regEngine, sessionId);
            sentenceScore.loadSentenceScore(regEngine, sessionId);
        } else {
            sentenceInfo.initParamRej(regEngine, sessionId, sentenceIndex);
            sentenceScore.loadParamSentenceScore(regEngine, sessionId, sentenceIndex);
        }
        sentenceInfo.setScoreInfo(sentenceScore);

        byte[] arrText;
        WordInfo wordInfo;

        if (recordInfo.isSentence()) {
            arrText = regEngine.GetOrgText(sessionId);
        } else {
            arrText = regEngine.GetOrgTextPara(sessionId, sentenceIndex);
        }

        int itemCount;
        if (recordInfo.isSentence()) {
            itemCount = regEngine.GetTextSplitCount(sessionId);
        } else {
            itemCount = regEngine.GetTextSplitCountPara(sessionId, sentenceIndex);
        }

        for (int j = 0; j < itemCount; j++) {
            //built word
            wordInfo = getWordInfo(sessionId, sentenceIndex, arrText, j);
            sentenceInfo.addWord(wordInfo);
        }

        return sentenceInfo;
    }

    /**
     * Each split item's text before the first "-" is a byte offset into arrText. A word spans from
     * its offset to the next item's offset, the first word always starts at 0, and the last word
     * runs to the first zero byte or to the end of the array. For example, items "6-…" and "12-…"
     * at index 1 and index 2 make word 1 bytes 6 to 11, length 6.
     */
    private WordInfo getWordInfo(final long sessionId, final int sentenceIndex, final byte[] arrText, final int index) {
        WordInfo wordInfo = new WordInfo();
        wordInfo.setIndex(index);

        String sBgnItem;
        String sEndItem;

        if (recordInfo.isSentence()) {
            sBgnItem = regEngine.GetTextSplitItem(sessionId, index);
            sEndItem = regEngine.GetTextSplitItem(sessionId, (index + 1));
        } else {
            sBgnItem = regEngine.GetTextSplitItemPara(sessionId, index, sentenceIndex);
            sEndItem = regEngine.GetTextSplitItemPara(sessionId, (index + 1), sentenceIndex);
        }

        if (!StringUtils.isEmptyOrNull(sBgnItem)) {
            int bgnIdx1 = Integer.valueOf(sBgnItem.split("-")[0]);
            if (index == 0) {
                bgnIdx1 = 0;
            }

            int wordLen;
            if (!StringUtils.isEmptyOrNull(sEndItem)) {
                int bgnIdx2 = Integer.valueOf(sEndItem.split("-")[0]);
                wordLen = bgnIdx2 - bgnIdx1;
            } else {
                int length = bgnIdx1;
                while (length < arrText.length) {
                    if (arrText[length] == 0) {
                        break;
                    }
                    length++;
                }

                wordLen = length - bgnIdx1;
            }
            setWordInfoText(arrText, wordInfo, bgnIdx1, wordLen);
        }

        ScoreInfo wordScore = new ScoreInfo();
        if (recordInfo.isSentence()) {
            wordScore.loadSentenceWordScore(regEngine, sessionId, index);
        } else {
            wordScore.loadParamWordScore(regEngine, sessionId, index, sentenceIndex);
        }
        wordInfo.setScore(wordScore);

        return wordInfo;
    }

    /**
     * Decodes each paragraph sentence as GBK, trims it, and appends a newline after it. A sentence
     * that fails to decode is logged and left out of the text.
     */
    private void getNetText(long sessionId) {

        //获取句子数
        int sentenceCount = regEngine.GetSentNumInPara(sessionId);
        String text;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < sentenceCount; i++) {
            byte[] arrText = regEngine.GetOrgTextPara(sessionId, i);
            try {
                text = new String(arrText, "GBK");
                text = text.trim();
                sb.append(text).append("\n");
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, "getNetText: ", e);
            }
        }

        if (testListener != null) {
            testListener.onLoadNetText(sb.toString());
        }
    }

    /**
     * Keeps the model in the app's files directory. If it is missing there, it is copied from the
     * asset of the same name in 1024-byte chunks. A copy failure is only logged, and the path is
     * returned anyway.
     */
    private String loadOralTestModel() {
        String ASEC_MODEL = "Asec_Mobile.bin";
        String filePath = context.getFilesDir().getAbsolutePath() + File.separator + ASEC_MODEL;
        AsecFileUtils.checkEngineFileA(context, filePath);
        if (!FileUtils.isFileExists(filePath)) {
            try {
                InputStream is = context.getResources().getAssets().open(ASEC_MODEL);
                FileOutputStream fos = context.openFileOutput(ASEC_MODEL, Context.MODE_PRIVATE);
                byte[] tempbs = new byte[1024];
                int readLen = 0;
                while ((readLen = is.read(tempbs, 0, tempbs.length)) >= 0) {
                    fos.write(tempbs, 0, readLen);
                }
                fos.close();
                is.close();
                Logger.info("Reg test model:Copy bin ok.");
            } catch (Exception e) {
                Logger.error("Reg test model:Copy bin error");
            }
        }
        return filePath;
    }

    /**
     * Replaces the context taken from GB at construction, and affects only later model loads.
     */
    public void setContext(Context context) {
        this.context = context;
    }

}
