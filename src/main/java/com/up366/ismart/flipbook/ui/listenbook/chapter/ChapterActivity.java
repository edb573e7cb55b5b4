/*
 * Shows one book's chapter catalog. It reads the FlipBookInfo passed in the intent and fills the
 * header: title, price, buy button, validity days and blurred cover. It then loads the chapter
 * tree from the database in the background and hands it to CatalogAdapter. If the database has no
 * chapters, it asks the web and waits for a ChaptersUpdate event to fill the list. A tap opens
 * ExerciseActivity for a bought chapter in download state 4 and otherwise queues a download, and a
 * long press on a state-4 chapter offers to delete its files. The activity and adapter stay
 * registered on the event bus until onDestroy, where BuyResult, AuthLogout and ExerciseNextUnit
 * events refresh the buy state, close the page or open the next chapter.
 */
package com.up366.ismart.flipbook.ui.listenbook.chapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.lidroid.xutils.view.annotation.event.OnItemLongClick;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.bitmap.BitmapMgr;
import com.up366.common.download.DownloadMgr;
import com.up366.common.log.Logger;
import com.up366.common.task.DbTask;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.JumperUtils;
import com.up366.common.utils.NetworkStatus;
import com.up366.common.utils.StringUtils;
import com.up366.common.utils.TimeUtils;
import com.up366.ismart.R;
import com.up366.ismart.common.event_bus.AuthLogout;
import com.up366.ismart.common.event_bus.BuyResult;
import com.up366.ismart.common.event_bus.ChaptersUpdate;
import com.up366.ismart.common.event_bus.ExerciseNextUnit;
import com.up366.ismart.common.logic.log.UMeng;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.common.ui.baseui.BaseActivity;
import com.up366.ismart.common.utils.ActivityUtil;
import com.up366.ismart.common.utils.CuDialog;
import com.up366.ismart.common.utils.file.FileHelper;
import com.up366.ismart.common.utils.http.HttpMgrUtils;
import com.up366.ismart.flipbook.db.FlipBookInfo;
import com.up366.ismart.flipbook.db.TreeChapterInfo;
import com.up366.ismart.flipbook.logic.gjsbook.IGJSFlipbookMgr;
import com.up366.ismart.flipbook.logic.listenbook.FlipbookFileHelper;
import com.up366.ismart.flipbook.logic.listenbook.IFlipbookMgr;
import com.up366.ismart.flipbook.logic.listenbook.NotBookUtils;
import com.up366.ismart.flipbook.ui.listenbook.exercise.ExerciseActivity;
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
 * The annotated views below are bound only by ViewUtils.inject in onCreate, so every view field is
 * null before that call.
 */
@ContentView(R.layout.catalog_activity_content)
public class ChapterActivity extends BaseActivity {

    @ViewInject(R.id.catalog_book_info_pic)
    private final ImageView bookImg = null;
    @ViewInject(R.id.cataog_book_name)
    private final BookNameTextView bookName = null;
    @ViewInject(R.id.cataog_book_buy_button)
    private final TextView buyButton = null;
    @ViewInject(R.id.catalog_list)
    private final ListView lv_catalog = null;
    @ViewInject(R.id.catalog_tip_content)
    private View tipContent;
    @ViewInject(R.id.catalog_days)
    private TextView days;
    @ViewInject(R.id.catalog_view_report)
    private TextView reportButton;
    @ViewInject(R.id.catalog_tip_nobuy)
    private TextView buyTip;
    @ViewInject(R.id.catalog_tip_hasbuy)
    private View hasBuyContent;
    /**
     * Task name given to the chapter load so onDestroy can cancel a load that is still pending.
     */
    private final String DB_LOAD_FLIP_BOOK = "loadflipbook";

    /**
     * Stays null until the first non-empty chapter list arrives. The click handlers index it with
     * ListView positions, so it must be the same list the adapter shows.
     */
    private List<TreeChapterInfo> chapterList;
    private FlipBookInfo flipbook;
    private IFlipbookMgr flipbookMgr;
    private CatalogAdapter catalogAdapter = null;
    private CuDialog dialog;
    /**
     * Index of the last tapped chapter, and the base that ExerciseNextUnit steps forward from.
     */
    private int position = 0;
    /**
     * Toggled by switchReportState and passed to the adapter on each toggle.
     */
    private boolean isReportState = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.debug("CCCCC - activity in");
        super.onCreate(savedInstanceState);
        // 跳转到catalog时, 如果主容器已经被销毁, 则直接关闭此页面
        if (ActivityUtil.isMainActivityDied()) {
            finish();
            return;
        }
        // The screen stays on while this page is open, and onDestroy clears the flag again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        flipbookMgr = ContextMgr.getService(IFlipbookMgr.class);
        EventBusUtils.register(this);
        
        // The order matters: injection must come before initData, which sets the adapter on
        // lv_catalog; initViewData reads the flipbook set in initData; and the list load runs
        // last.
        ViewUtils.inject(this);
        initData();
        initViewData();
        loadFlipBookData();
        Logger.debug("CCCCC - activity init over");
    }

    private void initData() {
        // The extra is used without a null check, and every later step dereferences flipbook.
        this.flipbook = (FlipBookInfo) getIntent().getSerializableExtra("FlipBookInfo");
        catalogAdapter = new CatalogAdapter(this, flipbook);
        // The adapter receives bus events itself, and onDestroy unregisters it with the activity.
        EventBusUtils.register(catalogAdapter);
        lv_catalog.setAdapter(catalogAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        EventBusUtils.unregister(this);
        EventBusUtils.unregister(catalogAdapter);
        DbTask.cancleDBHandleByName(DB_LOAD_FLIP_BOOK);
    }

    @Override
    public void onResume() {
        super.onResume();
        DownloadMgr.onEventBusMode();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    private void initViewData() {
        bookName.setTitle(flipbook.getBookName());
        bookName.setPrice(flipbook.getPrice());

        // Only a price of exactly 0 selects the first label.
        if (flipbook.getPrice() == 0) {
            buyButton.setText("加入书架");
        } else {
            buyButton.setText("购买");
        }

        // The buy button shows only while BuyStateUtil reports the book as not bought.
        if (!BuyStateUtil.hasBuy(flipbook)) {
            buyButton.setVisibility(View.VISIBLE);
            bookName.setNeedBuy(true);
        } else {
            bookName.setNeedBuy(false);
            buyButton.setVisibility(View.GONE);
        }


        // All three tips are hidden first, so a re-run after a BuyResult never leaves the unbought
        // tip showing next to the bought one.
        tipContent.setVisibility(View.GONE);
        hasBuyContent.setVisibility(View.GONE);
        buyTip.setVisibility(View.GONE);
        int validTime = flipbook.getValidTime();
        if (validTime > 0) {
            tipContent.setVisibility(View.VISIBLE);
            if (BuyStateUtil.hasBuy(flipbook)) {
                // Remaining whole days use truncating integer division. For example, 200000
                // seconds left gives 200000/3600 = 55, and 55/24 = 2 days. A past end date gives 0
                // or a negative count.
                int sec = flipbook.getEndDate() - TimeUtils.getCurrentTimeInSeconds();
                int day  = sec / 3600 / 24;
                days.setText(String.valueOf(day));
                // The day count is written either way, but its block only appears when an end date
                // has been stored.
                if (flipbook.getEndDate() > 0) {
                    hasBuyContent.setVisibility(View.VISIBLE);
                }
            } else {
                // When not bought, validTime is formatted into the valid_time string resource and
                // rendered as HTML.
                buyTip.setText(Html.fromHtml(getString(R.string.valid_time, validTime)));
                buyTip.setVisibility(View.VISIBLE);
            }
        }
        // 显示图片
        showBookBlurImg();
        // 报告按钮显示
        IAuthMgr authMgr = ContextMgr.getService(IAuthMgr.class);
        if(authMgr.getAuthInfo().isAuthed() && (authMgr.getUserInfo().getUtype() == 101)) {
            reportButton.setVisibility(View.VISIBLE);
            reportButton.setText("报告");
        } else {
            reportButton.setVisibility(View.GONE);
        }
        reportButton.setVisibility(View.GONE);
    }

    /**
     * doInBackground reads the tree and stores it on flipbook, then onPostExecute builds the list
     * from that stored copy.
     */
    private void loadFlipBookData() {
        DbTask.handle(new DbTask.DBNoParamHandler<Void>(DB_LOAD_FLIP_BOOK) {
            @Override
            protected Void doInBackground(Void... params) {
                List<TreeChapterInfo> chapters = flipbookMgr.getTreeChaptersFromDB(flipbook.getBookId());
                flipbook.setChapters(chapters);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                getListViewData();
            }
        });
    }

    /**
     * With no chapters stored, nothing is shown yet. Offline, the method only shows a toast and
     * stops; online, it starts the web requests, and the list fills when a ChaptersUpdate for this
     * book arrives.
     */
    private void getListViewData() {
        List<TreeChapterInfo> chapters = flipbook.getChapters();
        if (chapters == null || chapters.size() == 0) {
            if (!NetworkStatus.isConnected()) {
                showToastMessage("请连网...");
                return;
            }
            // The chapter count can be at least 1 even when the tree is empty; in that case only
            // the book tasks are requested.
            if (flipbookMgr.countChapters(flipbook.getBookId()) < 1) {
                flipbookMgr.getChaptersFromWeb(flipbook.getBookId());
            }
            ContextMgr.getService(IGJSFlipbookMgr.class).getBookTasksFromWeb(flipbook.getBookId(), flipbook.getBookType());
        } else {
            chapterList = chapters;
            initChapterListView();
        }
    }

    /**
     * The blurred cover is cached under the image URL plus "_blur". A cached file is shown at
     * once; otherwise it is built in the background and looked up again. With no image URL,
     * nothing is shown.
     */
    private void showBookBlurImg() {
        if (!StringUtils.isEmptyOrNull(flipbook.getImgUrl())) {
            File file = BitmapMgr.getBitmapFileFromDiskCache(flipbook.getImgUrl() + "_blur");
            if (file != null && file.exists()) {
                BitmapMgr.display(bookImg, file.getAbsolutePath());
            } else {
                // The empty task name means onDestroy's name-based cancel does not reach this
                // task.
                DbTask.handle(new DbTask.DBNoParamHandler<Void>("") {
                    @Override
                    protected Void doInBackground(Void... params) {
                        NotBookUtils.createBlurPic(flipbook.getImgUrl());
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        // createBlurPic may not have left the file in the disk cache. A null
                        // result shows nothing.
                        File file = BitmapMgr.getBitmapFileFromDiskCache(flipbook.getImgUrl() + "_blur");
                        if (file != null) {
                            BitmapMgr.display(bookImg, file.getAbsolutePath());
                        }
                    }
                });
            }
        }
    }

    /**
     * Every unbought chapter gets state 0 in memory, so none of them keeps a downloaded state. An
     * empty or null list leaves the adapter's current data untouched.
     */
    private void initChapterListView() {
        if (chapterList != null && chapterList.size() > 0) {
            // 判断每一章是否已购买
            for (TreeChapterInfo chapterInfo : chapterList) {
                if (!BuyStateUtil.hasBuy(flipbook, chapterInfo)) {
                    // 未购买, 则下载状态更改为 0
                    chapterInfo.setDownState(0);
                }
            }
            // The states are fixed up before setData, so the adapter never receives a list with
            // unbought chapters in a downloaded state.
            catalogAdapter.setData(chapterList);
        }
    }

    // 长按
    @OnItemLongClick(R.id.catalog_list)
    public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, final long id) {
        final TreeChapterInfo info = chapterList.get(position);
        // Only state 4 offers deletion. Any other state returns false and leaves the long press
        // unconsumed.
        if (info.getDownState() == 4) {
            // The dialog is built once and reused. The listener is set again on every long press
            // so it captures the current chapter; otherwise OK would delete the first chapter
            // pressed.
            if (dialog == null) {
                dialog = new CuDialog(this).create(R.layout.dialog_ok_cancle).setText(R.id.dialog_d_f_msg, "确定删除本章吗?");
            }
            dialog.setOnClickListener(new int[]{R.id.dialog_d_f_ok, R.id.dialog_d_f_cancel}, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.dialog_d_f_ok:
                            // Removes the chapter's folder, resets the state to 0 and redraws the
                            // rows.
                            FileHelper.deleteDir(FlipbookFileHelper.getChapterDir(info.getBookId(), info.getId()));
                            info.setDownState(0);
                            catalogAdapter.notifyDataSetChanged();
                            break;
                    }
                }
            });
            // This guard keeps a second long press from showing the already open dialog again.
            if (!dialog.isShowing()) {
                dialog.show();
            }
            return true;
        }
        return false;
    }

    // 点击
    @OnItemClick(R.id.catalog_list)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stored before any check, so ExerciseNextUnit counts from this chapter even if the tap is
        // rejected.
        this.position = position;
        TreeChapterInfo chaptersBean = chapterList.get(position);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("bookId", chaptersBean.getBookId());
        map.put("bookName", flipbook.getBookName());
        map.put("chapterId", chaptersBean.getId());
        map.put("chapterName", chaptersBean.getName());
        map.put("chapterDownState", String.valueOf(chaptersBean.getDownState()));
        // The analytics event is sent before the buy check, so taps on unbought chapters are
        // counted too.
        UMeng.newEvent("click_chapter", map);
        // The checks run in order: bought, then state 4 opens, then an empty zip URL stops. States
        // 2 and 3 only show a toast and still reach addNewDownload; for example, state 2 shows the
        // downloading toast and queues the download info again.
        if (!BuyStateUtil.hasBuy(flipbook, chaptersBean)) {
            showToastMessage(R.string.not_book_down_no_free_chapter);
            return;
        }
        if (chaptersBean.getDownState() == 4) {
            jumpChapterActivity(chaptersBean);
            return;
        }
        if (StringUtils.isEmptyOrNull(chaptersBean.getZipUrl())) {
            showToastMessage("下载失败,文件下载地址为空.");
            return;
        }
        if (chaptersBean.getDownState() == 2) {
            showToastMessage("下载中...");
        }
        if (chaptersBean.getDownState() == 3) {
            showToastMessage("解压中...");
        }
        DownloadMgr.addNewDownload(chaptersBean.getDownloadInfo());
    }

    @OnClick({R.id.catalog_title_back, R.id.catalog_view_report, R.id.cataog_book_buy_button})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.catalog_title_back:
                finish();
                break;

            case R.id.catalog_view_report:
                switchReportState();
                break;

            case R.id.cataog_book_buy_button:
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("bookId", flipbook.getBookId());
                map.put("bookName", flipbook.getBookName());
                // The book price, cast to int, is sent as the event value.
                UMeng.newEventValue("click_buy_book", map, (int) flipbook.getPrice());
                buyBook();
                break;
        }
    }

    private void switchReportState() {
        // The button text names the mode a further tap switches to: report mode shows the exercise
        // label, and normal mode shows the report label.
        isReportState = !isReportState;
        if (isReportState) {
            reportButton.setText("习题");
        } else {
            reportButton.setText("报告");
        }
        // The adapter's boolean overload receives the new mode with the refresh.
        catalogAdapter.notifyDataSetChanged(isReportState);
    }

    private void buyBook() {
        IAuthMgr authMgr = ContextMgr.getService(IAuthMgr.class);
        // When the user is not logged in, the method opens LoginActivity and returns; the purchase
        // is not resumed after login.
        if (!authMgr.getAuthInfo().isAuthed()) {
            showToastMessage("请先登录...");
            JumperUtils.JumpTo(this, LoginActivity.class);
            return;
        }
        String url = HttpMgrUtils.getServiceAddress("getMobileCreateOrderUrl_AZV10");
        if (StringUtils.isEmptyOrNull(url)) {
            showToastMessage("购买地址为空,请稍后再试...");
            return;
        }
        Intent intent = new Intent(this, BuyActivity.class);
        Product product = new Product();
        // The BuyResult handler checks for this same spid, "9", so only results from this kind of
        // purchase update the page.
        product.setSpid("9");
        product.setProductId(flipbook.getProductId());
        product.setProduct_name(flipbook.getBookName());
        product.setProduct_price(flipbook.getPrice());
        intent.putExtra("product", product);
        startActivity(intent);
    }

    private void jumpChapterActivity(TreeChapterInfo chapterBean) {
        Bundle bundle = new Bundle();
        // ExerciseActivity receives the chapter serialized under the key "chapterBean".
        bundle.putSerializable("chapterBean", chapterBean);
        JumperUtils.JumpTo(this, ExerciseActivity.class, bundle);
    }

    public void onEventMainThread(AuthLogout event) {
        finish();
    }

    public void onEventMainThread(final ExerciseNextUnit event) {
        // The index advances even when the jump below fails. For example, from index 1 with
        // chapter 2 not downloaded, a toast shows and the next event tries chapter 3.
        position++;
        // This is reached when position was the last index or beyond. chapterList must be non-null
        // here, so a chapter has to have been clicked first.
        if (position >= chapterList.size()) {
            showToastMessage("没有下一单元了");
            return;
        }
        if (chapterList.get(position).getDownState() != 4) {
            showToastMessage("章节内容还未下载");
            return;
        }
        jumpChapterActivity(chapterList.get(position));
    }

    public void onEventMainThread(BuyResult event) {
        switch (event.getCode()) {
            // Only code 21 is handled, and every other code is ignored.
            case 21:
                Product info = event.getProduct();
                if (info == null || flipbook == null) {
                    Logger.info("BuyResult book : info == null || flipbook == null");
                    break;
                }
                if (!"9".equals(info.getSpid())) {
                    Logger.info("BuyResult book : Product.FLIPBOOK_SPID.equals(info.getSpid()) = false");
                    break;
                }
                // The flag is set before initBuyState, which recomputes the buy state from the
                // updated fields.
                flipbook.setFlag(1);
                if (flipbook.getValidTime() > 0) {
                    // The end date is now plus validTime days in seconds. For example, a validTime
                    // of 30 adds 30 * 24 * 3600 = 2592000.
                    int endDate = TimeUtils.getCurrentTimeInSeconds() + flipbook.getValidTime() * 24 * 3600;
                    flipbook.setEndDate(endDate);
                    flipbook.setValid(1);
                }
                BuyStateUtil.initBuyState (flipbook);
                // Saved so a later load from the database sees the book as bought.
                ContextMgr.getService(IFlipbookMgr.class).saveOrUpdate(flipbook);

                // Both redraws run again. Chapter states zeroed earlier stay 0 in memory, because
                // initChapterListView only ever clears states and never restores them.
                initViewData();
                initChapterListView();

                break;
            default:
                break;
        }

    }

    public void onEventMainThread(ChaptersUpdate event) {
        if (flipbook.getBookId().equals(event.getBookId())) {
            // 从数据库中读取 chapter 列表数据
            chapterList = flipbookMgr.getTreeChaptersFromDB(flipbook.getBookId());
            initChapterListView();
        }
    }
}
