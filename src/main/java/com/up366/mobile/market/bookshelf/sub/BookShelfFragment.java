/*
 * Hosts the bookshelf list: the user's books are read from the local database on a background
 * task, a header and section titles are added, the list is sorted, and the result is handed to
 * BookShelfAdapter. Web reloads go through loadBooksData, started on view creation,
 * pull-to-refresh, the permission callback, login/logout, purchase results and onRefreshBookShelf.
 * A BookInfoRefresh event with flag 1 reloads from the database and ends the pull animation.
 * Tapping a book opens it once downloaded and up to date, otherwise queues a download; a long
 * press on a downloaded book offers to delete its files. The fragment and its adapter are
 * registered on the event bus in onCreate and unregistered in onDestroy.
 */
package com.up366.mobile.market.bookshelf.sub;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.download.DownloadInfo;
import com.up366.common.recyclerview.RecycleViewDivider;
import com.up366.common.recyclerview.RecyclerCommonAdpter;
import com.up366.common.task.DbTask;
import com.up366.common.utils.DPUtils;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.FileUtils;
import com.up366.common.utils.JumperUtils;
import com.up366.logic.common.event_bus.AuthLoginSuccess;
import com.up366.logic.common.event_bus.AuthLogout;
import com.up366.logic.common.event_bus.BookInfoRefresh;
import com.up366.logic.common.event_bus.ClearCacheEvent;
import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.utils.file.FileHelper;
import com.up366.logic.flipbook.db.BookInfo;
import com.up366.logic.flipbook.logic.gjsbook.GJSFileHelper;
import com.up366.logic.flipbook.logic.gjsbook.IGJSFlipbookMgr;
import com.up366.logic.flipbook.logic.listenbook.FlipbookFileHelper;
import com.up366.logic.homework.AnswerCardData;
import com.up366.logic.market.logic.IMarketMgr;
import com.up366.logic.mine.logic.account.buystate.BuyStateUtil;
import com.up366.mobile.R;
import com.up366.mobile.common.DownloadHelper;
import com.up366.mobile.common.ui.RefreshViewUtil;
import com.up366.mobile.common.ui.baseui.BaseFragment;
import com.up366.mobile.common.ui.baseui.IPermissionsCallback;
import com.up366.mobile.common.utils.CuDialog;
import com.up366.mobile.common.utils.PermissionUtils;
import com.up366.mobile.flipbook.gjsbook.BookData;
import com.up366.mobile.flipbook.gjsbook.chapter.GjsChapterActivity;
import com.up366.mobile.flipbook.htmlbook.HtmlBookActivityV1;
import com.up366.mobile.homework.exercise.VocabularyReportActivity;
import com.up366.pay.eventbus.BuyResult;
import com.valvoria.pullrefreshlibrary.PullRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 书架
 */
public class BookShelfFragment extends BaseFragment {
    @ViewInject(R.id.is_market_bookself_pull_layout)
    private PullRefreshLayout pullRefreshLayout;
    @ViewInject(R.id.is_market_bookself_refresh_list)
    private RecyclerView recyclerView;
    private List<BookInfo> bookList;
    private BookShelfAdapter adapter;
    private IGJSFlipbookMgr bookMgr;
    private IMarketMgr marketMgr;
    /**
     * Category passed to the database query; setBookCategoryType changes it and reloads.
     */
    private int bookCategoryType = 0;

    /**
     * The adapter is built here, before onCreateView, because initView attaches it to the
     * RecyclerView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        EventBusUtils.register(this);
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.is_market_main_list, null);
        ViewUtils.inject(this, view);
        initView();
        initViewData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        RefreshViewUtil.completeOnlyPullDown(pullRefreshLayout);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
        EventBusUtils.unregister(adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Gets the book and market services, creates the adapter with its click listeners and event
     * bus registration, then asks for permissions; the callback starts a web load when it reports
     * index 2.
     */
    private void initData() {
        bookMgr = ContextMgr.getService(IGJSFlipbookMgr.class);
        marketMgr = ContextMgr.getService(IMarketMgr.class);
        adapter = new BookShelfAdapter(getActivity(), this);
        EventBusUtils.register(adapter);
        adapter.setOnItemClickListener(onItemClickListener);
        adapter.setOnItemLongClickListener(onItemLongClickListener);
        PermissionUtils.permisionIndexCount = 2;
        PermissionUtils.requestToUserPermission(getActivity(), permissionsCallback);
    }

    /**
     * Adds a 1 dp light grey divider and a FloatBookShelfItem decoration, wires pull-to-refresh to
     * loadBooksData with the stored label, and starts one load right away.
     */
    private void initView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecycleViewDivider(getActivity()).height(DPUtils.dp2px(1)).color(0xffeeeeee));
        recyclerView.addItemDecoration(new FloatBookShelfItem());
        RefreshViewUtil.initRefreshView("BookShelfFragment", pullRefreshLayout, null, new RefreshViewUtil.OnRefresh() {
            @Override
            public void onRefresh(String labelId) {
                loadBooksData(labelId);
            }
        });
        loadBooksData(RefreshViewUtil.getLabelName("BookShelfFragment"));
    }

    /**
     * Only requests data from the web; the list is rebuilt later, when a BookInfoRefresh event
     * with flag 1 calls initViewData.
     */
    private void loadBooksData(String labelId) {
        bookMgr.getMarketBookListFromWeb(labelId);
        marketMgr.getBookTypesFromWeb();
    }

    /**
     * The query and sorting run in the background and bookList is written there; setDatas runs in
     * onPostExecute so the adapter changes on the main thread.
     */
    private void initViewData() {
        DbTask.handle(new DbTask.DBNoParamHandler<String>() {
            @Override
            protected String doInBackground(Void... params) {
                List<BookInfo> temList = bookMgr.getBookListFromDB(bookCategoryType);
                bookList = sortAndInsertHelpItem(temList);
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                adapter.setDatas(bookList);
            }
        });
    }

    /**
     * Opens the HTML reader when the book's catalog HTML file exists; otherwise pack types 1, 3, 4
     * and 6 open the chapter screen, and types 2, 5 and any other show a toast instead.
     */
    private void jumpChapterActivity(BookInfo flipbook) {
        Bundle bundle = new Bundle();
        BookData bookData = new BookData();
        bookData.bookId = flipbook.getBookId();
        bookData.courseId = flipbook.getCourseId();
        bookData.castFrom("market");
        bundle.putSerializable("bookData", bookData);
        if (FileUtils.isFileExists(FlipbookFileHelper.getCatalogHtmlPath(flipbook))) {
            JumperUtils.JumpTo(getActivity(), HtmlBookActivityV1.class, bundle);
        } else {
            switch (flipbook.getPackType()) {
                case 1:
                case 3:
                case 4:
                case 6:
                    JumperUtils.JumpTo(getActivity(), GjsChapterActivity.class, bundle);
                    break;
                case 2:
                    showToastMessage("不支持“同步视听说”类型的飞书。。。");
                    break;
                case 5:
                    showToastMessage("不支持“听说风暴”类型的飞书。。。");
                    break;
                default:
                    showToastMessage("未知的飞书类型：" + flipbook.getPackType());
                    break;
            }
        }
    }

    /**
     * With no books, returns just the header and the empty-shelf row, unsorted; otherwise marks
     * every book as type 1, adds the header and section titles, and sorts the lot.
     */
    private List<BookInfo> sortAndInsertHelpItem(List<BookInfo> books) {
        if (books == null || books.size() == 0) {
            books = new ArrayList<BookInfo>();
            BookInfo infoHelp = new BookInfo();
            infoHelp.setViewType(0);
            books.add(infoHelp);
            infoHelp = new BookInfo();
            infoHelp.setViewType(BookShelfAdapter.TYPE_NOBOOK_VIEW);
            books.add(infoHelp);
            return books;
        }
        //是否有购买的书
        boolean haveHasBuyBook = false;
        // Any single bought book is enough to add the "已购" title row.
        for (BookInfo bean : books) {
            bean.setViewType(1);
            if (BuyStateUtil.hasBuy(bean)) {
                haveHasBuyBook = true;
            }
        }

        // Header is appended to the list passed in, so the caller's list also gains it.
        BookInfo infoHead = new BookInfo();
        infoHead.setViewType(0);
        books.add(infoHead);
        // Title rows are added first, then all books plus the header, so sortedList holds every
        // row before sorting.
        List<BookInfo> sortedList = new ArrayList<BookInfo>();
        BookInfo infoHelp = new BookInfo();
        if (haveHasBuyBook) {
            infoHelp.setFlag(-302);
            infoHelp.setViewType(BookShelfAdapter.TYPE_HAS_BUY_VIEW);
            sortedList.add(infoHelp);
        }
        infoHelp = new BookInfo();
        infoHelp.setFlag(-302);
        infoHelp.setViewType(BookShelfAdapter.TYPE_RECOMMON_VIEW);
        sortedList.add(infoHelp);
        sortedList.addAll(books);

        for (BookInfo bean : sortedList) {
            bean.initWeight();
            // 头部排在最前面
            if (bean.getViewType() == 0) {
                bean.setWeight(9999999);
            }
            // 已购标题紧跟在头部之后
            if (bean.getViewType() == BookShelfAdapter.TYPE_HAS_BUY_VIEW) {
                bean.setWeight(9999998);
            }
        }
        // Orders by weight, highest first, then by display order, highest first; header (9999999)
        // comes before the bought-books title (9999998), and the remaining rows keep whatever
        // weights initWeight gave them.
        Collections.sort(sortedList, new Comparator<BookInfo>() {
            @Override
            public int compare(BookInfo lhs, BookInfo rhs) {
                int result = rhs.getWeight() - lhs.getWeight();
                if (result == 0) {
                    result = rhs.getDisplayOrder() - lhs.getDisplayOrder();
                }
                return result;
            }
        });
        return sortedList;
    }

    /**
     * Header, title and empty rows (any type other than 1) open the vocabulary report screen
     * instead of a book.
     */
    private RecyclerCommonAdpter.OnItemClickListener onItemClickListener = new RecyclerCommonAdpter.OnItemClickListener<BookInfo>() {
        @Override
        public void onClick(View v, BookInfo bookInfo, int position) {
            if (bookInfo.getViewType()!=1){
                Intent intent = new Intent(getActivity(), VocabularyReportActivity.class);
                List<AnswerCardData> ss= new ArrayList<AnswerCardData>();
                ss.add(new AnswerCardData());
                startActivity(intent);
                return;
            }
            DownloadInfo dInfo = bookInfo.getDownloadInfo();
            // Downloaded and up to date opens the book; every other case ends by adding its
            // download to the download queue.
            if (dInfo.isSuccess() && !bookInfo.isNeedUpdate()) {
                jumpChapterActivity(bookInfo);
            } else {
                // A downloaded book that needs an update is reset to state 0 on both the book and
                // its download info so the row shows the download button again.
                if (dInfo.isSuccess() && bookInfo.isNeedUpdate()){
                    bookInfo.setDownState(0);
                    dInfo.setState(0);
                    adapter.notifyDataSetChanged();
                }
                // Chapters are fetched from the web only when none are stored for this book.
                if (bookMgr.countChapters(bookInfo.getBookId()) < 1) {
                    bookMgr.getChaptersFromWeb(bookInfo, RefreshViewUtil.getLabelName("ChapterActivity" + bookInfo.getBookId()));
                }
                DownloadHelper.addToDownload(getActivity(), dInfo);
            }
        }
    };

    /**
     * Only book rows in download state 4 react; the confirmed dialog deletes the book's root
     * directory and resets the row to state 0.
     */
    private RecyclerCommonAdpter.OnItemLongClickListener onItemLongClickListener = new RecyclerCommonAdpter.OnItemLongClickListener<BookInfo>() {
        @Override
        public void onLongClick(View v, final BookInfo bookInfo, int position) {
            if (bookInfo.getViewType()==1) {
                if (bookInfo.getDownState() == 4) {
                    CuDialog.showDialog(
                            getActivity(),
                            getResources().getString(R.string.delete_mine_book),
                            new CommonCallBack<String>() {
                                @Override
                                public void onResult(int code) {
                                    FileHelper.deleteDir(GJSFileHelper
                                            .getBookRootPath(bookInfo.getBookId()));
                                    bookInfo.setDownState(0);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                }
            }
        }
    };

    /**
     * Services are fetched again before the reload, so both the database read and web request use
     * what ContextMgr returns after login; logout below does the same.
     */
    public void onEventMainThread(AuthLoginSuccess e) {
        bookMgr = ContextMgr.getService(IGJSFlipbookMgr.class);
        marketMgr = ContextMgr.getService(IMarketMgr.class);
        initViewData();
        loadBooksData(RefreshViewUtil.getLabelName("BookShelfFragment"));
    }

    public void onEventMainThread(AuthLogout e) {
        bookMgr = ContextMgr.getService(IGJSFlipbookMgr.class);
        marketMgr = ContextMgr.getService(IMarketMgr.class);
        initViewData();
        loadBooksData(RefreshViewUtil.getLabelName("BookShelfFragment"));
    }

    /**
     * Only flag 1 is handled; on error the list is not rebuilt, but the pull animation still ends.
     */
    public void onEventMainThread(BookInfoRefresh e) {
        // 更新书籍列表
        if (e.getFlag() == 1) {
            if (!e.isError()) {
                initViewData();
            }
            RefreshViewUtil.completeOnlyPullDown(pullRefreshLayout);
        }
    }

    /**
     * Same value does nothing; a new value triggers a database reload for that category.
     */
    public void setBookCategoryType(int bookCategoryType) {
        if (this.bookCategoryType != bookCategoryType) {
            this.bookCategoryType = bookCategoryType;
            initViewData();
        }
    }

    private IPermissionsCallback permissionsCallback = new IPermissionsCallback() {
        @Override
        public void onResult(int permisionIndexCount) {
            switch (permisionIndexCount) {
                case 2:
                    loadBooksData(RefreshViewUtil.getLabelName("BookShelfFragment"));
                    break;
            }
        }
    };

    /**
     * Purchase result codes 21 and 31 trigger a web reload of the shelf.
     */
    public void onEventMainThread(BuyResult e) {
        if (e.getCode() == 21
                || e.getCode() == 31) {
            loadBooksData(RefreshViewUtil.getLabelName("BookShelfFragment"));
        }
    }
    /**
     * 缓存清理后刷新书架
     *
     * @param event
     */
    public void onEventMainThread(ClearCacheEvent event) {
        // Reloads only when bit 8 is set in the status, e.g. status 9 reloads and status 4 does
        // not.
        if ((event.getStatus() & 8) != 0) {
            initViewData();
        }
    }
    /**
     * Public entry point for a web reload using the stored refresh label.
     */
    public void onRefreshBookShelf(){
        loadBooksData(RefreshViewUtil.getLabelName("BookShelfFragment"));
    }
}
