/*
 * Gathers locally stored task scores and uploads them again to the addTasksProgress service. Both
 * submit methods return early unless a user is logged in with user type 102, read task rows joined
 * with their stored score data, fall back to chapter_info rows of type 3 when book_task gives no
 * rows, keep rows whose parsed time is positive, and convert them to BookTaskLog. uploadData turns
 * the logs into a JSON array, saves that text to a per-user file, posts it, and reports the result
 * code through a ReCommitEvent. submitAuto also limits rows to one fixed book id.
 */
package com.up366.mobile.flipbook.gjsbook.recommitlogs;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.httpV10.HttpMgrV10;
import com.up366.common.httpV10.request.ErrInfo;
import com.up366.common.httpV10.request.RequestCommon;
import com.up366.common.log.Logger;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.StringUtils;
import com.up366.logic.common.event_bus.ReCommitEvent;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.utils.file.FileHelper;
import com.up366.logic.flipbook.db.ChapterInfo;
import com.up366.logic.flipbook.logic.gjsbook.IGJSFlipbookMgr;
import com.up366.logic.flipbook.logic.gjsbook.model.BookChapterTaskScore;
import com.up366.logic.flipbook.logic.gjsbook.model.BookTaskLog;
import com.up366.logic.mine.logic.authlogin.AuthInfo;
import com.up366.logic.mine.logic.authlogin.IAuthMgr;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReCommitTaskScoreHelper {

    public static void submitAuto() {

        String bookid = "d0f8f7a090b74d7ca97fdf22066ad622";
        // 检查是否登录用户、是否学生用户
        if (!AuthInfo.isAuth())
            return;

        if (ContextMgr.getService(IAuthMgr.class).getUserInfo().getUtype() != 102) {
            Logger.info("not student type ...");
            return;
        }

        IGJSFlipbookMgr mgr = ContextMgr.getService(IGJSFlipbookMgr.class);

        // The left join keeps every task row; a task with no matching speech_data_info row comes
        // back with null task_score and update_time.
        String sql = "select b.task_id task_id, b.task_no task_no, b.chapter_id chapter_id, b.book_id book_id, s.data task_score, s.data1 update_time\n" +
                "from book_task b \n" +
                "left join speech_data_info s \n" +
                "on b.task_id = s.guid\n";
        List<BookChapterTaskScore> bcts = mgr.execute(BookChapterTaskScore.class, sql);
        if (bcts.size() == 0) {
            // These rows take their chapter id from pid, which getChapterId then replaces with the
            // top-level chapter's id.
            sql = "select distinct b.id task_id, b.pid chapter_id, b.order_no task_no,  b.book_id book_id, s.data task_score, s.data1 update_time\n" +
                    "from chapter_info b\n" +
                    "left join speech_data_info s\n" +
                    "on b.id = s.guid\n" +
                    "where b.type = 3";
            bcts = mgr.execute(BookChapterTaskScore.class, sql);
            for (BookChapterTaskScore taskScore : bcts) {
                getChapterId(taskScore);
            }
        }

        Logger.debug("============================== : 1 : " + bcts.size());

        List<BookChapterTaskScore> bctsNew = new ArrayList<BookChapterTaskScore>();
        for (BookChapterTaskScore bct : bcts) {
            // parse() runs before getTime() is read; rows with no positive time are dropped, as
            // are rows of any other book.
            bct.parse();
            if (bct.getTime() > 0 && bookid.equals(bct.getBookId())) {
                bctsNew.add(bct);
            }
        }
        Logger.debug("============================== : 2 : " + bctsNew.size());


        // When nothing matches, no request is sent and no ReCommitEvent is posted.
        if (bctsNew.size() == 0) {
            Logger.error("不存在《大学英语视听说2》数据，不需要上传");
            return ;
        } else {
            List<BookTaskLog> logs = new ArrayList<>();
            for (BookChapterTaskScore bookChapterTaskScore : bctsNew) {
                BookTaskLog log = BookTaskLog.castToScoreLog(bookChapterTaskScore);
                logs.add(log);
            }
            uploadData(logs);
        }
    }

    /**
     * Unlike submitAuto, keeps rows of every book and hands the logs to the callback before
     * uploading, even when the list is empty, in which case uploadData posts ReCommitEvent(0). The
     * callback is not called when the login or user-type check fails.
     */
    public static void submitBatchOnce(reCommitCallBack callBack) {
        if (!AuthInfo.isAuth())
            return;

        if (ContextMgr.getService(IAuthMgr.class).getUserInfo().getUtype() != 102) {
            Logger.info("not student type ...");
            return;
        }

        IGJSFlipbookMgr mgr = ContextMgr.getService(IGJSFlipbookMgr.class);

        String sql = "select b.task_id task_id, b.task_no task_no, b.chapter_id chapter_id, b.book_id book_id, s.data task_score, s.data1 update_time\n" +
                "from book_task b \n" +
                "left join speech_data_info s \n" +
                "on b.task_id = s.guid\n";
        List<BookChapterTaskScore> bcts = mgr.execute(BookChapterTaskScore.class, sql);
        if (bcts.size() == 0) {
            sql = "select distinct b.id task_id, b.pid chapter_id, b.order_no task_no,  b.book_id book_id, s.data task_score, s.data1 update_time\n" +
                    "from chapter_info b\n" +
                    "left join speech_data_info s\n" +
                    "on b.id = s.guid\n" +
                    "where b.type = 3";
            bcts = mgr.execute(BookChapterTaskScore.class, sql);
            for (BookChapterTaskScore taskScore : bcts) {
                getChapterId(taskScore);
            }
        }

        Logger.debug("============================== : 1 : " + bcts.size());

        List<BookChapterTaskScore> bctsNew = new ArrayList<>();
        for (BookChapterTaskScore bct : bcts) {
            bct.parse();
            if (bct.getTime() > 0) {
                bctsNew.add(bct);
            }
        }
        Logger.debug("============================== : 2 : " + bctsNew.size());

        List<BookTaskLog> logs = new ArrayList<>();
        for (BookChapterTaskScore bookChapterTaskScore : bctsNew) {
            BookTaskLog log = BookTaskLog.castToScoreLog(bookChapterTaskScore);
            logs.add(log);
        }
        callBack.onResult(logs);
        uploadData(logs);


    }

    /**
     * Climbs the parent chain: the stored id is looked up, and while the found row has a parent,
     * that parent id is stored and looked up in turn. Example: a task under section S whose pid is
     * chapter C, and C has no pid, ends with chapterId C. If an id has no row, it returns an empty
     * string and the last stored id stays.
     */
    private static String getChapterId(BookChapterTaskScore taskScore) {
        List<ChapterInfo> chapterInfos = getChapterInfos(taskScore.getChapterId());
        if (chapterInfos.size() == 0) {
            return "";
        } else {
            ChapterInfo chapterInfo = chapterInfos.get(0);

            if (StringUtils.isEmptyOrNull(chapterInfo.getPid())) {
                taskScore.setChapterId(chapterInfo.getId());
                return chapterInfo.getId();
            } else {
                taskScore.setChapterId(chapterInfo.getPid());
                return getChapterId(taskScore);
            }
        }

    }

    private static List<ChapterInfo> getChapterInfos(String id) {
        String getChapterSql = "select * from chapter_info where id = ";
        IGJSFlipbookMgr mgr = ContextMgr.getService(IGJSFlipbookMgr.class);
        // 转义单引号，避免拼接的 SQL 被破坏
        return mgr.execute(ChapterInfo.class, getChapterSql + "'" + String.valueOf(id).replace("'", "''") + "'");
    }

    /**
     * An empty log list serializes to [], and then ReCommitEvent(0) is posted while nothing is
     * saved or sent.
     */
    public static void uploadData(final List<BookTaskLog> logs) {
        final String postStr = combineParams(logs);
        if ("[]".equals(postStr)) {
            Logger.error("重传失败， 没有需要重传的数据");
            EventBusUtils.post(new ReCommitEvent(0));
            return;
        }
        // The file is written only after combineParams has checked whether it exists, so the first
        // upload for a user sends real seconds and every later one sends 0.
        FileHelper.saveFileByFilePath(getPostStrFile(), postStr);

        HttpMgrV10.postString("addTasksProgress", new RequestCommon<String>() {
            @Override
            public void initPostParams(Map<String, String> postParams) {
                postParams.put("tasksJson", postStr);
            }

            @Override
            public String hanleResponse(ErrInfo error, String response) {
                // Both the response and the error path post a ReCommitEvent carrying the error
                // code, so listeners learn the outcome either way.
                EventBusUtils.post(new ReCommitEvent(error.getCode()));
                Logger.debug("uploadData end " + System.currentTimeMillis());
                Logger.error("submitTaskProgresslogToServer success guid : xxxx " + 10 + " " + logs.size() + "   POSTsTR" + postStr);

                return null;
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                EventBusUtils.post(new ReCommitEvent(error.getCode()));
                Logger.error("submit addTasksProgress log error  code: " + error.getCode() + " - " + error.toString() + "  " + logs.size());
            }

        });
    }

    private static String getPostStrFile() {
        // One file per user id under the app root; its presence is what combineParams checks.
        return FileHelper.getAppRootPath() + File.separator + AuthInfo.getUID() + "postStr";
    }

    // 组合参数
    private static String combineParams(List<BookTaskLog> logs) {
        // Each log becomes an object of mostly string values; the score is written with two
        // decimals, so 85.5 becomes 85.50, and seconds become 0 once the saved file exists.
        JSONArray jsArr = new JSONArray();
        boolean hasUpload = new File(getPostStrFile()).exists();
        for (BookTaskLog log : logs) {
            JSONObject jsObj = new JSONObject();
            jsObj.put("bookId", log.getBookId());
            jsObj.put("chapterId", log.getChapterId());
            jsObj.put("taskId", log.getTaskId());
            jsObj.put("score", String.format("%.2f", log.getScore()));
            jsObj.put("studyDate", String.valueOf(log.getStudyDate()));
            jsObj.put("taskNo", log.getTaskNo());
            jsObj.put("chapterName", log.getChapterName());
            jsObj.put("seconds", hasUpload ? "0" : String.valueOf(log.getSeconds()));
            jsObj.put("result", log.getResult());
            jsArr.add(jsObj);
        }
        return jsArr.toJSONString();
    }

    /**
     * Receives the logs built by submitBatchOnce before they are uploaded.
     */
    public interface reCommitCallBack{
        void onResult(List<BookTaskLog> list);
    }
}
