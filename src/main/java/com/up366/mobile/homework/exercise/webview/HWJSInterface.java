/*
 * Bridge object that the exercise page's JavaScript calls for question data, answer saving, answer
 * history, audio playback and recording, dialogs, image preview and file access, with most work
 * forwarded to the ISplitCallActivityBack host. One is built per pager item with its holder and a
 * flag, and initParams must supply the question and page data before the page asks for them.
 * Results go back to the page as JS call strings sent through callJSMethod to the holder's top
 * view and the sub-adapter's current page. Calls that touch UI are posted to the main thread,
 * since WebView runs bridge methods on its own background thread.
 */
package com.up366.mobile.homework.exercise.webview;

import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.up366.common.log.Logger;
import com.up366.common.task.DbTask;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.DPUtils;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.StringUtils;
import com.up366.logic.common.event_bus.UserAnswerUpdate;
import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.utils.AttachmentUtils;
import com.up366.logic.common.utils.TimeUtils;
import com.up366.logic.common.utils.ToastUtils;
import com.up366.logic.common.utils.file.FileHelper;
import com.up366.logic.flipbook.db.SpeechDataInfo;
import com.up366.logic.flipbook.logic.speech.ISpeechMgr;
import com.up366.logic.flipbook.logic.speech.audio.ISpeechAudioMgr;
import com.up366.logic.homework.PagerData;
import com.up366.logic.homework.db.wrongnote.AnswerRecoder;
import com.up366.logic.homework.logic.engine.answer.AnswerBuilder;
import com.up366.logic.homework.logic.engine.question.basequestion.BaseQuestion;
import com.up366.logic.homework.logic.engine.question.basequestion.Options;
import com.up366.logic.homework.logic.wrongnote.IWrongnoteMgr;
import com.up366.mobile.Up366Application;
import com.up366.mobile.common.ui.baseui.IPermissionsCallback;
import com.up366.mobile.common.utils.PermissionUtils;
import com.up366.mobile.common.utils.SelectDownDialog;
import com.up366.mobile.course.detail.addimg.activity.PreviewImgActivity;
import com.up366.mobile.flipbook.gjsbook.exercise.recorder.SpeechRecordHelper;
import com.up366.mobile.homework.exercise.callback.ISplitCallActivityBack;
import com.up366.mobile.homework.exercise.viewpager.adapter.SplitPagerAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HWJSInterface {
    /**
     * Pager item whose top view (possibly null) and subAdapter receive the JS built here.
     */
    private SplitPagerAdapter.ItemHolder hodler;
    /**
     * Owns recording state and reports to the page through speechRecordCallback.
     */
    private SpeechRecordHelper speechRecordHelper;
    private int position;
    private PData pData;
    private BaseQuestion question;
    private List<String> imgUrlList;

    private SpeechRecordHelper.ICallBack speechRecordCallback = new SpeechRecordHelper.ICallBack() {
        @Override
        public void callJsMethod(String jsmethod) {
            callJSMethod(jsmethod);
        }

        @Override
        public void callJsMethod(String jsmethod, Object... params) {
            // The varargs form fills a format string first, e.g. "f(%d)" with 5 becomes "f(5)".
            callJSMethod(String.format(jsmethod, params));
        }

    };

    private final ISplitCallActivityBack callActivityBack;

    public HWJSInterface(SplitPagerAdapter.ItemHolder holder, ISplitCallActivityBack callActivityBack, int flag, Context context) {
        this.hodler = holder;
        // Fetched once and shared by every playback and recording call.
        audioMgr = ContextMgr.getService(ISpeechAudioMgr.class);
        this.speechRecordHelper = new SpeechRecordHelper(context);
        this.callActivityBack = callActivityBack;
        // A flag of 1 makes getPageState add PData.isBottom, and the flag is passed to the host
        // with input and picture requests.
        this.flag = flag;
        this.context = context;
    }

    private Context context;

    private void callJSMethod(String method) {
        // With a top view, JS runs on both the top page and the current sub page; without one,
        // only on the sub page.
        if (hodler.top != null) {
            hodler.top.callJSMethod(method);
            hodler.subAdapter.callCurJSMethod(method);
        }else {
            hodler.subAdapter.callCurJSMethod(method);
        }
    }

    /**
     * Must run before loadQuestionData, saveAnswer, startRecord and the path helpers, which read
     * pData and question.
     */
    public void initParams(int position, PagerData pagerData, PData pData, BaseQuestion question) {
        this.position = position;
        this.pData = pData;
        this.question = question;
    }

    @JavascriptInterface
    public String loadQuestionData() {
        // Returns the question content given to initParams.
        return pData.getQuestion();
    }

    @JavascriptInterface
    public void saveAnswer(String qid, String answer) {
        Logger.debug("HWJSInterface.saveAnswer(" + qid + "," + answer + ")");
        String answerSelf = answer;
        // A self-closing <answer_url/> is filled with the local recording path only when that file
        // exists; e.g. it becomes <answer_url>/ans/q1rec_r2.wav</answer_url>, otherwise it stays
        // as it was.
        if (!StringUtils.isEmptyOrNull(answerSelf) && answerSelf.contains("<answer_url/>")) {
            // The path uses the helper's current record id, the same one startRecord wrote to.
            String recordId = speechRecordHelper.getRecordId();
            String record = getCurrentRecordPath(recordId);
            boolean recordFileIsExists = FileHelper.isFileExists(record);
            if (recordFileIsExists) {
                answerSelf = answerSelf.replace("<answer_url/>", "<answer_url>" + record + "</answer_url>");
            }
        }
        callActivityBack.saveAnswer(qid, answerSelf);
        // Compares the raw answer, not the filled one, so only that exact empty-CDATA string
        // counts as no answer.
        boolean hasAnswer = !"<answers><![CDATA[]]></answers>".equals(answer);
        // Listeners get the filled answer wrapped in an element tag along with the hasAnswer flag.
        EventBusUtils.post(new UserAnswerUpdate(qid, "<element>" + answerSelf + "</element>", hasAnswer));
    }

    @JavascriptInterface
    public void getAnswerHistory(String qid, int type) {
        // The lookup runs in the background through DbTask, so this returns at once and the page
        // must wait for onAnswerHistoryCallBack.
        DbTask.handleSafe(new DbTask.SafeHandle<String>("getAnswerHistory") {

            @Override
            public String doInBackground() {
                List<AnswerRecoder> recoders = new ArrayList<>();
                recoders.addAll(ContextMgr.getService(IWrongnoteMgr.class).getAnswerRecoders(qid));
                // Backslashes are doubled before single quotes are escaped, so the JSON survives
                // inside the single-quoted JS string built below; in the other order the escapes
                // just added would be doubled too.
                return JSON.toJSONString(covertRecord(qid, type, recoders)).replace("\\", "\\\\").replaceAll("'", "\\\\'");
            }

            @Override
            public void onPostExecute(String result) {
                callJSMethod("onAnswerHistoryCallBack('" + result + "', '" + qid + "')");
            }

        });
    }

    /**
     * Turns stored records into PRecorder objects for the page. Each answer is wrapped in an
     * element tag carrying the question id, with an <answers> wrapper added when the text lacks
     * one, then parsed by AnswerBuilder for the given type. For example, qid q1 and answer A give
     * <element id="q1"><answers>A</answers></element>. An empty or null list gives an empty list.
     */
    private List<PRecorder> covertRecord(String qid, int type, List<AnswerRecoder> recoders) {
        List<PRecorder> pRcords = new ArrayList<>();
        if (recoders == null || recoders.size() == 0) {
            return pRcords;
        }
        String eleStart = "<element id=\"" + qid + "\">";
        for (AnswerRecoder r : recoders) {
            String answer= r.getAnswer();
            if (!StringUtils.isEmptyOrNull(answer) && answer.contains("<answers>")) {
                answer = eleStart + answer + "</element>";
            } else {
                answer = eleStart + "<answers>" + answer + "</answers></element>";
            }
            PRecorder pr = new PRecorder(r.getGuid(), r.getQuestionId(), r.getAddTime(), r.getFresult(), type, answer);
            pr.setAnswer(AnswerBuilder.parseOneQuestionElement(type, pr.loadAnswerStr()));
            pRcords.add(pr);
        }
        return pRcords;
    }

    private int flag = 0;

    @JavascriptInterface
    public void showInput(final String qId, final String qNo, final String oldAns, final String tip) {
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                // Posted to the main thread because the host shows UI, and oldAns is trimmed
                // before it reaches the host.
                callActivityBack.showInput(qId, qNo, oldAns.trim(), tip, flag);
            }
        });
    }

    @JavascriptInterface
    public void photo(final String qId, final String qNo) {
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                // The shared static counter is set to 1 before the request; the picture is only
                // asked for from the permission callback, after requestToUserPermission reports
                // back.
                PermissionUtils.permisionIndexCount=1;
                PermissionUtils.requestToUserPermission(context,new IPermissionsCallback() {
                    @Override
                    public void onResult(int permisionIndexCount) {
                        callActivityBack.getPicture(qId, qNo, flag);
                    }
                });

            }
        });
    }

    @JavascriptInterface
    public void setSplitViewRatio(final float ratio) {
        // Runs on the main thread after a 100 ms delay.
        TaskUtils.postMainTaskDelay(new Task() {
            @Override
            public void run() throws Exception {
                callActivityBack.setSplitViewRatio(ratio);
            }
        }, 100);
    }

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
        // Only paths that resolve inside the exercise's answer directory are deleted; anything
        // else, empty paths included, is logged and left alone.
        if (!isInAnswerDir(path)) {
            Logger.warn("HWJSInterface.delAnswerPicture ignored path outside answer dir: " + path);
            return;
        }
        FileHelper.deleteFile(path);
    }

    private boolean isInAnswerDir(String path) {
        if (StringUtils.isEmptyOrNull(path)) {
            return false;
        }
        try {
            // Canonical paths resolve .. and symbolic links, so /ans/../etc is compared as /etc.
            String base = new File(callActivityBack.getExerciseData().getAnswerDir()).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // The trailing separator stops a sibling such as /ans2/x matching base /ans, and it
            // also means the base directory itself never matches.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            // Any failure to resolve either path counts as outside.
            return false;
        }
    }

    @JavascriptInterface
    public void callTopJSMethod(String method) {
        // Sends JS only to the top view; with no top view the call is logged and dropped.
        if (hodler.top != null) {
            hodler.top.callJSMethod(method);
        }else {
            Logger.warn("HWJSInterface.callTopJSMethod no top view: " + method);
        }

    }

    @JavascriptInterface
    public void callSubJSMethod(String method) {
        if (hodler.top != null) {
            hodler.subAdapter.callCurJSMethod(method);
        }else {
            hodler.subAdapter.callCurJSMethod(method);
        }

    }

    @JavascriptInterface
    public void callSelect(final String id, final String value, final String options) {
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                SelectDownDialog downDialog = new SelectDownDialog(callActivityBack.getContext());
                // The options JSON is parsed into Options before the dialog opens, and the chosen
                // result goes back with the element id through onSelectCallBack.
                downDialog.showDialog(id, value, JSON.parseArray(options, Options.class), new CommonCallBack<String>() {

                    @Override
                    public void onResult(int code, String result) {
                        callJSMethod("onSelectCallBack('" + id + "','" + result + "')");
                    }
                });
            }
        });
    }

    private ISpeechAudioMgr audioMgr = null;

    @JavascriptInterface
    public int playAudio(String audioPlayerId, String mediaSource, int mode) {
        // A running recording is ended and every player stopped first, so only one sound plays at
        // a time.
        if (speechRecordHelper.isRecord()) {
            endRecord(speechRecordHelper.getRecordId());
        }
        audioMgr.stopPlayAll();
        // mode picks how mediaSource is read: 1 is relative to the resource dir, 2 is a record id
        // mapped to its answer-dir wav path, 4 is a full path that must exist, 3 only logs, and
        // any other value starts async playback of mediaSource as given.
        if (mode == 1) {
            String mp3Path = getCurrentPaperPath() + mediaSource;
            Logger.debug("SSSSS - mp3Path:" + mp3Path);
            audioMgr.startPlaying(audioPlayerId, mp3Path);
        } else if (mode == 2) {
            Logger.debug("SSSSS - js playRecord mediaSource:" + mediaSource);
            audioMgr.startPlaying(audioPlayerId, getVoiceRecordPath(mediaSource));
        } else if (mode == 3) {
            Logger.warn("没有实现这个方法。。。");
        } else if (mode == 4) {
            boolean recordFileIsExists = FileHelper.isFileExists(mediaSource);
            if (!recordFileIsExists) {
                ToastUtils.showToastMessage("音频文件不存在，不能播放。。。");
            } else {
                audioMgr.startPlaying(audioPlayerId, mediaSource);
            }
        } else {
            Logger.debug("SSSSS - js playRecord mediaSource:" + mediaSource);
            audioMgr.startPlayingAsync(audioPlayerId, mediaSource);
        }
        // Returns whatever duration the manager reports for this player right after starting.
        return audioMgr.getDuration(audioPlayerId);
    }

    @JavascriptInterface
    public int getDuration(String audioPlayerId) {
        return audioMgr.getDuration(audioPlayerId);
    }

    @JavascriptInterface
    public int getAudioCurrentTime(String audioPlayerId) {
        Logger.debug("SSSSS - js getAudioCurrentTime(" + audioPlayerId + ")");
        return audioMgr.getCurrentTime(audioPlayerId);
    }

    @JavascriptInterface
    public int seekPlayAudio(String audioPlayerId, int position) {
        Logger.debug("SSSSS - js seekPlayAudio() : position:" + position);
        // Resumes before seeking, so a seek also restarts a paused player.
        audioMgr.resumePlaying(audioPlayerId);
        audioMgr.seekPlay(audioPlayerId, position);
        return 0;
    }

    @JavascriptInterface
    public int pausePlayAudio(String audioPlayerId) {
        Logger.debug("SSSSS - js pausePlayAudio : " + audioPlayerId);
        audioMgr.pausePlay(audioPlayerId);
        return 0;
    }

    @JavascriptInterface
    public int resumePlayAudio(String audioPlayerId) {
        Logger.debug("SSSSS - js resumePlayAudio() : " + audioPlayerId);
        audioMgr.resumePlaying(audioPlayerId);
        return 0;
    }

    @JavascriptInterface
    public int stopPlayAudio(String audioPlayerId) {
        Logger.debug("SSSSS - js stopPlayAudio : " + audioPlayerId);
        audioMgr.stopPlay(audioPlayerId);
        return 0;
    }

    @JavascriptInterface
    public int startRecord(String recordId, String netFile, int recordType) {
        audioMgr.stopPlayAll(); // 开始录音的时候不播放其他任何音频
        Logger.debug("SSSSS - startRecord - js startRecord recordId:" + recordId + " netFile:" + netFile + " recordType : " + recordType);
        // The recording goes to the answer-dir wav path for recordId, the path saveAnswer later
        // checks, while curPath is the question's folder under the local resource dir.
        String voiceRecordPath = getVoiceRecordPath(recordId);
        String curPath = getCurrentNetPath();
        // The callback is set on every start so the helper's calls reach this page.
        speechRecordHelper.setCallBack(speechRecordCallback);
        speechRecordHelper.startRecord(recordId, netFile, recordType, voiceRecordPath, curPath);
        return 0;
    }

    @JavascriptInterface
    public int endRecord(String recordId) {
        Logger.debug("SSSSS - js endRecord");
        speechRecordHelper.endRecord(recordId);
        return 0;
    }

    @JavascriptInterface
    public int getPageState() {
        int pageState = callActivityBack.getPageState();
        // Adds the isBottom bit; e.g. a host state of 2 (isShowAnswer) becomes 3.
        if (flag == 1) {
            pageState |= PData.isBottom;        // 这个进入是底部
        }
        return pageState;
    }

    @JavascriptInterface
    public int getPageModel() {
        return callActivityBack.getModel();
    }

    WindowManager manager = null;

    /**
     * 屏幕宽度(dp)
     */
    @JavascriptInterface
    @Deprecated
    public int getScreenWidth() {
        // WindowManager is looked up once and cached; the pixel width is converted to dp.
        if (manager == null) {
            manager = (WindowManager) Up366Application.getGlobalContext().getSystemService(
                    Context.WINDOW_SERVICE);
        }
        return DPUtils.px2dip(manager.getDefaultDisplay().getWidth());
    }

    @JavascriptInterface
    public void openAttach(final String filePath) {
        // Empty paths show a toast and return before anything is posted.
        if (StringUtils.isEmptyOrNull(filePath)) {
            ToastUtils.showToastMessage("附件地址有误");
            return;
        }
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                File file = new File(filePath);
                AttachmentUtils.openFile(file);
            }
        });
    }

    @JavascriptInterface
    public int saveData(String data, String dataId) {
        String timePattern = "yyyy-MM-dd HH:mm:ss";
        // Stored with the current time formatted as yyyy-MM-dd HH:mm:ss, keyed by dataId.
        SpeechDataInfo info = new SpeechDataInfo(dataId, data, TimeUtils.getCurrentDateTimeString(timePattern));
        ContextMgr.getService(ISpeechMgr.class).saveOrUpdate(info);
        return 0;
    }

    @JavascriptInterface
    public String loadData(String dataId) {
        SpeechDataInfo info = ContextMgr.getService(ISpeechMgr.class).findById(SpeechDataInfo.class, dataId);
        // A missing id gives an empty string rather than null, so the page always receives a
        // string.
        return info == null ? "" : info.getData();
    }

    @JavascriptInterface
    public String getPathPrefix() {
        return callActivityBack.getExerciseData().getResourceDir();
    }

    private String getVoiceRecordPath(String recordId) {
        return getCurrentRecordPath(recordId);
    }

    private String getCurrentPaperPath() {
        return callActivityBack.getExerciseData().getResourceDir();
    }

    /**
     * Ends with a separator, e.g. local dir /res/ and question q1 give /res/q1/.
     */
    private String getCurrentNetPath() {
        return callActivityBack.getExerciseData().getLocalResourceDir() + question.getQuestionId() + File.separator;
    }

    private String getCurrentRecordPath(String recordId) {
        // No separator goes between the answer dir and the question id, so the dir must end with
        // one for the file to land inside it; e.g. /ans/, q1 and r2 give /ans/q1rec_r2.wav.
        return callActivityBack.getExerciseData().getAnswerDir() + question.getQuestionId() + "rec_" + recordId + ".wav";
    }

    void onPageLoaded() {
        // Called by DetailWebView each time its page finishes loading, so the host hides its
        // loading indicator.
        callActivityBack.hideLoading();
    }

    @JavascriptInterface
    public void previewImages(final String currentId, String picPathArray) {
        // An empty or null list returns before anything is posted.
        if (picPathArray == null || picPathArray.length() == 0) {
            return;
        }
        imgUrlList = new ArrayList<>();
        // Paths are split on single spaces, so a path cannot contain one; currentId must be a
        // decimal integer.
        String[] strings = picPathArray.split(" ");
        final int curId = Integer.parseInt(currentId);

        Collections.addAll(imgUrlList, strings);

        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                Intent intent = new Intent(new Intent(Up366Application.getGlobalContext(), PreviewImgActivity.class));
                intent.putExtra("ID", curId);
                intent.putExtra("name", callActivityBack.getHomeworkName());
                intent.putStringArrayListExtra("imgUrlList", (ArrayList<String>) imgUrlList);
                // The activity starts from the application context, which needs
                // FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Up366Application.getGlobalContext().startActivity(intent);
            }
        });
    }


}
