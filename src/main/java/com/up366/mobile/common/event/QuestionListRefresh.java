/*
 * Carries a refreshed question list and, when it came from a request, that request's Response.
 */
package com.up366.mobile.common.event;

import com.up366.common.http.Response;
import com.up366.mobile.course.question.modle.QuestionInfo;

import java.util.List;

/**
 * @ Describe: 问题列表刷新Eventbus
 */
public class QuestionListRefresh {
    final private Response resp;
    final private List<QuestionInfo> questionList;

    public QuestionListRefresh(Response resp, List<QuestionInfo> questions) {
        this.resp = resp;
        this.questionList = questions;
    }

    /**
     * List-only form: resp becomes null, so getResp must be null-checked;
     * QuestionReplayListRefresh's list-only form builds a code-0 Response instead.
     */
    public QuestionListRefresh(List<QuestionInfo> questions) {
        this.resp = null;
        this.questionList = questions;
    }

    public Response getResp() {
        return resp;
    }

    public List<QuestionInfo> getQuestionList() {
        return questionList;
    }
}
