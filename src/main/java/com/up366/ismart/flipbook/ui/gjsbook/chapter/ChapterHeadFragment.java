/*
 * Shows the header above the chapter list: cover, price, buy and validity state, last study
 * position and time, plus buy, continue-learning and download-all actions. It reads the shared
 * ChapterActivity.bookChapter and uses the host ChapterActivity stored in onAttach. Data arrives
 * through setBook and views through onCreateView, and both paths call initViewData. initViewData
 * returns early until both book and the injected views exist, so whichever call comes second fills
 * the header.
 */
package com.up366.ismart.flipbook.ui.gjsbook.chapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.bitmap.BitmapMgr;
import com.up366.common.download.DownloadMgr;
import com.up366.common.utils.NetworkStatus;
import com.up366.common.utils.StringUtils;
import com.up366.common.utils.TimeUtils;
import com.up366.ismart.R;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.common.ui.baseui.BaseFragment;
import com.up366.ismart.common.utils.ToastUtils;
import com.up366.ismart.flipbook.db.CourseBookInfo;
import com.up366.ismart.flipbook.db.FlipBookInfo;
import com.up366.ismart.flipbook.db.TreeChapterInfo;
import com.up366.ismart.mine.db.Product;
import com.up366.ismart.mine.logic.account.buystate.BuyStateUtil;
import com.up366.ismart.mine.logic.authlogin.IAuthMgr;
import com.up366.ismart.mine.ui.login.LoginActivity;
import com.up366.ismart.mine.ui.user.account.buy.BuyActivity;

import java.util.Date;
import java.util.List;

public class ChapterHeadFragment extends BaseFragment {

    @ViewInject(R.id.icbch_book_pic) private ImageView   bookPic;
    @ViewInject(R.id.icbch_price) private TextView    bookPrice;
    @ViewInject(R.id.icbch_buy_btn) private TextView    buyBtn;
    @ViewInject(R.id.icbch_last_position) private TextView    lastPos;
    @ViewInject(R.id.icbch_last_time) private TextView    lastTime;
    @ViewInject(R.id.icbch_continue_learn) private View      continueLearn;
    @ViewInject(R.id.icbch_download_all_btn) private View      downAllBtn;
    @ViewInject(R.id.icbch_no_buy_text) private View      noBuyContent1;
    @ViewInject(R.id.icbch_has_buy_tip_content) private View      hasBuyContent;
    @ViewInject(R.id.icbch_buy_content_line) private View      noBuyContent2;
    @ViewInject(R.id.icbch_use_time) private TextView    useTime;
    @ViewInject(R.id.icbch_remain_time) private TextView    remainTime;
    @ViewInject(R.id.icbch_time_tip) private TextView    useTimeTip;

    /**
     * Cover image display settings, built in initView before initViewData first uses them; the
     * default picture serves for both loading and failure.
     */
    private BitmapDisplayConfig displayConfig;

    private ChapterActivity ac;
    private FlipBookInfo book;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.is_course_book_chapter_head, null);
        ViewUtils.inject(this,v);

        initView();
        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Casts the host, so this fragment can only be attached to a ChapterActivity; the stored
        // activity opens pages for continue-learning.
        ac = (ChapterActivity)activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start here pairs with page end in onPause, both keyed by the class's simple name.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @OnClick({R.id.icbch_buy_btn,R.id.icbch_continue_learn,R.id.icbch_download_all})
    public void onClick(View view){
        Intent intent;
        switch (view.getId()){
            case R.id.icbch_buy_btn:

                // Buying needs a logged-in account first, then a network connection. Each failing
                // check shows a toast and stops; the first one also opens the login screen.
                if (!ContextMgr.getService(IAuthMgr.class).getAuthInfo().isAuthed()) {
                    showToastMessage("请登录后购买...");
                    intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent);
                    return;
                }

                if(!NetworkStatus.isConnected()){
                    showToastMessage("请联网后购买...");
                    return;
                }

                intent = new Intent(getActivity(),BuyActivity.class);

                // The product passed to BuyActivity carries the book's product id, name and price.
                Product product = new Product();
                product.setSpid("9");
                product.setProductId(book.getProductId());
                product.setProduct_name(book.getBookName());
                product.setProduct_price(book.getPrice());

                intent.putExtra("product",product);
                getActivity().startActivity(intent);

                break;
            case R.id.icbch_continue_learn:
                // Looks up the page recorded in bpi and opens it by page number; when no page id
                // matches, nothing happens.
                List<TreeBookChapter.Page> pages = ChapterActivity.bookChapter.getPages();
                String pageId = ChapterActivity.bookChapter.bpi.getPageId();
                for(TreeBookChapter.Page p : pages){
                    if(pageId.equals(p.getId())){
                        ac.openPage(p.getPageNo());
                        return;
                    }
                }
                break;
            case R.id.icbch_download_all:
                // Queues every content chapter that is not in state 4, is bought and has a zip
                // URL; the toast appears only when at least one was queued.
                int count = 0;
                List<TreeChapterInfo> cList = ChapterActivity.bookChapter.getTreeChapters();
                for(TreeChapterInfo c : cList){
                    if(!c.isContent())
                        continue;
                    if(c.getDownState() != 4
                            && BuyStateUtil.hasBuy(book,c)
                            && !StringUtils.isEmptyOrNull(c.getZipUrl())) {
                        DownloadMgr.addNewDownload(c.getDownloadInfo());
                        count ++;
                    }
                }
                if(count > 0)
                    ToastUtils.showToastMessage("已加入下载队列。");
                break;
        }
    }

    private void initViewData(){

        // Either may be missing during the lifecycle: book before setBook, and bookPic before
        // onCreateView injects the views.
        if(book == null || bookPic == null)
            return;

        BitmapMgr.display(bookPic, book.getImgUrl(), displayConfig);

        lastPos.setText("第一节");
        // A price of exactly 0 labels the book free; otherwise it is formatted with two decimals,
        // e.g. 12.5 as ￥12.50.
        if(book.getPrice() == 0) {
            bookPrice.setText("免费");
            buyBtn.setText("加入书架");
        }
        else {
            bookPrice.setText(String.format("￥%.2f", book.getPrice()));
            buyBtn.setText("购买");
        }

        if(!BuyStateUtil.hasBuy(book)) {//未购买
            noBuyContent1.setVisibility(View.VISIBLE);
            noBuyContent2.setVisibility(View.VISIBLE);
        } else {
            noBuyContent1.setVisibility(View.GONE);
            noBuyContent2.setVisibility(View.GONE);
        }

        if(ChapterActivity.bookChapter.allDownOver) {
            downAllBtn.setVisibility(View.GONE);
        } else {
            downAllBtn.setVisibility(View.GONE);
        }

        hasBuyContent.setVisibility(View.GONE);

        // With a positive validity period, a bought book shows whole days left: endDate minus now
        // in seconds, divided by 86400, so 200000 seconds gives 2. That box appears only when
        // endDate is above 0. An unbought book shows the period itself, and a period of 0 or less
        // hides both time views.
        int validTime = book.getValidTime();
        if(validTime > 0) {
            if(BuyStateUtil.hasBuy(book)) {
                //剩余时间
                int sec = book.getEndDate() - TimeUtils.getCurrentTimeInSeconds();
                int day = sec / 3600 / 24;
                remainTime.setText(String.valueOf(day));
                if(book.getEndDate() > 0)
                    hasBuyContent.setVisibility(View.VISIBLE);
            } else {
                useTime.setText(String.valueOf(book.getValidTime()));
            }
        } else {
            useTimeTip.setVisibility(View.GONE);
            useTime.setVisibility(View.GONE);
        }

        // lastPos is written more than once and the last write wins, so for a CourseBookInfo the
        // course's schedule and page id replace the bpi schedule.
        lastPos.setText(ChapterActivity.bookChapter.bpi.getSchedule());

        // Elapsed time is bucketed by strict greater-than thresholds, with a month taken as 30
        // days and a year as 360. For example, 3 days 5 hours gives 3 with the day text and the
        // weekday. The trailing l makes each final multiplication long, since the year threshold
        // of 31,104,000,000 ms exceeds int range. A time of 0 means never studied.
        long time = ChapterActivity.bookChapter.bpi.getLastStudyTime();
        long now = System.currentTimeMillis();
        long remain = now - time;
        // Weekday name of the last study time from the E date pattern, appended only in the day,
        // month and year cases.
        String week = com.up366.ismart.common.utils.TimeUtils.getDateTimeString(new Date(time),"E");
        String timeText;
        if(time == 0)
            timeText = "未开始";
        else if(remain > 12*30*24*60*60*1000l)  //>1年
            timeText = remain/12/30/24/60/60/1000l+ "年前 " + week;
        else if(remain > 30*24*60*60*1000l)   //>1月
            timeText = remain/30/24/60/60/1000l + "月前 " + week ;
        else if(remain > 24*60*60*1000l)        //>1天
            timeText = remain/24/60/60/1000l + "天前 "+ week ;
        else if(remain > 60*60*1000l)           //1小时
            timeText = remain/60/60/1000l + "小时前";
        else if(remain > 60*1000l){             //1分钟
            timeText = remain/60/1000l + "分钟前";
        } else {
            timeText = "刚刚";
        }

        lastTime.setText(timeText);

        // Continue-learning is offered only once a study time is recorded.
        if(time == 0) {
            continueLearn.setVisibility(View.GONE);
        } else {
            continueLearn.setVisibility(View.VISIBLE);
        }

        if(book instanceof CourseBookInfo){
            CourseBookInfo b = (CourseBookInfo)book;
            lastPos.setText(b.getSchedule());
            lastPos.setTag(b.getPageId());
        }
    }

    private void initView(){

        displayConfig = new BitmapDisplayConfig();
        Drawable drawble = BitmapMgr.getDrawable(R.drawable.default_picture);
        displayConfig.setLoadingDrawable(drawble);
        displayConfig.setLoadFailedDrawable(drawble);

        initViewData();
    }

    private void initData() {

    }

    /**
     * Refills the header at once when the views already exist; otherwise onCreateView does it
     * later.
     */
    public void setBook(FlipBookInfo book) {
        this.book = book;
        initViewData();
    }
}
