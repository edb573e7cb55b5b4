/*
 * Maps one recorded answer to a question onto the xUtils "answer_recoder" table. Each row links a
 * question id to the answer given, the time it was added and an int result.
 */
package com.up366.ismart.homework.db.wrongnote;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "answer_recoder")
public class AnswerRecoder {

    /**
     * guid is the primary key, so saving a second record with the same guid targets the same row.
     */
    @Id(column = "guid")
    private String guid;
    //问题ID
    @Column(column = "question_id")
    private String questionId;
    //记录添加时间
    @Column(column = "add_time")
    private String addTime;
    //答案
    @Column(column = "answer")
    private String answer;
    //结果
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

    /**
     * The int result is stored as given; this class attaches no meaning to its values.
     */
    public int getFresult() {
        return fresult;
    }

    public void setFresult(int fresult) {
        this.fresult = fresult;
    }
}
