/*
 * Carries the QuestionDetailInfo of one question along with the Response of the request for it.
 * Both fields are final, assigned only in the constructor, and exposed through plain getters.
 */
package com.up366.mobile.common.event;

import com.up366.common.http.Response;
import com.up366.mobile.course.question.modle.QuestionDetailInfo;

/**
 * @ Describe: 问答详情
 */
public class QuestionDetailInfoRefresh {
    final private Response resp;
    final private QuestionDetailInfo questionDetailInfo;

    public QuestionDetailInfoRefresh(Response resp, QuestionDetailInfo questionDetailInfo) {
        this.resp = resp;
        this.questionDetailInfo = questionDetailInfo;
    }

    public Response getResp() {
        return resp;
    }

    public QuestionDetailInfo getQuestionDetailInfo() {
        return questionDetailInfo;
    }
}
