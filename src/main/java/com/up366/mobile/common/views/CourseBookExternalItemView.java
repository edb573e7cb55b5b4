/*
 * Shows one book row in one of four modes: a market good, an owned product, a course book or a
 * cache entry. Each mode is picked by calling setGoodsInfo, setProductInfo, setCourseBookInfo or
 * setCacheInfo. The first three setters also store their model, and the single click handler set
 * in init checks goodsInfo first, then productInfo, then courseBookInfo. Based on which is set, it
 * opens the product detail, offers the book through BookSelectDialog, or checks ownership and
 * shelf state to choose between study and purchase. Auth.cur() supplies ownership and the last
 * study time for the labels and the click decisions.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.up366.common.BitmapUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.global.GB;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.book.BookStudyActivity;
import com.up366.mobile.book.model.BookInfoStudy;
import com.up366.mobile.common.dialog.BookSelectDialog;
import com.up366.mobile.common.dialog.DialogOk;
import com.up366.mobile.common.event.CustomEvent;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.model.ProductInfo;
import com.up366.mobile.common.utils.Up366AppMonitor;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.mobile.course.mgr.CourseBookInfo;
import com.up366.mobile.databinding.CourseExternalBookViewLayoutBinding;
import com.up366.mobile.market.GoodsInfo;
import com.up366.mobile.market.ProductDetailActivity;
import com.up366.mobile.user.setting.clearcache.CacheInfo;

public class CourseBookExternalItemView extends FrameLayout {
    /**
     * Null in edit mode, because init then inflates without binding; the setters dereference it.
     */
    private CourseExternalBookViewLayoutBinding binding;
    /**
     * Each of these three models is set by its own setter, and a reused view can hold more than
     * one; the click handler acts only on the first non-null one in the order goodsInfo,
     * productInfo, courseBookInfo.
     */
    private CourseBookInfo courseBookInfo;
    private GoodsInfo goodsInfo;
    private ProductInfo productInfo;

    public CourseBookExternalItemView(Context context) {
        super(context);
        init();
    }

    public CourseBookExternalItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CourseBookExternalItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // In the layout editor the plain layout is inflated for preview, and the binding and click
        // handler are skipped.
        if (isInEditMode()) {
            inflate(getContext(), R.layout.course_external_book_view_layout, this);
            return;
        }
        // Inflates through the current activity's LayoutInflater and attaches to this view
        // (attachToRoot true), so the binding's root is a child of this row.
        this.binding = (CourseExternalBookViewLayoutBinding) DataBindingUtil.inflate(GB.getCallBack().getCurrentActivity().getLayoutInflater(), R.layout.course_external_book_view_layout, this, true);
        setBackgroundResource(R.color.white);
        setOnClickListener(v -> {
            ViewUtil.clickView(v);
            if (this.goodsInfo != null) {
                // A negative recommend id logs the home-page detail event, and any other value
                // logs the category one.
                if (this.goodsInfo.getRecommentId() < 0) {
                    Up366AppMonitor.onEvent(CustomEvent.首页_首页_产品详情);
                } else {
                    Up366AppMonitor.onEvent(CustomEvent.首页_分类_产品详情);
                }
                Intent intent = new Intent(getContext(), ProductDetailActivity.class);
                intent.putExtra("goodsInfo", this.goodsInfo);
                getContext().startActivity(intent);
            } else if (this.productInfo != null) {
                // Products that are not for mobile stop here with a dialog asking the user to use
                // the PC client.
                if (!this.productInfo.toMobile()) {
                    DialogOk.showDialog("教材不适用于移动客户端\n请使用PC客户端进行学习");
                    return;
                }
                // Choosing in the dialog opens BookStudyActivity with a BookInfoStudy copied from
                // the product's id, name, type and file id.
                final BookSelectDialog dialog = new BookSelectDialog(getContext()).setBookData(this.productInfo.getBookId(), this.productInfo.getBookName());
                dialog.setSkipListener((selectId, bookType) -> {
                    BookInfoStudy bookInfoStudy = new BookInfoStudy();
                    bookInfoStudy.setBookId(this.productInfo.getBookId());
                    bookInfoStudy.setBookName(this.productInfo.getBookName());
                    bookInfoStudy.setBookType(this.productInfo.getBookType());
                    bookInfoStudy.setFileId(this.productInfo.getFileId());
                    Intent intent = new Intent(getContext(), BookStudyActivity.class);
                    intent.putExtra("book", bookInfoStudy);
                    getContext().startActivity(intent);
                    // Dismissal is posted to the main thread 100 ms later, after the study screen
                    // has been started.
                    TaskUtils.postMainTaskDelay(100L, dialog::dismiss);
                }).showIfNot();
            } else if (this.courseBookInfo != null) {
                // Ownership is checked before anything else, because both the shelf gate and the
                // final branch depend on it.
                boolean hasBook = Auth.cur().book().hasBuy(this.courseBookInfo.getCourseId(), this.courseBookInfo.getBookId(), this.courseBookInfo.isGoods());
                // An unbought good that is not yet on the shelf only shows a wait-for-shelf
                // dialog, whatever its mobile flag.
                if (!hasBook && this.courseBookInfo.isGoods() && !this.courseBookInfo.isShelf()) {
                    DialogOk.showDialog("请等待教材上架后使用");
                    return;
                }
                // The mobile check comes before ownership, so even an owned book that is not for
                // mobile opens nothing.
                if (!this.courseBookInfo.toMobile()) {
                    DialogOk.showDialog("教材不适用于移动客户端\n请使用PC客户端进行学习");
                } else if (hasBook) {
                    Up366AppMonitor.onEvent(CustomEvent.学习_产品学习);
                    BookInfoStudy bookInfoStudy = new BookInfoStudy(this.courseBookInfo);
                    Intent intent = new Intent(getContext(), BookStudyActivity.class);
                    intent.putExtra("book", bookInfoStudy);
                    getContext().startActivity(intent);
                } else {
                    // Unowned books go to the product detail as a GoodsInfo built from the course
                    // book, with the course id passed along.
                    Intent intent = new Intent(getContext(), ProductDetailActivity.class);
                    intent.putExtra("goodsInfo", new GoodsInfo(this.courseBookInfo));
                    intent.putExtra("courseId", this.courseBookInfo.getCourseId());
                    getContext().startActivity(intent);
                }
            }
        });
    }

    public CourseExternalBookViewLayoutBinding getBinding() {
        return this.binding;
    }

    /**
     * The product is shown as owned: the price field is hidden, and the old-price field is reused
     * for the last study time from bookLog. For example, a remain day value of 30 reads
     * "有效期剩余30天", and 0 or less reads permanent.
     */
    public void setProductInfo(ProductInfo info) {
        this.productInfo = info;
        this.binding.bookName.setText(this.productInfo.getBookName());
        ViewUtil.visible(this.binding.bookTimeBuys);
        if (this.productInfo.getRemainDay() <= 0) {
            this.binding.bookTimeBuys.setText("永久有效");
        } else {
            this.binding.bookTimeBuys.setText("有效期剩余" + this.productInfo.getRemainDay() + "天");
        }
        String date = Auth.cur().bookLog().getStudyInfo(this.productInfo.getBookId());
        this.binding.bookPriceOld.setText("上次学习：" + date);
        ViewUtil.gone(this.binding.bookPriceNow);
        BitmapUtilsUp.display(this.binding.bookPicture, info.getGoodsImg(), R.drawable.default_book_picture);
    }

    /**
     * A null info is ignored and leaves the previous state in place. Otherwise goodsInfo is set,
     * which gives it priority on the next click.
     */
    public void setGoodsInfo(GoodsInfo info) {
        if (info == null) {
            return;
        }
        this.goodsInfo = info;
        this.binding.bookName.setText(this.goodsInfo.getGoodsName());
        ViewUtil.visible(this.binding.bookPriceNow, this.binding.bookPriceOld);
        this.binding.bookTimeBuys.setText(info.getBuyCount());
        // Two decimals, e.g. 12.5 shows as ¥12.50; the span at 0..1 draws only the ¥ sign at 70%
        // size.
        SpannableString priceNow = new SpannableString(StringUtils.format("¥%.2f", Float.valueOf(this.goodsInfo.getGoodsPrice())));
        priceNow.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        this.binding.bookPriceNow.setText(priceNow);
        // The old price is hidden when the market price is 0 or equals the sale price. For
        // example, with a sale price of 12.5 and a market price of 20, it shows ¥20.00 struck
        // through.
        if (this.goodsInfo.getMarketPrice() == 0.0f || info.getMarketPrice() == info.getGoodsPrice()) {
            ViewUtil.gone(this.binding.bookPriceOld);
        } else {
            this.binding.bookPriceOld.setText(StringUtils.format("¥%.2f", Float.valueOf(this.goodsInfo.getMarketPrice())));
            // Strikes through the old price, anti-aliased.
            this.binding.bookPriceOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }
        BitmapUtilsUp.display(this.binding.bookPicture, this.goodsInfo.getGoodsImg(), R.drawable.default_book_picture);
    }

    /**
     * All three extra fields are hidden first, and each branch then shows the ones it needs.
     */
    public void setCourseBookInfo(CourseBookInfo info) {
        this.courseBookInfo = info;
        this.binding.bookName.setText(this.courseBookInfo.getBookName());
        ViewUtil.gone(this.binding.bookPriceNow, this.binding.bookPriceOld, this.binding.bookTimeBuys);
        if (!Auth.cur().book().hasBuy(info.getCourseId(), info.getBookId(), info.isGoods())) {
            ViewUtil.visible(this.binding.bookTimeBuys, this.binding.bookPriceOld);
            this.binding.bookTimeBuys.setText("未购买");
            String date = Auth.cur().bookLog().getStudyInfo(info.getBookId());
            this.binding.bookPriceOld.setText(StringUtils.format("上次学习:%s", date));
            // An unshelved good overrides the unbought label with 未上架 and hides the study-time
            // line.
            if (info.isGoods() && !info.isShelf()) {
                ViewUtil.gone(this.binding.bookPriceOld);
                this.binding.bookTimeBuys.setText("未上架");
            }
        } else {
            ViewUtil.visible(this.binding.bookTimeBuys, this.binding.bookPriceOld);
            if (info.getRemainDay() > 0) {
                this.binding.bookTimeBuys.setText(StringUtils.format("有效期剩余%d天", Integer.valueOf(info.getRemainDay())));
            } else {
                this.binding.bookTimeBuys.setText("永久有效");
            }
            // setFlags replaces every paint flag, which clears a strike-through left by an earlier
            // setGoodsInfo on the same view.
            this.binding.bookPriceOld.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
            String date = Auth.cur().bookLog().getStudyInfo(this.courseBookInfo.getBookId());
            this.binding.bookPriceOld.setText(StringUtils.format("上次学习:%s", date));
        }
        BitmapUtilsUp.display(this.binding.bookPicture, this.courseBookInfo.getGoodsImg(), R.drawable.default_book_picture);
    }

    /**
     * Cache rows are display-only: extra fields are hidden, clicks are
     * off and background and ripple are removed.
     */
    public void setCacheInfo(CacheInfo info) {
        this.binding.bookName.setText(info.getBookName());
        BitmapUtilsUp.display(this.binding.bookPicture, info.getBookPicUrl(), R.drawable.default_book_picture);
        this.binding.bookTimeBuys.setVisibility(View.GONE);
        this.binding.bookPriceNow.setVisibility(View.GONE);
        this.binding.bookPriceOld.setVisibility(View.GONE);
        this.binding.bookEnterIcon.setVisibility(View.GONE);
        this.binding.bookViewLine.setVisibility(View.GONE);
        if (info.isBookIsOwn()) {
            this.binding.bookTimeBuys.setVisibility(View.VISIBLE);
            if (info.getBookRemainDays() <= 0) {
                this.binding.bookTimeBuys.setText("永久有效");
            } else {
                this.binding.bookTimeBuys.setText(StringUtils.format("有效期剩余%d天", Integer.valueOf(info.getBookRemainDays())));
            }
        }
        // setOnClickListener in init made the view clickable, so clickable is switched off here,
        // after that call.
        setClickable(false);
        setBackground(null);
        setForeground(null);
    }
}
