/*
 * Handles two actions on a wrong-question page: loading similar questions from the web and
 * deleting the current wrong note. Both report back through IWnHelper with a message and an
 * isFinish flag. An error, or an emptied note list, sets isFinish to true, while a success with
 * more to show sends an empty message and false.
 */
package com.up366.mobile.homework.exercise.helper;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.up366.common.log.Logger;
import com.up366.common.utils.NetworkStatus;
import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.utils.ToastUtils;
import com.up366.logic.flipbook.logic.speech.audio.ISpeechAudioMgr;
import com.up366.logic.homework.logic.engine.page.PageData;
import com.up366.logic.homework.logic.engine.question.basequestion.BaseQuestion;
import com.up366.logic.homework.logic.markservice.util.StringUtil;
import com.up366.logic.homework.logic.wrongnote.IWrongnoteMgr;
import com.up366.logic.homework.logic.wrongnote.elementParse.WrongNoteParse;
import com.up366.logic.homework.model.WrongNoteData;
import com.up366.mobile.R;
import com.up366.mobile.common.utils.CuDialog;

import java.util.List;

public class WnHelper {
    public interface IWnHelper{
        void onResult(String msg, boolean isFinish);
    }
    public void downJsonJumpToSimilarDetail(PageData pageData, final IWnHelper callback){

        // Without a network connection, this returns before any audio is stopped or any request is
        // sent.
        if (!NetworkStatus.isConnected()) {
            callback.onResult("同类题需在联网状态下查看！", true);
            return;
        }

        ContextMgr.getService(ISpeechAudioMgr.class).stopPlayAll();
        if (pageData ==null || pageData.getTopData().getQuestion() ==null) {
            callback.onResult("查看同类题报错，数据有误！",true);
            return;
        }
        final BaseQuestion question = pageData.getTopData().getQuestion();

        ContextMgr.getService(IWrongnoteMgr.class)
                .getSimilarQuestionsJsonFromWeb(question.getQuestionId(), new CommonCallBack<String>() {
                    @Override
                    public void onResult(int code, String msg) {
                        // A negative code means failure, and msg holds its text. Otherwise msg is
                        // a JSON array, and an empty array or text that fails to parse ends with a
                        // message and isFinish set to true.
                        if (code < 0) {
                            callback.onResult("获取同类题失败，" + msg,true);
                            return;
                        }
                        try {
                            JSONArray array = JSON.parseArray(msg);
                            if (array.size() == 0) {
                                callback.onResult("未找到同类题",true);
                                return;
                            }
                            // The parsed similar questions are handed to WrongNoteParse with the
                            // original question's type before success is reported.
                            WrongNoteParse.ParseSmiliarWrongs(array, question.getQuestionType());
                            callback.onResult("", false);
                        }catch (Exception e){
                            callback.onResult("获取同类题出错",true);
                            Logger.error("getSimilarQuestionsJsonFromWeb error "+e.getMessage());
                        }
                    }
                });
    }

    public void deleteWrongQuestion(PageData pageData, Activity context, final List<WrongNoteData> wrongnotes,
                                    final IWnHelper callback){
        final String resPath = pageData.getTopData().getResPath();
        if (StringUtil.isEmptyOrNull(resPath)){
            callback.onResult("数据有问题,删除失败",true);
            return;
        }

        // The note guid is the path segment right after the last "wrongnote":
        // "/sd/wrongnote/g1/q.xml" becomes "/g1/q.xml", which splits into ["", "g1", "q.xml"] and
        // gives "g1".
        final String guid = resPath.replaceAll(".*?wrongnote", "").split("/")[1];
        CuDialog.showDialog(context, context.getResources().getString(R.string.delete_wrongnote),
                new CommonCallBack<String>(){
                    @Override
                    public void onResult(int code) {
                        // On confirmation, only the first list entry with that guid is removed,
                        // and the loop breaks right after the remove so it does not keep iterating
                        // over the changed list. The note is then deleted through the manager and
                        // a toast is shown.
                        for (WrongNoteData wrongNoteData : wrongnotes) {
                            if (guid.equals(wrongNoteData.getGuid())) {
                                wrongnotes.remove(wrongNoteData);
                                break;
                            }
                        }
                        ContextMgr.getService(IWrongnoteMgr.class).deleteWrongNote(guid, 1, resPath);
                        ToastUtils.showToastMessage(R.string.delete_wrongnote_success);
                        // isFinish is true once the last note is gone.
                        if (wrongnotes.size() == 0) {
                            callback.onResult("",true);
                        } else {
                            callback.onResult("", false);
                        }
                    }
                });
    }
}
