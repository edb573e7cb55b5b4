/*
 * Declares the course Q&A operations that CourseQuestionMgr carries out. These are web loads that
 * cache questions and replies, local reads of that cache, and server actions for closing, liking,
 * replying, publishing and deleting. Some web methods report through the result interfaces
 * declared here; the others report through event-bus events posted by the implementation.
 */
package com.up366.logic.course.logic.detail.question;

import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.service.IBaseMgr;
import com.up366.logic.course.db.CourseQuestion;
import com.up366.logic.course.db.CourseQuestionInfo;
import com.up366.logic.course.db.CourseQuestionReply;
import com.up366.logic.course.logic.imgupload.ImageAttachInfo;

import java.util.List;

/**
 * 课程答疑相关业务
 */
public interface ICourseQuestionMgr extends IBaseMgr {


    /**
     * 加载问题列表
     */
    void loadCourseQuestionFromWeb(CourseQuestion lastItemQue, int page, String courseId, String bookId, String chapterId, int askType, String lable);


    /**
     * 本地课程问题列表
     */
    public List<CourseQuestion> getCourseQuestionList(String courseId, int askType);

    /**
     * 根据课程、书、章节查询本地问题列表
     */
    public List<CourseQuestion> getRelativeCourseQuestion(String courseId, String bookId, String chapterId, int askType);

    /**
     * 问题信息回调接口
     */
    interface queShowInfoResult {
        /**
         * status is the response code. On failure, info is the server message or, for negative
         * codes, a text from HttpMsg.coverMsg, and questionInfo is null.
         */
        void onResult(final int status, final String info, CourseQuestionInfo questionInfo);
    }

    /**
     * 从网络获取问题信息
     */
    void loadCourseQuestionInfoFromWeb(final String courseQustionId, final queShowInfoResult result);

    /**
     * 从本地数据库获取问题详细信息
     */
    public CourseQuestionInfo getCourseQuestionInfo(String qId);

    /**
     * 获取问题回复数量回调接口
     */
    interface queShowReplyNumResult {
        /**
         * Same contract as queShowInfoResult: replyNum holds the parsed counts, or null on
         * failure.
         */
        void onResult(final int status, final String info, final UrlReplyNum replyNum);
    }

    /**
     * 从网络获取问题回复数量
     */
    public void loadReplyNumFromWeb(final String discussId, final queShowReplyNumResult result);

    /**
     * 关闭问题
     */
    public void setCourseQuestionOK(final String discussId);

    /**
     * 由回复关闭问题
     */
    public void setGoodQuestionOK(final CourseQuestionReply reply);

    /**
     * 回复列表回调接口
     */
    interface queShowReplyListResult {
        /**
         * On success, replyList holds every cached reply of the discussion and is never null,
         * though it may be empty. On failure it is null.
         */
        void onResult(final int status, final String info, List<CourseQuestionReply> replyList);
    }

    /**
     * 加载问题回复列表
     */
    public void loadDiscussReplyListFromWeb(final String discussId, final CourseQuestionReply replyInfo,
                                            final int order, final int page, final String tipLabel, final queShowReplyListResult result);

    /**
     * 本地获取课程答疑回复列表
     */
    public List<CourseQuestionReply> getQueReplyListFromLocal(String discussId, int order);

    /**
     * 回复点赞结果回调接口
     */
    interface queShowReplyLikeResult {
        /**
         * Carries no message, only the code and the reply, whose isLike and likeNum the
         * implementation updates after a successful call.
         */
        void onResult(final int status, CourseQuestionReply reply);
    }

    /**
     * 对提问的回复点赞
     */
    public void setCourseQuestionReplyLike(final CourseQuestionReply reply, final queShowReplyLikeResult result);

    /**
     * 提交问题回复
     */
    public void submitMyQueShowReplyToWeb(final String discussId, final String content,
                                          final List<ImageAttachInfo> attachInfos, final CommonCallBack<String> result);

    /**
     * 添加答疑
     */
    public void submitMyQueShowReplyToWeb(final String courseId, final String bookId, final String chapterId, final String pageId,
                                          final String title, final String content, final String inviteIds, final String attachList);


    /**
     * 删除问题到网络
     */
    public void deleteCourseQuestionToWed(final String discussId);

    /**
     * 删除问题回复
     */
    public void deleteCourseQuestionReplyToWed(final String replyId);
}
