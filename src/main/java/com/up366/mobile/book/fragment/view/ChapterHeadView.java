/*
 * Renders the header above a book's chapter list: cover image, purchase or expiry state, price,
 * and a continue-learning entry built from the current user's stored progress for the book.
 * setData stores the TreeBookChapter and fills every view from it. The two click listeners set in
 * the constructor read that same field later, so setData has to run before either button can be
 * tapped. The buy button opens BuyActivity, while continue-learning resolves a chapter and page
 * from the progress record and posts a BookOpenStudy event.
 */
package com.up366.mobile.book.fragment.view;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.up366.common.BitmapUtilsUp;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.StringUtils;
import com.up366.mobile.R;
import com.up366.mobile.book.model.BookInfoStudy;
import com.up366.mobile.book.model.BookScheduleInfo;
import com.up366.mobile.book.model.CatalogChapter;
import com.up366.mobile.book.model.CatalogPage;
import com.up366.mobile.book.model.TreeBookChapter;
import com.up366.mobile.common.event.BookOpenStudy;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.model.BuyGood;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.mobile.databinding.BookChapterHeadLayoutBinding;
import com.up366.mobile.user.BuyActivity;

public class ChapterHeadView extends FrameLayout {
    private BookChapterHeadLayoutBinding b;
    /**
     * Set only by setData; both click listeners dereference it.
     */
    private TreeBookChapter data;
    private final Context context;

    public ChapterHeadView(@NonNull Context context) {
        this(context, null);
    }

    public ChapterHeadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChapterHeadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setWillNotDraw(false);
        // Inflates with attachToRoot true, so the binding's views become this FrameLayout's
        // children.
        b = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.book_chapter_head_layout, this, true);
        b.buyBtn.setOnClickListener(v -> {
            //跳转到购买界面
            Intent intent = new Intent(context, BuyActivity.class);
            // The product id is turned into a String by concatenation before it is wrapped in
            // BuyGood for the "good" extra.
            intent.putExtra("good", new BuyGood("" + data.getBook().getProductId()));
            context.startActivity(intent);
        });
        // 继续学习
        b.continueLearn.setOnClickListener(v -> {
            BookInfoStudy book = data.getBook();
            // Progress is looked up by book id for the currently authenticated user; the record's
            // chapter and page ids drive the lookups below.
            BookScheduleInfo info = Auth.cur().bookProgress().get(book.getBookId());
            CatalogChapter ordinaryOrFlashChapter = data.getChapter(info.getChapterId());

            // For book type 2 the chapter is always re-resolved from the page id, even when that
            // yields null; for other types the page-id lookup replaces the chapter-id result only
            // when it finds something.
            if (book.getBookType() == 2) {
                ordinaryOrFlashChapter = data.getChapter(info.getPageId());
            } else {
                if (data.getChapter(info.getPageId()) != null) {
                    ordinaryOrFlashChapter = data.getChapter(info.getPageId());
                }
            }
            //获取当前开始学习点所在的页面对象
            CatalogPage page = data.getPage(info.getPageId());
            //如果章对象和页面对象都为空则提示章节内容不存在
            if (ordinaryOrFlashChapter == null && page == null) {
                ToastUtils.show("章节内容不存在");
            } else {
                // The page number comes from the page when one was found, otherwise from the
                // chapter; the null check above guarantees at least one of them is non-null here.
                EventBusUtilsUp.post(new BookOpenStudy(ordinaryOrFlashChapter, page == null ? ordinaryOrFlashChapter.getPageNo() : page.getPageNo(), null));
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Forces full width whatever layout params the parent assigned, then requests layout so
        // the change applies; the params must already exist at attach time.
        getLayoutParams().width = LayoutParams.MATCH_PARENT;
        requestLayout();
    }

    public void setData(TreeBookChapter data) {
        this.data = data;
        initViewData();
    }

    private void initViewData() {
        BookInfoStudy book = data.getBook();
        boolean hasBuy = book.isHasBuy();
        long endTime = book.getEndTime();
        book.isShelf();
        book.getBookType();

        BitmapUtilsUp.display(b.bookPic, book.getBigPicture(), R.drawable.default_book3);

        // Bought books hide all purchase views first; an endTime of 0 leaves them all hidden with
        // no expiry information.
        if (hasBuy) {//已经购买
            ViewUtil.gone(b.timeTip, b.price, b.buyBtn, b.hasBuyTipContent, b.noBuyText);

            if (0 != endTime) {
                // Under 15 remaining days (for example 14) the noBuyText row is shown and the
                // countdown and renewal texts are set; 15 or more shows the remaining-days block
                // with the plain day count.
                if (book.getRemainDay() < 15) {
                    ViewUtil.visible(b.noBuyText);
                    b.timeTip.setText(StringUtils.format("使用倒计时%d天", book.getRemainDay()));
                    b.buyBtn.setText("续费");
                } else {
                    b.hasBuyTipContent.setVisibility(View.VISIBLE);
                    b.remainTime.setText(String.valueOf(book.getRemainDay()));
                }
            }
        } else {//未购买
            ViewUtil.visible(b.timeTip, b.price, b.buyBtn, b.noBuyText);
            ViewUtil.gone(b.hasBuyTipContent);

            // A validity of 0 days or less hides the duration tip.
            if (book.getValidDays() > 0) {
                b.timeTip.setText(StringUtils.format("购买后可以使用%d天", book.getValidDays()));
            } else {
                ViewUtil.gone(b.timeTip);
            }
            SpannableString spannableString = new SpannableString(StringUtils.format("¥%.2f", book.getPrice()));
            // Shrinks only the first character, the currency sign, to 70%: a price of 12.5 becomes
            // "¥12.50" with a smaller "¥".
            spannableString.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            b.price.setText(spannableString);
        }
        //用于处理 上次学到
        {
            BookScheduleInfo info = Auth.cur().bookProgress().get(book.getBookId());
            // A last-study time of 0 or less means no recorded progress, so the continue-learning
            // entry is hidden.
            if (info.getLastStudyTime() > 0) {
                ViewUtil.visible(b.continueLearn);
                b.lastTime.setText(info.getLastStudyTimeStr());
                b.lastPosition.setText(info.getShortSchedule());
            } else {
                ViewUtil.gone(b.continueLearn);
            }
        }
    }
}
