/*
 * Carries the QuestionInvitePeopleInfo checked as an invited answerer when sending a question; the
 * one field is final and read through getPeopleInfo.
 */
package com.up366.mobile.common.event;

import com.up366.mobile.course.question.modle.QuestionInvitePeopleInfo;

/**
 * @ Describe: 发送问题选择的指定邀请回答人
 */
public class QuestionInviteChecked {
    final private QuestionInvitePeopleInfo peopleInfo;

    public QuestionInviteChecked(QuestionInvitePeopleInfo peopleInfo) {
        this.peopleInfo = peopleInfo;
    }

    public QuestionInvitePeopleInfo getPeopleInfo() {
        return peopleInfo;
    }
}
