/*
 * Maps rows of the questions_knowledge table, each linking a question id to an integer node id
 * under its own guid key. Nothing here stops one question from appearing in several rows with
 * different nodes.
 */
package com.up366.logic.homework.db.wrongnote;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "questions_knowledge")
public class QuestionsKnowledge {
    @Id(column = "guid")
    private String guid;
    @Column(column = "question_id")
    private String questionId;
    /**
     * A primitive int, so an unset node is stored as 0.
     */
    @Column(column = "node_id")
    private int nodeId;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public int getNodeId() {
        return nodeId;
    }

    public void setNodeId(int nodeId) {
        this.nodeId = nodeId;
    }

    public String getQuestionId() {
        return questionId;
    }


    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }
}
