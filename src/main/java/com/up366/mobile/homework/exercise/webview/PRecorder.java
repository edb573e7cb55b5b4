/*
 * Holder for one past answer record sent to the page as answer history: record id, question id,
 * time added, result code, question type, the wrapped answer XML and the answer parsed from it.
 * HWJSInterface.covertRecord builds it from the XML string, then sets the parsed answer, and
 * fastjson turns a list of them into the JSON the page receives.
 */
package com.up366.mobile.homework.exercise.webview;

import com.up366.logic.homework.logic.engine.answer.base.BaseAnswer;

public class PRecorder {
    private String guid;
    private String questionId ;
    private String addTime;
    /**
     * Parsed from answerStr after construction; null until setAnswer runs.
     */
    private com.up366.logic.homework.logic.engine.answer.base.BaseAnswer answer;
    private int fresult;
    private int type;
    private String answerStr;

    public PRecorder(String guid, String questionId, String addTime, int fresult, int type, String answerStr) {
        this.guid = guid;
        this.questionId = questionId;
        this.addTime = addTime;
        this.fresult = fresult;
        this.type = type;
        this.answerStr = answerStr;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public BaseAnswer getAnswer() {
        return answer;
    }

    public void setAnswer(BaseAnswer answer) {
        this.answer = answer;
    }

    public int getFresult() {
        return fresult;
    }

    public void setFresult(int fresult) {
        this.fresult = fresult;
    }

    /**
     * Named load rather than get, so fastjson, which serialises through getX methods, leaves type
     * out of the JSON sent to the page.
     */
    public int loadType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAnswerStr(String answerStr) {
        this.answerStr = answerStr;
    }

    /**
     * Like loadType, this keeps the raw XML out of the JSON; the page gets only the parsed answer.
     */
    public String loadAnswerStr() {
        return answerStr;
    }
}
