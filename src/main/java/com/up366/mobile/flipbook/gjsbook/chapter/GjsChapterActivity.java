/*
 * Shows a flip-book's chapter catalog in a pull-to-refresh list and sends each tapped row to a
 * purchase notice, a download, an expand/collapse or the exercise screen that fits the book and
 * its pack type. onCreate reads BookData from the intent and the cached BookInfo, then builds the
 * adapter and asks the web for chapters. It then fills the shared bookChapter tree, and the tree's
 * callback loads the adapter and records the page range. Event-bus events for continue-learning,
 * book refresh, purchase result and next unit either re-enter the same click path or rebuild the
 * tree. Screens opened from here get bookData in a bundle and bookChapter through WeakRefUtil
 * under a key for each screen.
 */
package com.up366.mobile.flipbook.gjsbook.chapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.download.DownloadInfo;
import com.up366.common.log.Logger;
import com.up366.common.recyclerview.RecyclerCommonAdpter;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.JumperUtils;
import com.up366.common.utils.NetworkStatus;
import com.up366.common.utils.WeakRefUtil;
import com.up366.logic.common.event_bus.BookContinueLearn;
import com.up366.logic.common.event_bus.BookInfoRefresh;
import com.up366.logic.common.event_bus.ExerciseNextUnit;
import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.utils.file.FileHelper;
import com.up366.logic.course.logic.detail.book.ICourseBookMgr;
import com.up366.logic.course.logic.detail.homework.ExerciseDataCompat;
import com.up366.logic.course.logic.detail.homework.ICourseHomeMgr;
import com.up366.logic.course.logic.detail.homework.UrlPaperDownInfo;
import com.up366.logic.flipbook.db.BookInfo;
import com.up366.logic.flipbook.db.ChapterInfo;
import com.up366.logic.flipbook.db.SpeechDataInfo;
import com.up366.logic.flipbook.logic.gjsbook.GJSFileHelper;
import com.up366.logic.flipbook.logic.gjsbook.IGJSFlipbookMgr;
import com.up366.logic.flipbook.logic.gjsbook.TreeBookChapter;
import com.up366.logic.flipbook.logic.gjsbook.TreeNode;
import com.up366.logic.flipbook.logic.gjsbook.pagemodel.CatalogChapter;
import com.up366.logic.flipbook.logic.gjsbook.pagemodel.CatalogPage;
import com.up366.logic.flipbook.logic.listenbook.FlipbookFileHelper;
import com.up366.logic.flipbook.logic.listenbook.IFlipbookMgr;
import com.up366.logic.flipbook.logic.speech.ISpeechMgr;
import com.up366.logic.homework.CourseBookTestData;
import com.up366.logic.homework.ExerciseData;
import com.up366.logic.homework.logic.markservice.util.StringUtil;
import com.up366.logic.mine.logic.account.buystate.BuyStateUtil;
import com.up366.mobile.R;
import com.up366.mobile.common.DownloadHelper;
import com.up366.mobile.common.ui.RefreshViewUtil;
import com.up366.mobile.common.ui.baseui.BaseFragmentActivity;
import com.up366.mobile.common.utils.CuDialog;
import com.up366.mobile.flipbook.gjsbook.BookData;
import com.up366.mobile.flipbook.gjsbook.exercise.AnswerActivity;
import com.up366.mobile.flipbook.gjsbook.exercise.BookProgressHelper;
import com.up366.mobile.flipbook.ldxbook.exercise.LDXActivity;
import com.up366.mobile.flipbook.listenbook.exercise.ExerciseActivity;
import com.up366.mobile.flipbook.speech.pages.SpeechAnswerActivity;
import com.up366.mobile.homework.coursebook.ExerciseCourseBookActivity;
import com.up366.pay.eventbus.BuyResult;
import com.valvoria.pullrefreshlibrary.PullRefreshLayout;

import java.util.Collections;
import java.util.List;

@ContentView(R.layout.is_course_book_chapter)
public class GjsChapterActivity extends BaseFragmentActivity {

    @ViewInject(R.id.iscbc_pull_layout)
    private PullRefreshLayout pullRefreshLayout;

    /**
     * Both services are fetched in initData. Market books refresh chapters through bookMgr and
     * course books through courseBookMgr.
     */
    private IGJSFlipbookMgr bookMgr;
    private ICourseBookMgr courseBookMgr;
    private GjsChapterAdapter adapter;
    @ViewInject(R.id.iscbc_refresh_list)
    private RecyclerView listView;
    /**
     * Navigation state from the intent. This screen changes it (openPage, page range, chapter and
     * page ids) and hands it to every screen it opens.
     */
    private BookData bookData;
    private BookInfo flipbook;
    /**
     * Tree of the book's chapters, filled by initBookChapterStructureV2. It is set to null in
     * onDestroy, so later callbacks check it for null.
     */
    public  TreeBookChapter bookChapter;
    @ViewInject(R.id.iscbc_title_text)
    private TextView bookName;
    /**
     * Flattened rows shown by the adapter. It starts as an empty list so the adapter and
     * openHWPage_ can iterate before the tree loads.
     */
    private List<TreeNode<CatalogPage>> chapterList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initData, which writes into the injected bookName view.
        ViewUtils.inject(this);
        // Dismissed only in the initViewData callback, either on code -1 or once more than one row
        // is loaded.
        showProgressDialog();
        initData();
        initView();
        initViewData();
        EventBusUtils.register(this);
    }

    @Override
    protected void onDestroy() {
        EventBusUtils.unregister(this);
        // The adapter registers on the event bus itself in initView, so it is unregistered
        // separately here.
        EventBusUtils.unregister(adapter);
        bookChapter = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
        // Re-applies the book to the adapter each time the screen comes back. This is skipped
        // while no book was found in initData.
        if (adapter != null && flipbook != null)
            adapter.setBook(flipbook, bookChapter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stores the tree's book object whenever the screen is left. It is skipped after onDestroy
        // has cleared the tree.
        if (bookChapter != null)
            bookMgr.saveOrUpdate(bookChapter.getBook());
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    private void initData() {
        bookMgr = ContextMgr.getService(IGJSFlipbookMgr.class);
        courseBookMgr = ContextMgr.getService(ICourseBookMgr.class);
        // 是跳转过来的参数请求
        bookData = (BookData) getIntent().getSerializableExtra("bookData");
        bookChapter = new TreeBookChapter(false);
        // On the first call flipbook is still null, so the book is read from the local DB by
        // course id and book id. If no row exists it stays null and the title is left blank.
        if (flipbook == null) {
            flipbook = courseBookMgr.getCourseBookFromDB(bookData.courseId, bookData.bookId);
        }
        if (flipbook != null) {
            bookName.setText(flipbook.getBookName());
        }
    }

    private void initView() {
        adapter = new GjsChapterAdapter(this);
        EventBusUtils.register(adapter);
        chapterList = Collections.emptyList();
        adapter.setDatas(chapterList);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(adapter);

        // The refresh label is keyed per book, so each book keeps its own last-refresh label.
        // refreshDataFromWeb reads it back with the same key.
        RefreshViewUtil.initRefreshView("ChapterActivity" + bookData.bookId, pullRefreshLayout, null,  new RefreshViewUtil.OnRefresh() {
            @Override
            public void onRefresh(String labelId) {
                refreshDataFromWeb();
            }
        });
        // Fetches chapters once when the screen opens, in addition to each pull-down.
        refreshDataFromWeb();
        adapter.setiOpenPage(new ChapterHeadHolder.IOpenPage() {
            @Override
            public void openPage(int pageNo) {
                openPage_(pageNo);
            }

            @Override
            public void openHWPage() {
                openHWPage_();
            }
        });
        adapter.setOnItemClickListener(new RecyclerCommonAdpter.OnItemClickListener<TreeNode<CatalogPage>>() {
            @Override
            public void onClick(View v, TreeNode<CatalogPage> node, int position) {
                // View type 1 is a chapter row; other row types ignore taps. Taps are also ignored
                // until the tree holds a book.
                if (node.getViewType() == 1 && bookChapter != null && bookChapter.getBook() != null) {
                    onClickItem(position, node);
                }
            }
        });
        adapter.setOnItemLongClickListener(new RecyclerCommonAdpter.OnItemLongClickListener<TreeNode<CatalogPage>>() {
            @Override
            public void onLongClick(View v, TreeNode<CatalogPage> node, int position) {
                if (node.getViewType() == 1) {
                    CatalogPage info = node.obj;
                    // Delete is offered only for content chapters whose download state is 4, the
                    // state the click logic treats as downloaded.
                    if (info.obj.getDownState() == 4 &&
                            info.obj.isContent()) {
                        showDeleteBookDialog(info);
                    }
                }
            }
        });
    }

    private void refreshDataFromWeb() {
        String labelId = RefreshViewUtil.getLabelName("ChapterActivity" + bookData.bookId);
        // Both branches receive flipbook as loaded in initData, which may be null.
        if (bookData.isFromMarket()) {
            bookMgr.getChaptersFromWeb(flipbook, labelId);
        } else {
            courseBookMgr.getChaptersFromWeb(flipbook, labelId);
        }
    }

    private void initViewData() {
        if (adapter != null) {
            bookMgr.initBookChapterStructureV2(flipbook, bookChapter, new CommonCallBack<TreeBookChapter>() {
                @Override
                public void onResult(int code, TreeBookChapter result) {
                    // Stops the pull-down indicator whatever the result code.
                    RefreshViewUtil.completeOnlyPullDown(pullRefreshLayout);
                    switch (code) {
                        case -1:
                            showToastMessage("没有找到这本书的信息~~");
                            dismissProgressDialog();
                            finish();
                            break;
                        case 0:
                            WeakRefUtil.get("jumpDataBookId");
                            chapterList = result.getChapterList();
                            // Passing null yields the whole book's range as [start, end], which
                            // child screens read from bookData.
                            int[] range = bookChapter.getPageRange(null);
                            bookData.pageStart = range[0];
                            bookData.pageEnd = range[1];
                            // With one row or none the progress dialog stays up. A later rebuild,
                            // for example from BookInfoRefresh, can still dismiss it.
                            if (chapterList.size() > 1) {
                                dismissProgressDialog();
                            }
                            adapter.setIsMarket(bookData.isFromMarket());
                            adapter.setDatas(chapterList);
                            adapter.setBook(flipbook, bookChapter);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    @OnClick({R.id.iscbc_title_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iscbc_title_back:
                finish();
                break;
        }
    }

    private void onClickItem(int position, TreeNode<CatalogPage> node) {
        CatalogPage info = node.obj;
        int mode = 0;
        mode |= node.hasSub ? 1 : 2;  // 0001/0010
        mode |= info.obj.isContent() ? 4 : 8;   // 0100/1000
        mode |= info.obj.getDownState() == 4 ? 16 : 32;    // 00010000/00100000
        mode |= BuyStateUtil.hasBuy(bookChapter.getBook(), info.obj) ? 128 : 64;   // 10000000/01000000
        switch (mode) {
            // Content rows that are not bought are refused whether downloaded or not.
            case (1 | 4 | 16 | 64):
            case (2 | 4 | 16 | 64):
            case (1 | 4 | 32 | 64):
            case (2 | 4 | 32 | 64):
                /* 不是免费的不能学，提示试学 */
                showToastMessage(R.string.not_book_down_no_free_chapter);
                Logger.debug("LLLLL - openChapter no buy");
                break;
            // Parent rows that are not content, or that are content both bought and downloaded,
            // expand or collapse through the adapter. The exception is downloaded content flagged
            // for update, which is reset to state 0 and downloaded again.
            case (1 | 8 | 16 | 64):
            case (1 | 8 | 32 | 64):
            case (1 | 4 | 16 | 128):
            case (1 | 8 | 16 | 128):
            case (1 | 8 | 32 | 128):
                if (info.obj.isContent() && info.obj.isNeedUpdate()) {
                    // ZIP有更新
                    info.obj.setDownState(0);
                    node.obj.obj.setDownState(0);
                    adapter.notifyDataSetChanged();
                    toDownload(info);
                } else {
                    adapter.onItemClick(position);
                }
                break;
            // Leaf rows that are not content, or that are bought and downloaded content, are
            // opened unless their zip needs an update.
            case (2 | 8 | 16 | 64):
            case (2 | 8 | 32 | 64):
            case (2 | 4 | 16 | 128):
            case (2 | 8 | 16 | 128):
            case (2 | 8 | 32 | 128):
                {
                    if (info.obj.isContent() && info.obj.isNeedUpdate()) {
                        // ZIP有更新
                        info.obj.setDownState(0);
                        node.obj.obj.setDownState(0);
                        adapter.notifyDataSetChanged();
                        toDownload(info);
                        break;
                    }
                    ChapterInfo c = info.obj;
                    // 未发布的课程不能进入
                    if(c.isLock()){
                        showToastMessage("暂未开放教学计划。");
                        break;
                    }
                    BookInfo book = bookChapter.getBook();
                    // Type 1 books open normal and speech chapters in the flip-book readers and
                    // online papers with from 9. Any other book type goes to
                    // openDetailMainActivity with from 5.
                    if (book.getBookType() == 1) {
                        if (info.obj.getChapterType() == ChapterInfo.CHAPTER_TYPE_NORMAL || info.obj.getChapterType() == ChapterInfo.CHAPTER_TYPE_SPEECH) {
                            bookData.openPage = info.getPageNo();
                            // The cast only holds because normal and speech types are expected to be
                            // CatalogChapter nodes.
                            openDoAnswerActivity((CatalogChapter)info, book);
                        } else if (info.obj.getChapterType() == ChapterInfo.CHAPTER_TYPE_ONLINE_PAPER) {
                            openDetailMainActivity(info, book, 9);
                        } else {
                            Logger.error("未知的章节类型！！！" + info.obj.getChapterType());
                        }
                    } else {
                        openDetailMainActivity(info, book, 5);
                    }
                    Logger.debug("LLLLL - openChapter open CatalogChapter");
                }
                break;
            // Bought content that is not downloaded is queued for download, for both parent and
            // leaf rows.
            case (1 | 4 | 32 | 128):
            case (2 | 4 | 32 | 128):
                toDownload(info);
                break;
            default:
        }
    }

    /**
     * Returns true when it showed the unpublished notice or started the course-book exercise
     * screen. The screen is started only for from == 5, and callers here ignore the result.
     */
    private boolean openDetailMainActivity(CatalogPage info, BookInfo book, int from) {
        boolean handle = false;
        CatalogPage pPage = info.getChapterPPage();
        if (pPage == null) {
            showToastMessage("本章内容暂未发布。");
            handle = true;
        } else {
            BookProgressHelper helper = new BookProgressHelper(bookChapter.getBook(), bookChapter);
            helper.setBpi(info, false);
            if (from == 5) {
                Intent intent = new Intent(this, ExerciseCourseBookActivity.class);
                CourseBookTestData testData = new CourseBookTestData();
                testData.model = 5;
                testData.bookId = info.obj.getBookId();
                testData.chapterId = info.getChapterPPage().obj.getId();
                testData.chapterName = info.obj.getName();
                testData.taskId = info.obj.getId();
                testData.taskNo = String.valueOf(info.obj.getOrderNo());
                testData.courseId = book.getCourseId();
                testData.bookChapter = bookChapter;
                // Saved answers are looked up by the id made from the chapter and model 5. If none
                // exist, a new record gets that id and old answers are carried over by
                // compatOldAnswers.
                String eId = ExerciseData.generateExerciseId(info.obj, 5);
                testData.d = courseBookMgr.findById(ExerciseData.class, eId);
                if (testData.d == null) {
                    testData.d = new ExerciseData();
                    testData.d.setExerciseId(eId);
                    ExerciseDataCompat.compatOldAnswers(testData);
                }
                // Paper, resource and standard paths are set on every open, including for stored
                // records, so they always point at this chapter's files for this book.
                testData.d.setPaperXml(FileHelper.getFullPathFile(FlipbookFileHelper.getXBPaperXml(testData.bookId, testData.taskId)));
                testData.d.setResourceDir(FlipbookFileHelper.getChapterDir(testData.bookId, testData.taskId));
                testData.d.setStandardXml(FileHelper.getFullPathFile(FlipbookFileHelper.getXBStardXml(testData.bookId, testData.taskId)));
                // The test data, which holds the chapter tree, goes through WeakRefUtil under
                // "testData" instead of the intent.
                WeakRefUtil.put("testData", testData);
                startActivity(intent);
                handle = true;
            }
        }
        return handle;
    }

    /**
     * Refuses chapters with no first page. Otherwise it dispatches on the pack type of the
     * flipbook field, not of the book argument.
     */
    private void openDoAnswerActivity(CatalogChapter info, BookInfo book) {
        if (info.getNextPage() == null) {
            showToastMessage("本章没有页面");
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("bookData", bookData);
            switch (flipbook.getPackType()) {
                // Pack type 1 fills in the chapter, first page, page number and book name. It then
                // deletes the stored speech data for that first page before opening the exercise
                // screen.
                case 1:
                    bookData.chapterId = info.obj.getId();
                    bookData.pageId = info.getNextPage().obj.getId();
                    bookData.chapterName = info.obj.getName();
                    bookData.openPage = info.getPageNo();
                    bookData.bookName = book.getBookName();
                    SpeechDataInfo sinfo = new SpeechDataInfo(bookData.pageId, "", "");
                    ISpeechMgr speechMgr = ContextMgr.getService(ISpeechMgr.class);
                    speechMgr.delete(sinfo);
                    bundle.putSerializable("bookData", bookData);
                    WeakRefUtil.put("ExerciseActivityBookChapter", bookChapter);
                    JumperUtils.JumpTo(this, ExerciseActivity.class, bundle);
                    break;
                case 2:
                    // 不支持同步视听说
                    showToastMessage("不支持“同步视听说”类型的飞书。。。");
                    break;
                case 3:
                    bundle.putSerializable("bookData", bookData);
                    WeakRefUtil.put("SpeechActivityBookChapter", bookChapter);
                    JumperUtils.JumpTo(this, SpeechAnswerActivity.class, bundle);
                    break;
                case 4:
                    bundle.putSerializable("bookData", bookData);
                    WeakRefUtil.put("LDXActivityBookChapter", bookChapter);
                    JumperUtils.JumpTo(this, LDXActivity.class, bundle);
                    break;
                case 5:
                    //提示做不支持的动作
                    showToastMessage("不支持“听说风暴”类型的飞书。。。");
                    break;
                case 6:
                    bundle.putSerializable("bookData", bookData);
                    WeakRefUtil.put("AnswerActivityBookChapter", bookChapter);
                    JumperUtils.JumpTo(this, AnswerActivity.class, bundle);
                    break;
                default:
                    showToastMessage("未知的飞书类型：" + flipbook.getPackType());
                    break;
            }
        }
    }

    /**
     * On the dialog callback the chapter's directory is deleted and its state reset to 0, so the
     * row no longer counts as downloaded for clicks or long presses.
     */
    private void showDeleteBookDialog(final CatalogPage c) {
        CuDialog.showDialog(this, getResources().getString(R.string.delete_mine_book), new CommonCallBack<String>() {
            @Override
            public void onResult(int code) {
                FileHelper.deleteDir(GJSFileHelper.getChapterRootDir(c.obj.getBookId(), c.obj.getId()));
                c.obj.setDownState(0);
                adapter.notifyDataSetChanged();
            }
        }); // 长按显示删除Dialog
    }

    /**
     * Opens the chapter that holds page index, using that page's number. An index outside the list
     * falls back to the first page: with 10 pages, index 12 throws in get and page 0 is used. An
     * empty list only asks the user to pull to refresh.
     */
    public void openPage_(int index) {
        List<CatalogPage> pages = bookChapter.getPages();
        CatalogPage p = null;
        try {
            p = pages.get(index);
        } catch (Exception e) { //没有获取到index的话
            if (pages.size() <= 0) {
                showToastMessage("请下拉刷新。");
                return;
            }
            p = pages.get(0); //取第一页
        }
        CatalogPage pp = p;
        // A plain page is replaced by its parent chapter page, the node openDoAnswerActivity
        // expects.
        if (!p.obj.isChapter()) {
            pp = p.getChapterPPage();
        }
        // 暂时用所点页的pageNo打开所在章节
        int no = pp.getPageNo();
        pp.setPageNo(p.getPageNo());
        // Set here as well as inside openDoAnswerActivity, because only pack type 1 copies the
        // page number there.
        bookData.openPage = p.getPageNo();
        openDoAnswerActivity((CatalogChapter)pp, bookChapter.getBook());
        Logger.debug("LLLLL - openChapter open CatalogChapter");
        pp.setPageNo(no); // 再set回去
    }

    /**
     * 下载
     */
    private void toDownload(final CatalogPage c) {
        // Course books of type 2 first fetch the download URL, MD5 and size by the chapter's zip
        // URL before queuing. Every other case queues the chapter's stored DownloadInfo as it is.
        final DownloadInfo dInfo = c.obj.getDownloadInfo();
        if (bookData.isFromCourse()) {
            BookInfo book = bookChapter.getBook();
            if (book.getBookType() == 2) {
                if (!NetworkStatus.isConnected()) {
                    showToastMessage("下载失败！请先连接网络");
                } else {
                    // The reply's values are written into dInfo, the same DownloadInfo object
                    // taken from the chapter above, before it is queued. A failing code only shows
                    // a toast.
                    ContextMgr.getService(ICourseHomeMgr.class).getDownInfoByPaperId(c.obj.getZipUrl(), new CommonCallBack<UrlPaperDownInfo>() {
                        @Override
                        public void onResult(int code, String info, UrlPaperDownInfo d) {
                            if (code == 0) {
                                dInfo.setDownloadUrl(d.getDownloadurl());
                                dInfo.setFileMD5(d.getFilemd5());
                                dInfo.setFilesize(d.getFilesize());
                                DownloadHelper.addToDownload(GjsChapterActivity.this, dInfo);
                            } else {
                                showToastMessage("下载失败：未找到文件。");
                            }
                        }
                    });
                }
            } else {
                DownloadHelper.addToDownload(this, c.obj.getDownloadInfo());
            }
        } else {
            DownloadHelper.addToDownload(this, c.obj.getDownloadInfo());
        }
    }

    /**
     * For type 1 books it looks up the saved page id among the pages, but only when the book has a
     * non-empty schedule. Other book types open the task row through openHWPage_.
     */
    public void onEventMainThread(BookContinueLearn e) {
        if (bookChapter.getBook().getBookType() == 1) {
            List<CatalogPage> pages = bookChapter.getPages();
            String pageId = bookChapter.getBook().getPageId();
            CatalogPage p = null;
            for (CatalogPage _p : pages) {
                if (_p.obj.getId().equals(pageId) && !StringUtil.isEmptyOrNull(bookChapter.getBook().getSchedule())) {
                    p = _p;
                    break;
                }
            }

            // Each chapter row whose id equals the saved page id is clicked, passing position 0.
            // Rows with depth -2 are skipped.
            if (p == null) {
                // 没有找到对应页面时按章节列表打开
                List<TreeNode<CatalogPage>> chapters = bookChapter.getChapterList();
                for (TreeNode<CatalogPage> node : chapters) {
                    if (node.deep != -2 && pageId.equals(node.obj.obj.getId())) {
                        onClickItem(0, node);
                    }
                }
                return;
            }

            // Text before the first '#' of the schedule names the chapter in messages; for example
            // "Unit 1#3" gives "Unit 1".
            String chapterName = bookChapter.getBook().getSchedule().split("#")[0];
            // Pack type 3 skips the purchase and downloaded-file checks.
            if (bookChapter.getBook().getPackType() != 3) {
                if (!BuyStateUtil.hasBuy(bookChapter.getBook(), p.getContentPPage().obj)) {
                    showToastMessage(chapterName + "为收费章节,需要购买");
                    return;
                }

                String pageModelDirectory = GJSFileHelper.getPageHtmlPath(p);
                if (!FileHelper.isFileExists(pageModelDirectory)) {
                    showToastMessage(chapterName + "尚未下载，请下载后再次尝试");
                    return;
                }
            }
            openPage_(p.getPageNo());
        } else {
            openHWPage_();
        }
    }

    /**
     * Flags 1, 2 and 4 rebuild the tree and reload the adapter; other flags are ignored.
     */
    public void onEventMainThread(BookInfoRefresh e) {
        switch (e.getFlag()) {
            case 1:
            case 2:
            case 4:
                initViewData();
                break;
            default:
                break;
        }
    }

    /**
     * onBuyResult reports whether the purchase changed the flipbook. Only then is the book saved
     * and the tree rebuilt.
     */
    public void onEventMainThread(BuyResult e) {
        boolean isChange = BuyStateUtil.onBuyResult(flipbook, e);
        if (isChange) {
            IFlipbookMgr flipbookMgr = ContextMgr.getService(IFlipbookMgr.class);
            flipbookMgr.saveOrUpdate(flipbook);
            initViewData();
        }
    }

    /**
     * Clicks each non -2 row whose id equals the book's task id, passing position 0. Nothing
     * happens while the tree or its book is missing.
     */
    public void openHWPage_() {
        if (bookChapter != null && bookChapter.getBook() != null) {
            String pageId = bookChapter.getBook().getTaskId();
            for (TreeNode<CatalogPage> node : chapterList) {
                if (node.deep != -2 && pageId.equals(node.obj.obj.getId())) {
                    onClickItem(0, node);
                }
            }
        }
    }

    // 点击一个按钮当前做题任务加1，再进入下一题。
    public void onEventMainThread(ExerciseNextUnit e) {
        // The counter advances before the checks, so a refused move still leaves it advanced.
        // Example: with 5 rows and openPage 4, it becomes 5 and "no next unit" is shown.
        bookData.openPage ++;
        if (bookData.openPage >= chapterList.size()) {
            showToastMessage("没有下一单元了");
        } else if (chapterList.get(bookData.openPage).obj.obj.getDownState() != 4) {
            showToastMessage("章节内容还未下载");
        } else {
            // The click uses the same node openPage that the download check read, with position
            // openPage.
            onClickItem(bookData.openPage, chapterList.get(bookData.openPage));
        }
    }
}
