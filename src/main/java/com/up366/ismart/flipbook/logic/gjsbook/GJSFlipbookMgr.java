/*
 * Keeps the local database of market books, their chapters, per-book tasks and reading progress in
 * step with the server, and answers reads from that database. Each web method sends a request
 * through HttpMgrV10. Its hanleResponse turns the parsed JSON into database entities, writes them
 * through the BaseMgr helpers, and then posts a BookInfoRefresh or ChaptersUpdate event so screens
 * can reload from the database methods. After a book list or a non-empty chapter list is stored, a
 * caller-supplied key is stamped in preferences with the current time in seconds. Task progress
 * logs are queued in ILogMgr and sent to the server one request at a time.
 */
package com.up366.ismart.flipbook.logic.gjsbook;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.up366.common.httpV10.HttpMgrV10;
import com.up366.common.httpV10.request.ErrInfo;
import com.up366.common.httpV10.request.RequestCommon;
import com.up366.common.log.Logger;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.PackageUtils;
import com.up366.common.utils.TimeUtils;
import com.up366.ismart.Up366Application;
import com.up366.ismart.common.event_bus.BookInfoRefresh;
import com.up366.ismart.common.event_bus.ChaptersUpdate;
import com.up366.ismart.common.logic.log.ILogMgr;
import com.up366.ismart.common.logic.service.BaseMgr;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.common.logic.service.MgrFactory;
import com.up366.ismart.common.utils.PreferenceUtils;
import com.up366.ismart.flipbook.db.BookProgressInfo;
import com.up366.ismart.flipbook.db.FlipBookInfo;
import com.up366.ismart.flipbook.db.MarketBookChapter;
import com.up366.ismart.flipbook.db.MarketBookInfo;
import com.up366.ismart.flipbook.db.TreeChapterInfo;
import com.up366.ismart.flipbook.logic.gjsbook.model.BookTask;
import com.up366.ismart.flipbook.logic.gjsbook.model.BookTaskLog;
import com.up366.ismart.flipbook.logic.gjsbook.model.UrlBookTask;
import com.up366.ismart.flipbook.logic.listenbook.NotBookUtils;
import com.up366.ismart.flipbook.logic.listenbook.model.UrlFlipBookInfo;
import com.up366.ismart.flipbook.logic.listenbook.model.UrlTreeChapterInfo;
import com.up366.ismart.mine.logic.account.buystate.BuyStateUtil;
import com.up366.ismart.mine.logic.authlogin.AuthInfo;
import com.up366.ismart.mine.logic.authlogin.IAuthMgr;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GJSFlipbookMgr extends BaseMgr implements IGJSFlipbookMgr {

    public GJSFlipbookMgr(MgrFactory factory) {
        super(factory);
    }

    /**
     * Only rows with min_version at most the installed app version code are returned. A bookType below 1 drops the book_type
     * filter, so 0 or a negative value lists every type. Each result is passed through
     * GJSBookUtils.initMarketBookStatus before it is returned.
     */
    @Override
    public List<MarketBookInfo> getBookListFromDB(int bookType) {
        Selector selector;
        int versionCode = PackageUtils.getVersionCode(Up366Application.getGlobalContext());
        // The "<" against versionCode + 1 works as "at most versionCode": with version code 20 the
        // filter is min_version < 21, so a row with min_version 20 is kept and one with 21 is
        // dropped.
        if (bookType < 1) {
            selector = Selector.from(MarketBookInfo.class)
                    .where("min_version", "<", new Integer(versionCode + 1));
        } else {
            selector = Selector.from(MarketBookInfo.class)
                    .where("min_version", "<", new Integer(versionCode + 1))
                    .and("book_type", "=", new Integer(bookType));
        }
        final List<MarketBookInfo> flipBookList = findAll(selector);
        GJSBookUtils.initMarketBookStatus(flipBookList);
        return flipBookList;
    }

    @Override
    public void getMarketBookListFromWeb(final String labelId) {
        // Only page 1 with a page size of 500 is requested. The table is cleared before saving, so
        // books beyond the first 500 are not kept locally.
        HttpMgrV10.getString("getFlipbookOfAllV12", new RequestCommon<String>() {

            @Override
            public void initParams(Map<String, String> params) {
                params.put("pageSize", "500");
                params.put("pageNo", "1");
                params.put("flag", "1");
                // flag starts as "1" and is overwritten with "2" when AuthInfo.isAuth() is false,
                // so the request carries exactly one flag value.
                if (!AuthInfo.isAuth()) {
                    params.put("flag", "2");
                }
            }

            @Override
            public String hanleResponse(ErrInfo error, String json) {
                final List<UrlFlipBookInfo> urlFlipBookList = JSON.parseArray(json, UrlFlipBookInfo.class);
                final List<FlipBookInfo> flipBookList = new ArrayList<>();
                for (UrlFlipBookInfo urlFlipBookInfo : urlFlipBookList) {
                    final FlipBookInfo info = urlFlipBookInfo.getFlipBookInfo();
                    // Buy state is set on each entity before saving, so the stored rows already
                    // carry it.
                    BuyStateUtil.initBuyState(info);
                    flipBookList.add(info);
                }
                // The whole FlipBookInfo table is cleared before the new list is saved, so books
                // missing from this response disappear locally. A parse failure above throws
                // before this line and leaves the old rows in place.
                deleteAll(FlipBookInfo.class);
                saveOrUpdateAll(flipBookList);
                // labelId serves only as a preference key, and the stored value is the refresh
                // time in seconds.
                PreferenceUtils.putInt(labelId, TimeUtils.getCurrentTimeInSeconds());
                // Type 1 with false marks a successful book list refresh; onErrorResponse posts
                // the same type with true.
                EventBusUtils.post(new BookInfoRefresh(1, false));
                return null;
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
                EventBusUtils.post(new BookInfoRefresh(1, true));
            }
        });
    }

    @Override
    public int countChapters(String bookId) {
        return count(Selector.from(TreeChapterInfo.class)
                .where("book_id", "=", bookId));
    }

    @Override
    public void getChaptersFromWeb(final String bookId, final String labelId, int bookType) {
        // 获取书籍的作业数据
        getBookTasksFromWeb(bookId, bookType);

        // The task request above runs on its own and is not awaited. Its result is announced
        // through ChaptersUpdate, separately from this request's BookInfoRefresh.
        HttpMgrV10.getString("getFlipbookOfChaptersV12", new RequestCommon<Integer>() {

            @Override
            public void initParams(Map<String, String> params) {
                params.put("bookId", bookId);
            }

            @Override
            public Integer hanleResponse(ErrInfo error, String json) {
                List<UrlTreeChapterInfo> urlChapters = JSON.parseArray(json, UrlTreeChapterInfo.class);
                List<MarketBookChapter> chapters = new ArrayList<>();
                for (UrlTreeChapterInfo urlChapterInfo : urlChapters) {
                    // Each server chapter is converted to a TreeChapterInfo tagged with bookId and
                    // then wrapped as a MarketBookChapter, which is the type that gets stored.
                    TreeChapterInfo info = urlChapterInfo.getTreeChapterInfo(bookId);
                    chapters.add(new MarketBookChapter(info));
                }
                // Only this book's chapters are replaced; chapters of other books stay in the
                // table.
                delete(MarketBookChapter.class, WhereBuilder.b("book_id", "=", bookId));
                saveOrUpdateAll(chapters);
                return chapters.size();
            }

            @Override
            public void onResponse(ErrInfo error, Integer result) {
                // When the server returns no chapters, no event is posted and the labelId time is
                // left unchanged, even though hanleResponse has already deleted this book's stored
                // chapters.
                if (result > 0) {
                    EventBusUtils.post(new BookInfoRefresh(2, bookId, false));
                    PreferenceUtils.putInt(labelId, TimeUtils.getCurrentTimeInSeconds());
                }
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
                // Type 2 events carry the bookId; true marks a failed chapter fetch.
                EventBusUtils.post(new BookInfoRefresh(2, bookId, true));
            }
        });
    }

    @Override
    public void getBookTasksFromWeb(final String bookId, final int bookType) {
        HttpMgrV10.getString("getTasksOfBook", new RequestCommon<Integer>() {
            @Override
            public void initParams(Map<String, String> params) {
                params.put("bookId", bookId);
                params.put("bookType", String.valueOf(bookType));
            }

            @Override
            public Integer hanleResponse(ErrInfo error, String json) {
                List<UrlBookTask> urlBookTasks = JSON.parseArray(json, UrlBookTask.class);
                List<BookTask> chapters = new ArrayList<>();
                for (UrlBookTask urlBookTask : urlBookTasks) {
                    BookTask info = urlBookTask.getBookTask();
                    chapters.add(info);
                }
                // Tasks are upserted by task_id without deleting first, so tasks the server no
                // longer returns stay in book_task and are still counted by getCourseBPI.
                saveOrUpdateAll(chapters);
                return chapters.size();
            }

            @Override
            public void onResponse(ErrInfo error, Integer result) {
                // ChaptersUpdate is posted only when at least one task came back.
                if (result > 0) {
                    EventBusUtils.post(new ChaptersUpdate(bookId));
                }
            }
        });
    }

    @Override
    public void addTaskProgress(BookTaskLog log) {
        IAuthMgr authMgr = ContextMgr.getService(IAuthMgr.class);
        // Logs are queued only for users whose utype is 102; for any other type the log is
        // dropped, not stored.
        if (authMgr.getUserInfo().getUtype() != 102) {
            Logger.info("not student type ...");//只有学生才提交日志
            return;
        }
        // The log is stored in the queue under its guid before any network call, so it stays there
        // if the submission fails.
        ContextMgr.getService(ILogMgr.class).saveOneTask(log.getGuid(), log);
        submitTaskProgresslogToServer();
    }

    /**
     * Sends queued BookTaskLog entries one per request: take one, mark it running, post it, then
     * on success mark it complete and call this method again for the next. A failure marks that
     * log failed and ends the chain, so the remaining logs wait for the next addTaskProgress call.
     */
    private void submitTaskProgresslogToServer() {
        final ILogMgr logMgr = ContextMgr.getService(ILogMgr.class);

        final BookTaskLog log = logMgr.getOneTask(BookTaskLog.class);

        if (log == null) {
            Logger.debug("submit addTasksProgress task run over ...");
            return;
        }

        logMgr.updateStateRunning(log.getGuid());

        HttpMgrV10.postString("addTasksProgress", new RequestCommon<String>() {

            @Override
            public void initParams(Map<String, String> params) {
            }

            @Override
            public void initPostParams(Map<String, String> postParams) {
                postParams.put("bookId", log.getBookId());
                postParams.put("chapterId", log.getChapterId());
                postParams.put("taskId", log.getTaskId());
                postParams.put("score", String.valueOf(log.getScore()));
                postParams.put("studyDate", String.valueOf(log.getStudyDate()));
                postParams.put("taskNo", log.getTaskNo());
                postParams.put("chatperName", log.getChapterName());
            }

            @Override
            public String hanleResponse(ErrInfo error, String json) {
                Logger.debug("submit addTasksProgress log result:" + json);
                logMgr.updateStateComplate(log.getGuid());
                Logger.debug("submitTaskProgresslogToServer success guid : " + log.getGuid());
                // The recursion runs from the response callback, one request at a time, until
                // getOneTask returns null.
                submitTaskProgresslogToServer();
                return null;
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                logMgr.updateStatefailed(log.getGuid());
                Logger.warn("submit addTasksProgress log error  code: " + error.getCode() + " - " + error.toString());

            }
        });

    }

    @Override
    public MarketBookInfo getMarketBookFromDB(String bookId) {
        return findById(MarketBookInfo.class, bookId);
    }

    @Override
    public List<MarketBookChapter> getMarketChaptersFromDB(String bookId) {
        List<MarketBookChapter> chapters = findAll(Selector.from(MarketBookChapter.class)
                .where("book_id", "=", bookId));
        NotBookUtils.initTreeChapterStatus(chapters);
        return chapters;
    }

    @Override
    public BookProgressInfo getMarketBPI(String bpiId) {
        // Market progress rows use the guid "market-" + bpiId, so bpiId "42" becomes "market-42".
        // If no row exists, a new unsaved object is returned, and it is stored only when passed to
        // saveBPI.
        BookProgressInfo bookProgressInfo = findById(BookProgressInfo.class, "market-" + bpiId);
        if (bookProgressInfo == null) {
            bookProgressInfo = new BookProgressInfo();
            bookProgressInfo.setGuid("market-" + bpiId);
        }
        return bookProgressInfo;
    }

    @Override
    public BookProgressInfo getCourseBPI(String bpiId, int courseId) {
        // Joins the progress row with two per-book counts from book_task: tasks with flag 1 become
        // local_study_chapter_num and all tasks become local_total_chapter_num. Because these are
        // left joins, a book with no tasks still returns its row, with both counts null.
        String sql = "select a.*,b.num local_study_chapter_num, c.num local_total_chapter_num from book_progress_info a \n" +
                "   left join (\n" +
                "       select count(0) num, book_id from book_task where flag = 1 group by book_id \n" +
                "     ) b on b.book_id = a.book_id\n" +
                "   left join (\n" +
                "       select count(0) num, book_id from book_task group by book_id\n" +
                "     ) c on c.book_id = a.book_id\n" +
                "   where a.guid = '%s'";
        // escape quotes so the id stays inside the SQL string literal
        String guid = ("course-" + bpiId).replace("'", "''");
        // For bpiId "a'b" the guid becomes course-a''b, which SQLite reads as course-a'b.
        List<BookProgressInfo> result = execute(BookProgressInfo.class, String.format(sql, guid));
        BookProgressInfo bookProgressInfo = (result != null && result.size() !=0 ? result.get(0) : null);
        if (bookProgressInfo == null) {
            bookProgressInfo = new BookProgressInfo();
            bookProgressInfo.setGuid("course-" + bpiId);
        }
        // courseId is set on the returned object, whether it was found or is new, but nothing is
        // written here; it is stored only if the caller passes the object to saveBPI.
        bookProgressInfo.setCourseId(courseId);
        return bookProgressInfo;
    }



    @Override
    public void saveBPI(BookProgressInfo bpi) {
        // Inserts a new row or replaces the row with the same id, so objects returned by
        // getMarketBPI and getCourseBPI can be passed back to persist them.
        saveOrUpdate(bpi);
    }
}
