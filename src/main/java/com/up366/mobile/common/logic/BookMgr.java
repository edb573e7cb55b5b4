/*
 * Each feature follows one pattern. A fetch method posts to the server, its handleResponse parses
 * the JSON and replaces the matching rows in the database, and onResponse posts an event or calls
 * back. A load method reads the same rows on a background task and posts the same event, so
 * screens can show saved data before the fetch returns. Bought products are also cached in
 * productMap, filled either by a fetch or from the database on the first lookup. The chapter tree
 * is fetched as a chain of three requests (plan, then chapters, then finished tasks), each started
 * only after the one before succeeded.
 */
package com.up366.mobile.common.logic;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.callback.ICallbackCodeInfoObj;
import com.up366.common.callback.ICallbackResponse;
import com.up366.common.http.HttpUtilsUp;
import com.up366.common.http.RequestParams;
import com.up366.common.http.Response;
import com.up366.common.task.TaskUtils;
import com.up366.logic.flipbook.logic.listenbook.model.SourceInfo;
import com.up366.mobile.book.model.BookDetailInfo;
import com.up366.mobile.book.model.BookInfoStudy;
import com.up366.mobile.book.model.BookTaskFinishedInfo;
import com.up366.mobile.book.model.ChapterInfo;
import com.up366.mobile.book.model.CourseBookPlan;
import com.up366.mobile.book.model.TreeBookChapter;
import com.up366.mobile.common.event.BookChapterRefresh;
import com.up366.mobile.common.event.GoodsCategoryListRefresh;
import com.up366.mobile.common.event.GoodsListRefresh;
import com.up366.mobile.common.event.HasBuyProductRefresh;
import com.up366.mobile.common.event.ProductInfoUpdate;
import com.up366.mobile.common.http.HttpMgrUtils;
import com.up366.mobile.common.logic.db.DbMgr;
import com.up366.mobile.common.logic.model.FileInfo;
import com.up366.mobile.common.logic.model.ProductInfo;
import com.up366.mobile.common.utils.ResponseUtil;
import com.up366.mobile.market.GoodsCategory;
import com.up366.mobile.market.GoodsInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.db.sqlite.WhereBuilder;

/**
 * The user's books: what was bought (products, which decide hasBuy), the market (categories and
 * goods, the recommended ones), activation codes, book details, and the course plan and finished
 * tasks of a book's chapters. Lists are kept in the user's database and shown from there first.
 */
public class BookMgr {
    private final Manager manager;
    /**
     * The database is taken from the manager once, at construction.
     */
    private final DbMgr db;
    /**
     * The user's products by book id.
     */
    private final Map<String, ProductInfo> productMap = new HashMap<>();
    /**
     * Set once productMap has been filled from either the server or the database, and it stays
     * true. After that, lookups no longer read the database.
     */
    private boolean productsLoaded;

    public BookMgr(Manager manager) {
        this.manager = manager;
        this.db = manager.db();
    }

    //
    // region 已购教材
    //
    public void fetchMyProducts() {
        // handleResponse replaces all saved products with the server's list and refills productMap
        // before onResponse posts HasBuyProductRefresh. A null product list is sent on as an empty
        // one.
        HttpUtilsUp.post(new RequestParams<List<ProductInfo>>(HttpMgrUtils.getMobileOfMineFlipbook) {
            @Override
            public List<ProductInfo> handleResponse(Response response, String json) {
                List<ProductInfo> products = ResponseUtil.parseArray(json, ProductInfo.class);
                // All product rows are deleted before saving, so products missing from the new
                // list disappear locally too.
                db.deleteAll(ProductInfo.class);
                db.saveOrUpdateAll(products);
                fillProductMap(products);
                return products;
            }

            @Override
            public void onResponse(Response response, List<ProductInfo> products) {
                EventBusUtilsUp.post(new HasBuyProductRefresh(response, products == null ? new ArrayList<>() : products));
            }
        });
    }

    private void fillProductMap(List<ProductInfo> products) {
        // The lock is productMap itself, the same one that loadProductsIfNeeded and getProductInfo
        // take, so a lookup never sees the map while it is half refilled.
        synchronized (productMap) {
            productMap.clear();
            for (ProductInfo info : products) {
                productMap.put(info.getBookId(), info);
            }
            productsLoaded = true;
        }
    }

    private void loadProductsIfNeeded() {
        synchronized (productMap) {
            // Only a lookup made before any fill reads the database. If a fetch has already filled
            // the map, this does nothing.
            if (!productsLoaded) {
                fillProductMap(db.findAll(ProductInfo.class));
            }
        }
    }

    /**
     * A book that is no goods comes with the course; goods must be among the user's products.
     */
    public boolean hasBuy(int courseId, String bookId, boolean isGoods) {
        if (!isGoods) {
            return true;
        }
        // Goods count as bought only when a product with this book id is known, from the database
        // or from the last fetch.
        return getProductInfo(bookId) != null;
    }

    public ProductInfo getProductInfo(String bookId) {
        // The cache is loaded first, then read under the same lock; an unknown book id gives null.
        loadProductsIfNeeded();
        synchronized (productMap) {
            return productMap.get(bookId);
        }
    }
    //endregion

    //
    // region 激活码
    //
    public void goodsInfoByCode(final String code, final ICallbackResponse<GoodsInfo> callback) {
        // The parsed goods go straight to the callback, and nothing is saved.
        HttpUtilsUp.post(new RequestParams<GoodsInfo>(HttpMgrUtils.getBookInfoByCode) {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("code", code);
            }

            @Override
            public GoodsInfo handleResponse(Response response, String json) {
                return ResponseUtil.parseObject(json, GoodsInfo.class);
            }

            @Override
            public void onResponse(Response response, GoodsInfo goodsInfo) {
                callback.onResult(response, goodsInfo);
            }
        });
    }

    public void activeBookByCode(final String code, final ICallbackResponse<Object> callback) {
        // There is no handleResponse override, so the callback gets the result that RequestParams
        // gives by default. Nothing is saved, and products are not refetched here.
        HttpUtilsUp.post(new RequestParams<Object>(HttpMgrUtils.activeBookByCode) {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("code", code);
            }

            @Override
            public void onResponse(Response response, Object result) {
                callback.onResult(response, result);
            }
        });
    }
    //endregion

    //
    // region 教材详情和资源
    //
    public void fetchBookDetail(final String bookId, final int bookType) {
        // The detail is not saved; it only travels in the ProductInfoUpdate event, together with
        // the response, whether that is an error or not.
        HttpUtilsUp.post(new RequestParams<BookDetailInfo>(HttpMgrUtils.bookInfoAuth) {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("bookId", bookId);
                params.put("bookType", bookType);
            }

            @Override
            public BookDetailInfo handleResponse(Response response, String json) {
                return ResponseUtil.parseObject(json, BookDetailInfo.class);
            }

            @Override
            public void onResponse(Response response, BookDetailInfo info) {
                EventBusUtilsUp.post(new ProductInfoUpdate(response, info));
            }
        });
    }

    /**
     * Size and MD5 of a file of the file service.
     */
    public void fetchFileInfo(final String fileId, final ICallbackResponse<FileInfo> callback) {
        // The file id is appended to the address instead of being sent as a parameter.
        HttpUtilsUp.post(new RequestParams<FileInfo>(HttpMgrUtils.fileInfo + fileId) {
            @Override
            public FileInfo handleResponse(Response response, String json) {
                return ResponseUtil.parseObject(json, FileInfo.class);
            }

            @Override
            public void onResponse(Response response, FileInfo info) {
                callback.onResult(response, info);
            }
        });
    }

    /**
     * Where a video of a book is played from.
     */
    public void getSourceInfoFromWeb(final String fileId, final ICallbackCodeInfoObj<SourceInfo> callback) {
        // The id goes as file_id. The callback gets the response's code and info split out, not
        // the Response object.
        HttpUtilsUp.post(new RequestParams<SourceInfo>(HttpMgrUtils.getViewUrlByFileId) {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("file_id", fileId);
            }

            @Override
            public SourceInfo handleResponse(Response response, String json) {
                return ResponseUtil.parseObject(json, SourceInfo.class);
            }

            @Override
            public void onResponse(Response response, SourceInfo info) {
                callback.onResult(response.getCode(), response.getInfo(), info);
            }
        });
    }
    //endregion

    //
    // region 课程计划和已完成任务
    //
    public void loadChapterPlanAndFinishedTask(final TreeBookChapter tree) {
        final BookInfoStudy book = tree.getBook();
        // Builds the tree from the saved plans, finished tasks and chapters of the book on a
        // background task, without any request. fetchChapterPlanAndFinishedTask refreshes the same
        // rows.
        TaskUtils.postGlobleTask(() -> {
            // Plans are matched by both book and course, while finished tasks and chapters are
            // matched by book only.
            List<CourseBookPlan> plans = db.find(CourseBookPlan.class, WhereBuilder.b("book_id", "=", book.getBookId())
                    .and("course_id", "=", book.getCourseId()));
            List<BookTaskFinishedInfo> tasks = db.find(BookTaskFinishedInfo.class, WhereBuilder.b("book_id", "=", book.getBookId()));
            List<ChapterInfo> chapters = db.find(ChapterInfo.class, WhereBuilder.b("book_id", "=", book.getBookId()));
            // The plan and task maps are handed to the tree before init, the same order that
            // fetchFinishedTask uses.
            tree.setPlanAndTaskMap(toPlanMap(plans), toTaskMap(tasks));
            tree.init(book, chapters);
            // Posted without a response, unlike the fetch chain, which always passes one.
            EventBusUtilsUp.post(new BookChapterRefresh(tree));
        });
    }

    /**
     * The plan of the book in its course (which chapters are open, locked or closed, and when),
     * then the book's chapters, then the tasks the user finished; the chapter tree gets all three.
     */
    public void fetchChapterPlanAndFinishedTask(final TreeBookChapter tree) {
        final BookInfoStudy book = tree.getBook();
        // This is the first of three requests. An error at any step posts BookChapterRefresh with
        // the response and the tree, and the later steps are not started.
        HttpUtilsUp.post(new RequestParams<List<CourseBookPlan>>(HttpMgrUtils.courseBookPlan) {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("courseId", book.getCourseId());
                params.put("bookId", book.getBookId());
            }

            @Override
            public List<CourseBookPlan> handleResponse(Response response, String json) {
                List<CourseBookPlan> plans = ResponseUtil.parseArray(json, CourseBookPlan.class);
                // The plans come without course and book ids, so each gets the ids it was asked
                // for. These are the columns that loadChapterPlanAndFinishedTask queries.
                for (CourseBookPlan plan : plans) {
                    plan.setCourseId(book.getCourseId());
                    plan.setBookId(book.getBookId());
                    plan.initGuid();
                }
                // Old plans of this book and course are removed first, so chapters dropped from
                // the plan do not stay behind.
                db.delete(CourseBookPlan.class, WhereBuilder.b("book_id", "=", book.getBookId())
                        .and("course_id", "=", book.getCourseId()));
                db.saveOrUpdateAll(plans);
                return plans;
            }

            @Override
            public void onResponse(Response response, List<CourseBookPlan> plans) {
                if (response.isError()) {
                    EventBusUtilsUp.post(new BookChapterRefresh(response, tree));
                    return;
                }
                // The plans are passed on in memory to the next request rather than read back from
                // the database.
                fetchChapters(tree, plans);
            }
        });
    }

    private void fetchChapters(final TreeBookChapter tree, final List<CourseBookPlan> plans) {
        final BookInfoStudy book = tree.getBook();
        HttpUtilsUp.post(new RequestParams<List<ChapterInfo>>(HttpMgrUtils.bookTreeAuth) {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("bookId", book.getBookId());
            }

            @Override
            public List<ChapterInfo> handleResponse(Response response, String json) {
                List<ChapterInfo> chapters = ResponseUtil.parseArray(json, ChapterInfo.class);
                // The book's chapters are replaced, not merged.
                db.delete(ChapterInfo.class, WhereBuilder.b("book_id", "=", book.getBookId()));
                db.saveOrUpdateAll(chapters);
                return chapters;
            }

            @Override
            public void onResponse(Response response, List<ChapterInfo> chapters) {
                if (response.isError()) {
                    EventBusUtilsUp.post(new BookChapterRefresh(response, tree));
                    return;
                }
                // Both earlier lists go along to the last step, which builds the tree.
                fetchFinishedTask(tree, plans, chapters);
            }
        });
    }

    private void fetchFinishedTask(final TreeBookChapter tree, final List<CourseBookPlan> plans, final List<ChapterInfo> chapters) {
        final BookInfoStudy book = tree.getBook();
        HttpUtilsUp.post(new RequestParams<List<BookTaskFinishedInfo>>(HttpMgrUtils.bookFinishedTask) {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("courseId", book.getCourseId());
                params.put("bookId", book.getBookId());
            }

            @Override
            public List<BookTaskFinishedInfo> handleResponse(Response response, String json) {
                List<BookTaskFinishedInfo> tasks = ResponseUtil.parseArray(json, BookTaskFinishedInfo.class);
                // Each task gets the book id and the current user id; the book id is what the
                // later query matches on.
                for (BookTaskFinishedInfo task : tasks) {
                    task.setBookId(book.getBookId());
                    task.setUid(Auth.UID());
                }
                // Unlike plans and chapters, finished tasks are added to what is saved rather than
                // replacing it, so tasks saved earlier that are missing from this reply remain.
                db.saveOrUpdateAll(tasks);
                // The task map comes from all saved tasks of the book, not just this reply. The
                // tree is built here in handleResponse, before onResponse posts it.
                tree.setPlanAndTaskMap(toPlanMap(plans),
                        toTaskMap(db.find(BookTaskFinishedInfo.class, WhereBuilder.b("book_id", "=", book.getBookId()))));
                tree.init(book, chapters);
                return tasks;
            }

            @Override
            public void onResponse(Response response, List<BookTaskFinishedInfo> tasks) {
                // Posted whether the response is an error or not.
                EventBusUtilsUp.post(new BookChapterRefresh(response, tree));
            }
        });
    }

    /**
     * Keyed by chapter id; if two plans share a chapter, the later one in the list wins.
     */
    private static Map<String, CourseBookPlan> toPlanMap(List<CourseBookPlan> plans) {
        Map<String, CourseBookPlan> map = new HashMap<>();
        for (CourseBookPlan plan : plans) {
            map.put(plan.getChapterId(), plan);
        }
        return map;
    }

    /**
     * Keyed by task id; if a task id repeats, the last entry wins.
     */
    private static Map<String, BookTaskFinishedInfo> toTaskMap(List<BookTaskFinishedInfo> tasks) {
        Map<String, BookTaskFinishedInfo> map = new HashMap<>();
        for (BookTaskFinishedInfo task : tasks) {
            map.put(task.getTaskId(), task);
        }
        return map;
    }
    //endregion

    //
    // region 商城
    //
    /**
     * The categories as school stages (level 0), each with the categories under it.
     */
    public void fetchGoodsCategoryList() {
        HttpUtilsUp.post(new RequestParams<List<GoodsCategory>>(HttpMgrUtils.goodsCategoryList) {
            @Override
            public List<GoodsCategory> handleResponse(Response response, String json) {
                List<GoodsCategory> all = ResponseUtil.parseArray(json, GoodsCategory.class);
                List<GoodsCategory> stages = new ArrayList<>();
                // Each category is passed every parsed category, itself included, so
                // GoodsCategory.add decides which it keeps. Only level 0 categories are returned
                // as stages. Nothing is saved.
                for (GoodsCategory category : all) {
                    for (GoodsCategory other : all) {
                        category.add(other);
                    }
                    if (category.getLevel() == 0) {
                        stages.add(category);
                    }
                }
                return stages;
            }

            @Override
            public void onResponse(Response response, List<GoodsCategory> stages) {
                // On error no event is posted at all, unlike the goods lists, which always post
                // one.
                if (response.isError()) {
                    return;
                }
                EventBusUtilsUp.post(new GoodsCategoryListRefresh(stages));
            }
        });
    }

    /**
     * The goods of a category; type is GoodsListRefresh's (market or recommend).
     */
    public void fetchGoodsList(final int categoryId, final int type) {
        HttpUtilsUp.post(new RequestParams<List<GoodsInfo>>(HttpMgrUtils.goodsList) {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("categoryId", categoryId);
                // Only the first page is asked for, with up to 500 goods.
                params.put("pager.currentPage", 1);
                params.put("pager.pageSize", 500);
            }

            @Override
            public List<GoodsInfo> handleResponse(Response response, String json) {
                List<GoodsInfo> goods = ResponseUtil.parsePagerList(json, GoodsInfo.class);
                for (GoodsInfo info : goods) {
                    info.setCategoryId(categoryId);
                }
                // Each row first gets the category id it was fetched for, which loadGoodsList
                // queries, and then the category's old rows are replaced.
                db.delete(GoodsInfo.class, WhereBuilder.b("category_id", "=", categoryId));
                db.saveOrUpdateAll(goods);
                return goods;
            }

            @Override
            public void onResponse(Response response, List<GoodsInfo> goods) {
                // A null list is sent as an empty one, and the type is passed through unchanged.
                EventBusUtilsUp.post(new GoodsListRefresh(response, type, goods == null ? new ArrayList<>() : goods));
            }
        });
    }

    /**
     * The goods kept for a category (a negative id: the recommended goods of the school type).
     */
    public void loadGoodsList(final int categoryId, final int type) {
        TaskUtils.postGlobleTask(() -> {
            // A negative id such as -2 reads the recommended goods that fetchRecommendGoodList
            // saved for school type 2.
            List<GoodsInfo> goods = db.find(GoodsInfo.class, WhereBuilder.b("category_id", "=", categoryId));
            EventBusUtilsUp.post(new GoodsListRefresh(goods, type));
        });
    }

    /**
     * The recommended goods of each school type (2 and 3), kept under the category -schoolType.
     */
    public void fetchRecommendGoodList() {
        // Two independent requests are made, one per school type. Both replies are saved, but only
        // the one matching the user's school type posts an event.
        for (final int schoolType : new int[]{2, 3}) {
            HttpUtilsUp.post(new RequestParams<List<GoodsInfo>>(HttpMgrUtils.goodsList) {
                @Override
                public void initParams(Map<String, Object> params) {
                    params.put("recommend", 1);
                    params.put("schoolType", schoolType);
                    params.put("pager.currentPage", 1);
                    params.put("pager.pageSize", 500);
                }

                @Override
                public List<GoodsInfo> handleResponse(Response response, String json) {
                    List<GoodsInfo> goods = ResponseUtil.parsePagerList(json, GoodsInfo.class);
                    for (GoodsInfo info : goods) {
                        // The negated school type is the category key, so type 3 is stored under
                        // -3; recommentId keeps the positive type.
                        info.setCategoryId(-schoolType);
                        info.setRecommentId(schoolType);
                    }
                    // Only this school type's recommended rows are deleted before saving.
                    db.delete(GoodsInfo.class, WhereBuilder.b("category_id", "=", -schoolType));
                    db.saveOrUpdateAll(goods);
                    return goods;
                }

                @Override
                public void onResponse(Response response, List<GoodsInfo> goods) {
                    // The reply for the other school type is saved without posting anything.
                    if (schoolType == currentSchoolType()) {
                        EventBusUtilsUp.post(new GoodsListRefresh(response, GoodsListRefresh.TYPE_RECOMMEND,
                                goods == null ? new ArrayList<>() : goods));
                    }
                }
            });
        }
    }

    private static int currentSchoolType() {
        int type = Auth.getUserInfo().getSchoolType();
        // Any school type other than 2 or 3 counts as 3 (for example, 1 or 0 gives 3), so one
        // recommended list is always chosen.
        return type != 2 && type != 3 ? 3 : type;
    }
    //endregion
}
