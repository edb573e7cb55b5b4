/*
 * Wraps a native English pronunciation-scoring engine so that every engine call made through the
 * public methods runs on one serial task queue, in the order callers post them. The usual flow is
 * startEngine, startSession, loadNets, many pushAudioStream calls, caleRecordScore, then
 * endSession and endEngine. The public methods return at once, and the queue keeps these steps in
 * order. The queued tasks share sessionId, recordInfo and regEngineStarted. Results go back
 * through RegEngineTestListener: a voice-activity status for each audio chunk, the loaded
 * reference text once nets are loaded, and a filled RecordInfo after scoring.
 */
package com.up366.ismart.common.logic.regengine;

import android.content.Context;

import com.up366.asecengine.EnglishRegEngine;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskExecutor;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.FileUtils;
import com.up366.ismart.Up366Application;
import com.up366.ismart.flipbook.logic.speech.model.RecordInfo;
import com.up366.ismart.flipbook.logic.speech.model.ScoreInfo;
import com.up366.ismart.flipbook.logic.speech.model.SentenceInfo;
import com.up366.ismart.flipbook.logic.speech.model.WordInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.List;

public class EnglishRegEngineWrapper {
    /**
     * Static and read when the class loads, so every wrapper shares it; setContext replaces it for
     * all instances, and the model path built by later startEngine calls follows it.
     */
    private static Context context = Up366Application.getGlobalContext();
    /**
     * These three values are what onVoiceStatus receives, mapped from the engine's VAD bit flags
     * in pushAudioStream.
     */
    public final static int kVADStatusSilenceFront = 0;
    public final static int kVADStatusSilenceRear = 1;
    public final static int kVADStatusHasVoice = 2;
    private final String ASEC_MODEL = "Asec_Mobile.bin";

    private final EnglishRegEngine regEngine = new EnglishRegEngine();
    /**
     * Each public method posts a task here, and the tasks run one after another, so engine calls
     * never overlap and run in posting order.
     */
    private final TaskExecutor regEngineSerialQueue = TaskUtils.createSerialExecutor("RegEngineSerialQueue");
    private RegEngineTestListener testListener = null;
    /**
     * Zero means no open session; tasks that use the session check that it is above zero first.
     */
    private long sessionId = 0;
    private RecordInfo recordInfo;
    private List<String> netFiles = null;
    private boolean regEngineStarted = false;

    public interface RegEngineTestListener {
        void onVoiceStatus(int status);
        void onRecordTestResult(RecordInfo gainInfo);
        void onLoadNetText(String text);
    }

    public void setRegEngineTestListener(RegEngineTestListener listener) {
        this.testListener = listener;
    }

    public void startEngine() {
        regEngineSerialQueue.post(new Task() {
            @Override
            public void run() throws Exception {
                // The flag makes repeated startEngine calls cost nothing once the engine is
                // running; endEngine clears it so the engine can be started again.
                if(!regEngineStarted) {
                    String testModel = loadOralTestModel();
                    int result = regEngine.StartEngine(testModel);
                    // Only a result of 0 counts as started, so after any other result the next
                    // startEngine tries again.
                    regEngineStarted = (0 == result);
                    Logger.info("Start reg engine result: " + result);
                }
            }
        });
    }

    public void endEngine() {
        regEngineSerialQueue.post(new Task() {
            @Override
            public void run() throws Exception {
                regEngine.EndEngine();
                regEngineStarted = false;
            }
        });
    }

    public void startSession() {
        regEngineSerialQueue.post(new Task() {
            @Override
            public void run() throws Exception {
                // First to end an old session, if existed.
                if(sessionId > 0l) {
                    regEngine.EndSession(sessionId);
                    sessionId = 0l;
                }

                // A fresh RecordInfo for each session keeps sentences and scores from earlier
                // attempts out of the new result.
                sessionId = regEngine.StartSession();
                recordInfo = new RecordInfo();

                Logger.debug("start session is : " + sessionId);
            }
        });
    }

    public void loadNets(List<String> nets) {
        // This check runs on the caller's thread, so an empty or null list posts nothing. The
        // posted task reads sessionId when it runs, so startSession must be posted first.
        if(nets == null || nets.size() == 0) {
            Logger.error("Prepare recording failed, nets is not found!");
            return;
        }
        regEngineSerialQueue.post(new Task() {
            @Override
            public void run() throws Exception {
                netFiles = nets;
                loadNets_(netFiles);
                // Reads the reference text back through the paragraph APIs and reports it through
                // onLoadNetText.
                getNetText(sessionId);
            }
        });
    }

    public void pushAudioStream(final byte[] audioStreamBuffer) {
        regEngineSerialQueue.post(new Task() {
            @Override
            public void run() throws Exception {
                // Stream PCM in
                if(sessionId > 0l) {
                    // The engine returns bit flags. They are tested in a fixed priority: rear
                    // silence, then front silence, then voice. For example, a result with both the
                    // rear-silence and voice bits set is reported as kVADStatusSilenceRear.
                    int rs = regEngine.StreamPcmIn(sessionId, audioStreamBuffer, audioStreamBuffer.length);

                    int vadStatus = kVADStatusSilenceFront;

                    if ((rs & regEngine.VAD_STATUS_SILENCE_REAR) > 0) {
                        Logger.debug("VAD status: no voice or timeout.");
                        vadStatus = kVADStatusSilenceRear;
                    } else if ((rs & regEngine.VAD_STATUS_SILENCE_FRONT) > 0) {
                        Logger.debug("VAD status: voice front.");
                        vadStatus = kVADStatusSilenceFront;
                    } else if ((rs & regEngine.VAD_STATUS_VOICE) > 0) {
                        Logger.debug("VAD status: have voice.");
                        vadStatus = kVADStatusHasVoice;
                    } else {
                        // An unrecognised result keeps the kVADStatusSilenceFront default, and the
                        // listener is still notified.
                        Logger.error("Unhandled stream pcm in result: " + rs);
                    }

                    if (null != testListener){
                        testListener.onVoiceStatus(vadStatus);
                    }
                }
            }
        });
    }

    public void caleRecordScore() {
        regEngineSerialQueue.post(new Task() {
            @Override
            public void run() throws Exception {
                // Caculate
                if(sessionId > 0l) {
                    // The StreamCal code is only logged; the scores are read whatever it returns.
                    int rsCode = regEngine.StreamCal(sessionId);
                    Logger.info("Stream caculate result: " + rsCode);
                    getScoreForSpeech(sessionId);
                }
            }
        });
    }

    public void endSession() {
        regEngineSerialQueue.post(new Task() {
            @Override
            public void run() throws Exception {
                if(sessionId > 0l) {
                    regEngine.EndSession(sessionId);
                    sessionId = 0l;
                }
            }
        });
    }

    /**
     * Loads the given net files into the current session.
     */
    private boolean loadNets_(List<String> nets) {
        boolean result = false;
        try {
            int count = nets.size();
            if (count > 1) {
                recordInfo.setType(1);
            } else {
                recordInfo.setType(2);
            }

            if (!recordInfo.isSentence()) {
                // In paragraph mode the engine is told the sentence count first; each file is then
                // loaded into the slot given by its list index.
                regEngine.SetSentNumInPara(sessionId, count);
            }

            for (int i = 0; i < count; i++) {

                String file = nets.get(i);
                FileInputStream fis = new FileInputStream(file);
                byte[] buffer = new byte[fis.available() * 2];

                int needLength = 0, readLength = 0;
                // needLength adds up the bytes reported by each read and is passed to the engine
                // as the net's length.
                while ((readLength = fis.read(buffer)) > 0) {
                    needLength += readLength;
                }

                int rs = 0;
                if (recordInfo.isSentence()) {
                    rs = regEngine.LoadNet(sessionId,buffer, needLength);
                    Logger.info("Load net result: " + rs);

                    boolean n = regEngine.NetIsExist(sessionId);
                    Logger.info("Net is exist: " + n);
                    result = n;
                } else {
                    rs = regEngine.LoadNetPara(sessionId,buffer, needLength, i);
                    Logger.info("Load net result: " + rs);
                    boolean n = regEngine.NetIsExistPara(sessionId, i);
                    Logger.info("Net is exist: " + n);
                    result = n;
                }
                fis.close();
            }
        } catch (FileNotFoundException e) {
            Logger.error(e.getMessage());
            result = false;
        } catch (IOException e) {
            Logger.error(e.getMessage());
            result = false;
        }
        return result;
    }

    private void setWordInfoText(byte[] sentenceText, WordInfo wordInfo, int start, int length) {
        // The offsets are byte offsets into GBK text, so the slice is decoded as GBK and not as
        // UTF-8.
        String wordText = new String(sentenceText,start,length,Charset.forName("GBK"));
        wordInfo.seText(wordText);
    }

    /**
     * Reads the overall scores, then collects details for each sentence. In paragraph mode prec
     * starts at the sentence count and drops by one for each rejected sentence. For example, with
     * 3 sentences and 2 rejected, prec is 1 and the scores stay; with all 3 rejected, prec is 0
     * and all three scores become 0.
     */
    private void getScoreForSpeech(long sessionId) {
        ScoreInfo scoreForSpeech = new ScoreInfo();
        if (recordInfo.isSentence()) {
            scoreForSpeech.totalScore = regEngine.GetSentenceResult(sessionId,regEngine.PS_RES_SENTENCE_TOTAL);
            scoreForSpeech.pronounceScore = regEngine.GetSentenceResult(sessionId,regEngine.PS_RES_SENTENCE_PRONOUNCE);
            scoreForSpeech.rhythmScore = regEngine.GetSentenceResult(sessionId,regEngine.PS_RES_SENTENCE_RHYTHM);
        } else {
            scoreForSpeech.totalScore = regEngine.GetParaResult(sessionId,regEngine.PS_RES_PARA_TOTAL);
            scoreForSpeech.pronounceScore = regEngine.GetParaResult(sessionId,regEngine.PS_RES_PARA_PRONOUNCE);
            scoreForSpeech.rhythmScore = regEngine.GetParaResult(sessionId,regEngine.PS_RES_PARA_RHYTHM);
        }
        // The same ScoreInfo object is stored here, so the zeroing further down also changes what
        // recordInfo holds.
        recordInfo.setScoreInfo(scoreForSpeech);

        SentenceInfo sentenceInfo;
        if (recordInfo.isSentence()) {
            sentenceInfo = getSentenceInfo(regEngine, sessionId, 0);
            recordInfo.addSentence(sentenceInfo);
            // In sentence mode one rejected sentence zeroes the whole result and marks the record
            // as rejected.
            if (sentenceInfo.isRej()) {
                scoreForSpeech.totalScore = 0;
                scoreForSpeech.pronounceScore = 0;
                scoreForSpeech.rhythmScore = 0;
                recordInfo.setRej(true);
            }
        } else {
            int count = regEngine.GetSentNumInPara(sessionId);
            int prec = count;
            for (int i = 0; i < count; i++) {
                sentenceInfo = getSentenceInfo(regEngine, sessionId,i);
                recordInfo.addSentence(sentenceInfo);
                if (sentenceInfo.isRej()) {
                    prec--;
                }
            }
            Logger.info("rej sentence " + prec + " total sentence " + count);
            if (prec == 0) {
                scoreForSpeech.totalScore = 0;
                scoreForSpeech.pronounceScore = 0;
                scoreForSpeech.rhythmScore = 0;
                recordInfo.setRej(true);
            }
        }

        // The listener is called on the queue's thread, after all sentences have been added.
        if (null != testListener){
            testListener.onRecordTestResult(recordInfo);
        }
    }

    /**
     * A sentence is marked rejected when its total score is -1, or when the engine's rejection
     * result is 1. Scores are stored either way, so a rejected sentence can keep a total of -1.
     */
    private SentenceInfo getSentenceInfo(EnglishRegEngine regEngine, long sessionId, int sentenceIndex) {
        SentenceInfo sentenceInfo = new SentenceInfo();
        sentenceInfo.setIndex(sentenceIndex);

        ScoreInfo sentenceScore = new ScoreInfo();
        if (recordInfo.isSentence()) {
            String scoreStr = regEngine.GetSentenceResult(sessionId,regEngine.PS_RES_SENTENCE_TOTAL) + "";
            // The int is turned into text and compared with "-1", which acts the same as checking
            // the number for -1.
            if ("-1".equals(scoreStr)) {
                sentenceInfo.setRej(true);
            } else {
                int rs = regEngine.GetSentenceResult(sessionId,regEngine.PS_RES_SENTENCE_REJ);
                if ( rs== 1) {
                    sentenceInfo.setRej(true);
                }
            }
            sentenceScore.totalScore = regEngine.GetSentenceResult(sessionId,regEngine.PS_RES_SENTENCE_TOTAL);
            sentenceScore.pronounceScore = regEngine.GetSentenceResult(sessionId,regEngine.PS_RES_SENTENCE_PRONOUNCE);
            sentenceScore.rhythmScore = regEngine.GetSentenceResult(sessionId,regEngine.PS_RES_SENTENCE_RHYTHM);
        } else {
            String scoreStr = regEngine.GetSentenceResultPara(sessionId,regEngine.PS_RES_SENTENCE_TOTAL, sentenceIndex) + "";
            if ("-1".equals(scoreStr)) {
                sentenceInfo.setRej(true);
            } else {
                int rs = regEngine.GetSentenceResultPara(sessionId,regEngine.PS_RES_SENTENCE_REJ, sentenceIndex);
                if ( rs== 1) {
                    sentenceInfo.setRej(true);
                }
            }
            sentenceScore.totalScore = regEngine.GetSentenceResultPara(sessionId,regEngine.PS_RES_SENTENCE_TOTAL, sentenceIndex);
            sentenceScore.pronounceScore = regEngine.GetSentenceResultPara(sessionId,regEngine.PS_RES_SENTENCE_PRONOUNCE, sentenceIndex);
            sentenceScore.rhythmScore = regEngine.GetSentenceResultPara(sessionId,regEngine.PS_RES_SENTENCE_RHYTHM, sentenceIndex);
        }
        sentenceInfo.setScoreInfo(sentenceScore);

        byte[] orgText;
        if (recordInfo.isSentence()) {
            orgText = regEngine.GetOrgText(sessionId);
        } else {
            orgText = regEngine.GetOrgTextPara(sessionId, sentenceIndex);
        }

        try {
            // The engine text is GBK. Only trailing whitespace is removed and it stays GBK, so
            // word offsets are applied to these bytes.
            orgText = new String(orgText, "GBK").replaceAll("[\\x00-\\x20]+$", "").getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            Logger.error(e.getMessage(),e);
        }

        int wordCount;
        if (recordInfo.isSentence()) {
            wordCount = regEngine.GetTextSplitCount(sessionId);
        } else {
            wordCount = regEngine.GetTextSplitCountPara(sessionId, sentenceIndex);
        }

        for (int j = 0; j < wordCount; j++) {
            WordInfo wordInfo = getWordInfo(sessionId, sentenceIndex, orgText, j);
            sentenceInfo.addWord(wordInfo);
        }

        return sentenceInfo;
    }

    /**
     * Split items are "start-end" strings. A word's length runs from its start to the next item's
     * start, or to the end of orgText for the last word. For example, "0-4" followed by "6-10"
     * gives start 0 and length 6, so trailing spaces come with the word; a last item "12-17" in a
     * 17-byte text gives length 5.
     */
    private WordInfo getWordInfo(long sessionId, int sentenceIndex, byte[] orgText, int wordIndex) {
        WordInfo wordInfo = new WordInfo();
        wordInfo.setIndex(wordIndex);

        int start = 0;
        int end = 0;
        String startStr;
        String endStr;
        if (recordInfo.isSentence()) {
            startStr = regEngine.GetTextSplitItem(sessionId, wordIndex);
            endStr = regEngine.GetTextSplitItem(sessionId, wordIndex + 1);
        } else {
            startStr = regEngine.GetTextSplitItemPara(sessionId, wordIndex, sentenceIndex);
            endStr = regEngine.GetTextSplitItemPara(sessionId, wordIndex + 1, sentenceIndex);
        }

        // An empty item leaves the word's text unset, but its scores are still read.
        if (!startStr.equals("")) {
            String[] split = startStr.split("-");
            start = Integer.valueOf(split[0]);
            end = Integer.valueOf(split[1]);
            if (!"".equals(endStr)) {
                end = Integer.valueOf(endStr.split("-")[0]) - start;
            } else {
                end = orgText.length - start;
            }
            setWordInfoText(orgText, wordInfo, start, end);
        }

        ScoreInfo wordScore = new ScoreInfo();
        if (recordInfo.isSentence()) {
            // Word scores are requested with the sentence-level result keys, in both modes.
            wordScore.totalScore = regEngine.GetWordResult(sessionId,wordIndex,regEngine.PS_RES_SENTENCE_TOTAL);
            wordScore.pronounceScore = regEngine.GetWordResult(sessionId,wordIndex,regEngine.PS_RES_SENTENCE_PRONOUNCE);
            wordScore.rhythmScore = regEngine.GetWordResult(sessionId,wordIndex,regEngine.PS_RES_SENTENCE_RHYTHM);
        } else {
            wordScore.totalScore = regEngine.GetWordResultPara(sessionId,wordIndex,regEngine.PS_RES_SENTENCE_TOTAL,sentenceIndex);
            wordScore.pronounceScore = regEngine.GetWordResultPara(sessionId,wordIndex,regEngine.PS_RES_SENTENCE_PRONOUNCE,sentenceIndex);
            wordScore.rhythmScore = regEngine.GetWordResultPara(sessionId,wordIndex,regEngine.PS_RES_SENTENCE_RHYTHM,sentenceIndex);
        }
        wordInfo.setScore(wordScore);
        return wordInfo;
    }

    /**
     * Runs on the queue when called from loadNets. It joins the trimmed sentences with no
     * separator: "Hello." and "Bye." become "Hello.Bye.".
     */
    public void getNetText(long sessionId) throws UnsupportedEncodingException {
        int sentNum = regEngine.GetSentNumInPara(sessionId);
        StringBuilder textBuilder = new StringBuilder();
        for(int i = 0; i < sentNum; i++) {
            byte[] orgText = regEngine.GetOrgTextPara(sessionId, i);
            String sentText = new String(orgText, "GBK").trim();
            textBuilder.append(sentText);
        }
        if (null != testListener){
            testListener.onLoadNetText(textBuilder.toString());
        }
    }

    /**
     * Copies the model from assets into the app's files directory only when it is not already
     * there, so later starts reuse the copy. If the copy fails, the partial file is deleted, and
     * the path is still returned.
     */
    private String loadOralTestModel() {
        String fullModelPath = context.getFilesDir().getAbsolutePath() + File.separator + ASEC_MODEL;
        if(!FileUtils.isFileExists(fullModelPath)) {
            // Copy Asec_Mobile.bin from assets to local.
            try {
                InputStream in = context.getResources().getAssets().open(ASEC_MODEL);
                FileOutputStream fileOutputStream = context.openFileOutput(ASEC_MODEL, Context.MODE_PRIVATE);

                int readLength = -1;
                byte[] tempbs = new byte[1024];
                // The loop ends when read returns -1 at the end of the asset.
                while ((readLength = in.read(tempbs, 0, tempbs.length)) >= 0) {
                    fileOutputStream.write(tempbs, 0, readLength);
                }

                fileOutputStream.close();
                in.close();

                Logger.info("Reg test model:Copy bin ok.");

            } catch (Exception e) {
                Logger.error("Reg test model:Copy bin error");
                new File(fullModelPath).delete();
            }
        }
        return fullModelPath;
    }

    /**
     * Writes the shared static field, so it changes every wrapper, and it affects only model paths
     * built after the call.
     */
    public void setContext(Context context) {
        EnglishRegEngineWrapper.context = context;
    }
}
