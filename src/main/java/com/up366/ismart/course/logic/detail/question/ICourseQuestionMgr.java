/*
 * Declares the course question operations that CourseQuestionMgr implements: web loads, local
 * reads and server actions for questions and their replies. It also declares the three callbacks
 * used to deliver a question's details, its reply and view counts, and a reply list.
 */
package com.up366.ismart.course.logic.detail.question;

import com.up366.ismart.common.logic.callback.CommonCallBack;
import com.up366.ismart.course.db.CourseQuestion;
import com.up366.ismart.course.db.CourseQuestionInfo;
import com.up366.ismart.course.db.CourseQuestionReply;
import com.up366.ismart.course.logic.imgupload.ImageAttachInfo;

import java.util.List;

public interface ICourseQuestionMgr {

    void loadCourseQuestionFromWeb(CourseQuestion lastItemQue, int page,
                                   String courseId, int askType, String lable);

    List<CourseQuestion> getAllCourseQuestion(String courseId, int askType);

    void loadCourseQuestionInfoFromWeb(String courseQustionId, queShowInfoResult result);

    void loadReplyNumFromWeb(String discussId, queShowReplyNumResult result);

    void loadDiscussReplyListFromWeb(String discussId, CourseQuestionReply replyInfo, int order,
                                     int page, String tipLabel, queShowReplyListResult result);

    CourseQuestionInfo getCourseQuestionInfo(String qId);

    List<CourseQuestionReply> getQueReplyListFromLocal(String discussId, int order);

    void setCourseQuestionReplyLike(CourseQuestionReply reply);

    void submitMyQueShowReplyToWeb(String discussId, String content, List<ImageAttachInfo> attachInfos,CommonCallBack<String> result);

    void submitMyQueShowReplyToWeb(String courseId,String bookId, String chapterId, String pageId,
                                   String title, String content, String inviteIds, String attachList);

    void setCourseQuestionOK(String discussId);

    void deleteCourseQuestionToWed(String discussId);

    void deleteCourseQuestionReplyToWed(String replyId);

    /**
     * Gets the status code, the message and the details, which are null on failure.
     */
    interface queShowInfoResult {
        void onResult(int code, String message, CourseQuestionInfo info);
    }

    /**
     * Gets the status code, the message and the parsed counts, which are null on failure.
     */
    interface queShowReplyNumResult {
        void onResult(int code, String message, UrlReplyNum replyNum);
    }

    /**
     * Gets the status code, the message and all stored replies of the discussion, which are null
     * on failure.
     */
    interface queShowReplyListResult {
        void onResult(int code, String message, List<CourseQuestionReply> replyList);
    }
}
