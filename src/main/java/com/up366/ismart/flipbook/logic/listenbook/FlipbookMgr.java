/*
 * Fetches the flip-book list and chapter trees from the server through HttpMgrV10, caches them in
 * the local database and re-reads them with download states filled in by NotBookUtils. It also
 * drains two queues of exercise logs kept in ILogMgr. A submit call first stores the log as a task
 * and then starts a chain: take one pending task, mark it running and send it. When a response is
 * handled, the task is marked complete and the method calls itself for the next task, until
 * getOneTask returns null. When onErrorResponse runs, the task is marked failed and the chain
 * stops. submitExerciseLogOnNetworkChange starts both chains again.
 */
package com.up366.ismart.flipbook.logic.listenbook;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.db.sqlite.Selector;
import com.up366.common.httpV10.HttpMgrV10;
import com.up366.common.httpV10.request.ErrInfo;
import com.up366.common.httpV10.request.RequestCommon;
import com.up366.common.log.Logger;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.PackageUtils;
import com.up366.common.utils.TimeUtils;
import com.up366.ismart.Up366Application;
import com.up366.ismart.common.event_bus.ChaptersUpdate;
import com.up366.ismart.common.logic.log.ILogMgr;
import com.up366.ismart.common.logic.log.model.ExerciseLog;
import com.up366.ismart.common.logic.log.model.LDXExerciseLog;
import com.up366.ismart.common.logic.service.BaseMgr;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.common.logic.service.MgrFactory;
import com.up366.ismart.common.utils.PreferenceUtils;
import com.up366.ismart.flipbook.db.FlipBookInfo;
import com.up366.ismart.flipbook.db.LDXChapter;
import com.up366.ismart.flipbook.db.TreeChapterInfo;
import com.up366.ismart.flipbook.logic.listenbook.model.UrlFlipBookInfo;
import com.up366.ismart.flipbook.logic.listenbook.model.UrlTreeChapterInfo;
import com.up366.ismart.mine.logic.account.buystate.BuyStateUtil;
import com.up366.ismart.mine.logic.authlogin.IAuthMgr;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FlipbookMgr extends BaseMgr implements IFlipbookMgr {

    public FlipbookMgr(MgrFactory mgrFactory) {
        super(mgrFactory);
    }

    @Override
    public void getFlipBookListDataFromNet(String labelId, final flipBookListResult result) {
        HttpMgrV10.getString("getFlipbookOfAllV12", new RequestCommon<List<FlipBookInfo>>() {
            @Override
            public void initParams(Map<String, String> params) {
                // Asks for page 1 with a page size of 500, so at most 500 books are fetched and
                // stored per refresh.
                params.put("pageSize", "500"); //分页指定返回数
                params.put("pageNo", "1");
            }

            @Override
            public List<FlipBookInfo> hanleResponse(ErrInfo error, String json) {
                List<UrlFlipBookInfo> urlFlipBooks = JSON.parseArray(json, UrlFlipBookInfo.class);
                List<FlipBookInfo> flipBooks = new ArrayList<>();
                for (UrlFlipBookInfo urlFlipBook : urlFlipBooks) {
                    FlipBookInfo flipBookInfo = urlFlipBook.getFlipBookInfo();
                    BuyStateUtil.initBuyState(flipBookInfo);//设置购买状态
                    flipBooks.add(flipBookInfo);
                }
                NotBookUtils.initFlipBookStatus(flipBooks);

                // The local table is cleared before saving, so books the server no longer returns
                // are dropped. The refresh time in seconds is then stored in preferences under
                // labelId.
                deleteAll(FlipBookInfo.class);
                saveOrUpdateAll(flipBooks);
                PreferenceUtils.putInt(labelId, TimeUtils.getCurrentTimeInSeconds());
                // Reads the books back from the database instead of returning the parsed list, so
                // the callback receives them with the min_version filter and download states of
                // getFlipBookListDataFromDB applied.
                flipBooks = getFlipBookListDataFromDB();
                return flipBooks;
            }

            @Override
            public void onResponse(ErrInfo error, List<FlipBookInfo> flipBooks) {
                if (result != null) {
                    result.onResult(flipBooks);
                }
            }
        });

    }

    @Override
    public List<FlipBookInfo> getFlipBookListDataFromDB() {
        int appVersion = PackageUtils.getVersionCode(Up366Application.getGlobalContext());
        // Keeps only books whose min_version is at most the installed version code; for version
        // code 20 the condition is min_version < 21.
        Selector selector = Selector.from(FlipBookInfo.class).where("min_version", "<", String.valueOf(appVersion + 1));
        List<FlipBookInfo> flipBookList = findAll(selector);
        NotBookUtils.initFlipBookStatus(flipBookList);
        return flipBookList;
    }

    @Override
    public void getChaptersFromWeb(final String bookId) {
        HttpMgrV10.getString("getFlipbookOfChaptersV12", new RequestCommon<Integer>() {

            @Override
            public void initParams(Map<String, String> params) {
                params.put("bookId", bookId);
            }

            @Override
            public Integer hanleResponse(ErrInfo error, String json) {
                List<UrlTreeChapterInfo> urlChapters = JSON.parseArray(json, UrlTreeChapterInfo.class);
                List<TreeChapterInfo> chapters = new ArrayList<>();
                for (UrlTreeChapterInfo urlChapterInfo : urlChapters) {
                    TreeChapterInfo chapter = urlChapterInfo.getTreeChapterInfo(bookId);
                    chapters.add(chapter);
                }
                // Chapters are saved or updated but not deleted here, so chapters the server stops
                // returning remain in the database.
                saveOrUpdateAll(chapters);
                return chapters.size();
            }

            @Override
            public void onResponse(ErrInfo error, Integer result) {
                // Listeners are notified through ChaptersUpdate only when at least one chapter
                // came back.
                if (result > 0) {
                    EventBusUtils.post(new ChaptersUpdate(bookId));
                }
            }
        });

    }

    @Override
    public List<TreeChapterInfo> getTreeChaptersFromDB(String bookId) {
        List<TreeChapterInfo> chapters = findAll(Selector.from(TreeChapterInfo.class).where("book_id", "=", bookId));
        NotBookUtils.initTreeChapterStatus(chapters);
        return chapters;
    }

    @Override
    public List<LDXChapter> getLDXChaptersFromDB(String bookId) {
        List<LDXChapter> chapters = findAll(Selector.from(LDXChapter.class).where("book_id", "=", bookId));
        NotBookUtils.initLDXTreeChapterStatus(chapters);
        return chapters;
    }

    @Override
    public void submitExerlogToServer(final ExerciseLog exerciseLog) {
        int utype = ContextMgr.getService(IAuthMgr.class).getUserInfo().getUtype();
        // Only users of type 102 have logs stored and sent. For any other type, the log is
        // discarded after an info message.
        if (utype != 102) {
            Logger.info("not student type ...");
            return;
        }
        // The task is stored before sending starts, so the log stays in ILogMgr if the request
        // fails.
        ContextMgr.getService(ILogMgr.class).saveOneTask(exerciseLog.getGuid(), exerciseLog);
        submitExerciselogToServer();
    }

    @Override
    public void submitManyExerlogToServer(final LDXExerciseLog log) {
        int utype = ContextMgr.getService(IAuthMgr.class).getUserInfo().getUtype();
        if (utype != 102) {
            Logger.info("not student type ...");
            return;
        }
        ContextMgr.getService(ILogMgr.class).saveOneTask(log.getGuid(), log);
        submitLDXExerciselogToServer();
    }

    @Override
    public void submitExerciseLogOnNetworkChange() {
        submitExerciselogToServer();
        submitLDXExerciselogToServer();
    }

    private void submitExerciselogToServer() {
        final ExerciseLog exerciseLog = ContextMgr.getService(ILogMgr.class).getOneTask(ExerciseLog.class);
        if (exerciseLog == null) {
            Logger.debug("submit exercise task run over ...");
            return;
        }
        ContextMgr.getService(ILogMgr.class).updateStateRunning(exerciseLog.getGuid());
        HttpMgrV10.getString("submitExerciseLogDataV10", new RequestCommon<String>() {
            @Override
            public void initParams(Map<String, String> params) {
                params.put("student_uuid", exerciseLog.getStudId());
                params.put("book_id", exerciseLog.getBookId());
                params.put("paper_id", exerciseLog.getPaperId());
                params.put("chapter_id", exerciseLog.getChapterId());
                params.put("question_id", exerciseLog.getQuestionId());
                params.put("answer", exerciseLog.getAnswer());
                // The numeric result is sent as text via concatenation with an empty string, and
                // add_time is formatted by TimeUtils from the stored value.
                params.put("result", "" + exerciseLog.getResult());
                params.put("add_time", TimeUtils.getDateTimeStringInSeconds(exerciseLog.getAddTime()));
                params.put("fragenummer", exerciseLog.getFragenummer());
            }

            @Override
            public String hanleResponse(ErrInfo error, String json) {
                // Any response that reaches this handler completes the task. The error info is
                // only logged before the next task is taken.
                ContextMgr.getService(ILogMgr.class).updateStateComplate(exerciseLog.getGuid());
                Logger.debug("submitExerciseLogData " + error.getInfo() + " guid : " + exerciseLog.getGuid());
                submitExerciselogToServer();
                return null;
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                Logger.warn("submit execise log error ...");
                // Marking the task failed ends this chain; the base handler then receives the
                // error.
                ContextMgr.getService(ILogMgr.class).updateStatefailed(exerciseLog.getGuid());
                super.onErrorResponse(error);
            }
        });
    }

    private void submitLDXExerciselogToServer() {
        final LDXExerciseLog log = ContextMgr.getService(ILogMgr.class).getOneTask(LDXExerciseLog.class);
        if (log == null) {
            Logger.debug("submit ldx exercise task run over ...");
            return;
        }
        ContextMgr.getService(ILogMgr.class).updateStateRunning(log.getGuid());
        // LDX logs go out as a POST with the stored data in the actionsLog field, and no query
        // parameters are added.
        HttpMgrV10.postString("uploadActionsLogIsmartV20", new RequestCommon<String>() {
            @Override
            public void initParams(Map<String, String> params) {
            }

            @Override
            public void initPostParams(Map<String, String> postParams) {
                postParams.put("actionsLog", log.getData());
            }

            @Override
            public String hanleResponse(ErrInfo error, String json) {
                Logger.debug("submit ldx execise log result:" + json);
                ContextMgr.getService(ILogMgr.class).updateStateComplate(log.getGuid());
                Logger.debug("submitLDXExerciselogToServer success guid : " + log.getGuid());
                submitLDXExerciselogToServer();
                return null;
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                // As with exercise logs, the task is marked failed and no next task is started.
                ContextMgr.getService(ILogMgr.class).updateStatefailed(log.getGuid());
                Logger.warn("submit ldx execise log error  code: " + error.getCode() + " - " + error.toString());
            }
        });
    }

    @Override
    public int countChapters(String bookId) {
        // Counts the stored tree chapters of a book without loading them.
        return count(Selector.from(TreeChapterInfo.class).where("book_id", "=", bookId));
    }

}
