/*
 * Sends every network request of the activity feature and reports each result as an event-bus
 * event that screens subscribe to. Each method posts an anonymous RequestParams: initParams fills
 * the form fields, handleResponse turns the response body into the result type, and onResponse
 * posts an event carrying the Response and that result. The activity list is also cached in the
 * database taken from Manager. fetchActivityList writes each page into it and returns the whole
 * cached list, and loadActivityList reads the same rows on a background task. Reply submissions
 * are not posted directly but queued, together with their files, on the current Auth's batch
 * upload queue.
 */
package com.up366.mobile.course.activity;

import com.alibaba.fastjson.JSON;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.FileUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.http.HttpUtilsUp;
import com.up366.common.http.RequestParams;
import com.up366.common.http.Response;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.common.event.ActivityListRefresh;
import com.up366.mobile.common.event.ActivityShowDetailInfoRefresh;
import com.up366.mobile.common.event.ActivityShowReplayListRefresh;
import com.up366.mobile.common.event.ActivityVoteDetailInfoRefresh;
import com.up366.mobile.common.event.ActivityVotePeopleInfoRefresh;
import com.up366.mobile.common.event.ActivityVoteResultInfoRefresh;
import com.up366.mobile.common.event.ActivityVoteSubmitRefresh;
import com.up366.mobile.common.event.EventActivityShowLike;
import com.up366.mobile.common.event.NotifyRefreshView;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.Manager;
import com.up366.mobile.common.logic.db.DbMgr;
import com.up366.mobile.common.logic.log.model.BatchUploadLog;
import com.up366.mobile.common.utils.AttachmentUtils;
import com.up366.mobile.common.utils.ResponseUtil;
import com.up366.mobile.common.utils.alifile.AliFileMgr;
import com.up366.mobile.course.activity.modle.ActivityInfo;
import com.up366.mobile.course.activity.modle.ActivityShowInfo;
import com.up366.mobile.course.activity.modle.ActivityShowReplyInfo;
import com.up366.mobile.course.activity.modle.ActivityVoteInfo;
import com.up366.mobile.course.activity.modle.ActivityVotePeopleInfo;
import com.up366.mobile.course.activity.modle.ActivityVoteResultInfo;
import com.up366.mobile.course.question.modle.ImageAttachInfo;
import com.up366.multimedia.util.AlbumHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.xutils.db.sqlite.WhereBuilder;

public class ActivityMgr {

    private final Manager manager;
    /**
     * Database from the Manager; activity list rows are selected by course_id and activity_status.
     */
    private final DbMgr db;

    public ActivityMgr(Manager manager) {
        this.manager = manager;
        this.db = manager.db();
    }

    /**
     * page is 1-based, and lastActInfo, the last activity already loaded, is sent as the paging
     * anchor only for pages after the first.
     */
    public void fetchActivityList(final int courseId, final int activityStatus,
                                  final ActivityInfo lastActInfo, final int page) {

        HttpUtilsUp.post(new RequestParams<List<ActivityInfo>>("http://app-server.example/client/activity/list-of-studentv10") {
            @Override
            public void initParams(Map<String, Object> map) {
                super.initParams(map);
                map.put("courseId", courseId);
                map.put("activityStatus", activityStatus);
                map.put("pager.currentPage", page);
                map.put("pager.pageSize", 10);
                if (page != 1 && lastActInfo != null) {
                    // An anchor whose activity id is empty or null is sent as an empty pager.id.
                    map.put("pager.id", StringUtils.isEmptyOrNull(lastActInfo.getActivityId()) ? "" : lastActInfo.getActivityId());
                }
            }

            @Override
            public List<ActivityInfo> handleResponse(Response resp, String data) {
                List<ActivityInfo> mList = ResponseUtil.parsePagerList(data, ActivityInfo.class);

                // Posted with this page's parsed rows before caching, so listeners keyed by the
                // ActivityAdapter tag see only the new page, while ActivityListRefresh later
                // carries the full list.
                EventBusUtilsUp.post(new NotifyRefreshView("ActivityAdapter", resp, mList));
                // A first page replaces the cache for this course and status, so activities
                // missing from the server's answer disappear; later pages are added to what is
                // cached.
                if (page == 1) {
                    db.delete(ActivityInfo.class, WhereBuilder.b("course_id", "==", courseId)
                            .and("activity_status", "==", activityStatus));
                }
                db.saveOrUpdateAll(mList);
                // Returning the full query result rather than mList lets the fragment replace its
                // list with every page loaded so far; after two cached pages of 10, page 3 can
                // bring it to 30 rows.
                return db.find(ActivityInfo.class, WhereBuilder.b("course_id", "==", courseId)
                        .and("activity_status", "==", activityStatus));
            }

            @Override
            public void onResponse(Response resp, List<ActivityInfo> body) {
                super.onResponse(resp, body);
                EventBusUtilsUp.post(new ActivityListRefresh(resp, body));
            }
        });
    }

    /**
     * Runs the database query on a background task and posts the cached rows for this course and
     * status, so the screen can fill before the network answer.
     */
    public void loadActivityList(int courseId, int activityStatus) {
        TaskUtils.postGlobleTask(() -> {
            List<ActivityInfo> list = db.find(ActivityInfo.class, WhereBuilder.b("course_id", "==", courseId)
                    .and("activity_status", "==", activityStatus));
            EventBusUtilsUp.post(new ActivityListRefresh(list));
        });
    }

    public void fetchActivityShowInfo(final String activityId) {
        HttpUtilsUp.post(new RequestParams<ActivityShowInfo>("http://app-server.example/client/show/info") {
            @Override
            public void initParams(Map<String, Object> map) {
                super.initParams(map);
                map.put("activityId", activityId);
            }

            @Override
            public ActivityShowInfo handleResponse(Response resp, String data) {
                return ResponseUtil.parseObject(data, ActivityShowInfo.class);
            }

            @Override
            public void onResponse(Response resp, ActivityShowInfo body) {
                super.onResponse(resp, body);
                EventBusUtilsUp.post(new ActivityShowDetailInfoRefresh(resp, body));
            }
        });
    }

    /**
     * order is sent as given; lastActReplayInfo, the last reply shown, supplies pager.id and
     * pager.floor for pages after the first.
     */
    public void fetchActivityShowReplayList(final String activityId, final ActivityShowReplyInfo lastActReplayInfo,
                                            final int order, final int page) {
        HttpUtilsUp.post(new RequestParams<List<ActivityShowReplyInfo>>("http://app-server.example/client/show/list") {
            @Override
            public void initParams(Map<String, Object> map) {
                super.initParams(map);
                map.put("activityId", activityId);
                map.put("order", order);
                map.put("pager.currentPage", page);
                map.put("pager.pageSize", 10);
                if (page != 1 && lastActReplayInfo != null) {
                    map.put("pager.id", lastActReplayInfo.getShowId());
                    map.put("pager.floor", lastActReplayInfo.getFloor());
                }
            }

            @Override
            public List<ActivityShowReplyInfo> handleResponse(Response resp, String data) {
                // with order 2, a later page after floor 1 has nothing more to show
                if (page != 1 && 2 == order && lastActReplayInfo != null && lastActReplayInfo.getFloor() == 1) {
                    return null;
                }
                return ResponseUtil.parsePagerList(data, ActivityShowReplyInfo.class);
            }

            @Override
            public void onResponse(Response resp, List<ActivityShowReplyInfo> body) {
                super.onResponse(resp, body);
                // Both events carry the same list, which is null when handleResponse skipped
                // parsing.
                EventBusUtilsUp.post(new NotifyRefreshView("ActivityShowAdapter", resp, body));
                EventBusUtilsUp.post(new ActivityShowReplayListRefresh(resp, body));
            }
        });
    }

    public void setActivityLike(final ActivityShowReplyInfo replyInfo) {

        // The target state is 2 when the reply is liked now and 1 otherwise, so each call flips
        // hasLiked.
        final int isLike = (replyInfo.getHasLiked() == 1) ? 2 : 1;

        HttpUtilsUp.post(new RequestParams<ActivityShowReplyInfo>("http://app-server.example/client/show/like") {
            @Override
            public void initParams(Map<String, Object> map) {
                super.initParams(map);
                map.put("showId", replyInfo.getShowId());
            }

            @Override
            public ActivityShowReplyInfo handleResponse(Response resp, String data) {
                // The reply passed in is changed in place and returned as the body. Unliking
                // clamps the count at zero, so a count of 0 stays 0 and 5 becomes 4.
                replyInfo.setHasLiked(isLike);
                if (isLike == 1) {
                    replyInfo.setLikeNum(replyInfo.getLikeNum() + 1);
                } else {
                    replyInfo.setLikeNum((replyInfo.getLikeNum() - 1) > 0 ? replyInfo.getLikeNum() - 1 : 0);
                }
                return replyInfo;
            }

            @Override
            public void onResponse(Response resp, ActivityShowReplyInfo body) {
                super.onResponse(resp, body);
                EventBusUtilsUp.post(new EventActivityShowLike(resp, body));
            }
        });
    }

    public void fetchActivityVoteInfo(final String activityId) {
        HttpUtilsUp.post(new RequestParams<ActivityVoteInfo>("http://app-server.example/client/vote/info") {
            @Override
            public void initParams(Map<String, Object> map) {
                super.initParams(map);
                map.put("activityId", activityId);
            }

            @Override
            public ActivityVoteInfo handleResponse(Response resp, String data) {
                return ResponseUtil.parseObject(data, ActivityVoteInfo.class);
            }

            @Override
            public void onResponse(Response resp, ActivityVoteInfo body) {
                super.onResponse(resp, body);
                EventBusUtilsUp.post(new ActivityVoteDetailInfoRefresh(resp, body));
            }
        });
    }

    public void fetchActivityVoteResultInfo(final String activityId) {
        HttpUtilsUp.post(new RequestParams<List<ActivityVoteResultInfo>>("http://app-server.example/client/vote/result") {
            @Override
            public void initParams(Map<String, Object> map) {
                super.initParams(map);
                map.put("activityId", activityId);
            }

            @Override
            public List<ActivityVoteResultInfo> handleResponse(Response resp, String data) {
                return ResponseUtil.parseArray(data, ActivityVoteResultInfo.class);
            }

            @Override
            public void onResponse(Response resp, List<ActivityVoteResultInfo> body) {
                super.onResponse(resp, body);
                EventBusUtilsUp.post(new ActivityVoteResultInfoRefresh(resp, body));
            }
        });
    }

    public void submitActivityVoteInfo(final String activityId, final String ids) {
        HttpUtilsUp.post(new RequestParams<String>("http://app-server.example/client/vote/student/vote") {
            @Override
            public void initParams(Map<String, Object> map) {
                super.initParams(map);
                map.put("activityId", activityId);
                // ids is sent as one string, in whatever format the caller built it.
                map.put("optionIdList", ids);
            }

            @Override
            public void onResponse(Response resp, String body) {
                super.onResponse(resp, body);
                // Only the Response travels in the event; the body string is not passed on.
                EventBusUtilsUp.post(new ActivityVoteSubmitRefresh(resp));
            }

            @Override
            public String handleResponse(Response resp, String data) {
                // The raw response data is returned unparsed.
                return data;
            }
        });
    }

    public void fetchActivityVotePeopleInfo(final String activityId, final String optionId) {
        HttpUtilsUp.post(new RequestParams<List<ActivityVotePeopleInfo>>("http://app-server.example/client/vote/option/users") {
            @Override
            public void initParams(Map<String, Object> map) {
                super.initParams(map);
                map.put("activityId", activityId);
                map.put("optionId", optionId);
            }

            @Override
            public List<ActivityVotePeopleInfo> handleResponse(Response resp, String data) {
                return ResponseUtil.parseArray(data, ActivityVotePeopleInfo.class);
            }

            @Override
            public void onResponse(Response resp, List<ActivityVotePeopleInfo> body) {
                super.onResponse(resp, body);
                EventBusUtilsUp.post(new ActivityVotePeopleInfoRefresh(resp, body));
            }
        });
    }

    /**
     * Builds one attachment entry per chosen item and registers its file with a new
     * BatchUploadLog. It then adds the save request to the same log, so the request is sent from
     * the upload queue rather than from here.
     */
    public void submitActivityShowReplayInfo(final String activityId, final String content, List<AlbumHelper.ImageItem> list) {
        List<ImageAttachInfo> attachmentList = new ArrayList<>();
        // A fresh random UUID string is generated on each call, so every submission gets its own
        // log.
        BatchUploadLog log = new BatchUploadLog(2, UUID.randomUUID().toString());

        // A null or empty list yields no attachments; attachmentUrl is then the JSON of an empty
        // list, "[]".
        if (list != null && list.size() > 0) {
            for (AlbumHelper.ImageItem item : list) {
                ImageAttachInfo attachInfo = new ImageAttachInfo();
                // Falls back to videoPath when imagePath is empty or null.
                String path = StringUtils.isEmptyOrNull(item.imagePath) ? item.videoPath : item.imagePath;
                // use the matching mp4 if it exists, otherwise a compressed copy of the image
                String thumbPath = FileUtilsUp.isFileExists(AttachmentUtils.replaceExtMp4(path)) ?
                        AttachmentUtils.replaceExtMp4(path) : AttachmentUtils.compressBitmap(path);
                attachInfo.initLocalPath(thumbPath);
                File file = new File(thumbPath);
                // The id is the download URL derived from the file's absolute path, and the same
                // value is reused below as the picture, download and view URL.
                attachInfo.setId(AliFileMgr.getDownloadUrlByFilePath(file.getAbsolutePath()));
                attachInfo.setFileName(file.getName());
                attachInfo.setSize(file.length());
                // The extension is the text after the last dot, so c.jpg gives jpg; a path without
                // a dot yields the whole path, because lastIndexOf returns -1.
                attachInfo.setExt(thumbPath.substring(thumbPath.lastIndexOf(".") + 1));

                attachInfo.setPictureUrl(attachInfo.getId());
                attachInfo.setDownloadUrl(attachInfo.getId());
                attachInfo.setViewUrl(attachInfo.getId());
                attachmentList.add(attachInfo);
                log.addFile(file);
            }
        }

        log.addTask(new RequestParams<String>("http://app-server.example/client/show/save") {
            @Override
            public void initParams(Map<String, Object> map) {
                map.put("activityId", activityId);
                map.put("content", content);
                // The attachment list is serialized when initParams runs, that is, when the queued
                // task builds its request.
                map.put("attachmentUrl", JSON.toJSONString(attachmentList));
            }

            @Override
            public void onResponse(Response resp, String body) {
                super.onResponse(resp, body);
            }
        });

        // Sending the files and the save request is left to the log manager's batch queue.
        Auth.cur().logMgr().addToBatchQuene(log);
    }

}
