/*
 * Shows the market bookshelf for one book type. A background database read builds the list, a help
 * entry is inserted and the whole list is sorted; the adapter is filled once both the list and the
 * view exist. Web refreshes come from pull-to-refresh, login, logout or a purchase, and their
 * answer returns through BookInfoRefresh, which re-reads the database without asking the web
 * again. Taps start a download or open the chapter screen for a finished book, long presses delete
 * a finished book's files, and completed chapter downloads have their version written to disk. The
 * fragment and its adapter are registered on the event bus and unregistered in onDestroy.
 */
package com.up366.ismart.market.ui.bookshelf.sub;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.lidroid.xutils.view.annotation.event.OnItemLongClick;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.bus.DownloadEvent;
import com.up366.common.download.DownloadInfo;
import com.up366.common.download.DownloadMgr;
import com.up366.common.task.DbTask;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.NetworkStatus;
import com.up366.ismart.R;
import com.up366.ismart.common.event_bus.AuthLoginSuccess;
import com.up366.ismart.common.event_bus.AuthLogout;
import com.up366.ismart.common.event_bus.BookInfoRefresh;
import com.up366.ismart.common.event_bus.BuyResult;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.common.ui.RefreshViewUtil;
import com.up366.ismart.common.ui.baseui.BaseFragment;
import com.up366.ismart.common.utils.CuDialog;
import com.up366.ismart.common.utils.file.FileHelper;
import com.up366.ismart.flipbook.db.MarketBookInfo;
import com.up366.ismart.flipbook.db.TreeChapterInfo;
import com.up366.ismart.flipbook.logic.gjsbook.GJSFileHelper;
import com.up366.ismart.flipbook.logic.gjsbook.IGJSFlipbookMgr;
import com.up366.ismart.flipbook.logic.listenbook.FlipbookFileHelper;
import com.up366.ismart.flipbook.logic.listenbook.IFlipbookMgr;
import com.up366.ismart.flipbook.ui.gjsbook.chapter.ChapterActivity;
import com.up366.ismart.market.logic.IMarketMgr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BookShelfFragment extends BaseFragment {

    private List<MarketBookInfo> bookList;
    private BookShelfAdapter adapter;
    private IGJSFlipbookMgr bookMgr;
    private IMarketMgr marketMgr;
    private CuDialog dialog;
    @ViewInject(R.id.is_market_bookself_refresh_list)
    private PullToRefreshListView pullToRefreshListView;
    @ViewInject(R.id.is_market_bookself_help)
    private View headView;
    @ViewInject(R.id.is_market_bookself_load_tip)
    private TextView noHomeworkTip;
    //接收的bookType
    private int bookType = 0;
    /**
     * Set only while a reload follows a successful web refresh, so that an empty database result
     * does not start another fetch.
     */
    private boolean skipWebFetch = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registering before initData lets results of any web fetch that initData starts reach
        // this fragment.
        EventBusUtils.register(this);
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.is_market_main_list, null);
        ViewUtils.inject(this, view);
        initView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        DownloadMgr.onEventBusMode();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
        // The adapter was registered in initView, so it is released here as well.
        EventBusUtils.unregister(adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * May run before the view exists (from onCreate) or after it; whichever of this load and
     * initView finishes second is the one that fills the adapter.
     */
    private void initData() {
        bookMgr = ContextMgr.getService(IGJSFlipbookMgr.class);
        marketMgr = ContextMgr.getService(IMarketMgr.class);

        //初始化listview 历史或者新进直接加载
        final boolean fetchWhenEmpty = !skipWebFetch;

        // The flag is copied into a final local because the caller may reset skipWebFetch as soon
        // as initData returns, before the background work reads it.
        DbTask.handle(new DbTask.DBNoParamHandler<String>() {
            @Override
            protected String doInBackground(Void... params) {
                // Runs off the main thread. An empty or missing local list triggers a web fetch,
                // unless this load follows a web refresh, and the result is expected to come back
                // through BookInfoRefresh.
                List<MarketBookInfo> temList = bookMgr.getBookListFromDB(bookType);
                if ((temList == null || temList.size() == 0) && fetchWhenEmpty) {
                    bookMgr.getMarketBookListFromWeb(RefreshViewUtil.getLabelName("BookShelfFragment"));
                    marketMgr.getBookTypesFromWeb();
                }
                // The list is built here, off the main thread, and a null database result becomes
                // an empty list without the help entry.
                bookList = sortAndInsertHelpItem(temList);
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                // The adapter is null until onCreateView has run, and in that case initView fills
                // it itself.
                if (adapter != null) {
                    initViewData();
                }
            }
        });

    }

    private void initView() {
        adapter = new BookShelfAdapter(getActivity());
        // 注册adapter的eventBus
        EventBusUtils.register(adapter);
        pullToRefreshListView.setAdapter(adapter);
        // Pull-to-refresh asks the web for the book list and book types under the label it is
        // given, and the answer returns as BookInfoRefresh.
        RefreshViewUtil.initRefreshView("BookShelfFragment", pullToRefreshListView, noHomeworkTip, new RefreshViewUtil.OnRefresh() {
            @Override
            public void onRefresh(String labelId) {
                bookMgr.getMarketBookListFromWeb(labelId);
                marketMgr.getBookTypesFromWeb();
            }
        });
        // Detaches the injected help view from this layout so the adapter can serve it as the help
        // row.
        adapter.setHeadView(headView);
        // bookList may still be null if the database read has not finished; initViewData then
        // shows an empty list until onPostExecute calls it again.
        initViewData();
    }

    private void initViewData() {
        if (bookList == null) {
            bookList = Collections.emptyList();
        }
        adapter.setDatas(bookList);
		// A non-null database result always holds at least the help entry, so an empty table gives
		// a one-item list and hides the tip. The tip therefore shows only when the read returned
		// null or has not finished.
		if(bookList.size()<=0){
			noHomeworkTip.setVisibility(View.VISIBLE);
			noHomeworkTip.setText("暂无内容");
		}else{
			noHomeworkTip.setVisibility(View.GONE);
		}
    }

    /**
     * 点击item：下载书籍或打开目录 外部调用入口
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @OnItemClick(R.id.pulltorefresh_listview)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list's position counts one row ahead of the adapter index, so one is subtracted.
        MarketBookInfo bookInfo = adapter.getDatas().get(position - 1);
        //判断是下载还是跳转目录
        if (bookInfo.getFlag() == -302) {
        } else {
            // Every state except 4 continues to the network step below after its case; only a
            // finished book (4) returns early to open its chapters.
            switch (bookInfo.getDownState()) {
                case 1://排队中
                    showToastMessage("排队中...");
                case -1://下载失败
                case 0:
                    //网络请求
                    bookInfo.setDownState(1);
                    adapter.notifyDataSetChanged();
                    break;
                case 2://正在下载
                    showToastMessage("下载中...");
                    break;
                case 3://解压中
                    showToastMessage("解压中...");
                    break;
                case 4:
                    // A finished book opens the chapter screen, passing its book id and marking
                    // the market as the source.
                    Intent intent = new Intent(getActivity(), ChapterActivity.class);
                    intent.putExtra("bookId", bookInfo.getBookId());
                    intent.putExtra("from", "market");
                    startActivity(intent);
                    return;
                default:
                    showToastMessage("??? #$%^&*(");
                    break;
            }

            // Without a network only a message is shown.
            if (!NetworkStatus.isConnected()) {
                showToastMessage(R.string.no_network_prompt);
            } else {
                // Chapters are fetched from the web only when none are stored for this book, and
                // the book's download is then queued.
                if (bookMgr.countChapters(bookInfo.getBookId()) < 1) {
                    bookMgr.getChaptersFromWeb(bookInfo.getBookId(), RefreshViewUtil.getLabelName("ChapterActivity"), bookType);
                }
                DownloadMgr.addNewDownload(bookInfo.getDownloadInfo());
            }
        }
    }

    /**
     * 长按删除 外部调用入口
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     * @return
     */
    @OnItemLongClick(R.id.pulltorefresh_listview)
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Same one-row offset as in onItemClick.
        final MarketBookInfo bookInfo = adapter.getDatas().get(position - 1);
        // Returning false leaves the press unhandled for an entry whose id is HELP and for any
        // book not fully downloaded (state 4).
        if ("HELP".equals(bookInfo.getBookId()) || bookInfo.getDownState() != 4)


            return false;
        // The dialog is built once and reused, and its listener is set anew on each press so it
        // acts on the book just pressed.
        if (dialog == null)
            dialog = new CuDialog(getActivity()).create(R.layout.dialog_ok_cancle).setText(R.id.dialog_d_f_msg, "确定删除吗?");
        dialog.setOnClickListener(new int[]{R.id.dialog_d_f_ok, R.id.dialog_d_f_cancel}, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // 确定删除本地书籍文件
                    case R.id.dialog_d_f_ok:
                        // Deleting the book's root folder and setting state 0 makes the row show
                        // the download button again.
                        FileHelper.deleteDir(GJSFileHelper.getBookRootPath(bookInfo.getBookId()));
                        bookInfo.setDownState(0);
                        adapter.notifyDataSetChanged();
                        break;
                    case R.id.dialog_d_f_cancel:
                        break;
                    default:
                        break;
                }
            }
        });
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return true;
    }

    /**
     * 初始化大数据书籍列表并加上帮助项和排序
     *
     * @return
     */
    private List<MarketBookInfo> sortAndInsertHelpItem(List<MarketBookInfo> books) {
        List<MarketBookInfo> bookList = null;
        if (books == null) {
            bookList = Collections.emptyList();
        } else {
            MarketBookInfo infoHelp = new MarketBookInfo();
            //弄一个标签便于管理
            infoHelp.setFlag(-302);
            bookList = new ArrayList<MarketBookInfo>();
            bookList.add(infoHelp);
            bookList.addAll(books);
            for (MarketBookInfo bean : bookList) {
                bean.verify();
                bean.initWeight();
            }
            // 按权重降序，权重相同按显示顺序降序
            Collections.sort(bookList, new Comparator<MarketBookInfo>() {

                @Override
                public int compare(MarketBookInfo lhs, MarketBookInfo rhs) {
                    // Taking rhs minus lhs sorts in descending order: with lhs weight 5 and rhs
                    // weight 3, the result is 3 - 5 = -2, so the 5 sorts first. Equal weights fall
                    // back to display order in the same way.
                    int result = rhs.getWeight() - lhs.getWeight();
                    if (result == 0) {
                        result = rhs.getDisplayOrder() - lhs.getDisplayOrder();
                    }
                    return result;
                }
            });
        }
        return bookList;
    }

    /**
     * 登录成功后刷新书籍列表 eventBus
     *
     * @param e
     */
    public void onEventMainThread(AuthLoginSuccess e) {
        // Re-reads the database for the new account state and also requests a fresh web list,
        // although initData may already request one when the table is empty.
        initData();
        bookMgr.getMarketBookListFromWeb(RefreshViewUtil.getLabelName("BookShelfFragment"));
        marketMgr.getBookTypesFromWeb();
    }

    /**
     * Same reload and web request as after login.
     */
    public void onEventMainThread(AuthLogout e) {
        initData();
        bookMgr.getMarketBookListFromWeb(RefreshViewUtil.getLabelName("BookShelfFragment"));
        marketMgr.getBookTypesFromWeb();
    }

    /**
     * 接收书籍列表刷新结果
     *
     * @param e
     */
    public void onEventMainThread(BookInfoRefresh e) {
        // Only flag 1 results concern this list. A successful one re-reads the database with
        // skipWebFetch set, so an empty result does not trigger another fetch. The pull-to-refresh
        // spinner stops whether or not the fetch failed.
        if (e.getFlag() == 1) {
            if (!e.isError()) {
                skipWebFetch = true;
                initData();
                skipWebFetch = false;
            }
            RefreshViewUtil.complete(pullToRefreshListView);
        }
    }

    /**
     * 存储 章节版本
     *
     * @param e
     */
    public void onEventMainThread(DownloadEvent e) {
        // Handles only completed (state 4) downloads of type 6, whose key is looked up as a
        // chapter id.
        if (e.getDownloadInfo().getState() == 4
                && e.getDownloadInfo().getDowntype() == 6) {
            DownloadInfo info = e.getDownloadInfo();
            IFlipbookMgr lbookMgr = ContextMgr.getService(IFlipbookMgr.class);
            TreeChapterInfo chapter = lbookMgr.findById(TreeChapterInfo.class, info.getKey());
            if (chapter != null && info.getKey().equals(chapter.getId())) {
                try {
                    float versionCode = chapter.getVersion();
                    // The float version is stored as text, so a version of 2 is written as "2.0".
                    String version = String.valueOf(versionCode);
                    String chapterId = chapter.getId();
                    String bookId = chapter.getBookId();
                    FlipbookFileHelper.setChapterVersion(bookId, chapterId, version);
                } catch (Exception e1) {
                    // 版本写入失败时忽略
                }

            }
        }

    }

    /**
     * Reloads only when the type changes, so setting the same type again does nothing.
     */
    public void setBookType(int bookType) {
        if (this.bookType == bookType)
            return;
        this.bookType = bookType;
        initData();

    }

    /**
     * 购买后刷新图
     */
    public void onEventMainThread(BuyResult e) {
        // Only result code 21 triggers a refetch of the book list and book types.
        if (e.getCode() == 21) {
            bookMgr.getMarketBookListFromWeb(RefreshViewUtil.getLabelName("BookShelfFragment"));
            marketMgr.getBookTypesFromWeb();
        }
    }

}
