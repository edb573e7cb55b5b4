/*
 * Keeps a local SQLite copy of course books and their chapters in step with the server, and serves
 * course-book test pages, scores, rankings and goods info. Each web method sends an HttpMgrV10
 * request whose hanleResponse parses the JSON and, for books and chapters, writes the database.
 * Results then reach callers through a CommonCallBack or an EventBus refresh event. The fetches
 * for books, chapters, learn time and scores store the current time in seconds under the caller's
 * label key in PreferenceUtils. loadPages builds pages and answer sheets on the calling thread and
 * posts each result to the main thread.
 */
package com.up366.logic.course.logic.detail.book;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.up366.common.httpV10.HttpMgrV10;
import com.up366.common.httpV10.request.ErrInfo;
import com.up366.common.httpV10.request.RequestCommon;
import com.up366.common.log.Logger;
import com.up366.common.task.DbTask;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.TimeUtils;
import com.up366.logic.common.event_bus.BookInfoRefresh;
import com.up366.logic.common.event_bus.CourseBookRefresh;
import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.service.BaseMgr;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.logic.service.MgrFactory;
import com.up366.logic.common.utils.PagerUtil;
import com.up366.logic.common.utils.PreferenceUtils;
import com.up366.logic.common.utils.http.HttpMsg;
import com.up366.logic.course.db.BookCourseMapper;
import com.up366.logic.course.logic.detail.book.urlmodel.MyLabPersonalData;
import com.up366.logic.course.logic.detail.book.urlmodel.UrlBookScoreInfo;
import com.up366.logic.course.logic.detail.book.urlmodel.UrlBookTimeDetail;
import com.up366.logic.course.logic.detail.book.urlmodel.UrlCourseBook;
import com.up366.logic.course.logic.detail.book.urlmodel.UrlGoodsInfo;
import com.up366.logic.course.logic.detail.count.UrlCountScoreOrderInfo;
import com.up366.logic.flipbook.db.BookInfo;
import com.up366.logic.flipbook.db.ChapterInfo;
import com.up366.logic.flipbook.logic.gjsbook.GJSBookUtils;
import com.up366.logic.flipbook.logic.gjsbook.IGJSFlipbookMgr;
import com.up366.logic.flipbook.logic.listenbook.NotBookUtils;
import com.up366.logic.flipbook.logic.listenbook.model.TreeChapterWithPictureInfo;
import com.up366.logic.flipbook.logic.listenbook.model.UrlTreeChapterInfo;
import com.up366.logic.homework.AnswerCardData;
import com.up366.logic.homework.CourseBookTestData;
import com.up366.logic.homework.IDetailCallBack;
import com.up366.logic.homework.logic.engine.page.PageData;
import com.up366.logic.homework.logic.paper.answersheet.AnswerSheet;
import com.up366.logic.mine.logic.personalinfo.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CourseBookMgr extends BaseMgr implements ICourseBookMgr {
    public CourseBookMgr(MgrFactory f) {
        super(f);
    }

    //获取某开班实体课程下的教材列表
    @Override
    public void getCourseBookList(final String lableId, final int courseId) {
        // Teachers and students use different endpoints, but both send the same courseId parameter
        // and go through the same parsing below.
        String url = "courseBookList";
        if (UserInfo.isTeacher()) {
            url = "courseBookListOfTeacher";
        }

        HttpMgrV10.getString(url, new RequestCommon<String>() {
            @Override
            public void initParams(Map<String, String> params) {
                params.put("courseId", String.valueOf(courseId));
            }

            //解析教材列表
            @Override
            public String hanleResponse(ErrInfo e, String response) {
                List<UrlCourseBook> urlCourseArr = JSON.parseArray(response, UrlCourseBook.class);
                List<BookInfo> courseInfos = new ArrayList<>();
                List<BookCourseMapper> mappers = new ArrayList<>();
                // Each server book is marked on shelf and paired with a BookCourseMapper row that
                // links it to this course.
                for (UrlCourseBook c : urlCourseArr) {
                    BookInfo b = c.getCourseBookInfo();
                    b.setIsShelf(BookInfo.SHELF_YES);
                    mappers.add(new BookCourseMapper(b.getBookId(), courseId));
                    courseInfos.add(b);
                }
                // The local rows are loaded before the bulk update below, so these objects still
                // hold the study-progress columns that updateAll later writes back.
                List<BookInfo> localBooks = findAll(Selector.from(BookInfo.class).where("course_id", "=", courseId));
                //把所有课本先更新为下架状态
                String sql = "update book_info set is_shelf = 0 where course_id = " + courseId;
                // Books returned by the server get the on-shelf flag back when saveOrUpdateAll
                // writes them below with SHELF_YES.
                execNonQuery(sql);
                //判断哪些本地的书籍，web返回的时在架上的
                List<BookInfo> localBookToBeDeleted = new ArrayList<>();
                // A local book is deleted when no server book has the same id. For example, local
                // ids A, B, C against server ids B, C, D delete A and keep B and C for the
                // progress write-back, while D is only inserted by saveOrUpdateAll.
                for (BookInfo localBook : localBooks) {
                    String localBookId = localBook.getBookId();
                    boolean hasBeenDeletedInWeb = true;
                    // The scan does not stop at a match, so duplicate ids in the server list do
                    // not change the outcome.
                    for (BookInfo newBook : courseInfos) {
                        String newBookId = newBook.getBookId();
                        if (newBookId.equals(localBookId)) {
                            hasBeenDeletedInWeb = false;
                        }
                    }
                    if (hasBeenDeletedInWeb) {
                        localBookToBeDeleted.add(localBook);
                        delete(BookInfo.class, WhereBuilder.b("course_id", "=", courseId).and("book_id", "=", localBookId));
                    }
                }
                // Deleted books are dropped from localBooks so that updateAll does not write back
                // rows that no longer exist.
                localBooks.removeAll(localBookToBeDeleted);
                // Server data overwrites each book row first, and updateAll then restores only the
                // listed study-progress columns from the local copies, so local progress survives
                // a refresh. Swapping these two calls would lose that progress.
                saveOrUpdateAll(courseInfos);
                //updata教材列表当前学习信息
                updateAll(localBooks,
                        "chapter_name",
                        "task_id",
                        "task_no",
                        "chapter_id",
                        "page_id",
                        "schedule_local",
                        "short_schedule",
                        "study_time",
                        "chapter_study_task_num");
                // Mappers are saved last, so every server book, new or already stored, is linked
                // to this course.
                saveOrUpdateAll(mappers);
                // The label key records when the last successful refresh happened, in seconds.
                PreferenceUtils.putInt(lableId, TimeUtils.getCurrentTimeInSeconds());
                // The refresh event carries the server's code and info even on success.
                EventBusUtils.post(new CourseBookRefresh(courseId, e.getCode(), e.getInfo()));
                return null;
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
                // Negative codes are turned into a message by HttpMsg.coverMsg, while other codes
                // keep the server's info text. The callback-based error handlers below use the
                // same mapping.
                EventBusUtils.post(new CourseBookRefresh(courseId, error.getCode(), error.getCode() < 0 ? HttpMsg.coverMsg(error.getCode()) : error.getInfo()));
            }
        });
    }

    //从数据库查询某个开班实体课程下的所有的教材列表
    @Override
    public List<BookInfo> getBookListFromDB(int courseId) {
        // Matches only rows of this course; courseId is passed as a string value.
        Selector selector = Selector.from(BookInfo.class)
                .where("course_id", "=", String.valueOf(courseId));
        List<BookInfo> courseList = findAll(selector);
        if (courseList == null) {
            courseList = null;
        } else {
            GJSBookUtils.initCourseBookStatus(courseList);
            for (BookInfo info : courseList) {
                // Books of type 2 get down state 4 after initCourseBookStatus has run, so this
                // replaces whatever state it set for them.
                if (info.getBookType() == 2) {
                    info.setDownState(4);
                }
            }
        }
        return courseList;
    }

    //根据courseID在本地检索所包含的第一个教材
    @Override
    public void getOneBookFromDB(final int courseId, final CommonCallBack<BookInfo> callBack) {
        DbTask.handle(new DbTask.DBNoParamHandler<BookInfo>() {
            @Override
            protected BookInfo doInBackground(Void... params) {
                List<BookInfo> list = getBookListFromDB(courseId);
                if (list == null || list.size() < 1) {
                    return null;
                }
                return list.get(0);
            }

            @Override
            protected void onPostExecute(BookInfo BookInfo) {
                // Code -1 with null means no book was found; code 0 carries the book.
                if (BookInfo == null) {
                    callBack.onResult(-1, null);
                } else {
                    callBack.onResult(0, BookInfo);
                }
            }
        });
    }

    @Override
    public void getOneCourseBookFromDB(final int courseId, final CommonCallBack<BookInfo> callBack) {
        // Reports through the same -1/0 callback codes as getOneBookFromDB; the value comes from
        // SafeHandle's own doInBackground.
        DbTask.handleSafe(new DbTask.SafeHandle<BookInfo>("getOneCourseBookFromDB") {

            @Override
            public BookInfo doInBackground() {
                return super.doInBackground();
            }

            @Override
            public void onPostExecute(BookInfo bookInfo) {
                if (bookInfo == null) {
                    callBack.onResult(-1, null);
                } else {
                    callBack.onResult(0, bookInfo);
                }
            }
        });
    }

    //根据course_id 和 book_id 在本地查询课本所有的章节信息
    @Override
    public List<ChapterInfo> getCourseChaptersFromDB(BookInfo book) {
        List<ChapterInfo> chapters = null;
        // Both joins are LEFT joins on chapter id and book id. Every chapter of the book and
        // course is therefore returned, with the picture, task-count, finish, score and weight
        // columns left null where no matching row exists.
        String sql = "select c.*, p.picture_url picture_url, p.unit_over_task_num unit_over_task_num , p.unit_task_num unit_task_num, w." +
                "is_finished is_finished, w.score score, w.weight weight \n" +
                "from chapter_info c left join tree_chapter_with_picture_info p on c.id = p.chapter_id and c.book_id = p.book_id left join book_task_weight w on c.id = w.id and c.book_id = w.book_id\n" +
                "where c.book_id = '%s' and c.course_id = %d;";
        //转义单引号，避免破坏SQL字符串
        String bookId = book.getBookId();
        if (bookId != null) {
            // Example: the id it's becomes it''s, which SQLite reads inside the quotes as the
            // single text it's. A null id is left as is, and String.format writes it as the word
            // null.
            bookId = bookId.replace("'", "''");
        }
        chapters = execute(ChapterInfo.class, String.format(sql, bookId, book.getCourseId()));
        if (chapters == null) {
            // Collections.emptyList is immutable, so callers can read this result but cannot add
            // to it.
            chapters = Collections.emptyList();
        }

        // Status fields are set on the chapters after the query, using the book passed in.
        NotBookUtils.initTreeChapterStatus(chapters, book);
        return chapters;
    }

    //获取course_id book_id下本地存储的教材信息
    @Override
    public BookInfo getCourseBookFromDB(int courseId, String bookId) {
        // This throwaway BookInfo carries only courseId and bookId, so that getGuid() can supply
        // the primary key for findById.
        BookInfo info = new BookInfo();
        info.setCourseId(courseId);
        info.setBookId(bookId);
        BookInfo flipbook = findById(BookInfo.class, info.getGuid());
        // When no row has that key, findById gives null, which is passed to initFlipBookStatus and
        // returned as is.
        NotBookUtils.initFlipBookStatus(flipbook);
        return flipbook;
    }

    //获取课本的章节信息
    //获取教材任务权重信息
    //存储和教材绑定的全部章节信息
    @Override
    public void getChaptersFromWeb(final BookInfo book, final String labelId) {
        // Task weights are requested through IGJSFlipbookMgr before the chapter request is sent.
        IGJSFlipbookMgr mgr = ContextMgr.getService(IGJSFlipbookMgr.class);
        mgr.getBookTasksWeightFromWeb(book);
        HttpMgrV10.getString("getCourseBookChapters", new RequestCommon<Integer>() {
            @Override
            public void initParams(Map<String, String> params) {
                params.put("bookId", book.getBookId());
                params.put("bookType", String.valueOf(book.getBookType()));
                params.put("courseId", String.valueOf(book.getCourseId()));
            }

            @Override
            public Integer hanleResponse(ErrInfo e, String response) {
                List<UrlTreeChapterInfo> urlChapters = JSON.parseArray(response, UrlTreeChapterInfo.class);
                List<ChapterInfo> chapters = new ArrayList<ChapterInfo>();
                int courseId = book.getCourseId();
                for (UrlTreeChapterInfo urlChapterInfo : urlChapters) {
                    ChapterInfo info = urlChapterInfo.getTreeChapterInfo(book);
                    chapters.add(info);
                }
                // Old chapters of this book and course are deleted before the new list is saved,
                // so chapters the server no longer returns disappear. An empty server list leaves
                // the book with no chapters.
                delete(ChapterInfo.class, WhereBuilder.b("book_id", "=", book.getBookId()).and("course_id", "=", courseId));
                saveOrUpdateAll(chapters);
                // The count tells onResponse whether anything was saved.
                return chapters.size();
            }

            @Override
            public void onResponse(ErrInfo e, Integer size) {
                // The label timestamp moves only when at least one chapter arrived, so an empty
                // reply does not count as a refresh.
                if (size > 0) {
                    PreferenceUtils.putInt(labelId, TimeUtils.getCurrentTimeInSeconds());
                }
                // COURSE_CHAPTER_LIST is posted in both cases; the last flag is false on success and
                // true on error.
                EventBusUtils.post(new BookInfoRefresh(BookInfoRefresh.COURSE_CHAPTER_LIST, book.getBookId(), false));
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
                EventBusUtils.post(new BookInfoRefresh(BookInfoRefresh.COURSE_CHAPTER_LIST, book.getBookId(), true));
            }
        });
    }

    //获取教材背景图片地址
    @Override
    public void getChaptersWithPictureFromWeb(final BookInfo book) {
        HttpMgrV10.getString("getCourseBookChaptersStandard", new RequestCommon<Integer>() {
            @Override
            public void initParams(Map<String, String> params) {
                params.put("bookId", book.getBookId());
                // flevel 0 is sent only for course books; other books omit the parameter.
                if (book.isCourseBook()) {
                    params.put("flevel", "0");
                }
            }

            @Override
            public Integer hanleResponse(ErrInfo e, String response) {
                List<TreeChapterWithPictureInfo> chapters = JSON.parseArray(response, TreeChapterWithPictureInfo.class);
                // Picture rows are saved exactly as parsed. No event or callback follows, and
                // onErrorResponse is not overridden here.
                saveOrUpdateAll(chapters);
                return 0;
            }
        });

    }

    //根据bookID统计章节数
    @Override
    public int countChapters(String bookId) {
        // Counts by book id alone, so the count includes chapters saved for the same book under
        // any course.
        return count(Selector.from(ChapterInfo.class).where("book_id", "=", bookId));
    }

    @Override
    public void getLearnTimeList(final String labelId, final int courseId, final String bookId, final CommonCallBack<List<UrlBookTimeDetail>> listCallBack) {
        HttpMgrV10.getString("getLearnTimeList", new RequestCommon<List<UrlBookTimeDetail>>() {
            @Override
            public void initParams(Map<String, String> params) {
                params.put("courseId", String.valueOf(courseId));
                params.put("bookId", bookId);
                // Only page 1, with at most 500 entries, is requested; no later pages are fetched.
                params.put("pager.currentPage", "1");
                params.put("pager.pageSize", "500");
            }

            @Override
            public List<UrlBookTimeDetail> hanleResponse(ErrInfo e, String response) throws Exception {
                Logger.debug("getLearnTimeList ------------- " + response);
                List<UrlBookTimeDetail> list = JSON.parseArray(response, UrlBookTimeDetail.class);
                // The timestamp is stored while parsing, before the callback runs.
                PreferenceUtils.putInt(labelId, TimeUtils.getCurrentTimeInSeconds());
                return list;
            }

            @Override
            public void onResponse(ErrInfo e, List<UrlBookTimeDetail> response) {
                // The server's code and info go straight to the callback together with the parsed
                // list.
                listCallBack.onResult(e.getCode(), e.getInfo(), response);
            }

            @Override
            public void onErrorResponse(ErrInfo e) {
                super.onErrorResponse(e);
                // On error the list is null, so callers must check the code before using it.
                listCallBack.onResult(e.getCode(), e.getCode() < 0 ? HttpMsg.coverMsg(e.getCode()) : e.getInfo(), null);
            }
        });

    }

    @Override
    public void getBookScoreList(final String labelId, final int courseId, final String bookId, final CommonCallBack<List<UrlBookScoreInfo>> commonCallBack) {
        HttpMgrV10.getString("getUnitScoreList", new RequestCommon<List<UrlBookScoreInfo>>() {
            @Override
            public void initParams(Map<String, String> params) {
                params.put("courseId", String.valueOf(courseId));
                // No paging parameters are sent for unit scores.
                params.put("bookId", bookId);
            }

            @Override
            public List<UrlBookScoreInfo> hanleResponse(ErrInfo e, String response) throws Exception {
                Logger.debug("getUnitScoreList ------------- " + response);
                List<UrlBookScoreInfo> list = JSON.parseArray(response, UrlBookScoreInfo.class);
                PreferenceUtils.putInt(labelId, TimeUtils.getCurrentTimeInSeconds());
                return list;
            }

            @Override
            public void onResponse(ErrInfo e, List<UrlBookScoreInfo> response) {
                commonCallBack.onResult(e.getCode(), e.getInfo(), response);
            }

            @Override
            public void onErrorResponse(ErrInfo e) {
                super.onErrorResponse(e);
                commonCallBack.onResult(e.getCode(), e.getCode() < 0 ? HttpMsg.coverMsg(e.getCode()) : e.getInfo(), null);
            }
        });
    }

    @Override
    public void getBookScoreOrderList(final String labelId, final int courseId, final String bookId, final CommonCallBack<List<UrlCountScoreOrderInfo>> commonCallBack) {
        HttpMgrV10.getString("selectScoreList ", new RequestCommon<List<UrlCountScoreOrderInfo>>() {
            @Override
            public void initParams(Map<String, String> params) {
                params.put("courseId", String.valueOf(courseId));
                params.put("bookId", bookId);
                // Scores are requested ordered by score, first page only, up to 500 entries.
                params.put("orderBy", "score");
                params.put("pager.currentPage", "1");
                params.put("pager.pageSize", "500");
            }

            @Override
            public List<UrlCountScoreOrderInfo> hanleResponse(ErrInfo e, String response) throws Exception {
                // The raw response goes through PagerUtil.parse with the key
                // selectActivityListOfStudent, and only its result is parsed as the score list.
                String data = PagerUtil.parse(response, "selectActivityListOfStudent");
                List<UrlCountScoreOrderInfo> list = JSON.parseArray(data, UrlCountScoreOrderInfo.class);
                PreferenceUtils.putInt(labelId, TimeUtils.getCurrentTimeInSeconds());
                return list;
            }

            @Override
            public void onResponse(ErrInfo e, List<UrlCountScoreOrderInfo> response) {
                commonCallBack.onResult(e.getCode(), e.getInfo(), response);
            }

            @Override
            public void onErrorResponse(ErrInfo e) {
                super.onErrorResponse(e);
                commonCallBack.onResult(e.getCode(), e.getCode() < 0 ? HttpMsg.coverMsg(e.getCode()) : e.getInfo(), null);
            }
        });
    }

    @Override
    public void loadPages(CourseBookTestData testData, final IDetailCallBack callBack) {
        // Runs on the calling thread. A new helper is built for each call and prepared before
        // anything is read from it.
        final CourseBookEngineHelper courseBookEngineHelper = new CourseBookEngineHelper();
        courseBookEngineHelper.doPrepareData(testData);

        final List<PageData> pDatas = courseBookEngineHelper.getPageDatas();
        // Pages are posted to the main thread as soon as they exist, before the answer sheets are
        // built.
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                callBack.showPages(pDatas);
            }
        });
        List<AnswerSheet> sheetDatas = courseBookEngineHelper.getAnswerSheetDatas();
        // The cache is cleared only after both getPageDatas and getAnswerSheetDatas have read the
        // prepared data.
        courseBookEngineHelper.clearCache();
        List<AnswerCardData> cardDatas = new ArrayList<AnswerCardData>();
        if (sheetDatas != null) {
            for (AnswerSheet sheetData : sheetDatas) {
                // Sheets of type -1 are skipped, and every other sheet becomes one AnswerCardData.
                // For example, types 1, -1, 2 give two cards.
                if (-1 != sheetData.getType()) {
                    AnswerCardData cardData = new AnswerCardData();
                    cardData.setSheetData(sheetData);
                    cardDatas.add(cardData);
                }
            }
        }
        // The card list is posted after the pages' task; a null sheet list yields an empty card
        // list rather than null.
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                callBack.initAnswerSheet(cardDatas);
            }
        });
    }

    @Override
    public void loadPages(CourseBookTestData testData, final CommonCallBack<List<PageData>> pageDataCallback, final CommonCallBack<List<AnswerCardData>> callBack) {
        // Follows the same steps as the IDetailCallBack overload, but both callbacks always
        // receive result code 0.
        final CourseBookEngineHelper courseBookEngineHelper = new CourseBookEngineHelper();
        courseBookEngineHelper.doPrepareData(testData);

        final List<PageData> pDatas = courseBookEngineHelper.getPageDatas();
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                pageDataCallback.onResult(0, pDatas);
            }
        });
        List<AnswerSheet> sheetDatas = courseBookEngineHelper.getAnswerSheetDatas();
        courseBookEngineHelper.clearCache();
        List<AnswerCardData> cardDatas = new ArrayList<AnswerCardData>();
        if (sheetDatas != null) {
            for (AnswerSheet sheetData : sheetDatas) {
                if (-1 != sheetData.getType()) {
                    AnswerCardData cardData = new AnswerCardData();
                    cardData.setSheetData(sheetData);
                    cardDatas.add(cardData);
                }
            }
        }
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                callBack.onResult(0, cardDatas);
            }
        });
    }

    @Override
    public void getProductInfo(int productId, final CommonCallBack<UrlGoodsInfo> commonCallBack) {
        HttpMgrV10.getString("getGoodsInfo", new RequestCommon<UrlGoodsInfo>() {
            @Override
            public void initParams(Map<String, String> params) {
                // The productId argument is sent as the goodsId parameter.
                params.put("goodsId", String.valueOf(productId));
            }

            @Override
            public UrlGoodsInfo hanleResponse(ErrInfo e, String response) throws Exception {
                // The response is parsed as a single object, not a list.
                return JSON.parseObject(response, UrlGoodsInfo.class);
            }

            @Override
            public void onResponse(ErrInfo e, UrlGoodsInfo response) {
                commonCallBack.onResult(e.getCode(), e.getInfo(), response);
            }

            @Override
            public void onErrorResponse(ErrInfo e) {
                super.onErrorResponse(e);
                commonCallBack.onResult(e.getCode(), e.getCode() < 0 ? HttpMsg.coverMsg(e.getCode()) : e.getInfo(), null);
            }
        });
    }

    /**
     * 根据courseid和stuid查询成绩排名
     */
    @Override
    public void studentRanking(final int courseId, final int stuId, final CommonCallBack<MyLabPersonalData> commonCallBack) {
        HttpMgrV10.getString("studentRanking ", new RequestCommon<MyLabPersonalData>() {
            @Override
            public void initParams(Map<String, String> params) {
                // A courseId of 0 leaves the parameter out, so only studentId is sent.
                if (courseId != 0) {
                    params.put("courseId", String.valueOf(courseId));
                }
                params.put("studentId", String.valueOf(stuId));
            }

            @Override
            public MyLabPersonalData hanleResponse(ErrInfo e, String response) throws Exception {
                MyLabPersonalData personalData = new MyLabPersonalData();
                // MyLabPersonalData parses the raw response itself rather than through
                // JSON.parseObject.
                personalData.parse(response);
                return personalData;
            }

            @Override
            public void onResponse(ErrInfo e, MyLabPersonalData response) {
                commonCallBack.onResult(e.getCode(), e.getInfo(), response);
            }

            @Override
            public void onErrorResponse(ErrInfo e) {
                super.onErrorResponse(e);
                commonCallBack.onResult(e.getCode(), e.getCode() < 0 ? HttpMsg.coverMsg(e.getCode()) : e.getInfo(), null);
            }
        });
    }
}
