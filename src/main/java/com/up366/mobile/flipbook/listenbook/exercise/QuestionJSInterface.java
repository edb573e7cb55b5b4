/*
 * Connects a question page in a WebView with native services. JavaScript calls the annotated
 * methods to drive audio through IAudioMgr, to save and read strings by id through ISpeechMgr, to
 * read page info built from BookData, and to report element info, task scores and parsed answers
 * to the owning ShowAnswerCallBack. Calls in the other direction go through callJSMethod, which
 * always runs loadUrl on the main thread. The IAnswerActivityCallJs from getCallJs calls the
 * page's onEnterPage() once the WebView's tag reads "hasfinish", polling until it does. User
 * identity is read once in the constructor.
 */
package com.up366.mobile.flipbook.listenbook.exercise;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.bus.DownloadEvent;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.TimeUtils;
import com.up366.logic.common.logic.log.UMeng;
import com.up366.logic.common.logic.log.model.ExerciseLog;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.flipbook.logic.gjsbook.model.AnswerEleAttrInfo;
import com.up366.logic.flipbook.logic.listenbook.IFlipbookMgr;
import com.up366.logic.flipbook.logic.listenbook.exercise.IAudioMgr;
import com.up366.logic.flipbook.logic.speech.ISpeechMgr;
import com.up366.logic.mine.logic.authlogin.AuthInfo;
import com.up366.logic.mine.logic.authlogin.IAuthMgr;
import com.up366.logic.mine.logic.personalinfo.UserInfo;
import com.up366.mobile.flipbook.gjsbook.BookData;
import com.up366.mobile.flipbook.gjsbook.exercise.viewpager.IAnswerActivityCallJs;

import java.util.List;
import java.util.UUID;

public class QuestionJSInterface {

    private final String uuid;
    private final int schoolId;
    private final int classId;
    private final BookData data;
    private final WebView webView;
    private boolean hasCall = false;
    private Context context;
    private String timePattern = "yyyy-MM-dd HH:mm:ss";
    private IAudioMgr audioMgr;
    private ISpeechMgr speechMgr;
    private IFlipbookMgr flipbookMgr;
    // 页面信息
    private String taskId;
    private String elementId;
    private int elementType;
    // 记录页面停留时间
    private String enterTime, leaveTime;
    // 离开页面停留的时间
    private int pauseTime, stayTime;
    private ShowAnswerCallBack answerCallBack;
    private String questionId;

    /**
     * Handler the host uses to drive the page. Only onEnterPage and callJsMethod do work, and
     * startLoading and stopLoading do nothing. Every other method throws IllegalStateException, so
     * the host must not call them on this instance.
     */
    private IAnswerActivityCallJs callJs = new IAnswerActivityCallJs() {
        @Override
        public void onEnterPage() {
            // Polling starts from a global task; innerCallJS posts each later retry to the main
            // thread.
            TaskUtils.postGlobleTask(new Task() {
                @Override
                public void run() throws Exception {
                    innerCallJS(0);
                }
            });
        }

        @Override
        public void callJsMethod(String jsMethod) {
            QuestionJSInterface.this.callJSMethod(jsMethod);
        }

        @Override
        public void initCallBack() {
            throw new IllegalStateException("没有实现的方法！");
        }

        @Override
        public void startLoading() {
        }

        @Override
        public void stopLoading() {
        }

        @Override
        public void onPause() {
            throw new IllegalStateException("没有实现的方法！");
        }

        @Override
        public void onResume() {
            throw new IllegalStateException("没有实现的方法！");

        }

        @Override
        public void fullNewVideoScreen() {
            throw new IllegalStateException("没有实现的方法！");

        }

        @Override
        public void onStop() {
            throw new IllegalStateException("没有实现的方法！");

        }

        @Override
        public boolean hasRegisterEvent(String evtBackbtnClick) {
            throw new IllegalStateException("没有实现的方法！");
        }

        @Override
        public void callRegisterJsEvent(String evtBackbtnClick) {
            throw new IllegalStateException("没有实现的方法！");

        }

        @Override
        public void onDownloadEventNotify(DownloadEvent e) {
            throw new IllegalStateException("没有实现的方法！");
        }
    };

    public QuestionJSInterface(WebView webView, BookData data, Context context, String questionId,
                               ShowAnswerCallBack answerCallBack) {

        this.context = context;
        this.webView = webView;
        this.data = data;
        this.questionId = questionId;
        this.answerCallBack = answerCallBack;
        // The services are looked up once here through ContextMgr, and the user info is read once
        // to fill the final identity fields.
        this.audioMgr = ContextMgr.getService(IAudioMgr.class);
        this.speechMgr = ContextMgr.getService(ISpeechMgr.class);
        this.flipbookMgr = ContextMgr.getService(IFlipbookMgr.class);
        UserInfo uInfo = ContextMgr.getService(IAuthMgr.class).getUserInfo();
        uuid = uInfo.getUuid();
        schoolId = uInfo.getOrganId();
        classId = uInfo.getClassId();
    }

    /**
     * JavaScript bridge methods run on a background thread, not the main thread, and these audio
     * calls go straight to IAudioMgr from that thread.
     */
    @JavascriptInterface
    public void toPlay(int beginTime) {
        this.audioMgr.toPlay(beginTime);
    }

    @JavascriptInterface
    public void stopPlay() {
        this.audioMgr.stopPlay();
    }

    @JavascriptInterface
    public void pause() {
        this.audioMgr.pausePlay();
    }

    @JavascriptInterface
    public void resume() {
        this.audioMgr.resumePlaying();
    }

    @JavascriptInterface
    public int getCurrentTime() {
        return audioMgr.getCurrentTime();
    }

    /**
     * @param thisExamId  客观题exercise_id
     * @param questionId  小题ID
     * @param answer      答案
     * @param result
     */
    @JavascriptInterface
    public void doExamnation(String thisExamId, String questionId, final String answer, final String result) {
        UMeng.newEvent("do_answer");
        answerCallBack.onCheckOprator();
        Logger.debug("AAAAA-" + thisExamId + " " + questionId + " " + answer + " " + result);
        ExerciseLog log = new ExerciseLog();
        log.setGuid(UUID.randomUUID().toString().replaceAll("-", ""));
        log.setFragenummer("1");
        log.setAnswer(answer);
        log.setBookId(data.bookId);
        log.setChapterId(data.chapterId);
        log.setQuestionId(questionId);
        log.setPaperId(thisExamId);
        // result must be a decimal integer string. Otherwise Integer.parseInt throws
        // NumberFormatException, after the analytics event and onCheckOprator have already fired.
        log.setResult(Integer.parseInt(result));
        log.setAddTime(TimeUtils.getCurrentTimeInSeconds());
        Logger.warn("doExamnation : 此方法已废弃不用");
        Logger.debug("exercise-----------------" + log.toString());
    }

    @JavascriptInterface
    public void doExamnation(String thisExamId, String questionId, final String fragenummer, final String answer, final String result) {
        ExerciseLog log = new ExerciseLog();
        log.setGuid(UUID.randomUUID().toString().replaceAll("-", ""));
        log.setFragenummer(fragenummer);
        log.setAnswer(answer);
        log.setBookId(data.bookId);
        log.setChapterId(data.chapterId);
        log.setQuestionId(questionId);
        // Unlike the four-argument form, fragenummer comes from the caller, and no analytics event
        // or check callback fires.
        log.setResult(Integer.parseInt(result));
        log.setAddTime(TimeUtils.getCurrentTimeInSeconds());
        log.setPaperId(thisExamId);
        Logger.warn("doExamnation : 此方法已废弃不用");
        Logger.debug("exercise-----------------" + log.toString());
    }

    @JavascriptInterface
    public void doExamnation(String thisExamId, String questionId, final String answer, int rusult, int answerNo) {
        UMeng.newEvent("do_blank_answer");
        ExerciseLog log = new ExerciseLog();
        log.setGuid(UUID.randomUUID().toString().replaceAll("-", ""));
        log.setFragenummer("1");
        log.setAnswer(answer);
        log.setBookId(data.bookId);
        log.setChapterId(data.chapterId);
        log.setQuestionId(questionId);
        log.setResult(rusult);
        log.setPaperId(thisExamId);
        log.setAnswerNo(answerNo);
        log.setAddTime(TimeUtils.getCurrentTimeInSeconds());
        Logger.warn("doExamnation : 2016/7/14 此方法已废弃不用");
    }

    @JavascriptInterface
    public void showCheckButton() {
        answerCallBack.showCheckButton();
    }

    /**
     * 显示题目的文字内容
     */
    @JavascriptInterface
    public void openQuestionText() {
        UMeng.newEvent("view_text");
        // Posted so the launch runs on the main thread rather than the bridge thread. The activity
        // gets this page's book, chapter and question ids.
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() {
                Intent intent = new Intent(context, ViewTextActivity.class);
                intent.putExtra("bookId", data.bookId);
                intent.putExtra("chapterId", data.chapterId);
                intent.putExtra("questionId", questionId);
                context.startActivity(intent);
            }
        });
    }

    /**
     * 保存指定id的数据
     *
     * @param data 保存的字符串
     * @param dataId 数据Id
     * @return 0
     */
    @JavascriptInterface
    public int saveData(String data, String dataId) {
        // Here data is the string parameter, which hides the BookData field. The entry is stamped
        // with the current time in timePattern's format, and the method returns 0 whatever
        // saveOrUpdate does.
        com.up366.logic.flipbook.db.SpeechDataInfo info = new com.up366.logic.flipbook.db.SpeechDataInfo(dataId, data, com.up366.logic.common.utils.TimeUtils.getCurrentDateTimeString(timePattern));
        speechMgr.saveOrUpdate(info);
        return 0;
    }

    /**
     * 读取指定Id的数据
     *
     * @param dataId 数据Id
     * @return 保存的字符串
     */
    @JavascriptInterface
    public String loadData(String dataId) {
        com.up366.logic.flipbook.db.SpeechDataInfo info = speechMgr.findById(com.up366.logic.flipbook.db.SpeechDataInfo.class, dataId);
        // An unknown id returns the empty string rather than null.
        return info == null ? "" : info.getData();
    }

    @JavascriptInterface
    public String loadPageInfo() {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("chapterId", data.chapterId);
        jsonObj.put("pageId", data.pageId);
        // pageNum is always "0" and file is always "no_file"; only chapterId, pageId and
        // displayname come from BookData.
        jsonObj.put("pageNum", "0");
        jsonObj.put("displayname", data.chapterName);
        jsonObj.put("file", "no_file");

        String result = jsonObj.toJSONString();
        Logger.debug("LLLLL - getCurrentPageInfo - result:" + result);
        return result;
    }

    @JavascriptInterface
    public int submitPageEleInfo(String taskId, String elementId, int elementType) {
        UMeng.newEvent("do_answer");
        Logger.info("submitPageEleInfo('" + elementId + "','" + elementType + "')");
        // The values are kept in fields as well as forwarded, and the return value is always 0.
        this.taskId = taskId;
        this.elementId = elementId;
        this.elementType = elementType;
        answerCallBack.submitPageEleInfo(taskId, elementId, elementType);
        return 0;
    }

    @JavascriptInterface
    public int submitTask(String taskId, String taskNo, float score) {
        Logger.debug("页面submit() 提交");
        UMeng.newEvent("submin_task");
        // taskId is dropped; only taskNo and score reach the host.
        answerCallBack.addTaskProgress(taskNo, score);
        return 0;
    }

    //新提交客观题答案接口
    @JavascriptInterface
    public void submitEleAttr(String answer) {
        Logger.debug("SSSSS - js submitEleAttr(" + answer + ")");
        // Answers are ignored unless a user is signed in and that user's type is 102.
        if (!AuthInfo.isAuth()) {
            Logger.info("no login ...");
            return;
        }
        UserInfo userInfo = ContextMgr.getService(IAuthMgr.class).getUserInfo();
        // 102: 学生
        if (userInfo.getUtype() != 102) {
            Logger.info("not student type ...");
            return;
        }
        // Expects a JSON array of AnswerJSLog objects. A null parse result or an empty array is
        // only logged as a warning, so the host is never handed an empty list from here.
        List<AnswerEleAttrInfo.AnswerJSLog> ansList = JSON.parseArray(answer, AnswerEleAttrInfo.AnswerJSLog.class);
        if (ansList != null && ansList.size() > 0)
            this.answerCallBack.submitManyExerlogToServer(ansList);
        else {
            Logger.warn("ldx - submitEleAttr(String answer) : " + answer);
        }
    }

    @JavascriptInterface
    public String getUUID() {
        // Removing the 4 dashes from a random UUID's 36-character string gives 32 hex characters
        // on each call.
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    /**
     * Polls every 100 ms until the WebView's tag equals "hasfinish", then calls onEnterPage() in
     * the page. Counting from n = 0, after 30 misses (about 3 s of delays) n reaches 30 and the
     * call is made anyway. Each chain ends in exactly one call.
     */
    private void innerCallJS(final int n) {
        //重试30次后仍未完成，也直接调用
        if (n == 30) {
            callJSMethod("onEnterPage()");
            hasCall = true;
        } else if ("hasfinish".equals(webView.getTag())) {
            callJSMethod("onEnterPage()");
            hasCall = true;
        } else {
            TaskUtils.postMainTaskDelay(new Task() {
                @Override
                public void run() throws Exception {
                    innerCallJS(n + 1);
                }
            }, 100);
        }
    }

    /**
     * A WebView must be used on the main thread, so callers on other threads have the script
     * posted there. In both cases the string runs as a javascript: URL, so "onEnterPage()" becomes
     * "javascript:onEnterPage()".
     */
    public void callJSMethod(final String jsMethod) {
        if (TaskUtils.isMainThread()) {
            webView.loadUrl("javascript:" + jsMethod);
            Logger.debug("LLLLL - callJSMethod : " + jsMethod + ";");
        } else {
            TaskUtils.postMainTask(new Task() {
                @Override
                public void run() throws Exception {
                    webView.loadUrl("javascript:" + jsMethod);
                    Logger.debug("LLLLL - callJSMethod : " + jsMethod + ";");
                }
            });
        }
    }

    public IAnswerActivityCallJs getCallJs() {
        return this.callJs;
    }

    /**
     * Implemented by the screen that hosts the question; the bridge forwards its check, answer,
     * element and task reports through these methods.
     */
    public interface ShowAnswerCallBack {
        void addTaskProgress(String taskNo, float score);

        void onCheckOprator();

        void showCheckButton();

        void submitManyExerlogToServer(List<AnswerEleAttrInfo.AnswerJSLog> ansList);

        void submitPageEleInfo(String taskId, String elementId, int elementType);
    }
}
