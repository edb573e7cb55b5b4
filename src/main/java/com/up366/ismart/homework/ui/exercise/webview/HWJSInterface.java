/*
 * Bridge between one exercise page's JavaScript and the app. Methods marked @JavascriptInterface
 * are called by the page, while audio and recording callbacks push results back into both the top
 * view and the current sub page through callJSMethod. Setup runs in order: the constructor looks
 * up the audio and record managers, initParams binds the question data and stops any recording,
 * and initCallBack registers this object's callbacks. recordId, set by startRecord, is shared by
 * the recorder callbacks, recording playback and saveAnswer. Answers and history are handled on
 * background tasks, and UI requests are posted to the main thread.
 */
package com.up366.ismart.homework.ui.exercise.webview;

import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.up366.common.log.Logger;
import com.up366.common.task.DbTask;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.StringUtils;
import com.up366.ismart.common.event_bus.UserAnswerUpdate;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.common.utils.ToastUtils;
import com.up366.ismart.common.utils.file.FileHelper;
import com.up366.ismart.flipbook.logic.speech.audio.ISpeechAudioMgr;
import com.up366.ismart.flipbook.logic.speech.model.RecordInfo;
import com.up366.ismart.flipbook.logic.speech.model.WordInfo;
import com.up366.ismart.flipbook.logic.speech.record.ISpeechRecordMgr;
import com.up366.ismart.homework.db.wrongnote.AnswerRecoder;
import com.up366.ismart.homework.logic.engine.answer.AnswerBuilder;
import com.up366.ismart.homework.logic.engine.question.basequestion.BaseQuestion;
import com.up366.ismart.homework.logic.wrongnote.IWrongnoteMgr;
import com.up366.ismart.homework.ui.exercise.callback.ISplitCallActivityBack;
import com.up366.ismart.homework.ui.exercise.viewpager.PagerData;
import com.up366.ismart.homework.ui.exercise.viewpager.adapter.SplitPagerAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HWJSInterface {

    private int position;
    private BaseQuestion question;
    private PData pData;
    private String recordId;
    private ISpeechAudioMgr audioMgr = null;
    private ISpeechRecordMgr recordMgr = null;

    /**
     * Passed to the activity with input and photo requests. When it is 1, it also sets the lowest
     * bit of getPageState.
     */
    private int flag = 0;
    private SplitPagerAdapter.ItemHolder hodler;
    private final ISplitCallActivityBack callActivityBack;

    public HWJSInterface(SplitPagerAdapter.ItemHolder holder, ISplitCallActivityBack callActivityBack, int flag) {
        this.hodler = holder;
        audioMgr = ContextMgr.getService(ISpeechAudioMgr.class);
        recordMgr = ContextMgr.getService(ISpeechRecordMgr.class);
        this.callActivityBack = callActivityBack;
        this.flag = flag;
    }

    /**
     * Sends the same JS call to both the top web view and the sub adapter's current page.
     */
    private void callJSMethod(String method) {
        hodler.top.callJSMethod(method);
        hodler.subAdapter.callCurJSMethod(method);
    }

    /**
     * Must run before startRecord, because the question set here supplies the folder for the
     * recording's reference files. It also stops any recording in progress.
     */
    public void initParams(int position, PagerData pagerData, PData pData, BaseQuestion question) {
        this.position = position;
        this.pData = pData;
        this.question = question;
        if (recordMgr != null) {
            recordMgr.stopRecord(true);
        }
    }

    public void initCallBack() {
        audioMgr.setCallback(audioCallBack);
        if (recordMgr != null) {
            recordMgr.setCallback(recordCallBack);
        }
    }

    private ISpeechAudioMgr.SpeechAudioCallBack audioCallBack = new ISpeechAudioMgr.SpeechAudioCallBack() {

        @Override
        public void onMediaStateResult(int mediaState) {
        }

        @Override
        public void onMediaStateResult(String audioPlayerId, int mediaState) {
            Logger.debug("javascript:onAudioStateChange('" + audioPlayerId + "'," + mediaState + ")");
            // Forwards each player's state to the page as onAudioStateChange('id',state), with the
            // id quoted as a JS string.
            callJSMethod("onAudioStateChange('" + audioPlayerId + "'," + mediaState + ")");
        }
    };

    /**
     * isRecord is set by startRecord and cleared by endRecord, so endRecord only stops the
     * recorder after a start. isCePingResult is the guard used by onRecordTestResult.
     */
    private boolean isRecord = false;
    private boolean isCePingResult = false;

    private ISpeechRecordMgr.SpeechRecordCallback recordCallBack = new ISpeechRecordMgr.SpeechRecordCallback() {

        private static final String SINGLE_DIT_REPLACE_DATA = "#&#";

        @Override
        public void onMediaStateResult(int mediaState) {
            Logger.debug("onRecorderStateChange('" + recordId + "'," + mediaState + ")");
            // Plain state changes carry an empty result and a score of 0. The scored result uses
            // state 2 and is sent from onRecordTestResult.
            callJSMethod("onRecorderStateChange('" + recordId + "'," + mediaState + ",'',0)");
        }

        @Override
        public void onRecordTestResult(RecordInfo recordInfo) {
            Logger.debug("onRecordParamTestResult(RecordInfo recordInfo) ");
            // isCePingResult starts false and is reset by endRecord, so only the first result per
            // recording reaches the page. A null result still sets the guard.
            if (!isCePingResult) {
                isCePingResult = true;
                if (recordInfo == null) {
                    Logger.error("Record param finished with error: parameter is invalid!");
                }
                else {
                    int recoredSentenceCount = recordInfo.getSentenceCount();
                    StringBuilder result = new StringBuilder();
                    boolean isRej = recordInfo.isRej();

                    for (int i = 0; i < recoredSentenceCount; i++) {
                        List<WordInfo> sentence = recordInfo.getSentence(i).getWords();
                        for (int j = 0; j < sentence.size(); j++) {
                            // Each word becomes a coloured span. When the recording is rejected,
                            // every word and the total count as 0, so all words show red.
                            result.append(getScoreWords(sentence.get(j).getText(), isRej ? 0 : sentence.get(j).getScore().totalScore));
                        }
                    }
                    int score = recordInfo.getScoreInfo().totalScore;
                    if (isRej) score = 0;
                    callJSMethod("onRecorderStateChange('" + recordId + "',2,'" + result.toString() + "'," + score + ")");
                }
            }
        }

        /**
         * 失败<=65
         * 较好>65<=80
         * 优秀>80
         */
        private String getScoreWords(String words, int score) {
            // Apostrophes become #&# so a word like don't cannot end the single-quoted JS argument
            // that carries this HTML. Example: a score of 65 is red, 66 to 80 is blue, and 81 and
            // up is green.
            words = words.replaceAll("'", SINGLE_DIT_REPLACE_DATA);
            if (score <= 65) {
                return "<span style=\"color:red;\">" + words + "</span>";
            }
            else if (score <= 80) {
                return "<span style=\"color:blue;\">" + words + "</span>";
            }
            else {
                return "<span style=\"color:green;\">" + words + "</span>";
            }
        }
    };

    /**
     * Called by DetailWebView whenever a page finishes loading, including the error page, so the
     * loading indicator is always hidden.
     */
    public void onPageLoaded() {
        callActivityBack.hideLoading();
    }

    /**
     * 加载json数据
     */
    @JavascriptInterface
    public String loadQuestionData() {
        // pData comes from initParams, so the page can only fetch its data after that has run.
        return pData.getQuestion();
    }

    /**
     * 保存答案<br>
     * answer eg: <answer>[answer:ha]</answer>
     */
    @JavascriptInterface
    public void saveAnswer(final String qid, final String answer) {
        Logger.debug("HWJSInterface.saveAnswer(" + qid + "," + answer + ")");
        // Runs on a global background task because it reads and rewrites the whole student answer
        // file; the JS call returns at once.
        TaskUtils.postGlobleTask(new Task() {
            @Override
            public void run() throws Exception {
                String answerSelf = answer;
                //录音题特殊处理。
                if (!StringUtils.isEmptyOrNull(answerSelf) && answerSelf.contains("<answer_url/>")) {
                    // The recording path uses the last recordId set by startRecord, not qid.
                    String record = getCurrentRecordPath(recordId);
                    //如果文件存在，则加入
                    if (FileHelper.isFileExists(record)) {
                        answerSelf = answerSelf.replace("<answer_url/>", "<answer_url>" + record + "</answer_url>");
                    }
                }

                // The regex allows one or more spaces after element, and Pattern.quote makes the
                // id match literally, e.g. qid 1.2 does not match 1x2.
                final String a_rex = ANS_PREX + Pattern.quote(qid) + "\">.*?</element>";
                //获取学生答案
                String answerData = callActivityBack.getPathMgr().getDataFromStuAnswerXml();
                String answer = ANS_QIAN + qid + "\">" + answerSelf + "</element>";

                // With no stored answers a new root is made, e.g. qid 7 and answer A give
                // <elements><element id="7">A</element></elements>. An existing element with this
                // id is replaced in place; a new one is inserted first, right after <elements>.
                if (StringUtils.isEmptyOrNull(answerData)) {
                    answerData = "<elements>" + answer + "</elements>";
                }
                else {
                    String eid = "id=\"" + qid + "\"";
                    if (answerData.contains(eid)) {
                        // quoteReplacement keeps $ and backslashes in the answer from being read
                        // as group references.
                        answerData = answerData.replaceAll(a_rex, Matcher.quoteReplacement(answer));
                    }
                    else {
                        answerData = answerData.replace("<elements>", "<elements>" + answer);
                    }
                }
                callActivityBack.getPathMgr().saveDataToStuAnswerXml(answerData);
                // The event carries the wrapped element string, not the raw answer received from
                // JS.
                EventBusUtils.post(new UserAnswerUpdate(qid, answer));
            }
        });
    }

    private static final String ANS_SUFIX = "\">.*?</element>";
    private static final String ANS_LAST = "</element>";
    private static final String ANS_PREX = "<element +id=\"";
    private static final String ANS_QIAN = "<element id=\"";
    private static final String ANS_HOU = "\">";

    /**
     * 获取错题历史
     */
    @JavascriptInterface
    public void getAnswerHistory(final String qid, final int type) {
        // History is read on a database background task and handed to the page in onPostExecute as
        // onAnswerHistoryCallBack('json', 'qid').
        DbTask.handle(new DbTask.DBNoParamHandler<String>("getAnswerHistroy") {
            @Override
            protected String doInBackground(Void... voids) {

                // Below, backslashes are doubled first and apostrophes then get a backslash, so
                // the JSON survives inside a single-quoted JS literal. For example, it's becomes
                // it\'s and \" becomes \\", which the page reads back as \". Reversing the order
                // would double the backslash added before each quote.
                List<AnswerRecoder> recoders = new ArrayList<>();
                //查询历史答题
                recoders.addAll(ContextMgr.getService(IWrongnoteMgr.class).getAnswerRecoders(qid));

                //该方法由于参数是由程序员自己拼接，所以参数外面使用的是单引号，这里要将参数的单引号转移下，不然报错
                return JSON.toJSONString(covertRecord(qid, type, recoders)).replace("\\", "\\\\").replaceAll("'", "\\\\'");
            }

            @Override
            protected void onPostExecute(String records) {
                callJSMethod("onAnswerHistoryCallBack('" + records + "', '" + qid + "')");
            }
        });
    }

    /**
     * Each stored answer is wrapped in an element tag for qid, adding an answers wrapper only when
     * it lacks one, e.g. A becomes <element id="5"><answers>A</answers></element>. AnswerBuilder
     * then parses that wrapped text by the question type. A null or empty list gives an empty
     * list, sent as [].
     */
    private List<PRecorder> covertRecord(String qid, final int type, List<AnswerRecoder> recoders) {
        List<PRecorder> pRcords = new ArrayList<>();
        if (recoders != null && recoders.size() != 0) {
            PRecorder pr;
            String eleStart = "<element id=\"" + qid + "\">";
            for (AnswerRecoder r : recoders) {
                String answer = r.getAnswer();
                if (!StringUtils.isEmptyOrNull(answer) && answer.contains("<answers>")) {
                    answer = eleStart + answer + "</element>";
                }
                else {
                    answer = eleStart + "<answers>" + answer + "</answers></element>";
                }
                pr = new PRecorder(r.getGuid(), r.getQuestionId(), r.getAddTime(), r.getFresult(), type, answer);
                pr.setAnswer(AnswerBuilder.parseOneQuestionElement(type, pr.loadAnswerStr()));
                pRcords.add(pr);
            }
        }
        return pRcords;
    }

    /**
     * 显示文本输入框
     */
    @JavascriptInterface
    public void showInput(final String qId, final String qNo, final String oldAns, final String tip) {
        // Interface calls arrive off the main thread, so the UI requests here and in the methods
        // below are posted to the main task queue.
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                callActivityBack.showInput(qId, qNo, oldAns.trim(), tip, flag);
            }
        });
    }

    /**
     * 调起相机
     */
    @JavascriptInterface
    public void photo(final String qId, final String qNo) {
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                callActivityBack.getPicture(qId, qNo, flag);
            }
        });
    }

    @JavascriptInterface
    public void setSplitViewRatio(final float ratio) {
        TaskUtils.postMainTaskDelay(new Task() {
            @Override
            public void run() throws Exception {
                callActivityBack.setSplitViewRatio(ratio);
            }
        }, 100);
    }

    /**
     * 错题详情时的跳转
     */
    @JavascriptInterface
    public void gotoByQuestionNo(final String qNo) {
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                callActivityBack.gotoByQuestionNo(qNo);
            }
        });
    }

    @JavascriptInterface
    public void delAnswerPicture(String path) {
        Logger.debug("HWJSInterface.delAnswerPicture(" + path + ")");
        // Deletes the file directly on the calling bridge thread, at whatever path the page
        // passes.
        FileHelper.deleteFile(path);
    }

    @JavascriptInterface
    public void callTopJSMethod(String method) {
        // Lets one pane's script call a function in the top view; callSubJSMethod below targets
        // the sub adapter's current page instead.
        hodler.top.callJSMethod(method);
    }

    @JavascriptInterface
    public void callSubJSMethod(String method) {
        hodler.subAdapter.callCurJSMethod(method);
    }

    /**
     * 播放声音
     *
     * @param ID        播放ID，暂停播放后续播放通过ID播放。初次播放传""；
     * @param mp3File
     * @param mediaType 媒体类型，1表示当前做题目录下的mp3，2表示录音，3表示当前做题目录下的JSON文件,4表示file:///sdcard/下的文件
     * @return 返回播放时间
     */
    @JavascriptInterface
    public int playAudio(String ID, String mp3File, int mediaType) {
        // Example: type 1 with a.mp3 plays the paper folder plus a.mp3. Type 2 treats the name as
        // a record id and plays rec_<name>.wav from the record folder. Any other unlisted type
        // passes the path unchanged. The duration is read for ID right after starting.
        if (mediaType == 1) {
            String mp3Path = getCurrentPaperPath() + mp3File;
            Logger.debug("SSSSS - mp3Path:" + mp3Path);
            audioMgr.startPlaying(ID, mp3Path);
        }
        else if (mediaType == 2) {
            Logger.debug("SSSSS - js playRecord mediaSource:" + mp3File);
            audioMgr.startPlaying(ID, getVoiceRecordPath(mp3File));
        }
        else if (mediaType == 3) {
            Logger.warn("没有实现这个方法。。。");
        }
        else if (mediaType == 4) {
            if (!FileHelper.isFileExists(mp3File)) {
                ToastUtils.showToastMessage("音频文件不存在，不能播放。。。");
            }
            else {
                audioMgr.startPlaying(ID, mp3File);
            }
        }
        else {
            Logger.debug("SSSSS - js playRecord mediaSource:" + mp3File);
            audioMgr.startPlaying(ID, mp3File);
        }

        return audioMgr.getDuration(ID);
    }

    /**
     * 获取音频当前播放进度
     */
    @JavascriptInterface
    public int getAudioCurrentTime(String ID) {
        Logger.debug("SSSSS - js getAudioCurrentTime(" + ID + ")");
        return audioMgr.getCurrentTime(ID);
    }

    /**
     * seekPlay
     *
     * @param ID
     * @param position 跳转位置
     * @return
     */
    @JavascriptInterface
    public int seekPlayAudio(String ID, int position) {
        Logger.debug("SSSSS - js seekPlayAudio() : position:" + position);
        // resumePlaying is called before seekPlay on the same ID; the result is always 0.
        audioMgr.resumePlaying(ID);
        audioMgr.seekPlay(ID, position);
        return 0;
    }

    @JavascriptInterface
    public int pausePlayAudio(String ID) {
        Logger.debug("SSSSS - js pausePlayAudio : " + ID);
        audioMgr.pausePlay(ID);
        return 0;
    }

    @JavascriptInterface
    public int resumePlayAudio(String ID) {
        Logger.debug("SSSSS - js resumePlayAudio() : " + ID);
        audioMgr.resumePlaying(ID);
        return 0;
    }

    /**
     * 停止播放，会回收该播放ID
     */
    @JavascriptInterface
    public int stopPlayAudio(String ID) {
        Logger.debug("SSSSS - js stopPlayAudio : " + ID);
        audioMgr.stopPlay(ID);
        return 0;
    }

    /**
     * 开始录音
     *
     * @param recordId 录音ID
     * @param netFiles 网络音视频文
     * @return 总是返回0
     */
    @JavascriptInterface
    public int startRecord(String recordId, String netFiles) {
        Logger.debug("SSSSS - js startRecord recordId:" + recordId + " netFile:" + netFiles);

        // JS undefined arrives as the text undefined, so it is rejected like an empty value. Every
        // path returns 0, so failures reach the user only as toasts.
        if (StringUtils.isEmptyOrNull(netFiles) || "undefined".equals(netFiles)) {
            ToastUtils.showToastMessage("启动录音失败！！缺少必备文件");
            Logger.error("startRecord error :recordId : " + recordId + ", netFile :" + netFiles);
            return 0;
        }

        isRecord = true;
        // recordId is stored before the manager check, so later callbacks and saveAnswer use this
        // id even when no recording starts.
        this.recordId = recordId;
        if (recordMgr == null) {
            ToastUtils.showToastMessage("录音设备启动失败，请检查是否禁止了录音权限！！");
            return 0;
        }

        if (!startRecordEvent(recordId, netFiles.split(","))) {
            ToastUtils.showToastMessage("启动录音失败！！缺少必备文件");
        }

        return 0;
    }

    /**
     * netFiles are names relative to the current question's folder, e.g. a.mp3 becomes the paper
     * folder plus questionId plus /a.mp3. If any file is missing the method returns false before
     * preparing, so nothing is recorded. Otherwise the recording goes to rec_<recordId>.wav.
     */
    private boolean startRecordEvent(String recordId, String[] netFiles) {
        isRecord = true;
        List<String> netPaths = new ArrayList<String>();
        int len = netFiles.length;
        for (String nf : netFiles) {
            String netPath = getCurrentNetPath() + nf;
            if (!FileHelper.isFileExists(netPath)) {
                Logger.warn("net wen jian bu cun zai : " + netPath);
                return false;
            }
            netPaths.add(netPath);
        }

        recordMgr.prepareRecording(netPaths);
        String voiceRecordPath = getVoiceRecordPath(recordId);
        recordMgr.startRecording(voiceRecordPath);
        return true;
    }

    @JavascriptInterface
    public int endRecord(String ID) {
        Logger.debug("SSSSS - js endRecord");
        // Clearing the guard lets the next test result be sent to the page.
        isCePingResult = false;
        if (isRecord) {
            isRecord = false;
            if (recordMgr != null) {
                recordMgr.stopRecord(false);
            }
        }

        return 0;
    }

    /**
     * 判断该页面的试题处于什么状态：答题状态、已批阅状态、错题分析状态
     */
    @JavascriptInterface
    public int getPageState() {
        // Example: a state of 2 from the activity becomes 3 when flag is 1; other flags leave it
        // unchanged.
        int state = callActivityBack.getPageState();
        if (flag == 1) state |= 1;
        return state;
    }

    private String getVoiceRecordPath(String mp3File) {
        return getCurrentRecordPath(mp3File);
    }

    private String getCurrentPaperPath() {
        return callActivityBack.getPathMgr().getExcisePaperDir();
    }

    private String getCurrentNetPath() {
        return callActivityBack.getPathMgr().getExcisePaperDir() + question.getQuestionId() + File.separator;
    }

    private String getCurrentRecordPath(String recordId) {
        // Example: recordId 3 maps to rec_3.wav in the record folder, the same name used for
        // recording, playback and saved answers.
        return callActivityBack.getPathMgr().getExcisePaperRecordDir() + "rec_" + recordId + ".wav";
    }
}
