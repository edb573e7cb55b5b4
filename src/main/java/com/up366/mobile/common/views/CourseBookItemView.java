/*
 * Shows one course book as a card and sends a tap either to study or to purchase.
 * setCourseBookInfo fills the bound layout from a CourseBookInfo and picks a price view or a
 * validity and last-study view, depending on whether the current user has bought the book. The
 * click listener set up in init repeats that purchase check against the stored info when the card
 * is tapped. setCourseBookInfo must run before the first tap, because the listener reads the
 * courseBookInfo field that it sets.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.up366.common.BitmapUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.ViewUtils;
import com.up366.mobile.R;
import com.up366.mobile.book.BookStudyActivity;
import com.up366.mobile.book.model.BookInfoStudy;
import com.up366.mobile.common.dialog.DialogOk;
import com.up366.mobile.common.event.CustomEvent;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.Up366AppMonitor;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.mobile.course.mgr.CourseBookInfo;
import com.up366.mobile.databinding.CourseBookViewLayoutBinding;
import com.up366.mobile.market.GoodsInfo;
import com.up366.mobile.market.ProductDetailActivity;

public class CourseBookItemView extends FrameLayout {
    private CourseBookInfo courseBookInfo;
    private CourseBookViewLayoutBinding binding;

    public CourseBookItemView(@NonNull Context context) {
        super(context);
        init();
    }

    public CourseBookItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CourseBookItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setCourseBookInfo(CourseBookInfo info) {
        courseBookInfo = info;
        binding.bookName.setText(info.getBookName());
        // Hides all four optional labels first, so that a reused view shows only the labels the
        // chosen branch turns back on.
        ViewUtil.gone(binding.lastStudy, binding.remainTime, binding.bookPriceNow, binding.bookPriceOld);
        // The purchase check uses course id, book id and the goods flag. Not bought shows the
        // buyer count and two prices; bought shows validity and last study.
        if(!Auth.cur().book().hasBuy(info.getCourseId(), info.getBookId(), info.isGoods())){
            ViewUtil.visible(binding.remainTime, binding.bookPriceNow, binding.bookPriceOld);
            binding.remainTime.setText(info.getBuyCount());

            // The price is formatted to two decimals, so 12.5 becomes ¥12.50. The span then
            // shrinks only the first character, the currency sign, to 70% size.
            SpannableString span = new SpannableString(StringUtils.format("¥%.2f",info.getGoodsPrice()));
            span.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            binding.bookPriceNow.setText(span);
            binding.bookPriceOld.setText(StringUtils.format("¥%.2f", courseBookInfo.getMarketPrice()));
            binding.bookPriceOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            // For unshelved goods the remainTime label is reused for the not-on-shelf text. The
            // old price is made invisible rather than gone, so it keeps its space in the layout.
            if(info.isGoods() && !info.isShelf()) {
                ViewUtil.visible(binding.remainTime);
                ViewUtil.invisible(binding.bookPriceOld);
                binding.remainTime.setText("未上架");
            }
        }else{
            ViewUtil.visible(binding.remainTime);
            // An endTime above zero shows the remaining days and zero means permanent. A negative
            // endTime matches neither check, so no text is set.
            if(info.getEndTime() > 0){
                binding.remainTime.setText(StringUtils.format("有效期剩余%d天", info.getRemainDay()));
            }
            if(info.getEndTime() == 0){
                binding.remainTime.setText("永久有效");
            }

            ViewUtil.visible(binding.lastStudy);
            String info2 = Auth.cur().bookLog().getStudyInfo(info.getBookId());
            binding.lastStudy.setText(StringUtils.format("上次学习:%s", info2));
        }
        BitmapUtilsUp.display(binding.bookPicture, info.getGoodsImg(), R.drawable.default_book_picture);
    }

    private void init() {
        // In the layout editor the layout is inflated without data binding and no listener is
        // attached, so binding stays null there.
        if(this.isInEditMode()){
            View.inflate(getContext(), R.layout.course_book_view_layout, this);
            return;
        }
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()),R.layout.course_book_view_layout, this, true);
        ViewUtils.inject(this);
        // The checks run in order. An unbought, unshelved goods item shows a wait dialog. Next, a
        // book not meant for mobile shows the use-PC dialog even when it is bought. Only after
        // both checks does a bought book open BookStudyActivity and an unbought one open
        // ProductDetailActivity with mFrom 3.
        setOnClickListener(view -> {
            boolean hasBuy = Auth.cur().book().hasBuy(courseBookInfo.getCourseId(), courseBookInfo.getBookId(), courseBookInfo.isGoods());
            if(!hasBuy && courseBookInfo.isGoods() && !courseBookInfo.isShelf()) {
                DialogOk.showDialog("请等待教材上架后使用");
                return;
            }

            if(!courseBookInfo.toMobile()){
                DialogOk.showDialog("教材不适用于移动客户端\n请使用PC客户端进行学习");
                return;
            }

            if(hasBuy){
                Up366AppMonitor.onEvent(CustomEvent.学习_课程_教材_产品学习);
                BookInfoStudy info = new BookInfoStudy(courseBookInfo);
                Intent intent = new Intent(getContext(), BookStudyActivity.class);
                intent.putExtra("book", info);
                getContext().startActivity(intent);
            }else{
                Intent intent = new Intent(getContext(), ProductDetailActivity.class);
                intent.putExtra("goodsInfo", new GoodsInfo(courseBookInfo));
                intent.putExtra("courseId", courseBookInfo.getCourseId());
                intent.putExtra("mFrom", 3);
                getContext().startActivity(intent);
            }
        });
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Sets the width to MATCH_PARENT on every attach, whatever width the parent gave.
        // requestLayout makes the change take effect.
        getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        requestLayout();
    }
}
