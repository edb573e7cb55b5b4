/*
 * Loads and changes course activities, votes and show replies over HTTP through HttpMgrV10, and
 * caches lists in the local database inherited from BaseMgr. Each web method builds a
 * RequestCommon in three steps: initParams fills the request, hanleResponse parses the body and
 * may write the cache, and onResponse or onErrorResponse reports the outcome. The activity list
 * and the teacher actions report through EventBusUtils events. Vote and show calls report through
 * the callback passed in. Show uploads go through a task queue kept by the ILogMgr service, which
 * uploadMyShowToServer drains one task at a time.
 */
package com.up366.logic.course.logic.detail.active;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.http.RequestParams;
import com.up366.common.httpV10.HttpMgrV10;
import com.up366.common.httpV10.request.ErrInfo;
import com.up366.common.httpV10.request.RequestCommon;
import com.up366.common.httpV10.request.XhttpRequestCommon;
import com.up366.common.log.Logger;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.TimeUtils;
import com.up366.logic.common.event_bus.ActListUpdateEvent;
import com.up366.logic.common.event_bus.CourseActReplyDeleteEvent;
import com.up366.logic.common.event_bus.CourseActSetDeleteEvent;
import com.up366.logic.common.event_bus.CourseActSetOverEvent;
import com.up366.logic.common.event_bus.UploadShowEvent;
import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.log.ILogMgr;
import com.up366.logic.common.logic.service.BaseMgr;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.logic.service.MgrFactory;
import com.up366.logic.common.utils.PagerUtil;
import com.up366.logic.common.utils.PreferenceUtils;
import com.up366.logic.common.utils.http.HttpMsg;
import com.up366.logic.course.db.CourseAct;
import com.up366.logic.course.db.show.ActShowInfo;
import com.up366.logic.course.db.show.ActShowReplyInfo;
import com.up366.logic.course.db.show.MyShowReplyLog;
import com.up366.logic.course.db.vote.ActVoteInfo;
import com.up366.logic.course.db.vote.ActVotePeople;
import com.up366.logic.course.db.vote.ActVoteResult;
import com.up366.logic.course.logic.imgupload.ImageAttachInfo;
import com.up366.logic.mine.logic.personalinfo.UserInfo;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ActivityMgr extends BaseMgr implements IActivityMgr {

    /**
     * Task store for queued show uploads. It is fetched once from ContextMgr in the constructor
     * and read by uploadShowToServer and uploadMyShowToServer.
     */
    private ILogMgr logMgr;

    public ActivityMgr(MgrFactory factory) {
        super(factory);
        logMgr = ContextMgr.getService(ILogMgr.class);
    }

    @Override
    public void getActListFromWeb(final int courseId, final CourseAct actInfo, final int status, final int page, final String tipLabel) {
        // Students and teachers call different endpoints. The status codes each side accepts are
        // listed in the comment on the activityStatus parameter below.
        String url = "selectActivityListOfStudent";
        if (UserInfo.isTeacher()) {
            url = "selectActivityListOfTeacher";
        }
        HttpMgrV10.postString(url, new RequestCommon<String>() {
            @Override
            public void initParams(Map<String, String> params) {
                params.put("courseId", String.valueOf(courseId));
                params.put("activityStatus", String.valueOf(status)); // 学生端(0:未开始/2:正在进行/1：已结束 3、已发布状态全获取)；教师端(0:未开始/1：已结束/2:正在进行/3：已发布)
                params.put("pager.currentPage", String.valueOf(page));
                params.put("pager.pageSize", String.valueOf(10));
                // Pages after the first add actInfo's activity id as pager.id next to the page
                // number. On page 1, or when actInfo is null, only the page number and size are
                // sent.
                if (page != 1 && actInfo != null) {
                    params.put("pager.id", actInfo.getActivityId());
                }
            }

            @Override
            public String hanleResponse(ErrInfo e, String response) {
                // Each handled response stores the current time in seconds under the preference
                // key tipLabel, before the body is parsed, so the time is written even if parsing
                // yields nothing.
                PreferenceUtils.putInt(tipLabel, TimeUtils.getCurrentTimeInSeconds());
                String data = PagerUtil.parse(response, "selectActivityListOfStudent");
                List<CourseAct> courseActs = JSON.parseArray(data, CourseAct.class);

                // A first-page load removes every cached row whose activity_status equals status
                // before it saves, so rows the server no longer returns do not stay. Later pages
                // only add or update rows.
                if(page == 1){
                    delete(CourseAct.class, WhereBuilder.b("activity_status", "=", status));
                }

                saveOrUpdateAll(courseActs);
                // A null list or fewer than 10 rows marks the last page. For example, 7 rows set
                // the code to DATA_OVER, while exactly 10 rows leave it unchanged even if no more
                // exist, and the next request returns empty.
                if (courseActs == null || courseActs.size() < 10) {
                    e.setCode(ErrInfo.DATA_OVER);
                }
                // The event carries status, so listeners can tell which status list changed. It is
                // posted on success too, with the DATA_OVER code when the last page was reached.
                EventBusUtils.post(new ActListUpdateEvent(e.getCode(), e.getInfo(), status));
                // Returns null because results reach listeners through the event and the database,
                // not through onResponse.
                return null;
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
                // A negative code is turned into a local message by HttpMsg.coverMsg, while a zero
                // or positive code keeps the server's info text. Each onErrorResponse override in
                // this class uses the same rule.
                EventBusUtils.post(new ActListUpdateEvent(error.getCode(), error.getCode() < 0 ? HttpMsg.coverMsg(error.getCode()) : error.getInfo(), status));
            }
        });
    }


    @Override
    public List<CourseAct> getActListFormDB(int courseId, int dataType) {
        Class<CourseAct> c = CourseAct.class;
        String sql = "SELECT * from course_activity where course_id = " + courseId + " and activity_status = " + dataType + " order by create_time desc";
        List<CourseAct> actList = execute(c, sql);
        if (actList == null) {
            actList = Collections.emptyList();
        }
        return actList;
    }

    @Override
    @Deprecated
    public List<CourseAct> getCurrentActListFormDB(int courseId) {
        Class<CourseAct> c = CourseAct.class;
        String sql = "SELECT * from course_activity where course_id = " + courseId + " and activity_status = 2  order by create_time desc";
        List<CourseAct> actList = execute(c, sql);
        if (actList == null) {
            actList = Collections.emptyList();
        }
        return actList;
    }

    @Override
    @Deprecated
    public List<CourseAct> getFinishedActListFormDB(int courseId) {
        Class<CourseAct> c = CourseAct.class;
        String sql = "SELECT * from course_activity where course_id = " + courseId + " and activity_status = 1  order by create_time desc";
        List<CourseAct> actList = execute(c, sql);
        if (actList == null) {
            actList = Collections.emptyList();
        }
        return actList;
    }

    @Override
    public void setActOver(final CourseAct act) {
        // Ends an activity on the server by its id. The outcome goes out only as a
        // CourseActSetOverEvent, and the cached CourseAct row is not changed here.
        HttpMgrV10.getString("setActivityOverOfTeacher", new RequestCommon<String>() {
            @Override
            public void initParams(Map<String, String> params) {
                super.initParams(params);
                params.put("activityId", act.getActivityId());
            }

            @Override
            public String hanleResponse(ErrInfo e, String response) {
                EventBusUtils.post(new CourseActSetOverEvent(e.getCode(), e.getInfo()));
                return response;
            }

            @Override
            public void onErrorResponse(ErrInfo e) {
                super.onErrorResponse(e);
                EventBusUtils.post(new CourseActSetOverEvent(e.getCode(), e.getCode() < 0 ? HttpMsg.coverMsg(e.getCode()) : e.getInfo()));
            }
        });
    }

    @Override
    public void setActDelete(final CourseAct act) {
        // Deletes an activity on the server. Like setActOver, it only posts an event and leaves
        // the cached CourseAct row in place.
        HttpMgrV10.getString("setActivityDeleteOfTeacher", new RequestCommon<String>() {
            @Override
            public void initParams(Map<String, String> params) {
                super.initParams(params);
                params.put("activityId", act.getActivityId());
            }

            @Override
            public String hanleResponse(ErrInfo e, String response) {
                EventBusUtils.post(new CourseActSetDeleteEvent(e.getCode(), e.getInfo()));
                return response;
            }

            @Override
            public void onErrorResponse(ErrInfo e) {
                super.onErrorResponse(e);
                EventBusUtils.post(new CourseActSetDeleteEvent(e.getCode(), e.getCode() < 0 ? HttpMsg.coverMsg(e.getCode()) : e.getInfo()));
            }
        });
    }

    @Override
    public void deleteActReplyToWed(final String showId, final int courseId) {
        HttpMgrV10.postString("deleteActReply", new RequestCommon<String>() {
            @Override
            public void initParams(Map<String, String> params) {
                super.initParams(params);
                params.put("showId", showId);
                params.put("courseId", "" + courseId);
            }

            @Override
            public String hanleResponse(ErrInfo e, String response) {
                // Cached reply rows with this show id are removed only once the server has
                // answered, and before the event is posted. An error response leaves the cache
                // untouched.
                delete(ActShowReplyInfo.class, WhereBuilder.b("show_id", "=", showId));
                EventBusUtils.post(new CourseActReplyDeleteEvent(e.getCode(), e.getInfo()));
                return response;
            }

            @Override
            public void onErrorResponse(ErrInfo e) {
                super.onErrorResponse(e);
                EventBusUtils.post(new CourseActReplyDeleteEvent(e.getCode(), e.getCode() < 0 ? HttpMsg.coverMsg(e.getCode()) : e.getInfo()));
            }
        });
    }

    @Override
    public void getActVoteInfoFromWeb(final String activityId, final actVoteInfoResult result) {
        HttpMgrV10.postString("selectVoteInfo", new RequestCommon<ActVoteInfo>() {
            @Override
            public void initParams(Map<String, String> params) {
                params.put("activityId", activityId);
            }

            @Override
            public ActVoteInfo hanleResponse(ErrInfo e, String response) {
                // Vote info is parsed straight from the body and is not cached. It reaches the
                // caller only through the callback in onResponse.
                ActVoteInfo actVoteInfo = JSON.parseObject(response, ActVoteInfo.class);
                return actVoteInfo;
            }

            @Override
            public void onResponse(ErrInfo e, ActVoteInfo actVoteInfo) {
                // result may be null. In that case the request still runs but nobody is told the
                // outcome.
                super.onResponse(e, actVoteInfo);
                if(result != null) result.onResult(e.getCode(), e.getInfo(), actVoteInfo);
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
                if (result != null) result.onResult(error.getCode(), error.getCode() < 0 ? HttpMsg.coverMsg(error.getCode()) : error.getInfo(), null);
            }
        });
    }



    @Override
    public void getActVoteResultFromWeb(final String activityId, final actVoteResult result) {
        HttpMgrV10.postString("selectVoteResult", new RequestCommon<List<ActVoteResult>>() {
            @Override
            public void initParams(Map<String, String> params) {
                params.put("activityId", activityId);
            }

            @Override
            public List<ActVoteResult> hanleResponse(ErrInfo e, String response) {
                // Vote results are parsed as a JSON array and, like vote info, are only handed to
                // the callback, not stored.
                List<ActVoteResult> actVoteResults = JSON.parseArray(response, ActVoteResult.class);
                return actVoteResults;
            }

            @Override
            public void onResponse(ErrInfo e, List<ActVoteResult> actVoteResults) {
                super.onResponse(e, actVoteResults);
                if(result != null) result.onResult(e.getCode(), e.getInfo(), actVoteResults);
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
                if (result != null) result.onResult(error.getCode(), error.getCode() < 0 ? HttpMsg.coverMsg(error.getCode()) : error.getInfo(), null);
            }
        });
    }

    @Override
    public void submitActVoteResultToWeb(final String activityId, final List<String> optionIds, final actVoteVoteResult result) {
        HttpMgrV10.postStringNoRetry("saveVote", new RequestCommon<String>() {
            @Override
            public void initParams(Map<String, String> params) {
                params.put("activityId", activityId);
                // Joins the option ids with commas and then cuts the trailing comma. For example,
                // ids a and b build "a,b," and then "a,b". optionIds must hold at least one id for
                // this cut to leave a valid string.
                String options = "";
                for (String id : optionIds) {
                    options = options + id + ",";
                }
                options = options.substring(0, options.length() - 1);
                params.put("optionIdList", options);
            }

            @Override
            public String hanleResponse(ErrInfo e, String response) {
                // The response body is dropped, and only the ErrInfo code and info reach the
                // callback.
                return "";
            }

            @Override
            public void onResponse(ErrInfo e, String info) {
                super.onResponse(e, info);
                if(result != null) result.onResult(e.getCode(), e.getInfo());
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
                if (result != null) result.onResult(error.getCode(), error.getCode() < 0 ? HttpMsg.coverMsg(error.getCode()) : error.getInfo());
            }
        });

    }

    @Override
    public void getActVotePeopleFromWeb(final String activityId, final String optionId, final actVotePeopleResult result) {
        HttpMgrV10.postString("selectVoteUsers", new RequestCommon<List<ActVotePeople>>() {
            @Override
            public void initParams(Map<String, String> params) {
                params.put("activityId", activityId);
                // optionId limits the voter list to the people who chose that one option of the
                // activity.
                params.put("optionId", optionId);
            }

            @Override
            public List<ActVotePeople> hanleResponse(ErrInfo e, String response) {
                List<ActVotePeople> actVoteResults = JSON.parseArray(response, ActVotePeople.class);
                return actVoteResults;
            }

            @Override
            public void onResponse(ErrInfo e, List<ActVotePeople> votePeopleList) {
                super.onResponse(e, votePeopleList);
                if(result != null) result.onResult(e.getCode(), e.getInfo(), votePeopleList);
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
                if (result != null) result.onResult(error.getCode(), error.getCode() < 0 ? HttpMsg.coverMsg(error.getCode()) : error.getInfo(), null);
            }
        });
    }

    @Override
    public void getActShowInfoFromWeb(final String activityId, final actShowInfoResult result) {
        HttpMgrV10.postString("selectShowInfo", new RequestCommon<ActShowInfo>() {
            @Override
            public void initParams(Map<String, String> params) {
                params.put("activityId", activityId);
            }

            @Override
            public ActShowInfo hanleResponse(ErrInfo e, String response) {
                // Show info is parsed and handed to the callback without being written to the
                // database.
                ActShowInfo actShowInfo = JSON.parseObject(response, ActShowInfo.class);
                return actShowInfo;
            }

            @Override
            public void onResponse(ErrInfo e, ActShowInfo actShowInfo) {
                super.onResponse(e, actShowInfo);
                if(result != null) result.onResult(e.getCode(), e.getInfo(), actShowInfo);
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
                if (result != null) result.onResult(error.getCode(), error.getCode() < 0 ? HttpMsg.coverMsg(error.getCode()) : error.getInfo(), null);
            }
        });
    }

    @Override
    public void getActShowReplyListFromWeb(final String activityId, final ActShowReplyInfo lastReplyInfo, final int order, final int page, final String tipLabel, final actShowReplyListResult result) {
        HttpMgrV10.postString("selectReplyList", new RequestCommon<List<ActShowReplyInfo>>() {
            @Override
            public void initParams(Map<String, String> params) {
                params.put("activityId", activityId);
                params.put("order", "" + order);
                params.put("pager.currentPage", String.valueOf(page));
                params.put("pager.pageSize", String.valueOf(10));
                // Pages after the first send the last loaded reply's show id and floor as a
                // cursor, along with the page number.
                if (page != 1 && lastReplyInfo != null) { // 第一页Index为1
                    params.put("pager.id", lastReplyInfo.getShowId());
                    params.put("pager.floor", "" + lastReplyInfo.getFloor());
                }
            }

            @Override
            public List<ActShowReplyInfo> hanleResponse(ErrInfo e, String response) {
                PreferenceUtils.putInt(tipLabel, TimeUtils.getCurrentTimeInSeconds());
                String data = PagerUtil.parse(response, "selectReplyList");
                List<ActShowReplyInfo> actShowReplyInfos = JSON.parseArray(data, ActShowReplyInfo.class);
                // The parsed replies are written to the cache before the local read below. The
                // list returned therefore merges this page with any replies saved earlier for the
                // activity.
                saveOrUpdateAll(actShowReplyInfos);
                // Any count other than 10 marks the last page with DATA_OVER. A null parse result
                // marks the last page as well.
                if(actShowReplyInfos == null || actShowReplyInfos.size() != 10) e.setCode(ErrInfo.DATA_OVER);
                // Returns the whole cached reply list of the activity in the requested order, not
                // just this page. onResponse hands it to the callback.
                return getActShowReplyListFromLocal(activityId, order);
            }

            @Override
            public void onResponse(ErrInfo e, List<ActShowReplyInfo> actShowReplyInfos) {
                super.onResponse(e, actShowReplyInfos);
                if(result != null) result.onResult(e.getCode(), e.getInfo(), actShowReplyInfos);
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
                if (result != null) result.onResult(error.getCode(), error.getCode() < 0 ? HttpMsg.coverMsg(error.getCode()) : error.getInfo(), null);
            }
        });
    }

    @Override
    public List<ActShowReplyInfo> getActShowReplyListFromLocal(String activityId, int order) {
        // The second orderBy argument selects descending order. For example, order 1 sorts floors
        // 1, 2, 3, and any other value sorts them 3, 2, 1. A null result becomes an immutable
        // empty list.
        List<ActShowReplyInfo> replyList = findAll(Selector.from(ActShowReplyInfo.class).where("activity_id", "=", activityId).orderBy("floor", order != 1));
        if (replyList == null) {
            replyList = Collections.emptyList();
        }
        return replyList;
    }

    @Override
    public void submitMyActShowReplyToWeb(final String showId, final String activityId, final String content, final List<ImageAttachInfo> attachInfos, final CommonCallBack<String> result) { // WEB接口
        // Fills the request through initPostParams, unlike the other requests in this class.
        // attachInfos travels as one JSON array string in attachmentUrl.
        HttpMgrV10.postString("CommitWork", new RequestCommon<String>() {
            @Override
            public void initPostParams(Map<String, String> params) {
                params.put("activityId", activityId);
                params.put("content", content);
                params.put("attachmentUrl", JSON.toJSONString(attachInfos));
            }

            @Override
            public String hanleResponse(ErrInfo e, String response) {
                return response;
            }

            @Override
            public void onResponse(ErrInfo e, String info) {
                super.onResponse(e, info);
                // After any response, the cached ImageAttachInfo rows for showId are removed.
                // showId is used only for this cleanup and is not sent to the server. The raw
                // response body is passed to the callback as info.
                delete(ImageAttachInfo.class, WhereBuilder.b("show_id", "==", showId));
                if (result != null) {
                    result.onResult(e.getCode(), info);
                }
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
                if (result != null) {
                    result.onResult(error.getCode(), error.getCode() < 0 ? HttpMsg.coverMsg(error.getCode()) : error.getInfo());
                }
            }
        });
    }

    /**
     * 保存上传任务并触发上传
     */
    private void uploadShowToServer(String activityId, String content, List<ImageAttachInfo> attachInfos){
        // Builds an upload task whose guid is the activity id, so guid and activityId hold the
        // same value. The task is saved in logMgr, announced with an UploadShowEvent carrying code
        // 6, and then the queue is drained.
        MyShowReplyLog log = new MyShowReplyLog();
        log.setGuid(activityId);
        log.setActivityId(activityId);
        log.setContent(content);
        log.setAttachmentUrl(JSON.toJSONString(attachInfos));
        logMgr.saveOneTask(log.getGuid(), log);
        EventBusUtils.post(new UploadShowEvent(6, log.getGuid()));
        uploadMyShowToServer();
    }

    @Override
    public void uploadMyShowToServer() {
        // Takes one pending task from logMgr. When none is returned, the method does nothing.
        MyShowReplyLog myShowReplyLog = logMgr.getOneTask(MyShowReplyLog.class);
        if (myShowReplyLog != null) {
            // The task is marked running before the request is sent, so its state is already set
            // while the upload is in flight.
            logMgr.updateStateRunning(myShowReplyLog.getGuid());
            // Posts to the same CommitWork endpoint as submitMyActShowReplyToWeb, but as an xUtils
            // upload whose body parameters come from the saved task.
            HttpMgrV10.upload("CommitWork", new XhttpRequestCommon<ErrInfo, String>() {
                @Override
                public void initParams(RequestParams params) {
                    params.addBodyParameter("activityId", myShowReplyLog.getActivityId());
                    params.addBodyParameter("content", myShowReplyLog.getContent());
                    params.addBodyParameter("attachmentUrl", myShowReplyLog.getAttachmentUrl());
                }

                @Override
                public ErrInfo handleResponse(ErrInfo e, String result) {
                    // Passes the ErrInfo through unchanged, so onSuccess and onFailure see the
                    // same code and info the request produced.
                    return e;
                }

                @Override
                public void onSuccess(ErrInfo e) {
                    logMgr.updateStateComplate(myShowReplyLog.getGuid());
                    EventBusUtils.post(new UploadShowEvent(7, myShowReplyLog.getGuid()));
                    // Calls itself after each success, so tasks upload one after another until
                    // getOneTask returns null.
                    uploadMyShowToServer();
                }

                @Override
                public void onFailure(ErrInfo e) {
                    // A failure records the code and info on the task, posts code 5 for its guid
                    // and stops the chain, because no next task is started from here.
                    logMgr.updateStatefailed(myShowReplyLog.getGuid(), e.getCode(), e.getInfo());
                    EventBusUtils.post(new UploadShowEvent(5, myShowReplyLog.getGuid()));
                    Logger.error("展示中我的上传 onFailure："+e.toString());
                }
            });
        }
    }

    @Override
    public void updateLikedShowReplyCountToWeb(final ActShowReplyInfo showReplyInfo, final actShowReplyLikeResult likeResult) {
        HttpMgrV10.postString("like", new RequestCommon<String>() {
            @Override
            public void initParams(Map<String, String> params) {
                params.put("showId", showReplyInfo.getShowId());
            }

            @Override
            public String hanleResponse(ErrInfo e, String response) {
                // Flips the like flag locally after the server answers and moves the count with
                // it. For example, hasLiked 0 with likeNum 5 becomes hasLiked 1 with likeNum 6,
                // and a second call returns it to 0 and 5.
                showReplyInfo.setHasLiked(showReplyInfo.getHasLiked() == 0 ? 1 : 0);
                showReplyInfo.setLikeNum(showReplyInfo.getHasLiked() == 1 ? showReplyInfo.getLikeNum() + 1 : showReplyInfo.getLikeNum() - 1);
                // The changed row is saved, and the same object is then handed to likeResult in
                // onResponse.
                update(showReplyInfo);
                return null;
            }

            @Override
            public void onResponse(ErrInfo e, String info) {
                super.onResponse(e, info);
                if (likeResult != null) {
                    likeResult.onResult(e.getCode(), showReplyInfo);
                }
            }
        });
    }
}
