/*
 * Carries a question's reply list plus a Response.
 */
package com.up366.mobile.common.event;

import com.up366.common.http.Response;
import com.up366.mobile.course.question.modle.QuestionReplyInfo;

import java.util.List;

/**
 * @ Describe: 问题回复列表
 */
public class QuestionReplayListRefresh {
    private final Response resp;
    private final List<QuestionReplyInfo> questionReplyInfos;

    public QuestionReplayListRefresh(Response resp, List<QuestionReplyInfo> questionReplyInfos) {
        this.resp = resp;
        this.questionReplyInfos = questionReplyInfos;
    }

    /**
     * Builds a new Response with code 0 instead of leaving it null, so getResp on an instance made
     * here is never null and its code reads as 0.
     */
    public QuestionReplayListRefresh(List<QuestionReplyInfo> questionReplyInfos) {
        this.resp = new Response();
        // resp is final but its code can still be set, since final fixes only the reference.
        resp.setCode(0);
        this.questionReplyInfos = questionReplyInfos;
    }

    public Response getResp() {
        return resp;
    }

    public List<QuestionReplyInfo> getQuestionReplyInfos() {
        return questionReplyInfos;
    }
}
