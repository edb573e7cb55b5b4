/*
 * Delivers the list of people who can be invited to answer a question, along with the Response of
 * the request that fetched it.
 */
package com.up366.mobile.common.event;

import com.up366.common.http.Response;
import com.up366.mobile.course.question.modle.QuestionInvitePeopleInfo;

import java.util.List;

/**
 * @ Describe: 问题邀请列表返回数据
 */
public class QuestionInvitePeopleInfoRefresh {
    final private Response resp;
    final private List<QuestionInvitePeopleInfo> questionInvitePeopleInfos;

    /**
     * There is no list-only constructor, unlike several sibling events, so every instance carries
     * the Response exactly as given.
     */
    public QuestionInvitePeopleInfoRefresh(Response resp, List<QuestionInvitePeopleInfo> questionInvitePeopleInfos) {
        this.resp = resp;
        this.questionInvitePeopleInfos = questionInvitePeopleInfos;
    }

    public Response getResp() {
        return resp;
    }

    public List<QuestionInvitePeopleInfo> getQuestionInvitePeopleInfos() {
        return questionInvitePeopleInfos;
    }
}
