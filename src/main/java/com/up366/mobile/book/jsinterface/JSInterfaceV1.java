/*
 * Bridges a question page's JavaScript to native code for a single question. Audio goes through
 * one V1AudioHelper, key-value storage through DataHelper, page info is built from the chapter,
 * and answer results go to a ShowAnswerCallBack supplied by the host. The book, chapter, question
 * id and mp3 value are fixed at construction, so one instance serves one question. Only
 * openQuestionText posts to the main thread; the callback methods are invoked on the thread the
 * WebView uses for bridge calls.
 */
package com.up366.mobile.book.jsinterface;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.book.activity.ViewTextActivity;
import com.up366.mobile.book.helper.DataHelper;
import com.up366.mobile.book.helper.V1AudioHelper;
import com.up366.mobile.book.model.AnswerEleAttrInfo;
import com.up366.mobile.book.model.BookInfoStudy;
import com.up366.mobile.book.model.CatalogChapter;

import java.util.List;
import java.util.UUID;

public class JSInterfaceV1 {

    private Context context;
    private String questionId;
    private String timePattern = "yyyy-MM-dd HH:mm:ss";
    private final CatalogChapter chapter;
    private final BookInfoStudy book;
    private final String mp3;
    private DataHelper dataHelper;
    private V1AudioHelper audioMgr;
    private ShowAnswerCallBack answerCallBack;

    /**
     * Keeps the audio helper and callback exactly as given; only the DataHelper is created here.
     */
    public JSInterfaceV1(BookInfoStudy book, CatalogChapter chapter, Context context, String questionId, String mp3, V1AudioHelper audioMgr, ShowAnswerCallBack answerCallBack) {
        this.context = context;
        this.book = book;
        this.chapter = chapter;
        this.questionId = questionId;
        this.mp3 = mp3;
        this.answerCallBack = answerCallBack;
        this.dataHelper = new DataHelper();
        this.audioMgr = audioMgr;
    }


    /**
     * 开始播放音频
     */
    @JavascriptInterface
    public void toPlay(int mode) {
        // Audio calls carry no player id; they all act on the single audioMgr passed to the
        // constructor.
        audioMgr.toPlay(mode);
    }

    /**
     * 停止播放
     */
    @JavascriptInterface
    public void stopPlay() {
        audioMgr.stopPlay();
    }

    /**
     * 暂停播放
     */
    @JavascriptInterface
    public void pause() {
        audioMgr.pausePlay();
    }

    /**
     * 继续播放
     */
    @JavascriptInterface
    public void resume() {
        audioMgr.resumePlaying();
    }

    /**
     * 返回当前播放时间
     */
    @JavascriptInterface
    public int getCurrentTime() {
        return audioMgr.getCurrentTime();
    }

    @SuppressWarnings("Deprecated")
    @JavascriptInterface
    public void doExamnation(String thisExamId, String questionId, String answer, String result) {
        // These doExamnation overloads only log their arguments and a warning; nothing is stored
        // or sent.
        Logger.info("TAG - 2018/5/27 - JSInterfaceV1 - doExamnation - thisExamId = [" + thisExamId + "], questionId = [" + questionId + "], " +
                "answer = [" + answer + "], result = [" + result + "]");
        Logger.warn("doExamnation : 此方法已废弃不用");
    }

    @SuppressWarnings("Deprecated")
    @JavascriptInterface
    public void doExamnation(String thisExamId, String questionId, String fragenummer, String answer, String result) {
        Logger.info("TAG - 2018/5/27 - JSInterfaceV1 - doExamnation - thisExamId = [" + thisExamId + "], questionId = [" + questionId + "], " +
                "fragenummer = [" + fragenummer + "], answer = [" + answer + "], result = [" + result + "]");

        Logger.warn("doExamnation : 此方法已废弃不用");
    }

    @JavascriptInterface
    public void doExamnation(String thisExamId, String questionId, String answer, int result, int answerNo) {
        Logger.info("TAG - 2018/5/27 - JSInterfaceV1 - doExamnation - thisExamId = [" + thisExamId + "], questionId = [" + questionId + "], " +
                "answer = [" + answer + "], rusult = [" + result + "], answerNo = [" + answerNo + "]");

        Logger.warn("doExamnation : 2016/7/14 此方法已废弃不用");
    }

    @JavascriptInterface
    public void showCheckButton() {
        // The callback is invoked directly on the bridge thread and is not posted.
        answerCallBack.showCheckButton();
    }

    @JavascriptInterface
    public void openQuestionText() {
        // Starts ViewTextActivity on the main thread with the book id, chapter id, this instance's
        // question id and the mp3 value as extras.
        TaskUtils.postMainTask(()->{
            Intent intent = new Intent(context, ViewTextActivity.class);
            intent.putExtra("bookId", book.getBookId());
            intent.putExtra("chapterId", chapter.obj.getId());
            intent.putExtra("questionId", questionId);
            intent.putExtra("mp3", mp3);
            context.startActivity(intent);
        });
    }

    @JavascriptInterface
    public int saveData(String data, String dataId) {
        // Swaps the argument order for DataHelper in the same way as ChapterJSInterface and always
        // returns 0.
        dataHelper.saveData(dataId, data);
        return 0;
    }

    @JavascriptInterface
    public String loadData(String dataId) {
        return dataHelper.loadData(dataId);
    }

    @JavascriptInterface
    public String loadPageInfo() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("chapterId", chapter.obj.getId());
        // The pageId comes from the chapter's next page, so getNextPage must return a page or this
        // line throws. pageNum is always "0" and file is always "no_file".
        jsonObject.put("pageId", chapter.getNextPage().obj.getId());
        jsonObject.put("pageNum", "0");
        jsonObject.put("displayname", chapter.obj.getName());
        jsonObject.put("file", "no_file");
        String result = jsonObject.toJSONString();
        Logger.debug("LLLLL - getCurrentPageInfo - result:" + result);
        return result;
    }

    @JavascriptInterface
    public int submitPageEleInfo(String pageId, String submitStr, int submitNum) {
        // Only logs; pageId is not used and 0 is always returned.
        Logger.info("submitPageEleInfo('" + submitStr + "','" + submitNum + "')");
        return 0;
    }

    @JavascriptInterface
    public int submitTask(String pageId, String questionId, float progress) {
        Logger.debug("页面submit() 提交");
        // The callback receives the questionId sent by the page, not the one given to the
        // constructor.
        answerCallBack.addTaskProgress(questionId, progress);
        return 0;
    }

    @JavascriptInterface
    public void submitEleAttr(String answer) {
        // Parses the page's JSON array into AnswerJSLog entries. A null or empty result, such as
        // from [], is only logged and nothing is sent.
        List<AnswerEleAttrInfo.AnswerJSLog> answers = JSON.parseArray(answer, AnswerEleAttrInfo.AnswerJSLog.class);
        if (answers != null && answers.size() > 0) {
            answerCallBack.submitManyExerlogToServer(answers);
        } else {
            Logger.warn("ldx - submitEleAttr(String answer) : " + answer);
        }
    }

    @JavascriptInterface
    public String getUUID() {
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    /**
     * Host side of the answer flow. It receives per-question progress, the signal to show the
     * check button, and the parsed answer logs.
     */
    public interface ShowAnswerCallBack {
        void addTaskProgress(String questionId, float progress);

        void showCheckButton();

        void submitManyExerlogToServer(List<AnswerEleAttrInfo.AnswerJSLog> answers);
    }
}
