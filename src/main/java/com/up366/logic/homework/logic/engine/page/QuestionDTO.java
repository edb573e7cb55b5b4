/*
 * Bundles one question with its student answer, standard answer, media, mark data and resource
 * path, and keeps a fastjson string of all six under fixed keys for the page view. The string is
 * produced only by build or updateStuAnswer, so setters called afterwards leave getQuestionJsonStr
 * stale until one of them runs again.
 */
package com.up366.logic.homework.logic.engine.page;

import com.alibaba.fastjson.JSONObject;
import com.up366.logic.homework.logic.engine.answer.AnswerBuilder;
import com.up366.logic.homework.logic.engine.answer.base.BaseAnswer;
import com.up366.logic.homework.logic.engine.mark.base.MarkData;
import com.up366.logic.homework.logic.engine.question.basequestion.BaseQuestion;

public class QuestionDTO {

    private String resPath;

    private MediaData mediaData;
    private BaseQuestion question;
    private BaseAnswer stuAnswer;
    private BaseAnswer stardAnswer;
    private MarkData markData;

    /**
     * Null until build or updateStuAnswer runs.
     */
    private String questionJsonStr;

    public String getResPath() {
        return resPath;
    }

    public void setResPath(String resPath) {
        this.resPath = resPath;
    }

    public MediaData getMediaData() {
        return mediaData;
    }

    public void setMediaData(MediaData mediaData) {
        this.mediaData = mediaData;
    }

    public BaseAnswer getStuAnswer() {
        return stuAnswer;
    }

    public void setStuAnswer(BaseAnswer stuAnswer) {
        this.stuAnswer = stuAnswer;
    }

    public BaseAnswer getStardAnswer() {
        return stardAnswer;
    }

    public void setStardAnswer(BaseAnswer stardAnswer) {
        this.stardAnswer = stardAnswer;
    }

    public MarkData getMarkData() {
        return markData;
    }

    public void setMarkData(MarkData markData) {
        this.markData = markData;
    }

    public String getQuestionJsonStr() {
        return questionJsonStr;
    }

    /**
     * The key names here and in updateStuAnswer must stay the same, since both produce the same
     * JSON shape for the view.
     */
    public void build() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("resPath", resPath);
        jsonObject.put("question", question);
        jsonObject.put("mediaData", mediaData);
        jsonObject.put("stardAnswer", stardAnswer);
        jsonObject.put("markData", markData);
        jsonObject.put("stuAnswer", stuAnswer);

        this.questionJsonStr = jsonObject.toJSONString();

    }

    public BaseQuestion getQuestion() {
        return question;
    }

    public void setQuestion(BaseQuestion question) {
        this.question = question;
    }

    /**
     * Requires the question to be set, as there is no null check.
     */
    public int getQuestionType() {

        return this.question.getQuestionType();

    }

    /**
     * Replaces the student answer by parsing one question element according to this question's
     * type, then re-serialises all six fields as build does.
     */
    public void updateStuAnswer(String stuXml) {

        stuAnswer = AnswerBuilder.parseOneQuestionElement(question.getQuestionType(), stuXml);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("resPath", resPath);
        jsonObject.put("question", question);
        jsonObject.put("mediaData", mediaData);
        jsonObject.put("stardAnswer", stardAnswer);
        jsonObject.put("markData", markData);
        jsonObject.put("stuAnswer", stuAnswer);

        this.questionJsonStr = jsonObject.toJSONString();

    }

}
