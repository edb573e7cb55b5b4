/*
 * Recycler view holder for the head row of a book's chapter list. It shows the cover, price,
 * purchase state, validity or remaining days, last study position and a relative last-study time,
 * and it handles the buy and continue-learning buttons. The constructor runs initView before any
 * book is known, so the row is filled only when setBook stores the book and calls initViewData.
 * Continue-learning is announced only by an event bus post. Buying checks login and network, then
 * starts the purchase screen from the clicked view's context with a Product built from the book.
 */
package com.up366.mobile.flipbook.gjsbook.chapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.up366.common.bitmap.BitmapMgr;
import com.up366.common.recyclerview.RecyclerCommonAdpter;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.NetworkStatus;
import com.up366.logic.common.event_bus.BookContinueLearn;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.logic.common.utils.TimeUtils;
import com.up366.logic.common.utils.ToastUtils;
import com.up366.logic.flipbook.db.BookInfo;
import com.up366.logic.flipbook.logic.gjsbook.TreeBookChapter;
import com.up366.logic.flipbook.logic.gjsbook.TreeNode;
import com.up366.logic.flipbook.logic.gjsbook.pagemodel.CatalogPage;
import com.up366.logic.mine.db.Product;
import com.up366.logic.mine.logic.account.buystate.BuyStateUtil;
import com.up366.logic.mine.logic.authlogin.AuthInfo;
import com.up366.mobile.R;
import com.up366.mobile.mine.login.LoginActivity;
import com.up366.mobile.mine.user.account.buy.BuyActivity;

import java.util.Date;
import java.util.Locale;

public class ChapterHeadHolder extends RecyclerCommonAdpter.BaseViewHolder<TreeNode<CatalogPage>> {
    /**
     * Page-opening callback stored through setiOpenPage.
     */
    public interface IOpenPage {
        void openPage(int page);
        void openHWPage();
    }
    private IOpenPage iOpenPage;
    @ViewInject(R.id.icbch_book_pic)
    private ImageView bookPic;//书缩略图
    private BitmapDisplayConfig displayConfig;
    @ViewInject(R.id.icbch_price)
    private TextView bookPrice;//书价格
    @ViewInject(R.id.icbch_time_tip)
    private TextView useTimeTip;//有效时间标题
    @ViewInject(R.id.icbch_use_time)
    private TextView useTime;//有效时间
    @ViewInject(R.id.icbch_download_all_line)
    private View downAllBtnLine;//整本下载分隔线
    @ViewInject(R.id.icbch_download_all_btn)
    private View downAllBtn;
    @ViewInject(R.id.icbch_no_buy_text)
    private View noBuyContent1;//无买情况下的内容-上
    @ViewInject(R.id.icbch_buy_content_line)
    private View noBuyContent2;
    @ViewInject(R.id.icbch_buy_btn)
    private TextView buyBtn;//购买
    @OnClick({R.id.icbch_buy_btn, R.id.icbch_continue_learn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.icbch_continue_learn:
                EventBusUtils.post(new BookContinueLearn());
                break;
            case R.id.icbch_buy_btn:
                if(!AuthInfo.isAuth()){
                    ToastUtils.showToastMessage("请登录后购买...");
                    Intent intent = new Intent(view.getContext(), LoginActivity.class);
                    view.getContext().startActivity(intent);
                    break;
                }
                if(!NetworkStatus.isConnected()) {
                    ToastUtils.showToastMessage("请联网后购买...");
                    break;
                }
                // Activities are started from the clicked view's context, since a holder has no
                // activity of its own.
                Intent intent = new Intent(view.getContext(), BuyActivity.class);
                Product product = new Product();
                product.setSpid("9");
                product.setProductId(book.getProductId());
                product.setProduct_name(book.getBookName());
                product.setProduct_price(book.getPrice());
                intent.putExtra("product", product);
                view.getContext().startActivity(intent);
                break;
            default:
                break;

        }
    }

    @ViewInject(R.id.icbch_has_buy_tip_content)
    private View hasBuyContent;//已买后提示
    @ViewInject(R.id.icbch_remain_time)
    private TextView remainTime;//剩余时间

    private TreeBookChapter bookChapter;
    private BookInfo book;
    @ViewInject(R.id.icbch_continue_learn)
    private View continueLearn;//继续学习
    @ViewInject(R.id.icbch_last_position)
    private TextView lastPos;
    @ViewInject(R.id.icbch_last_time)
    private TextView lastTime;

    /**
     * book is still null here, so the initViewData call inside initView changes no view.
     */
    public ChapterHeadHolder(View itemView) {
        super(itemView);
        initView();
        initData();
    }

    private void initViewData() {
        // Does nothing until a book is set and bookPic is bound, so it can be called again each
        // time the holder gets a book.
        if(book != null && bookPic != null) {
            BitmapMgr.display(bookPic,book.getImgUrl(),displayConfig);
            lastPos.setText("第一节");
            // A price of exactly 0 shows as free with an add-to-shelf label. Any other price uses
            // two decimals in the default locale, so 8 becomes ￥8.00.
            if(book.getPrice() == 0) {
                bookPrice.setText("免费");
                buyBtn.setText("加入书架");
            } else {
                bookPrice.setText(String.format(Locale.getDefault(), "￥%.2f", book.getPrice()));
                buyBtn.setText("购买");
            }
            if(!BuyStateUtil.hasBuy(book)) {
                noBuyContent1.setVisibility(View.VISIBLE);
                noBuyContent2.setVisibility(View.VISIBLE);
            } else {
                noBuyContent1.setVisibility(View.GONE);
                noBuyContent2.setVisibility(View.GONE);
            }
            //整本下载功能不可用
            downAllBtn.setVisibility(View.GONE);
            // Hidden first, so it shows only when the bought branch below finds a positive end
            // date.
            hasBuyContent.setVisibility(View.GONE);
            if(book.getValidTime() > 0L) {
                if(!BuyStateUtil.hasBuy(book)) {
                    useTime.setText(String.format("%s天", String.valueOf(book.getValidTime())));
                } else {
                    // Remaining whole days, with each division truncating: 259,200,000 ms left is
                    // 259,200 s, then 72 h, then 3 days, and anything under a day shows 0.
                    long remain = book.getEndDate() - TimeUtils.getCurrentTimeNtpInMillis();
                    remain = remain / 1000;
                    remain = remain / 3600;
                    remain = remain / 24;
                    remainTime.setText(String.valueOf(remain));
                    if(book.getEndDate() > 0L) {
                        hasBuyContent.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                useTimeTip.setVisibility(View.GONE);
                useTime.setVisibility(View.GONE);
            }
            // Replaces the placeholder text set at the top of the method.
            lastPos.setText(book.getShortSchedule());
            long lastLearnTime = book.getStudyTime();
            long cur = System.currentTimeMillis();
            long lastTimeS = cur - lastLearnTime;
            String timeS = "";
            Date date = new Date(lastLearnTime);
            String weekStr = TimeUtils.getDateTimeString(date, "E");
            // Uses 30-day months and 360-day years, each truncated. Studied 7,200,000 ms ago is
            // over one hour but under a day, so it shows 2小时前; anything up to one minute shows 刚刚.
            if(lastLearnTime == 0) {
                timeS = "未开始";
            } else if(lastTimeS > 3600L * 24 * 30 * 12 * 1000) {
                timeS = (lastTimeS / 12 / 30 / 24 / 60 / 60 / 1000) + "年前 " + weekStr;
            } else if(lastTimeS > 3600L * 24 * 30 * 1000) {
                timeS = (lastTimeS / 30 / 24 / 60 / 60 / 1000) + "月前 " + weekStr;
            } else if(lastTimeS > 3600 * 24 * 1000) {
                timeS = (lastTimeS / 24 / 60 / 60 / 1000) + "天前 " + weekStr;
            } else if(lastTimeS > 3600 * 1000) {
                timeS = (lastTimeS / 3600 / 1000) + "小时前";
            } else if(lastTimeS > 60 * 1000) {
                timeS = (lastTimeS / 60 / 1000) + "分钟前";
            } else {
                timeS = "刚刚";
            }
            lastTime.setText(timeS);
            if(lastLearnTime == 0) {
                continueLearn.setVisibility(View.GONE);
            } else {
                continueLearn.setVisibility(View.VISIBLE);
            }
            // Inside the outer guard this test always holds, so continueLearn is made visible and
            // the page id is kept as the lastPos tag.
            if(book instanceof BookInfo) {
                ViewUtil.visible(continueLearn);
                lastPos.setText(book.getShortSchedule());
                lastPos.setTag(((BookInfo) book).getPageId());
            }
            // Has to follow the block above, or a book never studied would keep continueLearn
            // visible.
            if(lastLearnTime == 0) {
                continueLearn.setVisibility(View.GONE);
            }
        }
    }

    private void initView() {
        displayConfig = new BitmapDisplayConfig();
        initViewData();
    }



    private void initData() {

    }

    /**
     * Stores the book and fills every view from it.
     */
    public void setBook(BookInfo book, TreeBookChapter bookChapter) {
        this.book = book;
        this.bookChapter = bookChapter;
        initViewData();
    }

    public void setiOpenPage(IOpenPage iOpenPage) {
        this.iOpenPage = iOpenPage;
    }
}
