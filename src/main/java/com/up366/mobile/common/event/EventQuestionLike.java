/*
 * Pairs a Response with the QuestionReplyInfo it applies to, so a subscriber receives the result
 * and the affected reply in one object; both fields are final and set only by the constructor.
 */
package com.up366.mobile.common.event;

import com.up366.common.http.Response;
import com.up366.mobile.course.question.modle.QuestionReplyInfo;

/**
 * @ Describe: 点赞/回复事件
 */
public class EventQuestionLike {
    final private Response resp;
    final private QuestionReplyInfo replyInfo;

    public EventQuestionLike(Response resp, QuestionReplyInfo replyInfo) {
        this.resp = resp;
        this.replyInfo = replyInfo;
    }

    public Response getResp() {
        return resp;
    }

    public QuestionReplyInfo getReplyInfo() {
        return replyInfo;
    }
}
