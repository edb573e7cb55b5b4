/*
 * Shows the chapter catalogue of a speech textbook and starts chapter downloads and playback from
 * it. onCreate reads a FlipBookInfo from the intent, parses the book's speech XML into the static
 * book and pages, builds a TreeNode list and fills the catalogue adapter; if parsing fails it
 * deletes the book's directory and closes. Row clicks check each chapter's download state, queue
 * downloads through DownloadMgr, or open SpeechActivity at the chapter's page. Event bus handlers
 * redraw the header after login or purchase and react to download requests from the pager. The
 * static fields are cleared in onDestroy.
 */
package com.up366.ismart.flipbook.ui.speech.chapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.lidroid.xutils.view.annotation.event.OnItemLongClick;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.bitmap.BitmapMgr;
import com.up366.common.download.DownloadInfo;
import com.up366.common.download.DownloadMgr;
import com.up366.common.log.Logger;
import com.up366.common.task.DbTask;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.JumperUtils;
import com.up366.common.utils.StringUtils;
import com.up366.ismart.R;
import com.up366.ismart.common.event_bus.AuthLoginSuccess;
import com.up366.ismart.common.event_bus.BuyResult;
import com.up366.ismart.common.event_bus.RefreshBookShelf;
import com.up366.ismart.common.event_bus.SpeechPagerAdapterNotify;
import com.up366.ismart.common.logic.log.UMeng;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.common.ui.RefreshViewUtil;
import com.up366.ismart.common.ui.baseui.BaseActivity;
import com.up366.ismart.common.utils.ActivityUtil;
import com.up366.ismart.common.utils.PreferenceUtils;
import com.up366.ismart.common.utils.TimeUtils;
import com.up366.ismart.common.utils.ToastUtils;
import com.up366.ismart.common.utils.file.FileHelper;
import com.up366.ismart.common.utils.http.HttpMgrUtils;
import com.up366.ismart.flipbook.db.FlipBookInfo;
import com.up366.ismart.flipbook.logic.listenbook.FlipbookFileHelper;
import com.up366.ismart.flipbook.logic.listenbook.IFlipbookMgr;
import com.up366.ismart.flipbook.logic.listenbook.NotBookUtils;
import com.up366.ismart.flipbook.logic.speech.SpeechFileHelper;
import com.up366.ismart.flipbook.logic.speech.xmldata.SpeechBook;
import com.up366.ismart.flipbook.logic.speech.xmldata.SpeechContentSAX;
import com.up366.ismart.flipbook.ui.speech.pages.SpeechActivity;
import com.up366.ismart.flipbook.ui.speech.views.BookNameTextView;
import com.up366.ismart.mine.db.Product;
import com.up366.ismart.mine.logic.account.buystate.BuyStateUtil;
import com.up366.ismart.mine.logic.authlogin.IAuthMgr;
import com.up366.ismart.mine.ui.login.LoginActivity;
import com.up366.ismart.mine.ui.user.account.buy.BuyActivity;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * 电子课本点读章节界面
 *
 */
@ContentView(R.layout.speech_chapter_main)
public class SpeechChapterActivity extends BaseActivity {
    /**
     * Views marked with ViewInject are assigned by ViewUtils.inject in onCreate, so none of them
     * may be touched before that call.
     */
    @ViewInject(R.id.scm_book_info_pic)
    private final ImageView bookImg = null;
    @ViewInject(R.id.scm_book_name)
    private final BookNameTextView bookName = null;
    @ViewInject(R.id.scm_buy_button)
    private final TextView buyButton = null;
    @ViewInject(R.id.scm_days)
    private TextView days;
    //点读内容xml解析的章节列表
    public static SpeechBook book;
    //点读内容xml的章节集合
    public static List<SpeechBook.Page> pages;
    //电子课本对象
    private FlipBookInfo flipbook;
    //树状结构列表
    private List<TreeNode<SpeechBook.Page>> treeNodeList;
    @ViewInject(R.id.scm_catalog_list)
    private ListView listView;
    /**
     * Created in initData and registered on the event bus there; it is unregistered first in
     * onDestroy.
     */
    private SpeechCatalogAdapter adapter;
    @ViewInject(R.id.head_layout)
    private View headView;
    @ViewInject(R.id.content_layout)
    private FrameLayout contentView;
    @ViewInject(R.id.scm_tip_hasbuy)
    private View hasBuyContent;
    @ViewInject(R.id.scm_tip_nobuy)
    private TextView buyTip;
    @ViewInject(R.id.scm_tip_content)
    private View tipContent;
    @ViewInject(R.id.scm_last_watch_tip)
    private TextView lastWatchTip;
    @ViewInject(R.id.scm_last_watch_time)
    private TextView lastWatchTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before initData, which already uses listView, contentView and
        // headView.
        ViewUtils.inject(this);
        // When parsing fails, initData has already called finish, so view setup and event
        // registration are skipped.
        if(initData()){
            initViewData();
            EventBusUtils.register(this);
        }
    }

    @Override
    protected void onDestroy() {
        EventBusUtils.unregister(adapter);
        EventBusUtils.unregister(this);
        // Each node's links and payload are cleared so the tree holds no references to pages once
        // the activity is gone.
        if(treeNodeList != null){
            for(TreeNode<SpeechBook.Page> n : treeNodeList){
                n.last = null;
                n.next = null;
                n.parent = null;
                n.obj = null;
            }
        }
        treeNodeList = null;
        // The parsed book lives in static fields, so it is released here rather than kept after
        // this screen closes.
        pages = null;
        book = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the main activity has died, this screen closes instead of refreshing.
        if(ActivityUtil.isMainActivityDied()){
            this.finish();
        }else{
            DownloadMgr.onEventBusMode();
            MobclickAgent.onPageStart(this.getClass().getSimpleName());
            MobclickAgent.onResume(this);
            //展现最近观看到的时间和点读
            int stuId = ContextMgr.getService(IAuthMgr.class).getUserInfo().getUid();
            // Both values are stored per user id; the time is in seconds, and 0 leaves the time
            // text as it was.
            String tip = PreferenceUtils.getString("last_watch_" + stuId, "");
            int time = PreferenceUtils.getInt("last_speech_time_" + stuId, 0);
            // An empty tip means the user has never watched, so the time text is cleared as well.
            if(StringUtils.isEmptyOrNull(tip)){
                lastWatchTip.setText("从未观看过。");
                lastWatchTime.setText("");
            }else{
                if(time != 0){
                    lastWatchTime.setText(TimeUtils.getTimeStringBySec(time, "yyyy年MM月dd日 EEE HH:mm:ss"));
                }
                lastWatchTip.setText(tip);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    private boolean initData(){
        flipbook = (FlipBookInfo) getIntent().getSerializableExtra("FlipBookInfo");
        adapter = new SpeechCatalogAdapter(this);
        EventBusUtils.register(adapter);
        listView.setAdapter(adapter);
        //获取点读内容XML
        SpeechContentSAX contentSAX = new SpeechContentSAX();
        // The parent directory is created so the XML path is valid even before any content has
        // been downloaded.
        String xmlPath = SpeechFileHelper.getSpeechXML(flipbook.getBookId());
        FileHelper.mkdirParentDir(xmlPath);
        try{
            book = contentSAX.getSpeechBook(xmlPath);
            book.bookInfo = flipbook;
            book.bookId = flipbook.getBookId();
            book.name = flipbook.getBookName();
            pages = contentSAX.getPages();
        } catch (Exception e) {
            Logger.warn("parse speech XML error! " + e.getMessage(), e);
            showToastMessage("解析文件出错!请重新下载文件。");
            // On a parse error the whole book directory is deleted and the shelf is told to
            // refresh, so the user must download the book again.
            FileHelper.deleteDir(FlipbookFileHelper.getFlipBookDir(flipbook.getBookId()));
            EventBusUtils.post(new RefreshBookShelf());
            this.finish();
            return false;
        }
        // headView is taken out of the layout and handed to the adapter, which shows it as row 0
        // of the list.
        contentView.removeView(headView);
        // onItemClick indexes this list by adapter position, so its order must match the rows the
        // adapter shows.
        treeNodeList = ParseNodeUtil.parse(book);
        adapter.setNotbookList(treeNodeList, headView);
        return true;
    }

    /**
     * Runs on first load and again after login or purchase, so every view state it sets is set on
     * each call.
     */
    private void initViewData(){
        bookName.setTitle(book.name);
        bookName.setPrice(flipbook.getPrice());
        // A price of 0 labels the button as adding to the shelf instead of buying.
        if(flipbook.getPrice() == 0){
            buyButton.setText("加入书架");
        }else{
            buyButton.setText("购买");
        }
        if(!BuyStateUtil.hasBuy(flipbook)){
            buyButton.setVisibility(View.VISIBLE);
            bookName.setNeedBuy(true);
        }else{
            buyButton.setVisibility(View.GONE);
            bookName.setNeedBuy(false);
        }
        // All three tip views are hidden first so a repeat call starts from a clean state.
        tipContent.setVisibility(View.GONE);
        hasBuyContent.setVisibility(View.GONE);
        buyTip.setVisibility(View.GONE);
        int validTime = flipbook.getValidTime();
        if(validTime > 0){
            tipContent.setVisibility(View.VISIBLE);
            if(BuyStateUtil.hasBuy(flipbook)){
                // Remaining days are truncated by integer division: 90000 seconds left gives 1
                // day, and an end date already past gives a negative count.
                int sec = flipbook.getEndDate() - com.up366.common.utils.TimeUtils.getCurrentTimeInSeconds();
                int day = sec / 60 / 60 / 24;
                days.setText(String.valueOf(day));
                if(flipbook.getEndDate() > 0){
                    hasBuyContent.setVisibility(View.VISIBLE);
                }
            }else{
                // For a book not yet bought, the tip shows the validity length from the valid_time
                // string filled with validTime.
                buyTip.setText(Html.fromHtml(getString(R.string.valid_time, validTime)));
                buyTip.setVisibility(View.VISIBLE);
            }
        }
        showBookBlurImg();
    }

    @OnClick({R.id.scm_title_back, R.id.scm_buy_button, R.id.scm_last_watch_tip_layout})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scm_title_back:
                this.finish();
                break;
            // The price is cast to int for the analytics event before the purchase flow starts.
            case R.id.scm_buy_button: {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("bookId", flipbook.getBookId());
                map.put("bookName", flipbook.getBookName());
                UMeng.newEventValue("click_buy_book", map, (int)flipbook.getPrice());
                buyBook();
                break;
            }
            case R.id.scm_last_watch_tip_layout: {
                int stuId = ContextMgr.getService(IAuthMgr.class).getUserInfo().getUid();
                Intent intent = new Intent(this, SpeechActivity.class);
                // The page stored by the user id is used, defaulting to 0 when nothing was saved.
                intent.putExtra("curPage", PreferenceUtils.getInt("last_speech_page_" + stuId, 0));
                startActivity(intent);
                break;
            }
        }
    }

    @OnItemClick(R.id.scm_catalog_list)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Logger.debug("SSSSS - position:" + position);
        // Position 0 is the header view; the row whose page id is "-1" is the download-all row.
        if(position == 0){
            //1.头布局 不处理
        }else{
            SpeechBook.Page page = ((SpeechCatalogAdapter.SpeechCatalogHolder)view.getTag()).page;
            if("-1".equals(page.id)){
                //2.下载全部
                if(!book.allDownOver){
                    // Every bought node not yet in state 4 is queued; the toast appears only if at
                    // least one was added.
                    boolean tipFlag = false;
                    for(TreeNode<SpeechBook.Page> node : treeNodeList){
                        if(node.obj.isHasBuy() && node.obj.getDownState() != 4){
                            downloadChapter(node, true);
                            tipFlag = true;
                        }
                    }
                    if(tipFlag){
                        ToastUtils.showToastMessage("已加入下载列表...");
                    }
                }
            }else{
                //3.读取章节列表
                TreeNode<SpeechBook.Page> node = treeNodeList.get(position);
                // handleDownloadNode returns true only when the chapter is ready, so expand and
                // open happen only for downloaded chapters.
                if(handleDownloadNode(node, true)){
                    adapter.onItemClick(position);
                    // Only a leaf chapter opens SpeechActivity; a node with children is only
                    // passed to the adapter.
                    if(!node.hasSub){
                        Intent intent = new Intent(this, SpeechActivity.class);
                        intent.putExtra("curPage", page.page);
                        startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * States: -1 and 0 not downloaded, 1 waiting, 2 downloading, 3 unzipping, 4 done; any other
     * value is also treated as ready. For -1 to 3, downloadChapter is called, so a chapter already
     * waiting, downloading or unzipping is submitted again. Returns true only when the chapter can
     * be opened.
     */
    private boolean handleDownloadNode(TreeNode<SpeechBook.Page> node, boolean toast){
        //判断状态
        switch (node.obj.getDownState()){
            case -1:
            case 0:
                //未下载
                if(toast){
                    showToastMessage("章节内容还未下载.");
                }
                break;
            case 1:
                //等待中
                if(toast){
                    showToastMessage("排队中...");
                }
                break;
            case 2:
                //下载中
                if(toast){
                    showToastMessage("下载中...");
                }
                break;
            case 3:
                //解压中
                if(toast){
                    showToastMessage("解压中...");
                }
                break;
            case 4:
                //下载成功
                return true;
            default:
                return true;
        }
        downloadChapter(node, toast);
        return false;
    }

    @OnItemLongClick(R.id.scm_catalog_list)
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning false leaves a long press on the download-all row unconsumed; every other
        // position, header included, is passed to the adapter.
        if(position == 1){
            return false;
        }
        //0:headView(没响应);1:"下载全部"（有下载状态变化就变更）;
        adapter.onItemLongClick(position);
        return true;
    }

    private void downloadChapter(TreeNode<SpeechBook.Page> node, boolean toast){
        // Chapters the user may not download stop here with an optional message, before any
        // download info is built.
        if(!node.obj.isHasBuy()){
            if(toast){
                showToastMessage(R.string.not_book_down_no_free_chapter);
            }
            return;
        }
        // The download info is built before the resource id is checked, and it is submitted only
        // when that id is not null.
        DownloadInfo info = node.obj.getDownloadInfo(book.bookId);
        String resId = node.obj.getDownResId();
        if(resId == null){
            if(toast){
                showToastMessage("下载地址为空...");
            }
        }else{
            DownloadMgr.addNewDownload(info);
        }
    }

    //展现书的模糊封面
    private void showBookBlurImg(){
        // With no image URL nothing is shown; otherwise a cached blurred file is displayed
        // directly, capped at 1000 by 1000.
        if (!StringUtils.isEmptyOrNull(flipbook.getImgUrl())) {
            final String blurImgUrl = flipbook.getImgUrl();
            File blurImgFile = BitmapMgr.getBitmapFileFromDiskCache(blurImgUrl);
            final BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();
            BitmapSize size = new BitmapSize(1000, 1000);
            displayConfig.setBitmapMaxSize(size);
            if(blurImgFile != null && blurImgFile.exists()){
                //如果模糊图片在磁盘中,显示模糊图片
                BitmapMgr.display(bookImg, blurImgFile.getAbsolutePath(), displayConfig);
            }else{
                //如果不存在生成模糊图片
                DbTask.handle(new DbTask.DBNoParamHandler<Void>("") {
                    @Override
                    protected Void doInBackground(Void... params) {
                        NotBookUtils.createBlurPic(flipbook.getImgUrl());
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void avoid) {
                        File bitmapFile = BitmapMgr.getBitmapFileFromDiskCache(blurImgUrl);
                        if(bitmapFile != null){
                            BitmapMgr.display(bookImg, bitmapFile.getAbsolutePath(), displayConfig);
                        }
                    }
                });
            }
        }
    }

    private void buyBook(){
        // A user who is not logged in is sent to login; the AuthLoginSuccess handler later reloads
        // the book and redraws this screen.
        if(!ContextMgr.getService(IAuthMgr.class).getAuthInfo().isAuthed()){
            showToastMessage("请先登录...");
            JumperUtils.JumpTo(this, LoginActivity.class);
        }else{
            String url = HttpMgrUtils.getServiceAddress("getMobileCreateOrderUrl_AZV10");
            if(StringUtils.isEmptyOrNull(url)){
                showToastMessage("购买地址为空,请稍后再试...");
            }else{
                Intent intent = new Intent(this, BuyActivity.class);
                Product product = new Product();
                // Spid "9" marks a flipbook product; the BuyResult handler only accepts results
                // with this same spid.
                product.setSpid("9");
                product.setProductId(flipbook.getProductId());
                product.setProduct_name(flipbook.getBookName());
                product.setProduct_price(flipbook.getPrice());
                intent.putExtra("product", product);
                startActivity(intent);
            }
        }
    }

    public void onEventMainThread(AuthLoginSuccess e){
        // The book is reloaded from the database in the background. initViewData() runs in
        // onPostExecute, on the reloaded flipbook, after that reload finishes.
        final String bookId = flipbook.getBookId();
        DbTask.handle(new DbTask.DBNoParamHandler<FlipBookInfo>("") {
            @Override
            protected FlipBookInfo doInBackground(Void... params) {
                return ContextMgr.getService(IFlipbookMgr.class).
                        findById(FlipBookInfo.class,bookId);
            }

            @Override
            protected void onPostExecute(FlipBookInfo result) {
                flipbook = result;
                initViewData();
            }
        });
    }

    public void onEventMainThread(BuyResult e){
        switch (e.getCode()){
            // Only code 21 is handled; every other code is ignored.
            case 21:
                final Product info = e.getProduct();
                if(info == null || flipbook == null){
                    Logger.info("BuyResult book : info == null || flipbook == null");
                    return;
                }
                if(!"9".equals(info.getSpid())){
                    Logger.info("BuyResult book : Product.FLIPBOOK_SPID.equals(info.getSpid()) = false");
                    return;
                }
                // A validity length in days sets the end date from now: 30 days gives now plus
                // 2592000 seconds.
                flipbook.setFlag(1);
                if(flipbook.getValidTime() > 0){
                    int endDate = com.up366.common.utils.TimeUtils.getCurrentTimeInSeconds() + flipbook.getValidTime() * 24 * 3600;
                    flipbook.setEndDate(endDate);
                    flipbook.setValid(1);
                }
                // After the buy state is recomputed, the header, the shelf list and the adapter's
                // download and buy states are all refreshed.
                BuyStateUtil.initBuyState(flipbook);
                book.hasBuy = BuyStateUtil.hasBuy(flipbook);
                initViewData();
                ContextMgr.getService(IFlipbookMgr.class).getFlipBookListDataFromNet(
                        RefreshViewUtil.getLabelName("MainFlipBookFragment"), null);
                adapter.refreshDownAndBuyState();
                break;
            default:

        }
    }

    /**
     * Every node whose id equals the chapter id is handled: state 0 downloads it if it is not
     * ready, without toasts, and state 1 queues it with toasts.
     */
    public void onEventMainThread(SpeechPagerAdapterNotify e){
        //SpeechPagerAdapter下载触发的事件和状态通知
        String chapterId = e.getChapterId();
        TreeNode<SpeechBook.Page> currentNode;
        for(TreeNode<SpeechBook.Page> node : treeNodeList){
            if(chapterId.equals(node.obj.id)){
                currentNode = node;
                switch (e.getState()){
                    case 0:
                        handleDownloadNode(currentNode, false);
                        break;
                    case 1:
                        downloadChapter(currentNode, true);
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
