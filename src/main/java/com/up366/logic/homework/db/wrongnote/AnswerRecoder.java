/*
 * Maps one row of the answer_recoder table through xUtils annotations: a guid key, a question id,
 * an add time and an answer as text, and an integer result. It has only plain getters and setters.
 */
package com.up366.logic.homework.db.wrongnote;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "answer_recoder")
public class AnswerRecoder {
    /**
     * String primary key. The xUtils mapper auto-generates only numeric ids, so guid must be set
     * before a row is saved.
     */
    @Id(column = "guid")
    private String guid;
    @Column(column = "question_id")
    private String questionId;
    /**
     * Kept as free text; nothing here checks its format.
     */
    @Column(column = "add_time")
    private String addTime;
    @Column(column = "answer")
    private String answer;
    /**
     * Primitive int, so a record whose result was never set is saved as 0.
     */
    @Column(column = "fresult")
    private int fresult;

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

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public int getFresult() {
        return fresult;
    }

    public void setFresult(int fresult) {
        this.fresult = fresult;
    }
}
