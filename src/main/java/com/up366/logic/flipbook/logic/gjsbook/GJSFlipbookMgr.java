/*
 * Keeps the local database of market flipbooks in step with the server and reads it back for the
 * screens. The web methods send named HttpMgrV10 requests, turn the JSON into BookInfo,
 * ChapterInfo or BookTaskWeight rows, replace or merge the stored rows, then post a
 * BookInfoRefresh event for listeners. The DB read methods run queries on a background DbTask and
 * hand results to a CommonCallBack. getChaptersFromWeb also starts getBookTasksWeightFromWeb,
 * whose rows getMarketChaptersFromDB later joins in as is_finished, score and weight.
 */
package com.up366.logic.flipbook.logic.gjsbook;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.up366.common.http.DataCache;
import com.up366.common.httpV10.HttpMgrV10;
import com.up366.common.httpV10.request.ErrInfo;
import com.up366.common.httpV10.request.RequestCommon;
import com.up366.common.task.DbTask;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.TimeUtils;
import com.up366.logic.common.event_bus.BookInfoRefresh;
import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.log.ILogMgr;
import com.up366.logic.common.logic.log.model.UploadLog;
import com.up366.logic.common.logic.service.BaseMgr;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.logic.service.MgrFactory;
import com.up366.logic.common.utils.PreferenceUtils;
import com.up366.logic.course.logic.detail.book.ICourseBookMgr;
import com.up366.logic.flipbook.db.BookInfo;
import com.up366.logic.flipbook.db.ChapterInfo;
import com.up366.logic.flipbook.logic.gjsbook.model.BookTaskWeight;
import com.up366.logic.flipbook.logic.gjsbook.model.UrlBookTaskWeight;
import com.up366.logic.flipbook.logic.gjsbook.pagemodel.CatalogChapter;
import com.up366.logic.flipbook.logic.listenbook.FlipbookFileHelper;
import com.up366.logic.flipbook.logic.listenbook.NotBookUtils;
import com.up366.logic.flipbook.logic.listenbook.model.UrlFlipBookInfo;
import com.up366.logic.flipbook.logic.listenbook.model.UrlTreeChapterInfo;
import com.up366.logic.flipbook.logic.speech.ISpeechMgr;
import com.up366.logic.mine.logic.authlogin.AuthInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class GJSFlipbookMgr extends BaseMgr implements IGJSFlipbookMgr {

    public GJSFlipbookMgr(MgrFactory mgrFactory) {
        super(mgrFactory);
    }

    /**
     * Returns the market books, narrowed to one category only when categoryType is positive; 0 or
     * a negative value returns every market book. A null query result becomes an empty list, so
     * callers never get null, and status fields are set by GJSBookUtils before returning.
     */
    @Override
    public List<BookInfo> getBookListFromDB(int categoryType) {
        Selector selector = Selector.from(BookInfo.class)
                .where("course_id", "=", BookInfo.COURSE_ID_MARKET);
        if (categoryType > 0) {
            selector.and("category_type", "=", categoryType);
        }
        List<BookInfo> flipBookList = findAll(selector);
        if (flipBookList == null) {
            flipBookList = Collections.emptyList();
        }
        GJSBookUtils.initMarketBookStatus(flipBookList);
        return flipBookList;
    }

    /**
     * Matches on book_id alone, with no course filter, so if the same book is stored under several
     * courses the first row the query returns wins. Returns null when no row matches.
     */
    @Override
    public BookInfo getOneBookByBookIdFromDB(String bookId) {
        Selector selector = Selector.from(BookInfo.class)
                .where("book_id", "=", bookId);
        List<BookInfo> flipBookList = findAll(selector);
        if (flipBookList == null) {
            flipBookList = Collections.emptyList();
        }
        GJSBookUtils.initMarketBookStatus(flipBookList);
        return flipBookList.size() == 0 ? null : flipBookList.get(0);
    }

    /**
     * Runs the synchronous lookup on a background task and always reports result code 0; an
     * unknown book arrives as a null book, not as an error code.
     */
    @Override
    public void getOneBookByBookIdFromDB(final String bookId, final CommonCallBack<BookInfo> callBack) {
        DbTask.handleSafe(new DbTask.SafeHandle<BookInfo>("getOneBookByBookIdFromDB") {
            @Override
            public BookInfo doInBackground() {
                return getOneBookByBookIdFromDB(bookId);
            }

            @Override
            public void onPostExecute(BookInfo book) {
                callBack.onResult(0, book);
            }
        });
    }

    /**
     * Asks for page 1 with a page size of 500 in one request. The flag is "1" for an authorised
     * user and "2" otherwise. On success the labelId preference key holds the refresh time in
     * seconds; on failure the same event type is posted with its error flag set to true.
     */
    @Override
    public void getMarketBookListFromWeb(final String labelId) {
        HttpMgrV10.getString("getFlipbookOfAllV12", new RequestCommon<String>() {
            @Override
            public void initParams(Map<String, String> params) {
                params.put("pageSize", "500");
                params.put("pageNo", "1");
                params.put("flag", AuthInfo.isAuth() ? "1" : "2");
            }

            @Override
            public String hanleResponse(ErrInfo error, String result) {
                // Every server entry is converted with the market course id, so all saved rows
                // land in the market set that getBookListFromDB reads.
                List<UrlFlipBookInfo> urlFlipBookList = JSON.parseArray(result, UrlFlipBookInfo.class);
                List<BookInfo> flipBookList = new ArrayList<BookInfo>();
                for (UrlFlipBookInfo urlFlipBookInfo : urlFlipBookList) {
                    BookInfo bookInfo = urlFlipBookInfo.getFlipBookInfo(BookInfo.COURSE_ID_MARKET);
                    flipBookList.add(bookInfo);
                }

                // 更新数据库数据
                List<BookInfo> bookList = findAll(Selector.from(BookInfo.class)
                        .where("course_id", "=", BookInfo.COURSE_ID_MARKET));
                // 还原这些字段
                String sql = "update book_info set is_shelf = 0 where course_id = -1";
                // Order matters here. The old market rows are read first as a snapshot. is_shelf
                // is then cleared on every market row, so a book missing from this response is
                // left at 0. The fresh server rows are saved next, and finally only the listed
                // progress columns are written back from the snapshot, so reading progress kept on
                // the device survives the overwrite. Reading the snapshot after the save would
                // lose that progress.
                execNonQuery(sql);
                saveOrUpdateAll(flipBookList);
                updateAll(bookList, "chapter_name", "task_id", "task_no", "chapter_id", "page_id","schedule", "schedule_local",
                        "short_schedule","study_time", "chapter_study_task_num");

                // labelId is used only as a preference key here; callers can compare this
                // timestamp to decide when to refresh again.
                PreferenceUtils.putInt(labelId, TimeUtils.getCurrentTimeInSeconds());
                // 发出通知
                EventBusUtils.post(new BookInfoRefresh(BookInfoRefresh.MARKET_BOOK_LIST, false));
                return null;
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
                EventBusUtils.post(new BookInfoRefresh(BookInfoRefresh.MARKET_BOOK_LIST, true));
            }
        });
    }

    /**
     * Counts every stored chapter row for the book id, whatever its course id.
     */
    @Override
    public int countChapters(String bookId) {
        Selector selector = Selector.from(ChapterInfo.class)
                .where("book_id", "=", bookId);
        return count(selector);
    }

    /**
     * A null book returns at once, and neither request is sent.
     */
    @Override
    public void getChaptersFromWeb(final BookInfo book, final String labelId) {
        if(book == null) {
            return;
        }
        // Starts the task-weight request alongside the chapter request. The two are independent,
        // so the weight rows may be stored before or after the chapters.
        ContextMgr.getService(IGJSFlipbookMgr.class).getBookTasksWeightFromWeb(book);
        HttpMgrV10.getString("getFlipbookOfChaptersV12", new RequestCommon<Integer>() {
            @Override
            public void initParams(Map<String, String> params) {
                params.put("bookId", book.getBookId());
            }

            @Override
            public Integer hanleResponse(ErrInfo error, String result) {
                List<UrlTreeChapterInfo> urlChapters = JSON.parseArray(result, UrlTreeChapterInfo.class);
                List<ChapterInfo> chapters = new ArrayList<ChapterInfo>();
                for (UrlTreeChapterInfo urlChapterInfo : urlChapters) {
                    ChapterInfo chapterInfo = urlChapterInfo.getTreeChapterInfo(book);
                    chapters.add(chapterInfo);
                }

                // Stored chapters for this book and course are deleted before the new ones are
                // saved, so the table holds exactly the server's current tree. A chapter dropped
                // on the server therefore disappears locally.
                delete(ChapterInfo.class, WhereBuilder.b("book_id", "=", book.getBookId())
                        .and("course_id", "=", book.getCourseId()));
                saveOrUpdateAll(chapters);
                return Integer.valueOf(chapters.size());
            }

            @Override
            public void onResponse(ErrInfo errInfo, Integer chapterCount) {
                // The refresh time is stored only when at least one chapter came back, so an empty
                // answer does not mark the book as fresh.
                if (chapterCount > 0) {
                    PreferenceUtils.putInt(labelId, TimeUtils.getCurrentTimeInSeconds());
                }
                // MARKET_CHAPTER_LIST marks a chapter refresh for this book. It is posted even when no
                // chapters came back.
                EventBusUtils.post(new BookInfoRefresh(BookInfoRefresh.MARKET_CHAPTER_LIST, book.getBookId(), false));
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
                EventBusUtils.post(new BookInfoRefresh(BookInfoRefresh.MARKET_CHAPTER_LIST, book.getBookId(), true));
            }
        });
    }

    private void loadQuestionNumsOfBookChapters(String bookId) {
    }

    /**
     * Fetches per-task weights, scores and finished flags for a book and stores them, keeping
     * newer local results when the two lists line up.
     */
    @Override
    public void getBookTasksWeightFromWeb(final BookInfo book) {
        HttpMgrV10.getString("getChaptersAndTasksWeight", new RequestCommon<Integer>() {
            @Override
            public void initParams(Map<String, String> params) {
                params.put("bookId", book.getBookId());
                // bookType defaults to "1". Course books replace it with their own type and also
                // send courseId.
                params.put("bookType", String.valueOf(1));
                if (book.isCourseBook()) {
                    params.put("bookType", String.valueOf(book.getBookType()));
                    params.put("courseId", String.valueOf(book.getCourseId()));
                }
            }

            @Override
            public Integer hanleResponse(ErrInfo error, String result) {
                List<UrlBookTaskWeight> urlBookTasks = JSON.parseArray(result, UrlBookTaskWeight.class);
                List<BookTaskWeight> tasks = new ArrayList<BookTaskWeight>();
                List<BookTaskWeight> localTasks = findAll(Selector.from(BookTaskWeight.class)
                        .where("book_id", "=", book.getBookId()));
                for (UrlBookTaskWeight urlBookTask : urlBookTasks) {
                    BookTaskWeight bookTaskWeight = urlBookTask.getBookTaskWeight();
                    tasks.add(bookTaskWeight);
                }

                // Local and server entries are merged only when both lists have the same length.
                // They are paired by index after both are sorted with BookTaskWeight's own
                // ordering. If the counts differ, the server list is saved as it is.
                if (localTasks != null && tasks.size() == localTasks.size()) {
                    Collections.sort(localTasks);
                    Collections.sort(tasks);
                    for (int i = 0; i < tasks.size(); i++) {
                        BookTaskWeight webTask = tasks.get(i);
                        BookTaskWeight localTask = localTasks.get(i);
                        if (webTask.getId().equals(localTask.getId())) {
                            // For a matching id, local progress wins when it is newer. Example:
                            // server updateTime 100 and local 150 means the local updateTime,
                            // score and finished flag are copied onto the row about to be saved;
                            // with server 200 and local 150 the server values stay.
                            if (webTask.getUpdateTime() < localTask.getUpdateTime()) {
                                webTask.setUpdateTime(localTask.getUpdateTime());
                                webTask.setScore(localTask.getScore());
                                webTask.setIsFinished(localTask.getIsFinished());
                            }
                        }
                    }
                }

                saveOrUpdateAll(tasks);
                return tasks.size();
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
            }
        });
    }

    @Override
    public List<ChapterInfo> getMarketChaptersFromDB(BookInfo book) {
        // Both joins are left joins, so a chapter with no picture row or no weight row is still
        // returned and those joined columns come back empty. Both joins match on book_id as well
        // as chapter id, because ids alone can repeat across books.
        String sql = "select c.*, p.picture_url picture_url, p.unit_over_task_num unit_over_task_num , p.unit_task_num unit_task_num, w.is_finished is_finished, w.score score, w.weight weight \n" +
                "from chapter_info c \n" +
                "left join tree_chapter_with_picture_info p on c.id = p.chapter_id and c.book_id = p.book_id \n" +
                "left join book_task_weight w on c.id = w.id and c.book_id = w.book_id\n" +
                "where c.book_id = '%s' and c.course_id = %d;";
        // 转义单引号，避免拼接 SQL 出错
        String safeBookId = String.valueOf(book.getBookId()).replace("'", "''");
        // The book id is placed in single quotes, so each quote inside it is doubled first; for
        // example a'b becomes a''b. The course id is formatted with %d, so it goes in as a number.
        List<ChapterInfo> chapters =  execute(ChapterInfo.class, String.format(sql, safeBookId, book.getCourseId()));
        if (chapters == null) {
            chapters = Collections.emptyList();
        }
        NotBookUtils.initTreeChapterStatus(chapters, book);
        return chapters;
    }

    /**
     * Result codes passed to the callback: 0 on success, -1 when the course book is not in the DB,
     * and -2 when it has no stored chapters and the "ChapterActivityList" cache entry is out of
     * date.
     */
    @Override
    @Deprecated
    public void initBookChapterStructure(final int courseId, final String bookId, final boolean isFromMarket, TreeBookChapter bookChapter, final CommonCallBack<TreeBookChapter> callBack) {
        // A one-element array lets the background task swap in a newly built TreeBookChapter when
        // the caller passed null, and lets onPostExecute hand that object back.
        final TreeBookChapter[] bookChapterTemp = {bookChapter};
        DbTask.handleSafe(new DbTask.SafeHandle<Integer>("initBookChapterStructure") {
            @Override
            public Integer doInBackground() {
                TreeBookChapter treeBookChapter = bookChapterTemp[0];
                List<ChapterInfo> cps = Collections.emptyList();
                Integer result = 0;
                BookInfo book;
                ICourseBookMgr iCourseBookMgr = ContextMgr.getService(ICourseBookMgr.class);
                book = iCourseBookMgr.getCourseBookFromDB(courseId, bookId);
                if (book == null) {
                    result = -1;
                } else {
                    if (treeBookChapter == null) {
                        treeBookChapter = new TreeBookChapter(book, cps);
                    }
                    // 获取章节信息
                    List<ChapterInfo> chapterInfos = getMarketChaptersFromDB(book);
                    cps = chapterInfos;
                    treeBookChapter.init(book, cps);
                    bookChapterTemp[0] = treeBookChapter;
                    // When there are no chapters, -2 is returned only once until the cache flag
                    // set here, with value 5, stops being out of date. Meanwhile later calls
                    // return 0 with an empty chapter tree.
                    if (cps.size() == 0) {
                        if (DataCache.isOutOfDate("ChapterActivityList")) {
                            DataCache.addCacheFlag("ChapterActivityList", 5);
                            result = -2;
                        }
                    }
                }

                return result;
            }

            @Override
            public void onPostExecute(Integer retValue) {
                callBack.onResult(retValue, bookChapterTemp[0]);
            }
        });
    }

    /**
     * Builds the same structure as initBookChapterStructure but never returns -2. Before the tree
     * is filled, it also sets the book's status through NotBookUtils.initFlipBookStatus.
     */
    @Override
    public void initBookChapterStructureV1(final int courseId, final String bookId,
                                           final boolean isFromMarket,
                                           TreeBookChapter bookChapter,
                                           final CommonCallBack<TreeBookChapter> callBack) {
        final TreeBookChapter[] bookChapterTemp = {bookChapter};
        DbTask.handleSafe(new DbTask.SafeHandle<Integer>("initBookChapterStructure") {
            @Override
            public Integer doInBackground() {
                TreeBookChapter treeBookChapter = bookChapterTemp[0];
                List<ChapterInfo> cps = Collections.emptyList();
                Integer result = 0;
                BookInfo book;
                ICourseBookMgr iCourseBookMgr = ContextMgr.getService(ICourseBookMgr.class);
                book = iCourseBookMgr.getCourseBookFromDB(courseId, bookId);
                if (book == null) {
                    result = -1;
                } else {
                    if (treeBookChapter == null) {
                        treeBookChapter = new TreeBookChapter(book, cps);
                    }
                    // 获取章节信息
                    List<ChapterInfo> chapterInfos = getMarketChaptersFromDB(book);
                    cps = chapterInfos;
                    //初始化图书状态
                    NotBookUtils.initFlipBookStatus(book);
                    treeBookChapter.init(book, cps);
                    bookChapterTemp[0] = treeBookChapter;
                }
                return result;
            }

            @Override
            public void onPostExecute(Integer retValue) {
                callBack.onResult(retValue, bookChapterTemp[0]);
            }
        });
    }

    /**
     * Needs both a book and a tree from the caller and reports -1 if either is null, without
     * building a new tree. Otherwise it fills the given tree from the DB and reports 0.
     */
    @Override
    public void initBookChapterStructureV2(final BookInfo bookInfo, final TreeBookChapter bookChapter, final CommonCallBack<TreeBookChapter> callBack) {
        DbTask.handleSafe(new DbTask.SafeHandle<Integer>("initBookChapterStructure") {
            @Override
            public Integer doInBackground() {
                Integer result = -1;
                if (bookInfo == null) {
                    return result;
                }
                if (bookChapter == null) {
                    return result;
                }
                // 获取章节信息
                List<ChapterInfo> chapterInfoList = getMarketChaptersFromDB(bookInfo);
                bookChapter.init(bookInfo, chapterInfoList);

                result = 0;
                return result;
            }

            @Override
            public void onPostExecute(Integer retValue) {
                callBack.onResult(retValue, bookChapter);
            }
        });
    }

    /**
     * 刷新获取勋章
     */
    @Override
    public void refreshLDXMedalState(final List<CatalogChapter> chapters, final CommonCallBack<String> cb) {
        // With a null or empty list no task runs and the callback is never called.
        if (chapters != null && chapters.size() > 0) {
            DbTask.handle(new DbTask.DBNoParamHandler<Boolean>("refreshMedal") {
                @Override
                protected Boolean doInBackground(Void... params) {
                    boolean isRefresh = false;
                    ISpeechMgr speechMgr = ContextMgr.getService(ISpeechMgr.class);
                    for (CatalogChapter c : chapters) {
                        if (c.obj.getDownState() == 4) {//只有已下载才进行获取勋章
                            String dataId = c.obj.getId();
                            // Medal state and the needs-update flag are written straight onto the
                            // caller's chapter objects on the background thread, so the UI reads
                            // them after the callback fires.
                            int medalState = speechMgr.getMedalState(dataId);
                            c.obj.setMedalState(medalState);
                            boolean isNeedUpdate = FlipbookFileHelper.isNeedUpdate(c.obj);
                            c.obj.setUpdate(isNeedUpdate);
                        }
                        // Set for every chapter, downloaded or not. Because the list is known to
                        // be non-empty, the callback fires once the loop ends.
                        isRefresh = true;
                    }
                    return isRefresh;
                }

                @Override
                protected void onPostExecute(Boolean isRefresh) {
                    if (isRefresh) {
                        cb.onResult(0);
                    }
                }
            });
        }
    }


    /**
     * Lists the user's own books, those stored with a negative course id, and marks whether each
     * one is also stored under a real course.
     */
    @Override
    public void getMyBookWithCourseInfo(final CommonCallBack<List<BookInfo>> cb) {
        DbTask.handle(new DbTask.DBNoParamHandler<List<BookInfo>>() {
            @Override
            protected List<BookInfo> doInBackground(Void... params) {
                // The subquery collects each book_id that has a row with course_id above -1. The
                // left join then sets has_join_course to 1 for those books, and ifnull turns a
                // missing match into -1. Example: book X stored under course -1 and course 12 gets
                // 1; a book stored only under -1 gets -1.
                String sql =
                        "select b.*, ifnull(m.joined, -1) has_join_course from book_info b left join \n" +
                        "(select distinct book_id, 1 joined from book_info where course_id > -1) m on b.book_id = m.book_id where b.course_id < 0\n";
                List<BookInfo> flipBookList = execute(BookInfo.class, sql);
                if (flipBookList == null) {
                    flipBookList = Collections.emptyList();
                }
                GJSBookUtils.initMarketBookStatus(flipBookList);
                return flipBookList;
            }

            @Override
            protected void onPostExecute(List<BookInfo> bookList) {
                cb.onResult(0, bookList);
            }
        });
    }

    /**
     * 提交生字本
     */
    @Override
    public void submitWrongWord(final String bookId, final String wordIds) {
        // The request is not sent here. It is wrapped in an UploadLog and queued on the log
        // manager, which sends it later with the "submitWrongWords" URL set below.
        RequestCommon<String> requestParam = new RequestCommon<String>() {

            @Override
            protected void initPostParams(Map<String, String> postParams) {
                super.initPostParams(postParams);
                postParams.put("bookId", bookId);
                // wordIds is posted exactly as the caller built it; this method does not split or
                // check it.
                postParams.put("wordIds", wordIds);

            }

            @Override
            public String hanleResponse(ErrInfo errInfo, String s) throws Exception {
                // The raw response text is returned unchanged, because no local state depends on
                // it.
                return s;
            }

        };
        requestParam.setConfigUrl("submitWrongWords");
        ContextMgr.getService(ILogMgr.class).addToQuene(new UploadLog(requestParam));
    }
}
