/*
 * Fetches course Q&A questions and replies from the server through named HTTP actions, mirrors
 * them into the local database, and reports results either through the event bus or through caller
 * callbacks. Each web method builds an anonymous RequestCommon: initParams or initPostParams fills
 * the request, hanleResponse parses the reply and updates the cache, and onResponse or
 * onErrorResponse hands a code and message back. The getters read the same tables the loaders
 * fill, so their results reflect the last successful load. Paged loads use a page size of 10 and a
 * cursor taken from the last item already shown.
 */
package com.up366.logic.course.logic.detail.question;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.up366.common.httpV10.HttpMgrV10;
import com.up366.common.httpV10.request.ErrInfo;
import com.up366.common.httpV10.request.RequestCommon;
import com.up366.common.log.Logger;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.TimeUtils;
import com.up366.logic.common.event_bus.CoursePublishQuestionEvent;
import com.up366.logic.common.event_bus.CourseQuestionCloseEvent;
import com.up366.logic.common.event_bus.CourseQuestionDeleteEvent;
import com.up366.logic.common.event_bus.CourseQuestionRefresh;
import com.up366.logic.common.event_bus.CourseQuestionReplyDeleteEvent;
import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.service.BaseMgr;
import com.up366.logic.common.logic.service.MgrFactory;
import com.up366.logic.common.utils.PagerUtil;
import com.up366.logic.common.utils.PreferenceUtils;
import com.up366.logic.common.utils.http.HttpMsg;
import com.up366.logic.course.db.CourseQuestion;
import com.up366.logic.course.db.CourseQuestionInfo;
import com.up366.logic.course.db.CourseQuestionReply;
import com.up366.logic.course.logic.imgupload.ImageAttachInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The database helpers findById, findAll, saveOrUpdateAll, update and delete are inherited, not
 * defined here. They are used against the CourseQuestion, CourseQuestionInfo, CourseQuestionReply
 * and ImageAttachInfo tables.
 */
public class CourseQuestionMgr extends BaseMgr implements ICourseQuestionMgr {

    public CourseQuestionMgr(MgrFactory factory) {
        super(factory);
    }

    /**
     * Requests one page of questions for a course, book and chapter, filtered by askType, then
     * caches them and posts a CourseQuestionRefresh carrying the code, message and askType. It
     * returns nothing, so callers learn of completion only through that event.
     */
    @Override
    public void loadCourseQuestionFromWeb(final CourseQuestion lastItemQue, final int page,
                                          final String courseId, final String bookId, final String chapterId,
                                          final int askType, final String lable) {
        RequestCommon<List<CourseQuestion>> request = new RequestCommon<List<CourseQuestion>>() {

            @Override
            public void initParams(Map<String, String> params) {
                super.initParams(params);
                params.put("askType", askType + "");
                params.put("courseId", courseId);
                params.put("bookId", bookId);
                params.put("chapterId", chapterId);
                params.put("pager.currentPage", page + "");
                params.put("pager.pageSize", 10 + "");
                // Page 1 is sent without a cursor. Later pages also send the discussId of the last
                // question already shown, so the server can continue after it. If lastItemQue is
                // null on a later page, only the page number is sent.
                if (page != 1 && lastItemQue != null) {
                    params.put("pager.id", lastItemQue.getDiscussId());
                }
            }

            @Override
            public List<CourseQuestion> hanleResponse(ErrInfo e, String response) {
                // Stores the load time in seconds under the caller's lable key before parsing, so
                // it is written even when the page turns out empty.
                PreferenceUtils.putInt(lable, TimeUtils.getCurrentTimeInSeconds());
                // PagerUtil.parse extracts the list part of the paged response for this action. A
                // null parse result is handled below as an empty page.
                String data = PagerUtil.parse(response, "getQuestionListOfCourse");
                List<UrlCourseQuestion> urlCourseQuestionList = JSON.parseArray(data, UrlCourseQuestion.class);
                // DATA_OVER marks the last page: any page with fewer or more than 10 items, or no
                // list at all, tells listeners there is nothing more to load. A page of exactly 10
                // leaves the code unchanged, so one more request is needed to learn the end was
                // reached.
                if (urlCourseQuestionList == null || urlCourseQuestionList.size() != 10) {
                    e.setCode(ErrInfo.DATA_OVER);
                }
                List<CourseQuestion> courseQuestionList = new ArrayList<>();
                if (urlCourseQuestionList != null) {
                    for (UrlCourseQuestion courseQuestion : urlCourseQuestionList) {
                        CourseQuestion question = courseQuestion.getCourseQuestion();
                        courseQuestionList.add(question);
                    }
                }
                //保留本地已存问题的提问类型
                if (askType == 0) {
                    // With askType 0 (no filter), each incoming question copies askType from its
                    // cached row with the same discussId, and new questions keep the server value.
                    // This lookup must run before the page-1 deleteAll below, or no cached rows
                    // would be found.
                    for (CourseQuestion q : courseQuestionList) {
                        CourseQuestion qe = findById(CourseQuestion.class, q.getDiscussId());
                        if (qe != null) {
                            q.setAskType(qe.getAskType());
                        }
                    }
                }
                // Page 1 replaces the cache: deleteAll empties the whole CourseQuestion table, not
                // only rows of this course, before the fresh page is saved. Later pages are merged
                // in by saveOrUpdateAll.
                if (page == 1) {
                    deleteAll(CourseQuestion.class);
                }
                saveOrUpdateAll(courseQuestionList);
                // The event carries e's code, which is DATA_OVER when the page held other than 10
                // items, so listeners learn both that a refresh happened and whether the list has
                // ended.
                EventBusUtils.post(new CourseQuestionRefresh(e.getCode(), e.getInfo(), askType));
                // Returns null; results are read back from the database through
                // getCourseQuestionList or getRelativeCourseQuestion.
                return null;
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
                // Negative codes are replaced by a text from HttpMsg.coverMsg, while non-negative
                // codes keep the server's own info. The same rule is used by every onErrorResponse
                // below.
                EventBusUtils.post(new CourseQuestionRefresh(error.getCode(),
                        error.getCode() < 0 ? HttpMsg.coverMsg(error.getCode()) : error.getInfo(), askType));
            }
        };
        HttpMgrV10.getString("getQuestionListOfCourse", request);
    }

    /**
     * Reads cached questions of one course, newest create_time first, since the true flag of
     * orderBy asks for descending order. askType 0 means no type filter; any other value adds an
     * ask_type match. A null query result becomes an immutable empty list, so callers may iterate
     * it but must not add to it.
     */
    @Override
    public List<CourseQuestion> getCourseQuestionList(String courseId, int askType) {
        List<CourseQuestion> courseQueList;
        WhereBuilder builder = WhereBuilder.b("course_id", "=", courseId);
        if (askType != 0) {
            builder.and("ask_type", "=", askType);
        }
        courseQueList = findAll(
                Selector.from(CourseQuestion.class)
                        .where(builder)
                        .orderBy("create_time", true));
        if (courseQueList == null) {
            courseQueList = Collections.emptyList();
        }
        return courseQueList;
    }

    /**
     * Works like getCourseQuestionList but also matches book_id and chapter_id. Unlike it, the
     * findAll result is returned as is, so it may be null.
     */
    @Override
    public List<CourseQuestion> getRelativeCourseQuestion(String courseId, String bookId, String chapterId, int askType) {
        List<CourseQuestion> list;
        WhereBuilder builder = WhereBuilder.b("course_id", "=", courseId)
                .and("book_id", "=", bookId)
                .and("chapter_id", "=", chapterId);
        if (askType != 0) {
            builder.and("ask_type", "=", askType);
        }
        list = findAll(Selector.from(CourseQuestion.class).where(builder).orderBy("create_time", true));
        return list;
    }

    /**
     * Fetches the detail of one question by discussId and hands the parsed CourseQuestionInfo to
     * result; nothing is written to the database here.
     */
    @Override
    public void loadCourseQuestionInfoFromWeb(final String courseQustionId, final queShowInfoResult result) {
        RequestCommon<CourseQuestionInfo> request = new RequestCommon<CourseQuestionInfo>() {

            @Override
            public void initParams(Map<String, String> params) {
                super.initParams(params);
                params.put("discussId", courseQustionId);
            }

            @Override
            public CourseQuestionInfo hanleResponse(ErrInfo e, String response) {
                // The whole response is parsed as UrlCourseQuestionInfo and then converted; no
                // paging wrapper is stripped here, unlike the list loads.
                UrlCourseQuestionInfo questionInfo = JSON.parseObject(response, UrlCourseQuestionInfo.class);
                return questionInfo.getCourseQuestionInfo();
            }

            @Override
            public void onResponse(ErrInfo e, CourseQuestionInfo questionInfo) {
                super.onResponse(e, questionInfo);
                // result may be null, in which case the response is dropped after the base
                // handling.
                if (result != null) {
                    result.onResult(e.getCode(), e.getInfo(), questionInfo);
                }
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
                if (result != null) {
                    result.onResult(error.getCode(),
                            error.getCode() < 0 ? HttpMsg.coverMsg(error.getCode()) : error.getInfo(), null);
                }
            }
        };
        HttpMgrV10.getString("getCourseQuestionInfo", request);
    }

    /**
     * Fetches reply and view counts for one discussion and passes the parsed UrlReplyNum, or null
     * on error, to result; nothing is cached.
     */
    @Override
    public void loadReplyNumFromWeb(final String discussId, final queShowReplyNumResult result) {
        RequestCommon<UrlReplyNum> request = new RequestCommon<UrlReplyNum>() {

            @Override
            public void initParams(Map<String, String> params) {
                super.initParams(params);
                params.put("discussId", discussId);
            }

            @Override
            public UrlReplyNum hanleResponse(ErrInfo e, String response) {
                UrlReplyNum replyNum = JSON.parseObject(response, UrlReplyNum.class);
                return replyNum;
            }

            @Override
            public void onResponse(ErrInfo e, UrlReplyNum replyNum) {
                super.onResponse(e, replyNum);
                if (result != null) {
                    result.onResult(e.getCode(), e.getInfo(), replyNum);
                }
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
                if (result != null) {
                    result.onResult(error.getCode(),
                            error.getCode() < 0 ? HttpMsg.coverMsg(error.getCode()) : error.getInfo(), null);
                }
            }
        };
        HttpMgrV10.getString("getReplyAndViewNum", request);
    }

    /**
     * Local lookup by primary key only; no network request is made.
     */
    @Override
    public CourseQuestionInfo getCourseQuestionInfo(String qId) {
        CourseQuestionInfo questionInfo = findById(CourseQuestionInfo.class, qId);
        return questionInfo;
    }

    /**
     * Closes a question on the server, then marks it closed locally by writing status 2 into the
     * CourseQuestionInfo row with that discussId.
     */
    @Override
    public void setCourseQuestionOK(final String discussId) {
        RequestCommon<CourseQuestionInfo> request = new RequestCommon<CourseQuestionInfo>() {
            @Override
            public void initParams(Map<String, String> params) {
                super.initParams(params);
                params.put("discussId", discussId);
            }

            @Override
            public CourseQuestionInfo hanleResponse(ErrInfo e, String response) {
                // A fresh object holding just the key and status is enough, because update names
                // only the status column and the discuss_id condition, so the row's other columns
                // stay as they were.
                CourseQuestionInfo questionInfo = new CourseQuestionInfo();
                questionInfo.setDiscussId(discussId);
                questionInfo.setStatus(2);
                update(questionInfo, WhereBuilder.b("discuss_id", "=", questionInfo.getDiscussId()), "status");
                // The success event carries a fixed message and a null reply, which tells it apart
                // from the event of setGoodQuestionOK.
                EventBusUtils.post(new CourseQuestionCloseEvent(e.getCode(), "设置成功", null));
                return null;
            }

            @Override
            public void onErrorResponse(ErrInfo e) {
                super.onErrorResponse(e);
                EventBusUtils.post(new CourseQuestionCloseEvent(e.getCode(),
                        e.getCode() < 0 ? HttpMsg.coverMsg(e.getCode()) : e.getInfo(), null));
            }
        };
        HttpMgrV10.getString("setCourseQuestionOK", request);
    }

    /**
     * Marks a reply as the good answer, which also closes its question: locally the reply's
     * good_flag becomes 1 and the question's status becomes 2.
     */
    @Override
    public void setGoodQuestionOK(final CourseQuestionReply reply) {
        RequestCommon<CourseQuestionInfo> request = new RequestCommon<CourseQuestionInfo>() {
            @Override
            public void initParams(Map<String, String> params) {
                super.initParams(params);
                params.put("replyId", reply.getReplyId());
            }

            @Override
            public CourseQuestionInfo hanleResponse(ErrInfo e, String response) {
                CourseQuestionInfo questionInfo = new CourseQuestionInfo();
                questionInfo.setDiscussId(reply.getDiscussId());
                questionInfo.setStatus(2);
                // The passed reply object itself is changed, so the CourseQuestionCloseEvent
                // posted below and any holder of that object see good_flag 1. Only the good_flag
                // column is written for it.
                reply.setGoodFlag(1);
                update(reply, WhereBuilder.b("reply_id", "=", reply.getReplyId()), "good_flag");
                update(questionInfo, WhereBuilder.b("discuss_id", "=", questionInfo.getDiscussId()), "status");
                EventBusUtils.post(new CourseQuestionCloseEvent(e.getCode(), "设置成功", reply));
                return null;
            }

            @Override
            public void onErrorResponse(ErrInfo e) {
                super.onErrorResponse(e);
                EventBusUtils.post(new CourseQuestionCloseEvent(e.getCode(),
                        e.getCode() < 0 ? HttpMsg.coverMsg(e.getCode()) : e.getInfo(), reply));
            }
        };
        HttpMgrV10.getString("setGoodQuestionOK", request);
    }

    /**
     * Loads one page of replies to a discussion, caches the replies and their image attachments,
     * and returns all cached replies of that discussion through result.
     */
    @Override
    public void loadDiscussReplyListFromWeb(final String discussId, final CourseQuestionReply replyInfo,
                                            final int order, final int page, final String tipLabel, final queShowReplyListResult result) {
        RequestCommon<List<CourseQuestionReply>> request = new RequestCommon<List<CourseQuestionReply>>() {

            @Override
            public void initParams(Map<String, String> params) {
                super.initParams(params);
                params.put("discussId", discussId);
                params.put("order", order + "");
                params.put("pager.currentPage", page + "");
                params.put("pager.pageSize", 10 + "");
                // Later pages send both the last reply's replyId and its floor as the cursor. Page
                // 1, or a null replyInfo, sends neither.
                if (page != 1 && replyInfo != null) {
                    params.put("pager.id", replyInfo.getReplyId() + "");
                    params.put("pager.floor", replyInfo.getFloor() + "");
                }
            }

            @Override
            public List<CourseQuestionReply> hanleResponse(ErrInfo e, String response) {
                // Records the load time in seconds under tipLabel, as the question list does with
                // lable.
                PreferenceUtils.putInt(tipLabel, TimeUtils.getCurrentTimeInSeconds());
                String data = PagerUtil.parse(response, "selectDiscussReplyList");
                List<UrlCourseQuestionReply> replyList = JSON.parseArray(data, UrlCourseQuestionReply.class);
                List<CourseQuestionReply> crList = new ArrayList<>();
                // A null parse result is treated as an empty page, as in the question list.
                if (replyList != null) {
                    for (UrlCourseQuestionReply r : replyList) {
                        crList.add(r.getCourseQuestionReply());
                    }
                }
                // DATA_OVER again marks the last page whenever the count is not exactly 10.
                if (crList.size() != 10) {
                    e.setCode(ErrInfo.DATA_OVER);
                }
                //保存回复中的图片
                if (crList.size() > 0) {
                    for (CourseQuestionReply replyInfo : crList) {
                        List<ImageAttachInfo> attachmentUrlList = replyInfo.getAttachments();
                        if (attachmentUrlList != null) {
                            for (ImageAttachInfo imageAttachInfo : attachmentUrlList) {
                                // Each attachment is stamped with its reply's replyId before
                                // saving, so attachments can be tied back to the reply they came
                                // with.
                                imageAttachInfo.setReplyId(replyInfo.getReplyId());
                            }
                            saveOrUpdateAll(attachmentUrlList);
                        }
                    }
                }
                saveOrUpdateAll(crList);
                // Returns every cached reply of this discussion in the requested order, not just
                // the page just fetched, so the list grows as pages are added. Example: starting
                // from an empty cache, after pages 1 and 2 of 10 replies each, result receives 20
                // replies.
                return getQueReplyListFromLocal(discussId, order);
            }

            @Override
            public void onResponse(ErrInfo e, List<CourseQuestionReply> questionReplyList) {
                super.onResponse(e, questionReplyList);
                // A null list becomes an immutable empty one, so result receives null only from
                // onErrorResponse.
                if (questionReplyList == null) {
                    questionReplyList = Collections.emptyList();
                }
                if (result != null) {
                    result.onResult(e.getCode(), e.getInfo(), questionReplyList);
                }
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
                if (result != null) {
                    result.onResult(error.getCode(),
                            error.getCode() < 0 ? HttpMsg.coverMsg(error.getCode()) : error.getInfo(), null);
                }
            }
        };
        HttpMgrV10.getString("selectDiscussReplyList", request);
    }

    /**
     * Reads cached replies of one discussion by reply_time. Order 1 gives oldest first (descending
     * flag false); any other value, such as 0 or 2, gives newest first.
     */
    @Override
    public List<CourseQuestionReply> getQueReplyListFromLocal(String discussId, int order) {
        List<CourseQuestionReply> replyList = findAll(
                Selector.from(CourseQuestionReply.class)
                        .where("discuss_id", "=", discussId)
                        .orderBy("reply_time", order == 1 ? false : true));
        return replyList;
    }

    /**
     * Toggles the like state of a reply on the server and, on success, mirrors the new state and
     * count into the passed object and its database row.
     */
    @Override
    public void setCourseQuestionReplyLike(final CourseQuestionReply reply, final queShowReplyLikeResult result) {
        // 1 = liked, 2 = not liked
        final int newLikeState = reply.getIsLike() == 1 ? 2 : 1;
        // The target state is computed once, before sending, so the isLike parameter and the local
        // update agree. isLike 1 sends 2, and any other value, including 2 or 0, sends 1.
        RequestCommon<Void> request = new RequestCommon<Void>() {

            @Override
            public void initParams(Map<String, String> params) {
                super.initParams(params);
                params.put("replyId", reply.getReplyId());
                params.put("isLike", "" + newLikeState);
            }

            @Override
            public Void hanleResponse(ErrInfo e, String response) {
                reply.setIsLike(newLikeState);
                if (newLikeState == 1) {
                    reply.setLikeNum(reply.getLikeNum() + 1);
                } else {
                    // Unliking lowers likeNum but never below 0: 5 becomes 4, while 0 stays 0
                    // rather than -1.
                    reply.setLikeNum((reply.getLikeNum() - 1) > 0 ? reply.getLikeNum() - 1 : 0);
                }
                // update(reply) writes the whole row, unlike the column-limited updates used when
                // closing a question.
                update(reply);
                return null;
            }

            @Override
            public void onResponse(ErrInfo e, Void response) {
                super.onResponse(e, response);
                if (result != null) {
                    // result receives only the code and the reply object, with no message text.
                    result.onResult(e.getCode(), reply);
                }
            }

            @Override
            public void onErrorResponse(ErrInfo e) {
                super.onErrorResponse(e);
                if (result != null) {
                    result.onResult(e.getCode(), reply);
                }
            }
        };
        HttpMgrV10.getString("saveLike", request);
    }

    /**
     * Posts a reply to a discussion and hands the raw response text to result unchanged; nothing
     * is written to the local database here.
     */
    @Override
    public void submitMyQueShowReplyToWeb(final String discussId, final String content,
                                          final List<ImageAttachInfo> attachInfos, final CommonCallBack<String> result) {
        RequestCommon<String> request = new RequestCommon<String>() {
            @Override
            public void initPostParams(Map<String, String> params) {
                params.put("discussId", discussId);
                params.put("content", content);
                // Attachments go out as one JSON array string; JSON.toJSONString turns a null
                // attachInfos into the text null rather than an empty array.
                params.put("attachmentUrl", JSON.toJSONString(attachInfos));
            }

            @Override
            public String hanleResponse(ErrInfo e, String response) {
                return response;
            }

            @Override
            public void onResponse(ErrInfo e, String info) {
                super.onResponse(e, info);
                if (result != null) {
                    result.onResult(e.getCode(), info);
                }
            }

            @Override
            public void onErrorResponse(ErrInfo e) {
                super.onErrorResponse(e);
                if (result != null) {
                    result.onResult(e.getCode(), e.getCode() < 0 ? HttpMsg.coverMsg(e.getCode()) : e.getInfo());
                }
            }
        };
        HttpMgrV10.postString("saveReply", request);
    }

    /**
     * Publishes a new question. Unlike the reply overload, attachList and inviteIds arrive already
     * as strings and are sent as given, and the outcome goes out as a CoursePublishQuestionEvent
     * rather than through a callback.
     */
    @Override
    public void submitMyQueShowReplyToWeb(final String courseId, final String bookId, final String chapterId, final String pageId, final String title, final String content, final String inviteIds, final String attachList) {
        RequestCommon<String> request = new RequestCommon<String>() {
            @Override
            public void initPostParams(Map<String, String> params) {
                super.initPostParams(params);
                params.put("courseId", courseId);
                params.put("bookId", bookId);
                params.put("chapterId", chapterId);
                params.put("pageId", pageId);
                // The title is sent under the parameter name subject.
                params.put("subject", title);
                params.put("content", content);
                //添加邀请回复信息
                params.put("inviteIds", inviteIds);
                params.put("attachmentUrl", attachList);
                Logger.info("-----attachmentUrl-----" + attachList);
            }

            @Override
            public String hanleResponse(ErrInfo e, String response) {
                // The event is posted from hanleResponse with e's code and info, before the
                // response is returned.
                EventBusUtils.post(new CoursePublishQuestionEvent(e.getCode(), e.getInfo()));
                return response;
            }

            @Override
            public void onErrorResponse(ErrInfo e) {
                super.onErrorResponse(e);
                EventBusUtils.post(new CoursePublishQuestionEvent(e.getCode(),
                        e.getCode() < 0 ? HttpMsg.coverMsg(e.getCode()) : e.getInfo()));
            }
        };
        HttpMgrV10.postString("saveDiscuss", request);
    }

    /**
     * Deletes a question on the server, then its cached CourseQuestion row by discussId, and
     * reports through CourseQuestionDeleteEvent.
     */
    @Override
    public void deleteCourseQuestionToWed(final String discussId) {
        RequestCommon<String> request = new RequestCommon<String>() {

            @Override
            public void initParams(Map<String, String> params) {
                super.initParams(params);
                params.put("discussId", discussId);
            }

            @Override
            public String hanleResponse(ErrInfo e, String response) {
                // The local row is removed inside hanleResponse, while the error path only posts
                // the event and leaves the cache as it was.
                delete(CourseQuestion.class, WhereBuilder.b("discuss_id", "=", discussId));
                EventBusUtils.post(new CourseQuestionDeleteEvent(e.getCode(), e.getInfo()));
                return response;
            }

            @Override
            public void onErrorResponse(ErrInfo e) {
                super.onErrorResponse(e);
                EventBusUtils.post(new CourseQuestionDeleteEvent(e.getCode(),
                        e.getCode() < 0 ? HttpMsg.coverMsg(e.getCode()) : e.getInfo()));
            }
        };
        HttpMgrV10.postString("delDiscuss", request);
    }

    /**
     * Deletes one reply on the server and its cached row, reporting through
     * CourseQuestionReplyDeleteEvent on both success and failure.
     */
    @Override
    public void deleteCourseQuestionReplyToWed(final String replyId) {
        RequestCommon<String> request = new RequestCommon<String>() {
            @Override
            public void initParams(Map<String, String> params) {
                super.initParams(params);
                params.put("replyId", replyId);
            }

            @Override
            public String hanleResponse(ErrInfo e, String response) {
                // Deletes the cached reply from the CourseQuestionReply table by reply_id.
                delete(CourseQuestionReply.class, WhereBuilder.b("reply_id", "=", replyId));
                EventBusUtils.post(new CourseQuestionReplyDeleteEvent(e.getCode(), e.getInfo()));
                return response;
            }

            @Override
            public void onErrorResponse(ErrInfo e) {
                super.onErrorResponse(e);
                EventBusUtils.post(new CourseQuestionReplyDeleteEvent(e.getCode(),
                        e.getCode() < 0 ? HttpMsg.coverMsg(e.getCode()) : e.getInfo()));
            }
        };
        HttpMgrV10.postString("delReply", request);
    }

}
