/*
 * Handles course questions and their replies. It sends named HttpMgrV10 requests to fetch, post,
 * like, close and delete them. Fetched lists are copied into local xUtils tables, and the local
 * getters read them back from there. List loads, closing, liking, publishing and deleting report
 * their outcome through EventBus events, while the detail, reply-count, reply-list and
 * reply-submit calls report through a callback instead. The paged loads follow one rule: page 1
 * clears the table first, and each later page sends the last item already held as a cursor.
 */
package com.up366.ismart.course.logic.detail.question;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.up366.common.httpV10.HttpMgrV10;
import com.up366.common.httpV10.request.ErrInfo;
import com.up366.common.httpV10.request.RequestCommon;
import com.up366.common.log.Logger;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.TimeUtils;
import com.up366.ismart.common.event_bus.CoursePublishQuestionEvent;
import com.up366.ismart.common.event_bus.CourseQuestionAllRefresh;
import com.up366.ismart.common.event_bus.CourseQuestionColseRefresh;
import com.up366.ismart.common.event_bus.CourseQuestionDeleteEvent;
import com.up366.ismart.common.event_bus.CourseQuestionInvitemeRefresh;
import com.up366.ismart.common.event_bus.CourseQuestionLikeRefresh;
import com.up366.ismart.common.event_bus.CourseQuestionMineRefresh;
import com.up366.ismart.common.event_bus.CourseQuestionReplyDeleteEvent;
import com.up366.ismart.common.logic.callback.CommonCallBack;
import com.up366.ismart.common.logic.service.BaseMgr;
import com.up366.ismart.common.logic.service.MgrFactory;
import com.up366.ismart.common.utils.PagerUtil;
import com.up366.ismart.common.utils.PreferenceUtils;
import com.up366.ismart.course.db.CourseQuestion;
import com.up366.ismart.course.db.CourseQuestionInfo;
import com.up366.ismart.course.db.CourseQuestionReply;
import com.up366.ismart.course.logic.imgupload.ImageAttachInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Each request is an anonymous RequestCommon; initParams or initPostParams fills the parameters,
 * hanleResponse parses and stores the reply, and onErrorResponse reports failures after calling
 * super.
 */
public class CourseQuestionMgr extends BaseMgr implements ICourseQuestionMgr {

    public CourseQuestionMgr(MgrFactory factory) {
        super(factory);
    }

    /**
     * Pages are 10 questions each; the lable key stores when this list was last fetched.
     */
    @Override
    public void loadCourseQuestionFromWeb(final CourseQuestion lastItemQue, final int page,
                                          final String courseId, final int askType, final String lable) {
        // http 获取
        HttpMgrV10.getString("getAllQuestionOfCourse", new RequestCommon<List<CourseQuestion>>() {
            @Override
            public void initParams(Map<String, String> params) {
                super.initParams(params);
                params.put("askType", "" + askType);
                params.put("courseId", courseId);
                params.put("pager.currentPage", String.valueOf(page));
                params.put("pager.pageSize", String.valueOf(10));
                // From page 2 on, the discussId of the last question shown is sent as pager.id, so
                // the server can continue after it; if lastItemQue is null, only the page number
                // is sent.
                if (page != 1 && lastItemQue != null)
                    params.put("pager.id", lastItemQue.getDiscussId());
            }

            @Override
            public List<CourseQuestion> hanleResponse(ErrInfo e, String response) {
                // The fetch time, in whole seconds, is saved under the caller's key before
                // parsing, so it is recorded even if parsing then fails.
                PreferenceUtils.putInt(lable, TimeUtils.getCurrentTimeInSeconds());

                String data = PagerUtil.parse(response, "getAllQuestionOfCourse");
                List<UrlCourseQuestion> urlCourseQuestionList = JSON.parseArray(data, UrlCourseQuestion.class);

                List<CourseQuestion> courseQuestionList = new ArrayList<>();
                for (UrlCourseQuestion courseQuestion : urlCourseQuestionList) {
                    CourseQuestion question = courseQuestion.getCourseQuestion();
                    courseQuestionList.add(question);
                }

                // For the askType 0 list, each question takes the askType already stored for the
                // same discussId, so saving it does not replace the classification from an earlier
                // askType 1 or 2 load; questions not yet stored keep the server value.
                if (askType == 0) {
                    for (CourseQuestion q : courseQuestionList) {
                        CourseQuestion qe = findById(CourseQuestion.class, q.getDiscussId());
                        if (qe != null) {
                            q.setAskType(qe.getAskType());
                        }
                    }
                }

                // 第一页，删除掉原有的
                if (page == 1)
                    deleteAll(CourseQuestion.class);
                // The page-1 wipe above covers the whole CourseQuestion table, every course and
                // askType, so after it the table holds only this list; later pages are added or
                // merged by primary key.
                saveOrUpdateAll(courseQuestionList);

                // Only askType 0, 1 and 2 have an event; any other value saves the rows but posts
                // nothing, and the event carries no list, so listeners reload through
                // getAllCourseQuestion.
                switch (askType) {
                    case 0:
                        EventBusUtils.post(new CourseQuestionAllRefresh(e.getCode(), e.getInfo()));
                        break;
                    case 1:
                        EventBusUtils.post(new CourseQuestionMineRefresh(e.getCode(), e.getInfo()));
                        break;
                    case 2:
                        EventBusUtils.post(new CourseQuestionInvitemeRefresh(e.getCode(), e.getInfo()));
                        break;
                }
                // No result object is produced; the stored rows and the event are the only output.
                return null;
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
                // Failures post the same event type as success, told apart by the error code, so a
                // listener handles both in one place.
                switch (askType) {
                    case 0:
                        EventBusUtils.post(new CourseQuestionAllRefresh(error.getCode(), error.getInfo()));
                        break;
                    case 1:
                        EventBusUtils.post(new CourseQuestionMineRefresh(error.getCode(), error.getInfo()));
                        break;
                    case 2:
                        EventBusUtils.post(new CourseQuestionInvitemeRefresh(error.getCode(), error.getInfo()));
                        break;
                }
            }
        });
    }

    //查询本地课程题目
    @Override
    public List<CourseQuestion> getAllCourseQuestion(String courseId, int askType) {
        // An askType of 0 applies no ask_type filter and returns every stored question of the
        // course.
        WhereBuilder builder = WhereBuilder.b("course_id", "=", courseId);
        if (askType != 0) {
            builder.and("ask_type", "=", askType);
        }
        // The second orderBy argument is xUtils' descending flag, so the newest questions come
        // first.
        List<CourseQuestion> questionList = findAll(Selector.
                from(CourseQuestion.class).where(builder).orderBy("create_time", true));
        return questionList;
    }

    @Override
    public void loadCourseQuestionInfoFromWeb(final String courseQustionId, final queShowInfoResult result) {
        HttpMgrV10.getString("getCourseQuestionInfo", new RequestCommon<CourseQuestionInfo>() {
            @Override
            public void initParams(Map<String, String> params) {
                super.initParams(params);
                params.put("discussId", courseQustionId);
            }

            @Override
            public CourseQuestionInfo hanleResponse(ErrInfo e, String response) {
                // The response JSON is wrapped; the CourseQuestionInfo inside is what is returned,
                // and it is not saved locally.
                UrlCourseQuestionInfo questionInfo = JSON.parseObject(response, UrlCourseQuestionInfo.class);
                return questionInfo.getCourseQuestionInfo();
            }

            @Override
            public void onResponse(ErrInfo e, CourseQuestionInfo questionInfo) {
                super.onResponse(e, questionInfo);
                // The callback is optional; on failure it gets a null info, so callers must check
                // the code before using the third argument.
                if (result != null)
                    result.onResult(e.getCode(), e.getInfo(), questionInfo);
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
                if (result != null)
                    result.onResult(error.getCode(), error.getInfo(), null);
            }

        });
    }


    @Override
    public void loadReplyNumFromWeb(final String discussId, final queShowReplyNumResult result) {
        HttpMgrV10.getString("getReplyAndViewNum", new RequestCommon<UrlReplyNum>() {
            @Override
            public void initParams(Map<String, String> params) {
                super.initParams(params);
                params.put("discussId", discussId);
            }

            @Override
            public UrlReplyNum hanleResponse(ErrInfo e, String response) {
                // The counts are passed on as parsed and are not stored.
                UrlReplyNum replyNum = JSON.parseObject(response, UrlReplyNum.class);
                return replyNum;
            }

            @Override
            public void onResponse(ErrInfo e, UrlReplyNum replyNum) {
                super.onResponse(e, replyNum);
                if (result != null)
                    result.onResult(e.getCode(), e.getInfo(), replyNum);
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
                if (result != null)
                    result.onResult(error.getCode(), error.getInfo(), null);
            }
        });
    }

    @Override
    public CourseQuestionInfo getCourseQuestionInfo(String qId) {
        // Reads only the local table and returns null when no row with that id exists; nothing in
        // this class writes that table except the status update below.
        CourseQuestionInfo questionInfo = findById(CourseQuestionInfo.class, qId);
        return questionInfo;
    }

    @Override
    public void setCourseQuestionOK(final String discussId) {
        HttpMgrV10.getString("setCourseQuestionOK", new RequestCommon<CourseQuestionInfo>() {
            @Override
            public void initParams(Map<String, String> params) {
                super.initParams(params);
                params.put("discussId", discussId);
            }

            @Override
            public CourseQuestionInfo hanleResponse(ErrInfo e, String response) {
                // Only code 0 counts as success; any other code is reported with the server
                // message and leaves the local row as it is.
                if (e.getCode() == 0) {
                    CourseQuestionInfo questionInfo = new CourseQuestionInfo();
                    questionInfo.setDiscussId(discussId);
                    questionInfo.setStatus(2);
                    // The object holds only the id and status 2, and only the status column is
                    // named, so the other columns of the stored row stay untouched; if no row
                    // matches, nothing changes.
                    update(questionInfo, WhereBuilder.b("discuss_id", "=", questionInfo.getDiscussId()), "status");
                    EventBusUtils.post(new CourseQuestionColseRefresh(e.getCode(), "设置成功"));
                } else {
                    EventBusUtils.post(new CourseQuestionColseRefresh(e.getCode(), e.getInfo()));
                }
                return null;
            }

            @Override
            public void onErrorResponse(ErrInfo e) {
                super.onErrorResponse(e);
                EventBusUtils.post(new CourseQuestionColseRefresh(e.getCode(), e.getInfo()));
            }
        });
    }

    @Override
    public void loadDiscussReplyListFromWeb(final String discussId, final CourseQuestionReply replyInfo, final int order,
                                            final int page, final String tipLabel, final queShowReplyListResult result) {
        HttpMgrV10.getString("selectDiscussReplyList", new RequestCommon<List<CourseQuestionReply>>() {
            @Override
            public void initParams(Map<String, String> params) {
                super.initParams(params);
                params.put("discussId", discussId);
                params.put("order", "" + order);
                params.put("pager.currentPage", String.valueOf(page));
                params.put("pager.pageSize", String.valueOf(10));
                // Later pages send both the last reply's id and its floor as the cursor; page 1
                // sends neither.
                if (page != 1 && replyInfo != null) {
                    params.put("pager.id", replyInfo.getReplyId());
                    params.put("pager.floor", "" + replyInfo.getFloor());
                }
            }

            @Override
            public List<CourseQuestionReply> hanleResponse(ErrInfo e, String response) {
                // As with the question list, the fetch time in seconds is saved under tipLabel
                // first.
                PreferenceUtils.putInt(tipLabel, TimeUtils.getCurrentTimeInSeconds());
                String data = PagerUtil.parse(response, "selectDiscussReplyList");
                List<UrlCourseQuestionReply> replyList = JSON.parseArray(data, UrlCourseQuestionReply.class);
                List<CourseQuestionReply> crList = new ArrayList<>();
                for (UrlCourseQuestionReply r : replyList) {
                    crList.add(r.getCourseQuestionReply());
                }
                // The whole CourseQuestionReply table is cleared on page 1, including replies of
                // other discussions.
                if (page == 1) {
                    deleteAll(CourseQuestionReply.class);
                }
                //保存fujian imgs
                if (crList != null && crList.size() > 0) {
                    // Each attachment gets its reply's id before saving, which ties the images to
                    // that reply in their own table; replies without attachments are skipped.
                    for (CourseQuestionReply replyInfo : crList) {
                        List<ImageAttachInfo> attachmentUrlList = replyInfo.getAttachmentUrl();
                        if (attachmentUrlList != null) {
                            for (ImageAttachInfo imageAttachInfo : attachmentUrlList) {
                                imageAttachInfo.setReplyId(replyInfo.getReplyId());
                            }
                            saveOrUpdateAll(attachmentUrlList);
                        }
                    }
                }

                saveOrUpdateAll(crList);
                // The callback gets every stored reply for the discussion, not just this page,
                // read back in the requested order; for example, after pages 1 and 2 it holds up
                // to 20 replies.
                return getQueReplyListFromLocal(discussId, order);
            }

            @Override
            public void onResponse(ErrInfo e, List<CourseQuestionReply> questionReplyList) {
                super.onResponse(e, questionReplyList);
                if (result != null)
                    result.onResult(e.getCode(), e.getInfo(), questionReplyList);
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
                if (result != null)
                    result.onResult(error.getCode(), error.getInfo(), null);
            }
        });
    }

    @Override
    public List<CourseQuestionReply> getQueReplyListFromLocal(String discussId, int order) {
        // An order of 1 sorts by reply_time ascending; any other value sorts newest first.
        List<CourseQuestionReply> replyList = findAll(Selector.from(CourseQuestionReply.class)
                .where("discuss_id", "=", discussId).orderBy("reply_time", order != 1));
        return replyList;
    }


    @Override
    public void setCourseQuestionReplyLike(final CourseQuestionReply reply) {
        // The request asks for the opposite state: isLike 1 sends 2, and any other value sends 1.
        final int i = reply.getIsLike() == 1 ? 2 : 1;
        HttpMgrV10.getString("saveLike", new RequestCommon<Void>() {
            @Override
            public void initParams(Map<String, String> params) {
                super.initParams(params);
                params.put("replyId", reply.getReplyId());
                params.put("isLike", "" + i);
            }

            @Override
            public Void hanleResponse(ErrInfo e, String response) {
                if (e.getCode() != 0) {
                    EventBusUtils.post(new CourseQuestionLikeRefresh(e.getCode(), e.getInfo()));
                } else {
                    // The string literal is interned, so every call of this method locks on the
                    // same object while it changes the reply, saves it and posts the event.
                    synchronized ("obj") {
                        reply.setIsLike(i);
                        if (i == 1) {
                            reply.setLikeNum(reply.getLikeNum() + 1);
                        } else {
                            // Unliking lowers the count by one but never below zero; for example,
                            // likeNum 5 becomes 4, and likeNum 0 stays 0.
                            reply.setLikeNum(reply.getLikeNum() - 1 > 0 ? reply.getLikeNum() - 1 : 0);
                        }
                        // The passed reply object itself is changed and stored, so callers holding
                        // it see the new state; the event also carries it.
                        update(reply);
                        CourseQuestionLikeRefresh refresh = new CourseQuestionLikeRefresh(e.getCode(), "设置成功");
                        refresh.setReply(reply);
                        EventBusUtils.post(refresh);
                    }
                }
                return null;
            }

            @Override
            public void onErrorResponse(ErrInfo e) {
                super.onErrorResponse(e);
                EventBusUtils.post(new CourseQuestionLikeRefresh(e.getCode(), e.getInfo()));
            }
        });
    }

    @Override
    public void submitMyQueShowReplyToWeb(final String discussId, final String content, final List<ImageAttachInfo> attachInfos,final CommonCallBack<String> result) {

        HttpMgrV10.postString("saveReply", new RequestCommon<String>() {
            @Override
            public void initPostParams(Map<String, String> params) {
                // Posts a reply to one discussion; the attachment list is sent as a JSON string in
                // a single field.
                params.put("discussId", discussId);
                params.put("content", content);
                params.put("attachmentUrl", JSON.toJSONString(attachInfos));
                Logger.info("-----attachmentUrl-----" + attachInfos);
            }

            @Override
            public String hanleResponse(ErrInfo e, String response) {
                // The raw response text is passed through unchanged, and the callback then
                // receives it as its string on success.
                return response;
            }

            @Override
            public void onResponse(ErrInfo e, String info) {
                super.onResponse(e, info);
                // The callback is optional; on failure it receives the error text in place of a
                // response.
                if (result!=null)
                    result.onResult(e.getCode(),info);
            }

            @Override
            public void onErrorResponse(ErrInfo e) {
                super.onErrorResponse(e);
                if (result!=null)
                    result.onResult(e.getCode(),e.getInfo());

            }
        });
    }

    @Override
    public void submitMyQueShowReplyToWeb(final String courseId,final String bookId,final String chapterId,final String pageId,final String title,final String content,final String inviteIds, final String attachList) {
        // This overload publishes a new question; the attachment list arrives already as a string
        // and is sent as is.
        HttpMgrV10.postString("saveDiscuss", new RequestCommon<String>() {
            @Override
            public void initPostParams(Map<String, String> params) {
                super.initPostParams(params);
                params.put("courseId", courseId);
                params.put("bookId",bookId);
                params.put("chapterId", chapterId);
                params.put("pageId",pageId);
                // The title goes out as the subject field.
                params.put("subject", title);
                params.put("content", content);
                params.put("inviteIds", inviteIds);
                params.put("attachmentUrl", attachList);
                Logger.info("-----attachmentUrl-----" + attachList);
            }

            @Override
            public String hanleResponse(ErrInfo e, String response) {
                // The event is posted with whatever code the response carries, and no question is
                // stored locally, so listeners must reload the list.
                EventBusUtils.post(new CoursePublishQuestionEvent(e.getCode(),e.getInfo()));
                return response;
            }

            @Override
            public void onErrorResponse(ErrInfo e) {
                super.onErrorResponse(e);
                EventBusUtils.post(new CoursePublishQuestionEvent(e.getCode(),e.getInfo()));
            }
        });

    }

    @Override
    public void deleteCourseQuestionToWed(final String discussId) {
        HttpMgrV10.postString("delDiscuss", new RequestCommon<String>() {
            @Override
            public void initParams(Map<String, String> params) {
                super.initParams(params);
                params.put("discussId",discussId);
            }
            @Override
            public String hanleResponse(ErrInfo e, String response) {
                // The local row is removed whenever a response arrives, without checking its code;
                // only onErrorResponse skips the delete.
                delete(CourseQuestion.class, WhereBuilder.b("discuss_id", "=", discussId));
                EventBusUtils.post(new CourseQuestionDeleteEvent(e.getCode(),e.getInfo()));
                return response;
            }

            @Override
            public void onErrorResponse(ErrInfo e) {
                super.onErrorResponse(e);
                EventBusUtils.post(new CourseQuestionDeleteEvent(e.getCode(),e.getInfo()));
            }
        });
    }

    @Override
    public void deleteCourseQuestionReplyToWed(final String replyId) {
        HttpMgrV10.postString("delReply", new RequestCommon<String>() {
            @Override
            public void initParams(Map<String, String> params) {
                super.initParams(params);
                params.put("replyId",replyId);
            }
            @Override
            public String hanleResponse(ErrInfo e, String response) {
                // Replies are deleted from the CourseQuestionReply table by reply_id.
                delete(CourseQuestionReply.class, WhereBuilder.b("reply_id", "=", replyId));
                // Listeners get the code and message only; reply lists already shown must be
                // refreshed by the listener.
                EventBusUtils.post(new CourseQuestionReplyDeleteEvent(e.getCode(),e.getInfo()));
                return response;
            }

            @Override
            public void onErrorResponse(ErrInfo e) {
                super.onErrorResponse(e);
                EventBusUtils.post(new CourseQuestionReplyDeleteEvent(e.getCode(),e.getInfo()));
            }

        });
    }

}
