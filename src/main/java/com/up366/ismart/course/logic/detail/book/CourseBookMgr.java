/*
 * Keeps course textbook data in step between HTTP endpoints, the local database and the UI.
 * Network methods fetch book lists, reading plans, chapter progress, chapter trees and class
 * ranking lists, write them through the BaseMgr database helpers, and then notify listeners by
 * EventBus events or CommonCallBack results. Database readers join stored book and chapter rows
 * with progress and plan rows before handing them out. Chapter progress reports are first queued
 * as tasks in ILogMgr, then uploaded one at a time, and each successful upload starts the next.
 * After a successful fetch, several methods store the current time in seconds in preferences under
 * a caller-supplied label id.
 */
package com.up366.ismart.course.logic.detail.book;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.up366.common.httpV10.HttpMgrV10;
import com.up366.common.httpV10.request.ErrInfo;
import com.up366.common.httpV10.request.RequestCommon;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.TimeUtils;
import com.up366.ismart.common.event_bus.BookInfoRefresh;
import com.up366.ismart.common.event_bus.CourseBookRefresh;
import com.up366.ismart.common.logic.callback.CommonCallBack;
import com.up366.ismart.common.logic.log.ILogMgr;
import com.up366.ismart.common.logic.service.BaseMgr;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.common.logic.service.MgrFactory;
import com.up366.ismart.common.utils.PagerUtil;
import com.up366.ismart.common.utils.PreferenceUtils;
import com.up366.ismart.course.db.CourseBookPlan;
import com.up366.ismart.course.db.CourseBookProgress;
import com.up366.ismart.course.logic.detail.book.urlmodel.LogProgressEnter;
import com.up366.ismart.course.logic.detail.book.urlmodel.LogProgressFinish;
import com.up366.ismart.course.logic.detail.book.urlmodel.UrlBookScoreInfo;
import com.up366.ismart.course.logic.detail.book.urlmodel.UrlBookTimeDetail;
import com.up366.ismart.course.logic.detail.book.urlmodel.UrlCourseBook;
import com.up366.ismart.course.logic.detail.book.urlmodel.UrlCourseBookPlan;
import com.up366.ismart.course.logic.detail.book.urlmodel.UrlCourseBookProgress;
import com.up366.ismart.course.logic.detail.count.UrlCountScoreOrderInfo;
import com.up366.ismart.flipbook.db.BookProgressInfo;
import com.up366.ismart.flipbook.db.CourseBookChapter;
import com.up366.ismart.flipbook.db.CourseBookInfo;
import com.up366.ismart.flipbook.db.TreeChapterInfo;
import com.up366.ismart.flipbook.logic.gjsbook.GJSBookUtils;
import com.up366.ismart.flipbook.logic.gjsbook.IGJSFlipbookMgr;
import com.up366.ismart.flipbook.logic.listenbook.NotBookUtils;
import com.up366.ismart.flipbook.logic.listenbook.model.UrlTreeChapterInfo;
import com.up366.ismart.homework.logic.engine.page.PageData;
import com.up366.ismart.homework.logic.markservice.util.StringUtil;
import com.up366.ismart.homework.logic.paper.answersheet.AnswerSheet;
import com.up366.ismart.homework.ui.exercise.DetailMainActivity;
import com.up366.ismart.homework.ui.exercise.viewpager.AnswerCardData;
import com.up366.ismart.mine.logic.account.buystate.BuyStateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Holds no fields of its own, so every method reads and writes shared state only through the
 * database helpers inherited from BaseMgr, the ContextMgr services, preferences and the event bus.
 */
public class CourseBookMgr extends BaseMgr implements ICourseBookMgr {

    public CourseBookMgr(MgrFactory factory){
        super(factory);
    }

    /**
     * Refreshes the stored books of one course from the server and merges each book's server-side
     * progress into its BookProgressInfo. Listeners get a CourseBookRefresh for this courseId on
     * both success and failure, told apart by the code and info it carries.
     */
    @Override
    public void getCourseBookList(final String lableId, final int courseId) {
        HttpMgrV10.getString("courseBookList", new RequestCommon<String>() {
            @Override
            public void initParams(Map<String, String> params) {
                params.put("courseId", String.valueOf(courseId));
            }

            @Override
            public String hanleResponse(ErrInfo e, String response) {
                Logger.debug(response);
                // Each server entry becomes one CourseBookInfo bound to courseId, plus the
                // progress record of the same book, so courseInfos and bpis stay index-aligned.
                List<UrlCourseBook> urlCourseArr = JSON.parseArray(response, UrlCourseBook.class);
                List<CourseBookInfo> courseInfos = new ArrayList<>();
                List<BookProgressInfo> bpis = new ArrayList<>();
                IGJSFlipbookMgr flipbookMgr = ContextMgr.getService(IGJSFlipbookMgr.class);
                for (UrlCourseBook c : urlCourseArr) {
                    CourseBookInfo b = c.getCourseBookInfo(courseId);
                    courseInfos.add(b);

                    // The progress record comes from the flipbook manager keyed by guid and course
                    // id, so any local reading progress it holds is kept; only the book identity
                    // and the net-prefixed fields below are overwritten with server values.
                    BookProgressInfo bpi = flipbookMgr.getCourseBPI(b.getGuid(), b.getCourseId());
                    bpis.add(bpi);

                    bpi.setBookId(b.getBookId());
                    bpi.setBookType(b.getBookType());

                    bpi.setNetLastStudyTime(b.getUpdateTimeL());
                    bpi.setNetChapterId(b.getChapterId());
                    bpi.setNetPageId(b.getPageId());
                    bpi.setNetSchedule(b.getSchedule());
                    bpi.setNetStudyChapterNum(b.getStudyChapterNum());
                    bpi.setNetTotalChapterNum(b.getTotalChapterNum());
                }
                // Deleting every row of the course before saving makes the stored list match the
                // response exactly, so books no longer returned disappear. Parsing happens first,
                // so a response that fails to parse throws before the delete and leaves the old
                // rows in place.
                delete(CourseBookInfo.class, WhereBuilder.b("course_id", "=", String.valueOf(courseId)));
                saveOrUpdateAll(courseInfos);
                saveOrUpdateAll(bpis);
                // The refresh time is stored in seconds under lableId only on this success path;
                // onErrorResponse leaves it unchanged.
                PreferenceUtils.putInt(lableId, TimeUtils.getCurrentTimeInSeconds());
                EventBusUtils.post(new CourseBookRefresh(courseId, e.getCode(), e.getInfo()));
                return null;
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
                EventBusUtils.post(new CourseBookRefresh(courseId, error.getCode(), error.getInfo()));
            }
        });
    }

    /**
     * Returns the stored books of a course with their progress attached, or null when findAll
     * gives null. Books with book type 2 (cloud textbooks, per the inline comment) always end with
     * down state 4, because that value is set after GJSBookUtils.initCourseBookStatus and
     * overrides whatever it assigned.
     */
    @Override
    public List<CourseBookInfo> getBookListFromDB(int courseId) {
        Selector selector = Selector.from(CourseBookInfo.class).where("course_id", "=", String.valueOf(courseId));
        List<CourseBookInfo> courseList = findAll(selector);
        IGJSFlipbookMgr bookMgr = ContextMgr.getService(IGJSFlipbookMgr.class);
        if (courseList != null) {
            for(CourseBookInfo info : courseList) {
                info.setBpi(bookMgr.getCourseBPI(info.getGuid(), info.getCourseId()));
            }
        }
        GJSBookUtils.initCourseBookStatus(courseList);

        if (courseList != null) {
            for(CourseBookInfo info : courseList){
                if(info.getBookType() == 2){//云教材
                    info.setDownState(4);
                }
            }
        }
        return courseList;
    }

    /**
     * Returns the stored chapters of a book with plan flags applied; a null query result becomes
     * an immutable empty list, so callers must not add to it. For every plan whose isOpen is 0,
     * the chapter with the same id gets setPlan(false). Example: plans A(isOpen 0) and B(isOpen 1)
     * with chapters A, B and C change only A, and B and C keep the state they had.
     */
    @Override
    public List<CourseBookChapter> getCourseChaptersFromDB(CourseBookInfo book) {
        List<CourseBookChapter> chapters = findAll(Selector.from(CourseBookChapter.class).where("book_id","=",book.getBookId()));
        if(chapters == null) {
            chapters = Collections.emptyList();
        }
        // Chapter status is initialised before the plan pass, so the plan flags are applied on top
        // of it.
        NotBookUtils.initTreeChapterStatus(chapters);/*更新绘本状态*/
        List<CourseBookPlan> plans = getCourseBookPlanFromDB(book);
        List<String> ids = new ArrayList<String>();
        for(CourseBookPlan p : plans){
            if (p.getIsOpen() == 0) {
                for (CourseBookChapter c : chapters) {
                    if (p.getChapterId().equals(c.getId())) {
                        c.setPlan(false);
                    }
                }
            }
        }
        return chapters;
    }

    /**
     * Plans are stored per course, so the query filters on all three of book id, book type and
     * course id, the same columns getBookPlanList deletes by. A null result becomes an immutable
     * empty list, which lets callers iterate without a null check.
     */
    public List<CourseBookPlan> getCourseBookPlanFromDB(CourseBookInfo book) {
        List<CourseBookPlan> plans = findAll(Selector.from(CourseBookPlan.class).where("book_id", "=", book.getBookId()).and("book_type", "=", book.getBookType()).and("course_id", "=", book.getCourseId()));
        if(plans == null) {
            plans = Collections.emptyList();
        }
        return plans;
    }

    /**
     * Looks the book up by its guid primary key and fills in its purchase state only when a row
     * exists; otherwise it returns null.
     */
    @Override
    public CourseBookInfo getCourseBookFromDB(String guid) {
        CourseBookInfo book = findById(CourseBookInfo.class, guid);
        if(book != null)
            BuyStateUtil.initBuyState(book);
        return book;
    }

    /**
     * Replaces the stored plans of this book in this course with the server's list. On success it
     * posts BookInfoRefresh with kind 4 and false; on failure it posts the same kind with true.
     */
    @Override
    public void getBookPlanList(final CourseBookInfo book) {
        HttpMgrV10.getString("courseBookPlan", new RequestCommon<String>() {
            @Override
            public void initParams(Map<String, String> params) {
                params.put("courseId", String.valueOf(book.getCourseId()));
                params.put("bookId", book.getBookId());
                params.put("bookType", String.valueOf(book.getBookType()));
            }

            @Override
            public String hanleResponse(ErrInfo e, String response) {
                Logger.debug("courseBookPlan" + "============" + response);
                List<UrlCourseBookPlan> urlArr = JSON.parseArray(response, UrlCourseBookPlan.class);
                List<CourseBookPlan> infos = new ArrayList<>();
                for (UrlCourseBookPlan c : urlArr) {
                    CourseBookPlan b = c.getCourseBookPlan();
                    // Entries without a pkid are dropped, since pkid is what saveOrUpdateAll can
                    // key on.
                    if(!StringUtil.isEmptyOrNull(b.getPkid())) {
                        // Stamping the book's type makes the saved rows match the book_type filter
                        // used by the delete below and by getCourseBookPlanFromDB.
                        b.setBookType(book.getBookType());
                        infos.add(b);
                    }
                }

                delete(CourseBookPlan.class, WhereBuilder
                        .b("book_id", "=", book.getBookId())
                        .and("book_type", "=", book.getBookType())
                        .and("course_id", "=", book.getCourseId()));

                saveOrUpdateAll(infos);
                EventBusUtils.post(new BookInfoRefresh(4, book.getBookId(), false));
                return null;
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
                EventBusUtils.post(new BookInfoRefresh(4, book.getBookId(), true));
            }
        });
    }

    /**
     * Fetches per-chapter progress for the book and posts BookInfoRefresh kind 5, with the last
     * argument false on success and true on error.
     */
    @Override
    public void getBookChapterProgresss(final CourseBookInfo book) {
        HttpMgrV10.getString("courseBookProgress", new RequestCommon<String>() {
            @Override
            public void initParams(Map<String, String> params) {
                params.put("courseId", String.valueOf(book.getCourseId()));
                params.put("bookId", book.getBookId());
                params.put("bookType", String.valueOf(book.getBookType()));
            }

            @Override
            public String hanleResponse(ErrInfo e, String response) {
                Logger.debug( "courseBookProgress" + "=================" + response);
                List<UrlCourseBookProgress> urlArr = JSON.parseArray(response, UrlCourseBookProgress.class);
                List<CourseBookProgress> infos = new ArrayList<>();
                for (UrlCourseBookProgress c : urlArr) {
                    CourseBookProgress b = c.getCourseBookProgress();
                    if(!StringUtil.isEmptyOrNull(b.getPkid())) {
                        infos.add(b);
                    }
                }
                // Unlike the plan and chapter fetches, nothing is deleted first. Rows are upserted
                // by key, so progress rows missing from the response stay in the database.
                saveOrUpdateAll(infos);
                EventBusUtils.post(new BookInfoRefresh(5, book.getBookId(), false));
                return null;
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
                EventBusUtils.post(new BookInfoRefresh(5, book.getBookId(), true));
            }
        });
    }

    /**
     * Starts the flipbook manager's task fetch for the book, which runs as its own request, and
     * then rebuilds the book's chapter tree from the getFlipbookOfChaptersV12 endpoint.
     */
    @Override
    public void getChaptersFromWeb(final CourseBookInfo book, final String labelId) {
        ContextMgr.getService(IGJSFlipbookMgr.class).getBookTasksFromWeb(book.getBookId(), book.getBookType());
        HttpMgrV10.getString("getFlipbookOfChaptersV12", new RequestCommon<Integer>() {
            @Override
            public void initParams(Map<String, String> params) {
                params.put("bookId", book.getBookId());
            }

            @Override
            public Integer hanleResponse(ErrInfo e, String response) {
                List<UrlTreeChapterInfo> urlChapters = JSON.parseArray(response, UrlTreeChapterInfo.class);
                List<CourseBookChapter> chapters = new ArrayList<CourseBookChapter>();
                for (UrlTreeChapterInfo urlChapterInfo : urlChapters) {
                    TreeChapterInfo info = urlChapterInfo.getTreeChapterInfo(book.getBookId());
                    chapters.add(new CourseBookChapter(info));
                }
                // All chapters of the book are deleted and replaced by the parsed tree; the number
                // saved is returned and passed to onResponse.
                delete(CourseBookChapter.class, WhereBuilder.b("book_id", "=", book.getBookId()));
                saveOrUpdateAll(chapters);
                return chapters.size();
            }

            @Override
            public void onResponse(ErrInfo e, Integer size) {
                // The refresh event and timestamp are sent only when at least one chapter came
                // back. An empty tree posts nothing and keeps the old timestamp, although the
                // delete above has already cleared the stored chapters.
                if (size > 0) {
                    EventBusUtils.post(new BookInfoRefresh(4, book.getBookId(), false));
                    PreferenceUtils.putInt(labelId, TimeUtils.getCurrentTimeInSeconds());
                }
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
                EventBusUtils.post(new BookInfoRefresh(4, book.getBookId(), true));
            }
        });
    }


    /**
     * Does the same work as getChaptersFromWeb, including the task fetch and the replace-and-count
     * flow, but reads the chapter tree from the getBookOfTreeChapters_diy endpoint.
     */
    @Override
    public void getDiyBookChaptersFromWeb(final CourseBookInfo book,final String labelId) {
        ContextMgr.getService(IGJSFlipbookMgr.class).getBookTasksFromWeb(book.getBookId(), book.getBookType());
        HttpMgrV10.getString("getBookOfTreeChapters_diy", new RequestCommon<Integer>() {
            @Override
            public void initParams(Map<String, String> params) {
                params.put("bookId", book.getBookId());
            }

            @Override
            public Integer hanleResponse(ErrInfo e, String response) {
                List<UrlTreeChapterInfo> urlChapters = JSON.parseArray(response, UrlTreeChapterInfo.class);
                List<CourseBookChapter> chapters = new ArrayList<CourseBookChapter>();
                for (UrlTreeChapterInfo urlChapterInfo : urlChapters) {
                    TreeChapterInfo info = urlChapterInfo.getTreeChapterInfo(book.getBookId());
                    chapters.add(new CourseBookChapter(info));
                }
                delete(CourseBookChapter.class, WhereBuilder.b("book_id", "=", book.getBookId()));
                saveOrUpdateAll(chapters);
                /**云迪教材章节目录*/
                return chapters.size();
            }

            @Override
            public void onResponse(ErrInfo e, Integer size) {
                if (size > 0) {
                    EventBusUtils.post(new BookInfoRefresh(4, book.getBookId(), false));
                    PreferenceUtils.putInt(labelId, TimeUtils.getCurrentTimeInSeconds());
                }
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
                EventBusUtils.post(new BookInfoRefresh(4, book.getBookId(), true));
            }
        });
    }

    /**
     * Starts the plan request and the progress request one after the other without waiting. Their
     * BookInfoRefresh events, kinds 4 and 5, can arrive in either order.
     */
    @Override
    public void getCourseBookPlanFromWeb(CourseBookInfo book) {
        getBookPlanList(book);
        getBookChapterProgresss(book);
    }

    /**
     * Counts only chapter rows already stored locally for the book id; it does not fetch anything.
     */
    @Override
    public int countChapters(String bookId) {
        return count(Selector.from(CourseBookChapter.class).where("book_id", "=", bookId));
    }

    /**
     * Stores the progress record locally only; uploading is handled separately by the
     * saveProgressToWeb methods.
     */
    @Override
    public void saveBPI(BookProgressInfo bpi) {
        saveOrUpdate(bpi);
    }

    /**
     * Records that the current chapter was finished. A finish task is queued in ILogMgr under the
     * progress guid, with status "1" and the current time in milliseconds, and then the queue is
     * drained.
     */
    @Override
    public void saveProgressToWebOnFinish(BookProgressInfo bpi) {
        LogProgressFinish log = new LogProgressFinish();
        log.setGuid(bpi.getGuid());
        log.setBookId(bpi.getBookId());
        log.setChapterId(bpi.getChapterId());
        log.setStatus("1");
        log.setUpdateTime(String.valueOf(System.currentTimeMillis()));
        ContextMgr.getService(ILogMgr.class).saveOneTask(log.getGuid(), log);
        saveProgressToWebOnFinish();
    }

    /**
     * Takes one LogProgressFinish task from ILogMgr, marks it running and uploads it. On success
     * it marks the task complete and calls itself again for the next task, so queued tasks go up
     * one at a time. On error it marks the task failed and the chain stops until the next call.
     * When no task is returned, nothing is sent.
     */
    private void saveProgressToWebOnFinish() {
        final ILogMgr logMgr = ContextMgr.getService(ILogMgr.class);
        final LogProgressFinish log = logMgr.getOneTask(LogProgressFinish.class);
        if (log != null) {
            logMgr.updateStateRunning(log.getGuid());
            HttpMgrV10.getString("addBookProgress", new RequestCommon<String>() {
                @Override
                public void initParams(Map<String, String> params) {
                    params.put("bookId", log.getBookId());
                    params.put("chapterId", log.getChapterId());
                    // The status parameter is always the literal 1; the stored task's status field
                    // is not read here.
                    params.put("status", String.valueOf(1));
                    params.put("updateTime", log.getUpdateTime());
                }

                @Override
                public String hanleResponse(ErrInfo e, String response) throws Exception {
                    Logger.debug("addBookProgress ------------- " + response);
                    logMgr.updateStateComplate(log.getGuid());
                    saveProgressToWebOnFinish();
                    return null;
                }

                @Override
                public void onErrorResponse(ErrInfo error) {
                    super.onErrorResponse(error);
                    logMgr.updateStatefailed(log.getGuid());
                }
            });
        }
    }

    /**
     * Records entry into a chapter page. This queues a LogProgressEnter with page id, book type
     * and a millisecond timestamp, then drains the queue the same way as the finish flow.
     */
    @Override
    public void saveProgressToWebOnEnter(BookProgressInfo bpi) {
        LogProgressEnter log = new LogProgressEnter();
        log.setGuid(bpi.getGuid());
        log.setBookId(bpi.getBookId());
        log.setChapterId(bpi.getChapterId());
        log.setPageId(bpi.getPageId());
        log.setBookType(String.valueOf(bpi.getBookType()));
        log.setUpdateTime(String.valueOf(System.currentTimeMillis()));
        ContextMgr.getService(ILogMgr.class).saveOneTask(log.getGuid(), log);
        saveProgressToWebOnEnter();
    }

    /**
     * Uploads queued enter tasks to addBookSchedule one at a time: each one is marked running,
     * then complete with a recursive call for the next, or failed, which stops the chain.
     */
    private void saveProgressToWebOnEnter() {
        final ILogMgr logMgr = ContextMgr.getService(ILogMgr.class);
        final LogProgressEnter log = logMgr.getOneTask(LogProgressEnter.class);
        if (log != null) {
            logMgr.updateStateRunning(log.getGuid());
            HttpMgrV10.getString("addBookSchedule", new RequestCommon<String>() {
                @Override
                public void initParams(Map<String, String> params) {
                    params.put("bookId", log.getBookId());
                    params.put("chapterId", log.getChapterId());
                    params.put("bookType", log.getBookType());
                    params.put("pageId", log.getPageId());
                    params.put("updateTime", log.getUpdateTime());
                }

                @Override
                public String hanleResponse(ErrInfo e, String response) throws Exception {
                    Logger.debug("addBookProgress ------------- " + response);
                    logMgr.updateStateComplate(log.getGuid());
                    saveProgressToWebOnEnter();
                    return null;
                }

                @Override
                public void onErrorResponse(ErrInfo error) {
                    // Here the task is marked failed before the base error handling runs.
                    logMgr.updateStatefailed(log.getGuid());
                    super.onErrorResponse(error);
                }
            });
        }
    }

    /**
     * 班级教材学习排行
     */
    @Override
    public void getLearnTimeList(final String labelId, final int courseId, final String bookId, final CommonCallBack<List<UrlBookTimeDetail>> listCallBack) {
        // Fetches the class study-time ranking for one book. The parsed list reaches listCallBack
        // through onResponse, and an error reaches it with a null list plus the error code and
        // info.
        HttpMgrV10.getString("getLearnTimeList", new RequestCommon<List<UrlBookTimeDetail>>() {
            @Override
            public void initParams(Map<String, String> params) {
                params.put("courseId", String.valueOf(courseId));
                params.put("bookId", bookId);
            }

            @Override
            public List<UrlBookTimeDetail> hanleResponse(ErrInfo e, String response) throws Exception {

                Logger.debug("getLearnTimeList ------------- " + response);
                List<UrlBookTimeDetail> list = JSON.parseArray(response, UrlBookTimeDetail.class);
                // The timestamp is written only after the response parsed, so a parse failure
                // leaves the last refresh time unchanged.
                PreferenceUtils.putInt(labelId, TimeUtils.getCurrentTimeInSeconds());

                return list;
            }

            @Override
            public void onResponse(ErrInfo e, List<UrlBookTimeDetail> response) {
                listCallBack.onResult(e.getCode(), e.getInfo(), response);
            }

            @Override
            public void onErrorResponse(ErrInfo e) {
                super.onErrorResponse(e);

                listCallBack.onResult(e.getCode(), e.getInfo(), null);
            }
        });
    }

    /**
     * 班级教材学习成绩排行
     */
    @Override
    public void getBookScoreList(final String labelId, final int courseId, final String bookId, final CommonCallBack<List<UrlBookScoreInfo>> callBack) {
        // Fetches the class score ranking for one book through getUnitScoreList and reports it
        // through callBack. Success, error and timestamp handling work the same way as in
        // getLearnTimeList.
        HttpMgrV10.getString("getUnitScoreList", new RequestCommon<List<UrlBookScoreInfo>>() {
            @Override
            public void initParams(Map<String, String> params) {
                params.put("courseId", String.valueOf(courseId));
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
                callBack.onResult(e.getCode(), e.getInfo(), response);
            }

            @Override
            public void onErrorResponse(ErrInfo e) {
                super.onErrorResponse(e);

                callBack.onResult(e.getCode(), e.getInfo(), null);
            }
        });
    }


    /**
     * 班级教材成绩排序(按分数)
     */
    @Override
    public void getBookScoreOrderList(final String labelId, final int courseId, final String bookId, final CommonCallBack<List<UrlCountScoreOrderInfo>> callBack) {
        // Requests the book's scores sorted by score. The list is reached by first taking the
        // paged payload out of the response and then parsing it.
        HttpMgrV10.getString("selectScoreList ", new RequestCommon<List<UrlCountScoreOrderInfo>>() {
            @Override
            public void initParams(Map<String, String> params) {
                params.put("courseId", String.valueOf(courseId));
                params.put("bookId", bookId);
                params.put("orderBy", "score");
            }

            @Override
            public List<UrlCountScoreOrderInfo> hanleResponse(ErrInfo e, String response) throws Exception {

                Logger.debug("selectScoreList  ------------- " + response);
                // The rows sit inside a paged wrapper under the key selectActivityListOfStudent;
                // PagerUtil.parse pulls out that part, and only then is it parsed into
                // UrlCountScoreOrderInfo.
                String data = PagerUtil.parse(response, "selectActivityListOfStudent");
                List<UrlCountScoreOrderInfo> list = JSON.parseArray(data, UrlCountScoreOrderInfo.class);
                PreferenceUtils.putInt(labelId, TimeUtils.getCurrentTimeInSeconds());

                return list;
            }

            @Override
            public void onResponse(ErrInfo e, List<UrlCountScoreOrderInfo> response) {
                callBack.onResult(e.getCode(), e.getInfo(), response);
            }

            @Override
            public void onErrorResponse(ErrInfo e) {
                super.onErrorResponse(e);

                callBack.onResult(e.getCode(), e.getInfo(), null);
            }
        });
    }

    /**
     * Builds the exercise pages and the answer card for the bookId and chapterId passed in the
     * activity's intent. Both results are handed to the activity through main-thread tasks.
     */
    @Override
    public void loadPages(final DetailMainActivity callBack) {
        String bookId = callBack.getIntent().getStringExtra("bookId");
        String chapterId = callBack.getIntent().getStringExtra("chapterId");
        // The shared helper must prepare data for this book and chapter before its page and
        // answer-sheet getters are read, because both getters below read what doPrepareData
        // produced.
        CourseBookEngineHelper.getInst().doPrepareData(bookId, chapterId);
        final List<PageData> pDatas = CourseBookEngineHelper.getInst().getPageDatas();
        if (callBack != null) {
            // The pages are posted before the answer sheets are built, so showPages is queued
            // ahead of initAnswerSheet.
            TaskUtils.postMainTask(new Task() {
                @Override
                public void run() throws Exception {
                    callBack.showPages(pDatas);
                }
            });
        }
        List<AnswerSheet> sheetDatas = CourseBookEngineHelper.getInst().getAnswerSheetDatas();
        List<AnswerCardData> cardDatas = new ArrayList<>();
        if (sheetDatas != null) {
            for (AnswerSheet sheetData : sheetDatas) {
                // Answer sheets of type -1 get no answer card, and a null sheet list gives an
                // empty card list.
                if(-1 != sheetData.getType()) {
                    AnswerCardData cardData = new AnswerCardData();
                    cardData.setSheetData(sheetData);
                    cardDatas.add(cardData);
                }
            }
        }
        // The list is copied into a final local so the anonymous Task can capture it.
        final List<AnswerCardData> finalCardDatas = cardDatas;
        if (callBack != null) {
            TaskUtils.postMainTask(new Task() {
                @Override
                public void run() throws Exception {
                    callBack.initAnswerSheet(finalCardDatas);
                }
            });
        }
    }
}
