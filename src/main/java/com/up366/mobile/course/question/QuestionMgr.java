/*
 * Handles a course's question-and-answer discussions: fetching question lists, details, replies
 * and invitable people from the server, changing status, likes and deletions, and queueing new
 * questions and replies with their attachments. Most network methods build an anonymous
 * RequestParams and hand it to HttpUtilsUp.post. Its initParams fills the form, handleResponse
 * parses the body and touches the local database, and onResponse announces the result on the event
 * bus for views to pick up. Only the question list is cached, so loadQuestionList reads back what
 * fetchQuestionList stored. The two submit methods post nothing directly; they wrap the request
 * and attachment files in a BatchUploadLog and hand it to the log manager's batch queue.
 */
package com.up366.mobile.course.question;

import com.alibaba.fastjson.JSON;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.FileUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.http.HttpUtilsUp;
import com.up366.common.http.RequestParams;
import com.up366.common.http.Response;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.common.event.EventDeleteQuestion;
import com.up366.mobile.common.event.EventDeleteQuestionReplay;
import com.up366.mobile.common.event.EventQuestionLike;
import com.up366.mobile.common.event.EventQuestionSolve;
import com.up366.mobile.common.event.NotifyRefreshView;
import com.up366.mobile.common.event.QuestionDetailInfoRefresh;
import com.up366.mobile.common.event.QuestionInvitePeopleInfoRefresh;
import com.up366.mobile.common.event.QuestionListRefresh;
import com.up366.mobile.common.event.QuestionReplayListRefresh;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.Manager;
import com.up366.mobile.common.logic.db.DbMgr;
import com.up366.mobile.common.logic.log.model.BatchUploadLog;
import com.up366.mobile.common.utils.AttachmentUtils;
import com.up366.mobile.common.utils.ResponseUtil;
import com.up366.mobile.common.utils.alifile.AliFileMgr;
import com.up366.mobile.course.question.modle.CourseStudent;
import com.up366.mobile.course.question.modle.ImageAttachInfo;
import com.up366.mobile.course.question.modle.QuestionDetailInfo;
import com.up366.mobile.course.question.modle.QuestionInfo;
import com.up366.mobile.course.question.modle.QuestionInvitePeopleInfo;
import com.up366.mobile.course.question.modle.QuestionReplyInfo;
import com.up366.multimedia.util.AlbumHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.xutils.db.sqlite.WhereBuilder;

public class QuestionMgr {


    /**
     * Kept alongside db; no method here reads it after construction.
     */
    private final Manager manager;
    /**
     * Taken from manager.db() once in the constructor and shared by every callback that caches or
     * deletes rows.
     */
    private final DbMgr db;
    private String courseQuestionOK;

    public QuestionMgr(Manager manager) {
        this.manager = manager;
        this.db = manager.db();
    }


    //分页获取课程答疑列表
    public void fetchQuestionList(final int courseId, final String bookId, final String chapterId, final int askType, final QuestionInfo lastQueInfo, final int page) {

        // Fetches one page of ten questions, filtered by ask type and optionally by book and
        // chapter, then caches and broadcasts it.
        HttpUtilsUp.post(new RequestParams<List<QuestionInfo>>("http://courses.example/client/discuss/list") {
            @Override
            public void initParams(Map<String, Object> params) {
                super.initParams(params);
                params.put("askType", askType);
                params.put("courseId", courseId);
                params.put("bookId", bookId);
                params.put("chapterId", chapterId);
                params.put("pager.currentPage", page);
                params.put("pager.pageSize", 10);
                // Pages after the first send the last shown item's discussId as pager.id so the
                // server can continue after it. A missing id is sent as an empty string rather
                // than left out.
                if (page != 1 && lastQueInfo != null) {
                    params.put("pager.id", StringUtils.isEmptyOrNull(lastQueInfo.getDiscussId()) ? "" : lastQueInfo.getDiscussId());
                }
            }

            @Override
            public List<QuestionInfo> handleResponse(Response response, String content) {
                List<QuestionInfo> paperInfos = ResponseUtil.parsePagerList(content, QuestionInfo.class);
                //第一页缓存  先清除
                if (page == 1) {
                    db.delete(QuestionInfo.class, WhereBuilder.b("course_id", "==", courseId)
                            .and("ask_type", "==", askType));
                }
                // Later pages are added on top of what page one left, and saveOrUpdate keeps a
                // re-fetched question from being stored twice.
                db.saveOrUpdateAll(paperInfos);
                return paperInfos;
            }

            @Override
            public void onResponse(Response response, List<QuestionInfo> questionInfos) {
                super.onResponse(response, questionInfos);
                // Two events go out: one tagged for the adapter named "QuestionAdapter", and a
                // list refresh carrying the response so listeners can tell a network result from a
                // cache read.
                EventBusUtilsUp.post(new NotifyRefreshView("QuestionAdapter", response, questionInfos));
                EventBusUtilsUp.post(new QuestionListRefresh(response, questionInfos));
            }
        });
    }


    //直接从本地数据库取出缓存的答疑列表
    public void loadQuestionList(final int courseId, final String bookId, final String chapterId, final int askType) {
        // Runs the query as a global task off the caller's thread; the result arrives only through
        // the QuestionListRefresh event.
        TaskUtils.postGlobleTask(() -> {
            List<QuestionInfo> questionInfos;
            // Book and chapter filters are applied only together. If just one of them is given,
            // the other is still compared with "==" against its empty or null value, which narrows
            // the match.
            if (StringUtils.isEmptyOrNull(bookId) && StringUtils.isEmptyOrNull(chapterId)) {
                questionInfos = db.find(QuestionInfo.class, WhereBuilder.b("course_id", "==", courseId)
                        .and("ask_type", "==", askType));
            } else {
                questionInfos = db.find(QuestionInfo.class, WhereBuilder.b("course_id", "==", courseId)
                        .and("ask_type", "==", askType)
                        .and("book_id", "==", bookId)
                        .and("chapter_id", "==", chapterId));
            }
            // This event carries no Response, which sets it apart from the refresh posted by
            // fetchQuestionList.
            EventBusUtilsUp.post(new QuestionListRefresh(questionInfos));
        });
    }


    //页面答疑信息获取
    public void fetchQuestionInfo(final String discussId) {

        // Loads one discussion's detail by id. Nothing is cached; the parsed object or null goes
        // straight out in a QuestionDetailInfoRefresh event.
        HttpUtilsUp.post(new RequestParams<QuestionDetailInfo>("http://courses.example/client/discuss/info") {
            @Override
            public void initParams(Map<String, Object> params) {
                super.initParams(params);
                params.put("discussId", discussId);
            }

            @Override
            public QuestionDetailInfo handleResponse(Response response, String content) {
                return ResponseUtil.parseObject(content, QuestionDetailInfo.class);
            }

            @Override
            public void onResponse(Response response, QuestionDetailInfo questionDetailInfo) {
                super.onResponse(response, questionDetailInfo);
                EventBusUtilsUp.post(new QuestionDetailInfoRefresh(response, questionDetailInfo));
            }
        });
    }

    //分页获取回复获取列表
    public void fetchQuestionReplayList(final String discussId, final QuestionReplyInfo lastQueReplayInfo, final int order, final int page) {

        // Pages through replies ten at a time in the given order. Unlike the question list,
        // replies are never written to the database.
        HttpUtilsUp.post(new RequestParams<List<QuestionReplyInfo>>("http://courses.example/client/discuss/reply/list") {
            @Override
            public void initParams(Map<String, Object> params) {
                super.initParams(params);
                params.put("discussId", discussId);
                params.put("order", order);
                params.put("pager.currentPage", page);
                params.put("pager.pageSize", 10);
                // For pages after the first, both the last reply's id and its floor are sent, so
                // the server can continue from that position under either ordering.
                if (page != 1 && lastQueReplayInfo != null) {
                    params.put("pager.id", lastQueReplayInfo.getReplyId());
                    params.put("pager.floor", lastQueReplayInfo.getFloor());
                }
            }

            @Override
            public List<QuestionReplyInfo> handleResponse(Response response, String content) {
                List<QuestionReplyInfo> paperInfos = ResponseUtil.parsePagerList(content, QuestionReplyInfo.class);
                return paperInfos;
            }

            @Override
            public void onResponse(Response response, List<QuestionReplyInfo> questionReplyInfos) {
                super.onResponse(response, questionReplyInfos);
                EventBusUtilsUp.post(new NotifyRefreshView("QuestionReplayAdapter", response, questionReplyInfos));
                EventBusUtilsUp.post(new QuestionReplayListRefresh(response, questionReplyInfos));

            }
        });
    }

    //答疑标记已被解决
    public void setQuestionSolve(final String discussId) {

        // Closes the discussion on the server, then records status 2 in the local row for this
        // discussId.
        HttpUtilsUp.post(new RequestParams<String>("http://courses.example/client/discuss/close") {
            @Override
            public void initParams(Map<String, Object> params) {
                super.initParams(params);
                params.put("discussId", discussId);
            }

            @Override
            public String handleResponse(Response response, String content) {
                // A fresh object carrying only the id and status is built, and only the "status"
                // column is named in the update, so the stored row's other columns are left as
                // they are.
                QuestionDetailInfo questionDetailInfo = new QuestionDetailInfo();
                questionDetailInfo.setDiscussId(discussId);
                questionDetailInfo.setStatus(2);
                db.update(questionDetailInfo, "status");
                // Callers get nothing back from the body; EventQuestionSolve carries only the
                // response.
                return null;
            }

            @Override
            public void onResponse(Response response, String str) {
                super.onResponse(response, str);
                EventBusUtilsUp.post(new EventQuestionSolve(response));
            }
        });

    }

    //删除答疑
    public void deleteQuestion(final String discussId) {

        HttpUtilsUp.post(new RequestParams<String>("http://courses.example/client/discuss/del") {
            @Override
            public void initParams(Map<String, Object> params) {
                super.initParams(params);
                params.put("discussId", discussId);
            }

            @Override
            public String handleResponse(Response response, String content) {
                // The cached question row is removed in handleResponse, before the event goes out,
                // so a listener that reloads from the database will no longer see it.
                db.delete(QuestionInfo.class, WhereBuilder.b("discuss_id", "==", discussId));
                return content;
            }

            @Override
            public void onResponse(Response response, String str) {
                super.onResponse(response, str);
                EventBusUtilsUp.post(new EventDeleteQuestion(response));
            }
        });
    }

    //删除答疑回复
    public void deleteQuestionReplay(final String replyId) {

        HttpUtilsUp.post(new RequestParams<String>("http://courses.example/client/discuss/reply/del") {
            @Override
            public void initParams(Map<String, Object> params) {
                super.initParams(params);
                params.put("replyId", replyId);
            }

            @Override
            public String handleResponse(Response response, String content) {
                // Removes any stored row for this reply id. Replies are not cached by this class,
                // so the event is what listeners rely on.
                db.delete(QuestionReplyInfo.class, WhereBuilder.b("reply_id", "==", replyId));
                return content;
            }

            @Override
            public void onResponse(Response response, String str) {
                super.onResponse(response, str);
                EventBusUtilsUp.post(new EventDeleteQuestionReplay(response));
            }
        });
    }

    /**
     * 设置答疑回复点赞
     */
    public void setQuestionLike(final QuestionReplyInfo replyInfo) {
        // Toggles the like state: a current value of 1 sends 2, and any other value (0, 2, ...)
        // sends 1. The value is computed once, so the request and the local update use the same
        // number.
        final int isLike = replyInfo.getIsLike() == 1 ? 2 : 1;
        HttpUtilsUp.post(new RequestParams<QuestionReplyInfo>("http://courses.example/client/discuss/reply/like") {
            @Override
            public void initParams(Map<String, Object> params) {
                super.initParams(params);
                params.put("replyId", replyInfo.getReplyId());
                params.put("isLike", isLike);
            }

            @Override
            public QuestionReplyInfo handleResponse(Response response, String content) {
                // The caller's replyInfo object is changed in place and returned, so any list
                // holding it shows the new state after the event.
                replyInfo.setIsLike(isLike);
                if (isLike == 1) {
                    replyInfo.setLikeNum(replyInfo.getLikeNum() + 1);
                } else {
                    // Removing a like lowers the count but never below zero. For example, likeNum
                    // 3 becomes 2, while likeNum 0 stays 0 instead of going to -1.
                    replyInfo.setLikeNum(replyInfo.getLikeNum() - 1 > 0 ? replyInfo.getLikeNum() - 1 : 0);
                }
                return replyInfo;
            }

            @Override
            public void onResponse(Response response, QuestionReplyInfo questionReplyInfo) {
                super.onResponse(response, questionReplyInfo);
                EventBusUtilsUp.post(new EventQuestionLike(response, questionReplyInfo));
            }
        });

    }


    /**
     * 获取问答邀请参与人列表
     */
    public void fetchQuestionPeopleListInfo(final int courseId) {

        // Lists a course's users who can be invited to a question, converted and sorted before
        // broadcasting.
        HttpUtilsUp.post(new RequestParams<List<QuestionInvitePeopleInfo>>("http://courses.example/client/user/course-users") {
            @Override
            public void initParams(Map<String, Object> params) {
                super.initParams(params);
                params.put("courseId", courseId);
            }

            @Override
            public List<QuestionInvitePeopleInfo> handleResponse(Response response, String content) {

                // The body is parsed as a plain array, not a pager list, and each CourseStudent
                // then supplies its own invite entry.
                List<CourseStudent> studentList = ResponseUtil.parseArray(content, CourseStudent.class);

                List<QuestionInvitePeopleInfo> questionInvitePeopleInfoList = new ArrayList<>();

                for (CourseStudent student : studentList) {
                    questionInvitePeopleInfoList.add(student.getQusetionInvitePeople());
                }

                // Sorts by QuestionInvitePeopleInfo's natural ordering, so that type must be
                // Comparable. An empty array gives an empty list.
                Collections.sort(questionInvitePeopleInfoList);
                return questionInvitePeopleInfoList;
            }

            @Override
            public void onResponse(Response response, List<QuestionInvitePeopleInfo> questionInvitePeopleInfoList) {
                super.onResponse(response, questionInvitePeopleInfoList);
                EventBusUtilsUp.post(new QuestionInvitePeopleInfoRefresh(response, questionInvitePeopleInfoList));
            }
        });
    }

    /**
     * 提交课程问题
     */
    public void submitQuestionAskInfo(final int courseId, final String title, final String content, final String inviteIds, ArrayList<AlbumHelper.ImageItem> albumList) {
        // A question at course level sends empty book, chapter and page ids. ArrayList satisfies
        // the List parameter of the book variant.
        submitQuestionAskInfoByBook(courseId, "", "", "", title, content, inviteIds, albumList);

    }

    public void submitQuestionAskInfoByBook(final int courseId, final String bookId, final String chapterId, final String pageId, final String title, final String content, final String inviteIds, final List<AlbumHelper.ImageItem> albumList) {
        final List<ImageAttachInfo> imageAttachInfos = new ArrayList<>();
        // One batch entry, tagged 4 and keyed by a random UUID, carries both the attachment files
        // and the save request, so they are queued as a unit.
        final BatchUploadLog batchUploadLog = new BatchUploadLog(4, UUID.randomUUID().toString());
        if (albumList != null && albumList.size() > 0) {
            for (AlbumHelper.ImageItem item : albumList) {
                ImageAttachInfo imageAttachInfo = new ImageAttachInfo();
                // An item without an image path uses its video path, so one list can mix pictures
                // and videos.
                String imagePath = StringUtils.isEmptyOrNull(item.imagePath) ? item.videoPath : item.imagePath;

                // If a file with the name from replaceExtMp4 already exists, that file is used as
                // it is. Otherwise the path is passed through compressBitmap, and the compressed
                // output becomes the attachment.
                String realName = AttachmentUtils.replaceExtMp4(imagePath);
                if (FileUtilsUp.isFileExists(realName)) {
                    imagePath = realName;
                } else {
                    imagePath = AttachmentUtils.compressBitmap(imagePath);
                }
                imageAttachInfo.initLocalPath(imagePath);

                File file = new File(imagePath);
                // The remote id is derived from the local absolute path, so the attachment's URLs
                // are known before any upload happens. The same value is reused for the picture,
                // download and view URLs below.
                imageAttachInfo.setId(AliFileMgr.getDownloadUrlByFilePath(file.getAbsolutePath()));
                imageAttachInfo.setFileName(file.getName());
                imageAttachInfo.setSize(file.length());
                // The extension is whatever follows the last dot: "dir/a.jpg" gives "jpg". For a
                // path with no dot, lastIndexOf returns -1 and the whole path becomes the
                // extension.
                imageAttachInfo.setExt(imagePath.substring(imagePath.lastIndexOf(".") + 1));
                imageAttachInfo.setPictureUrl(imageAttachInfo.getId());
                imageAttachInfo.setDownloadUrl(imageAttachInfo.getId());
                imageAttachInfo.setViewUrl(imageAttachInfo.getId());
                imageAttachInfos.add(imageAttachInfo);
                // The file is registered on the batch so it travels with the request that
                // references it.
                batchUploadLog.addFile(file);
            }
        }

        batchUploadLog.addTask(new RequestParams<String>("http://courses.example/client/discuss/save") {
            @Override
            public void initParams(Map<String, Object> params) {
                // These params are filled when the queued task runs, but imageAttachInfos is
                // already complete by then, so the attachment JSON reflects every item prepared
                // above.
                params.put("courseId", courseId);
                params.put("bookId", bookId);
                params.put("chapterId", chapterId);
                params.put("pageId", pageId);
                params.put("subject", title);
                params.put("content", content);
                params.put("inviteIds", inviteIds);
                // The attachment list is sent as one JSON string built with fastjson, an empty
                // array when there are no items.
                params.put("attachmentUrl", JSON.toJSONString(imageAttachInfos));
            }

            @Override
            public void onResponse(Response response, String content) {
                super.onResponse(response, content);
            }
        });


        // Queueing is the only step that starts anything; this method returns before the request
        // is sent and posts no event of its own.
        Auth.cur().logMgr().addToBatchQuene(batchUploadLog);
    }

    /**
     * Replies follow the same attachment preparation and queued submission as questions, with a
     * batch tag of 5 and only the discussion id, text and attachments in the form.
     */
    public void submitQuestionReplayInfo(final String discussId, final String content, final List<AlbumHelper.ImageItem> albumList) {
        final List<ImageAttachInfo> imageAttachInfos = new ArrayList<>();
        final BatchUploadLog batchUploadLog = new BatchUploadLog(5, UUID.randomUUID().toString());
        if (albumList != null && albumList.size() > 0) {
            for (AlbumHelper.ImageItem item : albumList) {
                ImageAttachInfo imageAttachInfo = new ImageAttachInfo();
                // The same image-or-video choice and the same existing-file-or-compress step as
                // for questions decide which local file is attached.
                String imagePath = StringUtils.isEmptyOrNull(item.imagePath) ? item.videoPath : item.imagePath;

                String realName = AttachmentUtils.replaceExtMp4(imagePath);
                if (FileUtilsUp.isFileExists(realName)) {
                    imagePath = realName;
                } else {
                    imagePath = AttachmentUtils.compressBitmap(imagePath);
                }
                imageAttachInfo.initLocalPath(imagePath);

                File file = new File(imagePath);
                // As with questions, the id comes from the file path and is copied into all three
                // URL fields.
                imageAttachInfo.setId(AliFileMgr.getDownloadUrlByFilePath(file.getAbsolutePath()));
                imageAttachInfo.setFileName(file.getName());
                imageAttachInfo.setSize(file.length());
                imageAttachInfo.setExt(imagePath.substring(imagePath.lastIndexOf(".") + 1));
                imageAttachInfo.setPictureUrl(imageAttachInfo.getId());
                imageAttachInfo.setDownloadUrl(imageAttachInfo.getId());
                imageAttachInfo.setViewUrl(imageAttachInfo.getId());
                imageAttachInfos.add(imageAttachInfo);
                batchUploadLog.addFile(file);
            }
        }


        // The save request is held in the batch and not posted here, so the caller learns of
        // completion only through whatever the batch queue reports.
        batchUploadLog.addTask(new RequestParams<String>("http://courses.example/client/discuss/reply/save") {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("discussId", discussId);
                params.put("content", content);
                params.put("attachmentUrl", JSON.toJSONString(imageAttachInfos));
            }

            @Override
            public void onResponse(Response response, String content) {
                super.onResponse(response, content);
            }
        });


        // Once queued, later edits to albumList do not change the batch, because the attachment
        // infos and files were captured in the loop above.
        Auth.cur().logMgr().addToBatchQuene(batchUploadLog);

    }


}
