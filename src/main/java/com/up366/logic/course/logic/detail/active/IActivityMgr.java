/*
 * Declares the activity operations that ActivityMgr implements: loading and caching activity
 * lists, teacher actions, voting, show replies, show uploads and likes. It also declares the
 * callback interfaces that the vote and show requests report through. Each web method returns at
 * once, and results arrive later through one of these callbacks or through event-bus events.
 */
package com.up366.logic.course.logic.detail.active;

import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.service.IBaseMgr;
import com.up366.logic.course.db.CourseAct;
import com.up366.logic.course.db.show.ActShowInfo;
import com.up366.logic.course.db.show.ActShowReplyInfo;
import com.up366.logic.course.db.vote.ActVoteInfo;
import com.up366.logic.course.db.vote.ActVotePeople;
import com.up366.logic.course.db.vote.ActVoteResult;
import com.up366.logic.course.logic.imgupload.ImageAttachInfo;

import java.util.List;

public interface IActivityMgr extends IBaseMgr {
    /**
     * page counts from 1. actInfo is read only when page is not 1, and tipLabel names the
     * preference key that stores the time of the last response.
     */
    void getActListFromWeb(final int courseId, final CourseAct actInfo, final int status, int page, final String tipLabel);
    List<CourseAct> getActListFormDB(int courseId, int dataType);
    List<CourseAct> getCurrentActListFormDB(int courseId);
    List<CourseAct> getFinishedActListFormDB(int courseId);
    void setActOver(final CourseAct act);
    void setActDelete(final CourseAct act);
    /**
     * Deletes a show reply on the server and, once the server answers, removes its cached rows.
     */
    void deleteActReplyToWed(final String showId, final int courseId);

    // 投票
    void getActVoteInfoFromWeb(final String activityId, final actVoteInfoResult result);
    void getActVoteResultFromWeb(final String activityId, final actVoteResult result);
    void submitActVoteResultToWeb(final String activityId, final List<String> optionIds, final actVoteVoteResult result);
    void getActVotePeopleFromWeb(final String activityId, final String optionId, final actVotePeopleResult result);
    // 展示
    void getActShowInfoFromWeb(final String activityId, final actShowInfoResult result);
    void getActShowReplyListFromWeb(final String activityId, final ActShowReplyInfo lastReplyInfo, final int order, final int page, final String tipLabel, final actShowReplyListResult result);
    /**
     * order 1 sorts replies by ascending floor, and any other value sorts them descending.
     */
    List<ActShowReplyInfo> getActShowReplyListFromLocal(String activityId, int order);

    /**
     * showId is used only to clear cached image attachments after the server responds.
     */
    void submitMyActShowReplyToWeb(final String showId, final String activityId, final String content, final List<ImageAttachInfo> attachInfos, final CommonCallBack<String> result);
    void uploadMyShowToServer();
    void updateLikedShowReplyCountToWeb(final ActShowReplyInfo showReplyInfo, final actShowReplyLikeResult likeResult);

    /**
     * In these callbacks, code is the request's result code. On errors, info is a message chosen
     * by the sign of the code, and any object or list argument is null.
     */
    interface actVoteInfoResult {
        void onResult(int code, String info, ActVoteInfo voteInfo);
    }

    interface actVoteResult {
        void onResult(int code, String info, List<ActVoteResult> voteResults);
    }

    /**
     * Receives only the code and info, because the vote submission body is ignored.
     */
    interface actVoteVoteResult {
        void onResult(int code, String info);
    }

    interface actVotePeopleResult {
        void onResult(int code, String info, List<ActVotePeople> votePeopleList);
    }

    interface actShowInfoResult {
        void onResult(int code, String info, ActShowInfo showInfo);
    }

    /**
     * replyInfos is the whole cached reply list of the activity, not only the page just fetched.
     */
    interface actShowReplyListResult {
        void onResult(int code, String info, List<ActShowReplyInfo> replyInfos);
    }

    interface actMyShowReplyResult {
        void onResult(int code);
    }

    /**
     * Receives the same ActShowReplyInfo that was passed in, already toggled and saved.
     */
    interface actShowReplyLikeResult {
        void onResult(int code, ActShowReplyInfo replyInfo);
    }
}
