/*
 * Shows the chapter tree of one flip book, opened from the market or from a course, and routes
 * taps on the tree to purchase prompts, expand and collapse, downloads, or the answer and exercise
 * screens. onCreate injects the views. initData then reads the book, its chapters and the saved
 * BPI from the local database in a DbTask, while initView builds the header fragment and adapter
 * and fills them with whatever has loaded so far. The static bookChapter holds the parsed tree for
 * the activity's lifetime and is cleared in onDestroy. A pull to refresh, or an empty list with a
 * stale cache, fetches chapters from the web; BookInfoRefresh events counted in count then rerun
 * initData, and BuyResult events update the purchase state and reload.
 */
package com.up366.ismart.flipbook.ui.gjsbook.chapter;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.lidroid.xutils.view.annotation.event.OnItemLongClick;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.download.DownloadInfo;
import com.up366.common.download.DownloadMgr;
import com.up366.common.http.DataCache;
import com.up366.common.log.Logger;
import com.up366.common.task.DbTask;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.JumperUtils;
import com.up366.common.utils.StringUtils;
import com.up366.common.utils.TimeUtils;
import com.up366.ismart.R;
import com.up366.ismart.common.event_bus.AuthLoginSuccess;
import com.up366.ismart.common.event_bus.BookInfoRefresh;
import com.up366.ismart.common.event_bus.BuyResult;
import com.up366.ismart.common.logic.callback.CommonCallBack;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.common.ui.RefreshViewUtil;
import com.up366.ismart.common.ui.baseui.BaseFragmentActivity;
import com.up366.ismart.common.utils.CuDialog;
import com.up366.ismart.common.utils.file.FileHelper;
import com.up366.ismart.course.logic.detail.book.ICourseBookMgr;
import com.up366.ismart.course.logic.detail.homework.ICourseHomeMgr;
import com.up366.ismart.course.logic.detail.homework.UrlPaperDownInfo;
import com.up366.ismart.flipbook.db.CourseBookChapter;
import com.up366.ismart.flipbook.db.CourseBookInfo;
import com.up366.ismart.flipbook.db.FlipBookInfo;
import com.up366.ismart.flipbook.db.MarketBookChapter;
import com.up366.ismart.flipbook.db.TreeChapterInfo;
import com.up366.ismart.flipbook.logic.gjsbook.GJSFileHelper;
import com.up366.ismart.flipbook.logic.gjsbook.IGJSFlipbookMgr;
import com.up366.ismart.flipbook.logic.listenbook.IFlipbookMgr;
import com.up366.ismart.flipbook.ui.gjsbook.exercise.AnswerActivity;
import com.up366.ismart.flipbook.ui.speech.chapter.TreeNode;
import com.up366.ismart.homework.ui.exercise.DetailMainActivity;
import com.up366.ismart.mine.db.Product;
import com.up366.ismart.mine.logic.account.buystate.BuyStateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The layout comes from the ContentView annotation and is bound by ViewUtils.inject in onCreate,
 * so the ViewInject fields stay null until that call.
 */
@ContentView(R.layout.is_course_book_chapter)
public class ChapterActivity extends BaseFragmentActivity {
    @ViewInject(R.id.iscbc_title_text)
    private TextView bookName;
    @ViewInject(R.id.iscbc_head_layout)
    private FrameLayout headView;
    @ViewInject(R.id.iscbc_tip)
    private View leadTip;
    @ViewInject(R.id.iscbc_load_tip)
    private TextView noBookTip;
    @ViewInject(R.id.iscbc_refresh_list)
    private PullToRefreshListView pullToRefreshListView;
    private ChapterHeadFragment chapterHeadFragment;
    private ChapterAdapter adapter;
    private IGJSFlipbookMgr bookMgr;
    private ICourseBookMgr courseBookMgr;
    /**
     * Flattened tree nodes that ParseNodeUtil builds from bookChapter inside the database task;
     * null until that task runs, and initViewData replaces null with an empty list.
     */
    private List<TreeNode<TreeBookChapter.Page>> chapterList;
    /**
     * Static, so it outlives a single instance until onDestroy clears it; initData keeps an
     * existing instance and then does not reload its bpi from the manager.
     */
    public static TreeBookChapter bookChapter;
    /**
     * Key passed to DataCache to limit automatic web refreshes when no chapter rows are stored
     * locally.
     */
    private final static String ChapterActivityList = "ChapterActivityList";
    /**
     * Intent extra compared with "market", "course" and "question" by the isFrom helpers and
     * forwarded to AnswerActivity; comparing on the literal side keeps a missing extra from
     * throwing.
     */
    private String from = "";
    /**
     * Confirm dialog for deleting a downloaded chapter, created on the first qualifying long press
     * and reused after that.
     */
    private CuDialog dialog;
    private FlipBookInfo flipbook;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initData();
        initView();
        EventBusUtils.register(this);
    }

    @Override
    protected void onDestroy() {
        // initView registered the adapter on the bus as well, so both receivers are released here;
        // clearing bookChapter makes the next opening rebuild the tree and reload the BPI.
        EventBusUtils.unregister(this);
        EventBusUtils.unregister(adapter);
        bookChapter = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
        // On the first resume the background load may not have set flipbook yet; in that case
        // initViewData hands the book to the header once data arrives.
        if (chapterHeadFragment != null &&flipbook != null) {
            chapterHeadFragment.setBook(flipbook);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Persists the BPI held in the shared tree on every pause, as long as the tree has been
        // built.
        if (bookChapter != null)
            bookMgr.saveBPI(bookChapter.bpi);
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    private void initData() {
        bookMgr = ContextMgr.getService(IGJSFlipbookMgr.class);
        courseBookMgr = ContextMgr.getService(ICourseBookMgr.class);
        from = getIntent().getStringExtra("from");

        // doInBackground does the database reads and returns 0 on success or -1 when the book is
        // missing; onPostExecute turns -1 into a toast and finish, and 0 into a view refresh.
        DbTask.handle(new DbTask.DBNoParamHandler<Integer>() {
            @Override
            protected Integer doInBackground(Void... objects) {
                // Starts empty so a new TreeBookChapter can be built before the chapter rows are
                // read; init replaces these rows further down.
                List<TreeChapterInfo> cps = Collections.emptyList();
                if (isFromMarket()) {
                    String bookId = getIntent().getStringExtra("bookId");
                    flipbook = bookMgr.getMarketBookFromDB(bookId);
                    if (flipbook == null) {
                        return -1;
                    }

                    // The tree is built and its saved BPI read only when no tree exists; a reload
                    // triggered by refresh or purchase events keeps the in-memory BPI.
                    if (bookChapter == null) {
                        bookChapter = new TreeBookChapter(flipbook, cps);
                        bookChapter.bpi = bookMgr.getMarketBPI(bookId);
                    }

                    List<MarketBookChapter> mChapters = bookMgr.getMarketChaptersFromDB(bookId);
                    cps = castMarketBookChapter(mChapters);

                } else {
                    // This branch serves every source other than the market, including course and
                    // question, and treats the book as a CourseBookInfo.
                    String guid = getIntent().getStringExtra("bookGuid");
                    flipbook = courseBookMgr.getCourseBookFromDB(guid);
                    // As on the market path, give up when the book record is not in the local
                    // database.
                    if (flipbook == null) {
                        return -1;
                    }
                    if (bookChapter == null) {
                        bookChapter = new TreeBookChapter(flipbook, cps);
                        // The course BPI is looked up by the book guid together with its course
                        // id.
                        bookChapter.bpi = bookMgr.getCourseBPI(guid, ((CourseBookInfo) flipbook).getCourseId());
                    }
                    List<CourseBookChapter> cChapters = courseBookMgr.getCourseChaptersFromDB((CourseBookInfo) flipbook);
                    cps = castCourseBookChapter(cChapters);
                }
                // init runs on every pass, so freshly read chapter rows replace the old ones even
                // when the tree object was reused.
                bookChapter.init(flipbook, cps);
                chapterList = ParseNodeUtil.parse(bookChapter);

                // With no chapter rows stored locally, a web fetch starts only when DataCache
                // reports the key out of date; addCacheFlag then marks it with 5, so later runs
                // skip the fetch until it expires again.
                if (cps.size() == 0 && DataCache.isOutOfDate(ChapterActivityList)) {
                    String labelId = RefreshViewUtil.getLabelName("ChapterActivity");
                    refreshDataFromWeb(labelId);
                    DataCache.addCacheFlag(ChapterActivityList, 5);
                }
                return 0;
            }

            @Override
            protected void onPostExecute(Integer s) {
                if (s == -1) {
                    showToastMessage("没有找到这本书的信息~~");
                    finish();
                } else {
                    // adapter is null only if initView has not run yet; otherwise the freshly
                    // parsed list is pushed into the views.
                    if (adapter != null)
                        initViewData();
                }

            }
        });
    }

    private boolean isFromMarket() {
        return "market".equals(from);
    }

    private boolean isFromCourse() {
        return "course".equals(from);
    }

    private boolean isFromQuestion() {
        return "question".equals(from);
    }

    /**
     * Copies the rows into a list of the supertype, because a List<MarketBookChapter> cannot be
     * passed where a List<TreeChapterInfo> is expected; null input gives an empty list.
     */
    private List<TreeChapterInfo> castMarketBookChapter(List<MarketBookChapter> chapters) {
        List<TreeChapterInfo> cs = new ArrayList<>();
        if (chapters != null) {
            for (MarketBookChapter c : chapters) {
                cs.add(c);
            }
        }
        return cs;
    }

    /**
     * Same copy for course chapters; null input gives an empty list.
     */
    private List<TreeChapterInfo> castCourseBookChapter(List<CourseBookChapter> chapters) {
        List<TreeChapterInfo> cs = new ArrayList<>();
        if (chapters != null) {
            for (CourseBookChapter c : chapters) {
                cs.add(c);
            }
        }
        return cs;
    }

    private void initView() {
        chapterHeadFragment = new ChapterHeadFragment();
        // commitAllowingStateLoss attaches the header without throwing if the activity state has
        // already been saved.
        getSupportFragmentManager().beginTransaction().add(R.id.iscbc_head_layout,
                chapterHeadFragment).commitAllowingStateLoss();

        adapter = new ChapterAdapter(this);
        EventBusUtils.register(adapter);
        pullToRefreshListView.setAdapter(adapter);
        // The pull-to-refresh callback supplies a label id, which is handed to refreshDataFromWeb.
        RefreshViewUtil.initRefreshView("ChapterActivity", pullToRefreshListView, noBookTip,
                new RefreshViewUtil.OnRefresh() {
                    @Override
                    public void onRefresh(String labelId) {
                        refreshDataFromWeb(labelId);
                    }
                });
        // Fills the views right away, with an empty list if the database task has not finished;
        // onPostExecute calls initViewData again with the loaded data.
        initViewData();

        // The header view reaches the adapter through a main-thread task posted with a 300 ms
        // delay, not directly.
        TaskUtils.postMainTaskDelay(new Task() {
            @Override
            public void run() throws Exception {
                adapter.setHeadView(headView);
            }
        }, 300);
    }

    /**
     * Counts matching BookInfoRefresh events after a web refresh, and the reload fires when the
     * count reaches exactly 3. A market refresh starts it at 2, so one event is enough; a course
     * refresh starts it at 0 and needs three.
     */
    AtomicInteger count = new AtomicInteger(0);

    /**
     * flipbook must already be loaded, since both paths dereference it. The course path requests
     * the book plan and then the regular chapter list for book type 1, or the DIY chapter list for
     * any other type.
     */
    private void refreshDataFromWeb(String labelId) {
        if (isFromMarket()) {
            count.set(2);
            bookMgr.getChaptersFromWeb(flipbook.getBookId(), labelId, flipbook.getBookType());
        } else {
            count.set(0);
            courseBookMgr.getCourseBookPlanFromWeb((CourseBookInfo) flipbook);
            if (flipbook.getBookType() == 1) {
                courseBookMgr.getChaptersFromWeb((CourseBookInfo) flipbook, labelId);
            } else {
                courseBookMgr.getDiyBookChaptersFromWeb((CourseBookInfo) flipbook, labelId);
            }
        }
    }

    private void initViewData() {
        if (chapterList == null) {
            chapterList = Collections.emptyList();
        }
        if (bookChapter != null) {
            adapter.setBook(bookChapter.getBook());
        }
        adapter.setIsMarket(isFromMarket());
        adapter.setDatas(chapterList);
        // The empty tip shows when the list has at most one node, for example zero nodes or a
        // single node.
        if (chapterList.size() <= 1) {
            noBookTip.setVisibility(View.VISIBLE);
        } else {
            noBookTip.setVisibility(View.GONE);
        }

        if (flipbook != null) {
            bookName.setText(flipbook.getBookName());
            chapterHeadFragment.setBook(flipbook);
        }
        // When opened from a question, each page whose id equals the pageId extra launches
        // AnswerActivity at that page number; this check runs on every call to initViewData.
        if (isFromQuestion() && bookChapter != null && flipbook != null && chapterList.size() > 0) {
            String pageId = getIntent().getStringExtra("pageId");
            List<TreeBookChapter.Page> ps = bookChapter.getPages();
            for (TreeBookChapter.Page p : ps) {
                if (p.getId().equals(pageId)) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("page", p.getPageNo());
                    bundle.putString("from", from);
                    JumperUtils.JumpTo(ChapterActivity.this, AnswerActivity.class, bundle);
                }
            }
        }
    }

    @OnClick(R.id.iscbc_title_back)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iscbc_title_back:
                finish();
                break;
            default:
                break;
        }
    }

    @OnItemClick(R.id.iscbc_refresh_list)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is offset by one from the adapter data, hence position - 1; nodes with deep -2
        // are ignored.
        TreeNode<TreeBookChapter.Page> node = adapter.getDatas().get(position - 1);
        if (node.deep == -2) {
            return;
        }
        final TreeBookChapter.Page info = node.obj;
        // mode packs four either/or flags into one int: 1 or 2 for sub-nodes or none, 4 or 8 for a
        // content page or not, 16 or 32 for download state 4 or any other state, and 64 or 128 for
        // not bought or bought. Example: a bought content page with sub-nodes that is not
        // downloaded gives 1|4|32|128 = 165, which starts its download.
        int mode = 0;

        mode |= node.hasSub ? 1 : 2;// ====== hasSub.

        mode |= info.isContent() ? 4 : 8;// ====== book chapter type

        mode |= info.getDownState() == 4 ? 16 : 32;// ====== book chapter down
        // state

        mode |= BuyStateUtil.hasBuy(bookChapter.getBook(), info) ? 128 : 64;// ====== hasBuy

        // Each flag pair sets exactly one bit, so there are sixteen possible values and all of
        // them are listed below, which means default is never reached; the trailing numbers are
        // the sums.
        switch (mode) {
            // content page, not bought
            case 1 | 4 | 16 | 64://====================85
            case 2 | 4 | 16 | 64://====================86
            case 1 | 4 | 32 | 64://====================101
            case 2 | 4 | 32 | 64://====================102
                // A content page that is not bought only shows a toast, whatever its sub-nodes and
                // download state.
                showToastMessage(R.string.not_book_down_no_free_chapter);
                Logger.debug("LLLLL - openChapter no buy");
                break;

            // has sub chapters: expand or collapse
            case 1 | 8 | 16 | 64://====================89
            case 1 | 8 | 32 | 64://====================105
            case 1 | 4 | 16 | 128://===================149
            case 1 | 8 | 16 | 128://===================153
            case 1 | 8 | 32 | 128://===================169
                // Non-content nodes with sub-nodes expand whether bought or not; bought content
                // with sub-nodes expands only after it has been downloaded.
                adapter.onItemClick(position);
                break;

            // no sub chapters: open the chapter
            case 2 | 8 | 16 | 64://====================90
            case 2 | 8 | 32 | 64://====================106
            case 2 | 4 | 16 | 128://===================150
            case 2 | 8 | 16 | 128://===================154
            case 2 | 8 | 32 | 128://===================170
                // Market books always open AnswerActivity. Course books need the chapter's plan
                // flag, then open AnswerActivity for book type 1 or DetailMainActivity for any
                // other type. Other sources reach the log line without opening anything.
                Bundle bundle = new Bundle();
                if (isFromMarket()) {
                    bundle.putInt("page", info.getPageNo());
                    bundle.putString("from", from);
                    JumperUtils.JumpTo(ChapterActivity.this, AnswerActivity.class, bundle);
                    break;
                }
                if (isFromCourse()) {
                    // The raw chapter is read from getTreeChapters at position - 2 rather than
                    // taken from the clicked node, then cast to CourseBookChapter.
                    CourseBookChapter c = (CourseBookChapter) bookChapter.getTreeChapters().get(position - 2);
                    if (!c.isPlan()) {
                        showToastMessage("教学计划暂未开放。");
                        break;
                    }
                    CourseBookInfo book = (CourseBookInfo) bookChapter.getBook();
                    if (book.getBookType() == 1) {
                        bundle.putInt("page", info.getPageNo());
                        bundle.putString("from", from);
                        JumperUtils.JumpTo(ChapterActivity.this, AnswerActivity.class, bundle);
                    } else {
                        // DetailMainActivity receives an int from of 5, and the zip URL is passed
                        // as the task id.
                        bundle.putInt("from", 5);
                        bundle.putString("bookId", info.getBookId());
                        bundle.putString("chapterId", info.getId());
                        bundle.putString("chapterName", info.getName());
                        bundle.putString("taskId", info.getZipUrl());
                        bundle.putString("taskNo", String.valueOf(info.getPageNo()));
                        JumperUtils.JumpTo(ChapterActivity.this, DetailMainActivity.class, bundle);
                    }
                }
                Logger.debug("LLLLL - openChapter open chapter");
                break;

            // content page, bought, not downloaded yet
            case 1 | 4 | 32 | 128://===================165
            case 2 | 4 | 32 | 128://===================166
                // A bought content page that is not downloaded is queued with its toasts enabled.
                downloadChapter(info, true);
                break;

            default:
                break;
        }
    }

    @OnItemLongClick(R.id.iscbc_refresh_list)
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        // Uses the same position - 1 offset and the same skip of deep -2 nodes as a tap.
        TreeNode<TreeBookChapter.Page> node = adapter.getDatas().get(position - 1);
        if (node.deep == -2) {
            return false;
        }
        final TreeBookChapter.Page info = node.obj;
        // Only downloaded content pages offer deletion; returning true consumes the long press, so
        // no click follows it.
        if (info.getDownState() == 4 && info.isContent()) {
            if (dialog == null) {
                dialog = new CuDialog(this).create(R.layout.dialog_ok_cancle)
                        .setText(R.id.dialog_d_f_msg, "确定删除吗?");
            }
            // The listener is rebound on every long press, so the reused dialog acts on the page
            // just pressed. OK deletes the chapter folder and resets the state to 0, so a later
            // tap on a bought page downloads it again.
            dialog.setOnClickListener(new int[]{R.id.dialog_d_f_ok, R.id.dialog_d_f_cancel},
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.dialog_d_f_ok:
                                    FileHelper.deleteDir(GJSFileHelper.getChapterRootDir(
                                            info.getBookId(), info.getId()));
                                    info.setDownState(0);
                                    adapter.notifyDataSetChanged();
                                    break;
                            }
                        }
                    });
            if (!dialog.isShowing()) {
                dialog.show();
            }
            return true;
        }

        return false;
    }

    /**
     * Opens a page by its index in the flattened page list. An index that throws falls back to the
     * first page; with no pages at all it starts a web refresh, shows a toast and returns.
     */
    public void openPage(int page) {
        List<TreeBookChapter.Page> pages = bookChapter.getPages();
        TreeBookChapter.Page p = null;
        try {
             p = pages.get(page);
        } catch (Exception e) {
            if (pages.size() > 0) {
                p = pages.get(0);
            } else {
                refreshDataFromWeb(RefreshViewUtil.getLabelName("ChapterActivity"));
                showToastMessage("请下拉刷新。");
            }
        }
        if (p == null) {
            return;
        }

        // For a page that is not a chapter, the parent's page number is swapped for the page's own
        // number during the jump and restored afterward. Example: parent 3, page 7 means the
        // parent reads 7 during JumpTo and 3 again after it.
        TreeBookChapter.Page pp = p;
        if (! p.isChapter()) pp = p.getpPage();
        int no = pp.getPageNo();
        pp.setPageNo(p.getPageNo());

        Bundle bundle = new Bundle();
        bundle.putInt("page", p.getPageNo());
        bundle.putString("from", from);
        JumperUtils.JumpTo(ChapterActivity.this, AnswerActivity.class, bundle);
        Logger.debug("LLLLL - openChapter open chapter");
        pp.setPageNo(no);
    }

    /**
     * An empty zip URL stops here, with a toast only when notify is set. States 1, 2 and 3 just
     * add a toast, and the download is still queued.
     */
    private void downloadChapter(final TreeBookChapter.Page c, boolean notify) {
        if (StringUtils.isEmptyOrNull(c.getZipUrl())) {
            if (notify)
                showToastMessage("下载失败,文件下载地址为空.");
            Logger.debug("download error! - " + c.toString());
            return;
        } else {
            if (c.getDownState() == 1 && notify)
                showToastMessage("等待中...");
            if (c.getDownState() == 2 && notify)
                showToastMessage("下载中...");
            if (c.getDownState() == 3 && notify)
                showToastMessage("解压中...");
        }
        // dInfo is taken before the asynchronous callback, so the paper lookup fills the URL, MD5
        // and size on the same object that is then queued.
        final DownloadInfo dInfo = c.getDownloadInfo();

        if (isFromCourse()) {
            CourseBookInfo book = (CourseBookInfo) bookChapter.getBook();
            // For course books of type 2 the zip URL is used as a paper id and resolved through
            // ICourseHomeMgr; a non-zero result code only shows a toast and queues nothing.
            if (book.getBookType() == 2) {
                ICourseHomeMgr hMgr = ContextMgr.getService(ICourseHomeMgr.class);
                hMgr.getDownInfoByPaperId(c.getZipUrl(), new CommonCallBack<UrlPaperDownInfo>() {
                    @Override
                    public void onResult(int code, String info, UrlPaperDownInfo d) {
                        if (code == 0) {
                            dInfo.setDownloadUrl(d.getDownloadurl());
                            dInfo.setFileMD5(d.getFilemd5());
                            dInfo.setFilesize(d.getFilesize());
                            DownloadMgr.addNewDownload(dInfo);
                        } else {
                            showToastMessage("下载失败：未找到文件。");
                        }
                    }
                });
            } else {
                DownloadMgr.addNewDownload(c.getDownloadInfo());
            }
        } else {
            DownloadMgr.addNewDownload(c.getDownloadInfo());
        }
    }

    public void onEventMainThread(AuthLoginSuccess e) {
    }

    /**
     * Flags other than 2, 4 and 5 are ignored and do not advance the counter. Once the count
     * reaches 3 the data is reloaded from the database and the refresh spinner stops. Further
     * events push the count past 3 and do nothing until refreshDataFromWeb resets it.
     */
    public void onEventMainThread(BookInfoRefresh e) {
        if ((e.getFlag() == 4 || e.getFlag() == 2 || e.getFlag() == 5)
                && count.incrementAndGet() == 3) {
            initData();
            RefreshViewUtil.complete(pullToRefreshListView);
        }
    }

    /**
     * Only code 21 with a product whose spid is "9" marks the book bought. When validTime is
     * positive it also sets an end date that many days ahead in seconds (30 days adds 2,592,000),
     * and then it saves the book and reloads. Other codes do nothing.
     */
    public void onEventMainThread(BuyResult e) {
        switch (e.getCode()) {
            case 21:
                Product info = e.getProduct();
                if (info != null && flipbook != null) {
                    if (!"9".equals(info.getSpid())) {
                        Logger.info("BuyResult book : Product.FLIPBOOK_SPID.equals(info.getSpid()) = false");
                        return;
                    }
                    flipbook.setFlag(1);
                    if (flipbook.getValidTime() > 0) {
                        int endDate = TimeUtils.getCurrentTimeInSeconds() + flipbook.getValidTime() * 24 * 3600;
                        flipbook.setEndDate(endDate);
                        flipbook.setValid(1);
                    }
                    BuyStateUtil.initBuyState(flipbook);
                    ContextMgr.getService(IFlipbookMgr.class).saveOrUpdate(flipbook);
                    initData();
                } else {
                    Logger.info("BuyResult book : info == null || flipbook == null");
                }
                break;
        }
    }
}
