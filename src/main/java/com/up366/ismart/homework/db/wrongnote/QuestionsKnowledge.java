package com.up366.ismart.homework.db.wrongnote;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * Link table that maps a question id to a knowledge node id. Each row has its own guid, so one
 * question can link to several nodes.
 */
@Table(name = "questions_knowledge")
public class QuestionsKnowledge {

    /**
     * Primary key column; it does not depend on nodeId or questionId.
     */
    @Id(column = "guid")
    private String guid;
    //知识点ID
    @Column(column = "node_id")
    private int nodeId;
    //问题ID
    @Column(column = "question_id")
    private String questionId;

    /**
     * 项目名称：wrongnote
     * <p/>
     * 方法名称：getGuid 获取
     * <p/>
     * 方法描述：
     */
    public String getGuid() {
        return guid;
    }

    /**
     * 项目名称：wrongnote
     * <p/>
     * 方法名称：setGuid 设置
     * <p/>
     * 方法描述：
     *
     * @param guid
     */
    public void setGuid(String guid) {
        this.guid = guid;
    }

    /**
     * 项目名称：wrongnote
     * <p/>
     * 方法名称：getNodeId 获取
     * <p/>
     * 方法描述：
     */
    public int getNodeId() {
        return nodeId;
    }

    /**
     * 项目名称：wrongnote
     * <p/>
     * 方法名称：setNodeId 设置
     * <p/>
     * 方法描述：
     *
     * @param nodeId
     */
    public void setNodeId(int nodeId) {
        this.nodeId = nodeId;
    }

    /**
     * 项目名称：wrongnote
     * <p/>
     * 方法名称：getQuestionId 获取
     * <p/>
     * 方法描述：
     */
    public String getQuestionId() {
        return questionId;
    }

    /**
     * 项目名称：wrongnote
     * <p/>
     * 方法名称：setQuestionId 设置
     * <p/>
     * 方法描述：
     *
     * @param questionId
     */
    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }
}
