/*
 * Runs one pronunciation-scoring session on the engine executor: it starts the native engine and a
 * session, applies session parameters, loads the net files listed in session.netFiles, and reports
 * their reference text. It then streams recorded audio chunks into the engine and reports a
 * voice-activity status for each one. Once the session reaches state 1 with no audio left, it
 * polls the engine until scoring ends, builds a RecordInfo tree of sentence, word and score
 * objects, and hands it to the listener. The recordInfo field is shared by every helper and is set
 * at the start of each session task.
 */
package com.up366.asecengine.englishengine;

import android.content.Context;

import com.up366.asecengine.jni.AsecJni;
import com.up366.asecengine.model.KeyValue;
import com.up366.asecengine.model.RecordInfo;
import com.up366.asecengine.model.ScoreInfo;
import com.up366.asecengine.model.SentenceInfo;
import com.up366.asecengine.model.WordInfo;
import com.up366.asecengine.utils.AsecFileUtils;
import com.up366.common.FileUtilsUp;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskExecutor;

import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class PartAWrapper {

    /**
     * VAD codes passed to onVoiceStatus, derived in startPushAudioStream from the bit flags that
     * PsStreamPcmIn returns.
     */
    private static final int kVADStatusSilenceFront = 0;	//前端静音
    private static final int kVADStatusSilenceRear = 1;	//后端静音
    private static final int kVADStatusHasVoice = 2;	//中间正常部分

    private final AsecJni asecJni;
    private final TaskExecutor executorEngine;
    private final Context context;


    /**
     * Optional; every callback site checks it for null, so events are dropped when no listener is
     * set.
     */
    private EngineWrapperListener testListener = null;
    /**
     * Replaced at the start of each startRecordPartA task; the net loading, scoring and word
     * helpers all branch on its isSentence() type, so it must be set before any of them runs.
     */
    private RecordInfo recordInfo;

    public interface EngineWrapperListener {
        void onRecordTestResult(AsecSession session, RecordInfo recordProperties);

        void onLoadNetText(AsecSession session, String netText);

        void onVoiceStatus(int voiceStatus);
    }

    public void setTestListener(EngineWrapperListener testListener) {
        this.testListener = testListener;
    }

    public PartAWrapper(Context context, AsecJni asecJni, TaskExecutor executorEngine) {
        this.context = context;
        this.asecJni = asecJni;
        this.executorEngine = executorEngine;
    }

    /**
     * Queues the whole session as one task and returns at once; the task runs setup, net loading
     * and the audio loop to the end, so it holds the executor thread for the session's lifetime.
     */
    public void startRecordPartA(final AsecSession session) {
        executorEngine.post(new Task() {
            @Override
            public void run() throws Exception {
                long seesionId;
                // The model name is appended straight to the directory from getAsecModel, so that
                // path has to end with a separator.
                String engineLibFile = AsecFileUtils.getAsecModel(context) + "Asec_Mobile.bin";
                long psStartEngineResult = asecJni.PsStartEngine(engineLibFile);

                // Non-zero means the engine did not start; nothing else is open yet, so only the
                // session is destroyed before the throw.
                if(psStartEngineResult != 0) {
                    session.destroy("评分引擎启动失败！");
                    throw new IllegalStateException("评分引擎启动失败！");
                }

                seesionId = asecJni.PsStartSession();
                // An id of 0 means no session was opened; only the engine is running, so it alone
                // is shut down.
                if(seesionId == 0) {
                    asecJni.PsEndEngine();
                    session.destroy("评分引擎启动失败！-1");
                    throw new IllegalStateException("评分引擎启动失败！-1");
                }

                // Parameters are applied before any net is loaded: md5 and score_factor first,
                // then each extra key/value pair; the return codes are only logged, so a rejected
                // parameter does not stop the session.
                asecJni.PsSetSessionParam(seesionId, "md5", session.getMd5Param());
                long ret = asecJni.PsSetSessionParam(seesionId, "score_factor", String.valueOf(session.scoreFactor));
                Logger.info("set scoreFactor : " + String.valueOf(session.scoreFactor) + " result : " + ret);

                for (KeyValue keyValue : session.getParams()){
                    ret = asecJni.PsSetSessionParam(seesionId,keyValue.key,keyValue.value);
                    Logger.info("TAG - 2018/11/20 - PartAWrapper - run - key:"+keyValue.key+" value:"+keyValue.value+" - ret:"+ret);
                }

                // getNetList throws if session.netFiles is null, yields no names or names a
                // missing file; for example "a.bin,b.bin" gives two files and so paragraph mode.
                List<String> netFiles = getNetList(seesionId, session.netFiles);

                recordInfo =  new RecordInfo();
                // Each net file holds one sentence, so more than one file gives a paragraph (type
                // 1) and a single file gives type 2.
                if (netFiles.size() > 1 ){//段落还是单句
                    recordInfo.setType(1);
                }else{//单句
                    recordInfo.setType(2);
                }

                // In paragraph mode the sentence count, one per net file, is given to the engine
                // before the nets are loaded by index.
                if (!recordInfo.isSentence()){
                    asecJni.PsSetSentNumInPara(seesionId, netFiles.size());
                }

                // Nets must be loaded before getNetText reads their text, and audio streaming
                // starts only after both.
                loadNetData(seesionId, netFiles);
                getNetText(session, seesionId);
                startPushAudioStream(session, seesionId);
            }
        });
    }

    /**
     * Feeds audio chunks until the session stops being current, state 3 is seen, or scoring ends
     * after state 1; every one of these paths ends the session and then the engine before
     * returning.
     */
    private void startPushAudioStream(final AsecSession session, final long seesionId) {
        byte[] byteAudio ;
        while (session.isCurrentSession())
        {
            // State 3 abandons the session without scoring and without telling the listener.
            if (session.state == 3) {
                asecJni.PsEndSession(seesionId);
                asecJni.PsEndEngine();
                return;
            }

            byteAudio = session.readData();
            // No chunk was read: in state 1 the engine is polled for the score; in any other state
            // the loop returns to readData at once.
            if (null == byteAudio){
                if (1 == session.state) {
                    while (true)
                    {
                        // Polled with no delay: 0 means the score is ready, -1 means failure, and
                        // any other value is logged and polled again; cancellation is checked
                        // after each call, before its result is used.
                        int npRet = asecJni.PsStreamCal(seesionId);
                        if (!session.isCurrentSession()){
                            asecJni.PsEndSession(seesionId);
                            asecJni.PsEndEngine();
                            return ;
                        }

                        if (session.state == 3) {
                            asecJni.PsEndSession(seesionId);
                            asecJni.PsEndEngine();
                            return ;
                        }

                        if (npRet == 0)
                        {
                            //评分完成
                            getScoreForSpeech(session, seesionId);
                            asecJni.PsEndSession(seesionId);
                            asecJni.PsEndEngine();
                            return;
                        }

                        // The listener still gets onRecordTestResult, with a RecordInfo to which
                        // no score or sentences have been added, so receivers have to handle an
                        // empty result.
                        if (npRet == -1)
                        {
                            //评分失败！
                            Logger.error("评分失败！");
                            asecJni.PsEndSession(seesionId);
                            asecJni.PsEndEngine();
                            if (testListener != null) {
                                testListener.onRecordTestResult(session, recordInfo);
                            }
                            return ;
                        }

                        //评分中
                        Logger.info("评分中 ： "+npRet);
                    }
                }

                continue;
            }

            // The result is a bit set: if mask 4 is set the status stays SilenceRear; otherwise
            // bit 1 gives SilenceFront, bit 2 gives HasVoice, and neither gives a logged
            // SilenceFront. For example 3 has bit 4 clear and bit 1 set, so it gives SilenceFront
            // even though bit 2 is also set.
            final int byteIoResult = asecJni.PsStreamPcmIn(seesionId, byteAudio, byteAudio.length);
            int vadStatus = kVADStatusSilenceRear;
            if ((byteIoResult & 4) <= 0) {
                if ((byteIoResult & 1) > 0) {
                    //静音
                    vadStatus = kVADStatusSilenceFront;
                } else if ((byteIoResult & 2) > 0) {
                    vadStatus = kVADStatusHasVoice;
                } else {
                    // 异常。。
                    Logger.error("Unhandled stream pcm in result: " + byteIoResult);
                    vadStatus = kVADStatusSilenceFront;
                }
            }

            if (testListener != null) {
                testListener.onVoiceStatus(vadStatus);
            }
        }

        // Reached when the session stops being current; no score is fetched and the listener is
        // not told.
        asecJni.PsEndSession(seesionId);
        asecJni.PsEndEngine();

        return ;
    }

    /**
     * Called after PsStreamCal returns 0; it loads the overall score, then the sentence entries
     * (one in sentence mode, PsGetSentNumInPara of them in paragraph mode), then the JSON result,
     * and notifies the listener only if the session is still current and not in state 3.
     */
    private void getScoreForSpeech(AsecSession session, long seesionId) {
        final ScoreInfo scoreInfo = new ScoreInfo();
        if(recordInfo.isSentence()) scoreInfo.loadSentenceScore(asecJni, seesionId);
        else scoreInfo.loadParamScore(asecJni, seesionId);
        recordInfo.setScoreInfo(scoreInfo);

        if (recordInfo.isSentence()){
            SentenceInfo sentenceInfo = getSentenceInfo(asecJni, seesionId,0);
            recordInfo.addSentence(sentenceInfo);

            //设置句子是否中断
            if (sentenceInfo.isRej()) {
                // A rejected sentence resets the overall score and flags the record, while the
                // sentence entry keeps its own details.
                scoreInfo.reset();
                recordInfo.setRej(true);
            }
        }else {//段落
            int tempSentCount = asecJni.PsGetSentNumInPara(seesionId);
            for (int i = 0; i < tempSentCount; i++) {
                SentenceInfo sentenceInfo = getSentenceInfo(asecJni, seesionId, i);
                recordInfo.addSentence(sentenceInfo);
            }


            // Only a value of 1 counts as rejection here; any other value leaves the loaded
            // paragraph score in place.
            int iParaRej = asecJni.PsGetParaResult(seesionId, 3);//判断是否中断
            Logger.debug("ASEC PARA REJ : " + iParaRej);

            if (iParaRej == 1) {
                scoreInfo.reset();
                recordInfo.setRej(true);
            }
        }



        // The JSON is stored on the session before the listener fires, so a receiver can read it
        // from the session.
        String strJsonResult = asecJni.PsGetJSonResult(seesionId, session.getJsonResultType());
        session.setJsonResult(strJsonResult);

        if (testListener != null && session.isCurrentSession() && 
                session.state != 3) {
            testListener.onRecordTestResult(session, recordInfo);
        }
    }

    /**
     * Builds one sentence entry; para is the sentence index in paragraph mode, while in sentence
     * mode it is 0 and the engine calls ignore it.
     */
    private SentenceInfo getSentenceInfo(AsecJni asecJni, long seesionId, int para) {
        SentenceInfo sentenceInfo = new SentenceInfo();
        sentenceInfo.setIndex(para);

        final ScoreInfo sentenceScoreInfo = new ScoreInfo();
        if (recordInfo.isSentence()){
            sentenceInfo.initSectenceRej(asecJni, seesionId);
            sentenceScoreInfo.loadSentenceScore(asecJni, seesionId);
        }else{
            sentenceInfo.initParamRej(asecJni, seesionId, para);
            sentenceScoreInfo.loadParamSentenceScore(asecJni, seesionId, para);
        }
        sentenceInfo.setScoreInfo(sentenceScoreInfo);
        final byte[] arrOrgText;
        if (recordInfo.isSentence()) {
            arrOrgText = asecJni.PsGetOrgText(seesionId);
        }else{
            arrOrgText = asecJni.PsGetOrgTextPara(seesionId,para);
        }
        try {
            // The engine text is decoded as GBK; if decoding fails the sentence gets no text, but
            // its words are still built from the raw bytes.
            final String textSentenceText = new String(arrOrgText, "GBK");
            sentenceInfo.setText(textSentenceText);
        } catch (UnsupportedEncodingException e) {
            Logger.error("TAG - 2018/4/18 - PartAWrapper - " + e.getMessage(), e);
        }

        int wordCount = 0;
        if (recordInfo.isSentence()) {
            wordCount = asecJni.PsGetTextSplitCount(seesionId);
        }else{
            wordCount = asecJni.PsGetTextSplitCountPara(seesionId,para);
        }

        for (int i = 0; i < wordCount; i++) {
            // The raw bytes are passed on because the engine's split offsets are byte positions in
            // this array, not character positions.
            final WordInfo wordInfo = getWordInfo(seesionId,para, arrOrgText, i);
            sentenceInfo.addWord(wordInfo);
        }

        return sentenceInfo;
    }

    /**
     * A word's bytes run from its offset to the next word's offset; when the next offset is
     * negative they run to the array end or the first zero byte. For example, with offsets 0, 4,
     * -1 and the text "the cat\0", word 0 is bytes 0..3 ("the ") and word 1 is bytes 4..6 ("cat").
     */
    private WordInfo getWordInfo(long seesionId,int para, final byte[] arrOrgText, int startPos) {
        final WordInfo wordInfo = new WordInfo();
        wordInfo.setIndex(startPos);
        int[] wordSplit;
        int[] wordSplitNext;

        if (recordInfo.isSentence()){
            wordSplit = asecJni.PsGetTextSplitItem(seesionId, startPos);
            wordSplitNext = asecJni.PsGetTextSplitItem(seesionId, startPos + 1);
        }else{
            wordSplit = asecJni.PsGetTextSplitItemPara(seesionId, startPos,para);
            wordSplitNext = asecJni.PsGetTextSplitItemPara(seesionId, startPos + 1,para);
        }

        // With a negative offset the word gets no start, length or text, but its score is still
        // loaded below.
        if (wordSplit[0] >= 0) {
            int inStart = wordSplit[0];
            int inEnd = 0;
            // The first word's text always starts at byte 0, so any bytes before its offset are
            // included in its text, while setStart still records the engine's offset.
            if(startPos == 0) inStart = 0;
            if (wordSplitNext[0] >= 0)
            {
                inEnd = wordSplitNext[0];
                inEnd -= inStart;
            }else{
                // 最后一个词：读到文本结尾或 '\0' 为止
                for (inEnd = inStart ; inEnd < arrOrgText.length && arrOrgText[inEnd] != '\0'; inEnd++){}
                inEnd -= inStart;
            }
            wordInfo.setStart(wordSplit[0]);
            wordInfo.setLength(wordSplit[1]);
            setWordInfoText(arrOrgText, wordInfo, inStart, inEnd);
        }

        final ScoreInfo wordScoreInfo = new ScoreInfo();
        if (recordInfo.isSentence()) {
            wordScoreInfo.loadSentenceWordScore(asecJni, seesionId, startPos);
        }else{
            wordScoreInfo.loadParamWordScore(asecJni, seesionId, startPos,para);
        }
        wordInfo.setScore(wordScoreInfo);
        return wordInfo;
    }

    /**
     * inEnd is a byte count, not an end index; the copied bytes are decoded as GBK, and if
     * decoding fails the word keeps no text.
     */
    private void setWordInfoText(byte[] arrOrgText, WordInfo wordInfo, int inStart, int inEnd) {
        try {
            byte[] byteWord = new byte[inEnd];
            for (int i = 0; i < byteWord.length; i++) {
                byteWord[i] = arrOrgText[inStart + i];
            }
            String wordText = new String(byteWord, "GBK");
            wordInfo.seText(wordText);
        } catch (UnsupportedEncodingException e) {
        }
    }

    /**
     * Joins the text of each sentence, trimmed and followed by a newline (two sentences give
     * "A\nB\n"), using the paragraph calls in both sentence and paragraph mode.
     */
    private void getNetText(AsecSession session, long seesionId) {
        StringBuilder sb = new StringBuilder();
        int sentNum = asecJni.PsGetSentNumInPara(seesionId);
        for (int j=0; j<sentNum; j++)
        {
            final byte[] arrOrgText = asecJni.PsGetOrgTextPara(seesionId, j);
            try {
                sb.append(new String(arrOrgText, "GBK").trim());
                sb.append("\n");
            } catch (UnsupportedEncodingException e) {
                Logger.error(e.getMessage(), e);
            }
        }

        if (testListener != null ) {
            testListener.onLoadNetText(session, sb.toString());
        }
    }

    private void loadNetData(long seesionId, List<String> netFiles) {
        try {
            for (int i = 0; i < netFiles.size(); i++) {
                String netFile = netFiles.get(i);
                FileInputStream fis = new FileInputStream(netFile);
                // The buffer is twice available() bytes; each read appends at sumNetLen until
                // the stream ends or the buffer is full.
                byte[] byteNetData = new byte[fis.available() * 2];
                int sumNetLen = 0;
                while (sumNetLen < byteNetData.length) {
                    int read = fis.read(byteNetData, sumNetLen, byteNetData.length - sumNetLen);
                    if (read < 0) break;
                    sumNetLen += read;
                }

                // The engine gets the bytes actually read (sumNetLen), not the buffer size; in
                // paragraph mode file i becomes sentence i, and load and existence results are
                // only logged, so a failed load does not stop the session.
                int loadReslut = 0;
                boolean netExistRet = false;
                if (recordInfo.isSentence()){
                    loadReslut = asecJni.PsLoadNet(seesionId, byteNetData, sumNetLen);
                    netExistRet = asecJni.PsNetIsExist(seesionId);
                }else{
                    loadReslut = asecJni.PsLoadNetPara(seesionId, byteNetData, sumNetLen,i);
                    netExistRet = asecJni.PsNetIsExistPara(seesionId,i);
                }

                Logger.info("Load net result: " + loadReslut + "    Net is exist: " + netExistRet + " netFile:"+netFile);                
                fis.close();
            }
        } catch (Exception e) {
            Logger.error(e.getMessage(), e);
            asecJni.PsEndSession(seesionId);
            asecJni.PsEndEngine();
            throw new IllegalStateException("评分文件加载失败! - 2");
        }
    }

    /**
     * Validates the comma-separated list before use, so a single missing file fails the whole
     * session.
     */
    private List<String> getNetList(long seesionId, String netSrc) {
        if(netSrc == null){
            Logger.error("评分文件加载失败!");
            asecJni.PsEndSession(seesionId);
            asecJni.PsEndEngine();
            throw new IllegalStateException("评分文件加载失败!");
        }

        String[] netFileArr = netSrc.split(",");
        List<String> arrNetfiles = new ArrayList<>();
        for (int i = 0; i < netFileArr.length; i++) {
            String netFile = netFileArr[i];
            if (!FileUtilsUp.isFileExists(netFile)) {
                Logger.error("评分文件加载失败 - "+netSrc);
                asecJni.PsEndSession(seesionId);
                asecJni.PsEndEngine();
                throw new IllegalStateException("评分文件加载失败 - " + i);
            }
            arrNetfiles.add(netFile);
        }

        // Catches input such as "," which split turns into no names at all.
        if (arrNetfiles.size() == 0) {
            Logger.error("评分文件加载失败 - "+netSrc);
            asecJni.PsEndSession(seesionId);
            asecJni.PsEndEngine();
            throw new IllegalStateException("评分文件加载失败!");
        }
        return arrNetfiles;
    }
}
