/*
 * Gives typed access to the ten views with ids in book_chapter_head_layout: a cover image, buy and
 * continue buttons, a tip container, and six text views for position, time, price and remaining
 * time. The inflate overloads create the view tree through DataBindingUtil, and the bind overloads
 * wrap a tree that already exists; both pass DataBindingUtil.getDefaultComponent() when no
 * component is given. The protected constructor receives the views already found and stores each
 * in a final field.
 */
package com.up366.mobile.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.up366.mobile.R;

/**
 * Binding for R.layout.book_chapter_head_layout; each public field holds one view with an id in that layout.
 */
public abstract class BookChapterHeadLayoutBinding extends ViewDataBinding {
    /**
     * The fields only hold views; nothing in this class sets their text, images or visibility, so
     * that is left to the code using the binding.
     */
    @NonNull
    public final ImageView bookPic;
    @NonNull
    public final Button buyBtn;
    @NonNull
    public final Button continueLearn;
    /**
     * Typed as LinearLayout, the only container among the fields.
     */
    @NonNull
    public final LinearLayout hasBuyTipContent;
    @NonNull
    public final TextView lastPosition;
    @NonNull
    public final TextView lastTime;
    @NonNull
    public final TextView noBuyText;
    @NonNull
    public final TextView price;
    @NonNull
    public final TextView remainTime;
    @NonNull
    public final TextView timeTip;

    /**
     * The ten views arrive in alphabetical order of field name, and that order must be kept,
     * because neighbouring parameters of the same type (two Buttons, six TextViews) would be
     * swapped without any error.
     */
    protected BookChapterHeadLayoutBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , ImageView bookPic
        , Button buyBtn
        , Button continueLearn
        , LinearLayout hasBuyTipContent
        , TextView lastPosition
        , TextView lastTime
        , TextView noBuyText
        , TextView price
        , TextView remainTime
        , TextView timeTip
    ) {
        super(bindingComponent, root, localFieldCount);
        this.bookPic = bookPic;
        this.buyBtn = buyBtn;
        this.continueLearn = continueLearn;
        this.hasBuyTipContent = hasBuyTipContent;
        this.lastPosition = lastPosition;
        this.lastTime = lastTime;
        this.noBuyText = noBuyText;
        this.price = price;
        this.remainTime = remainTime;
        this.timeTip = timeTip;
    }
    @NonNull
    public static BookChapterHeadLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static BookChapterHeadLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // attachToRoot and the nullable root go to DataBindingUtil unchanged.
        return (BookChapterHeadLayoutBinding)DataBindingUtil.<BookChapterHeadLayoutBinding>inflate(inflater, R.layout.book_chapter_head_layout, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static BookChapterHeadLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static BookChapterHeadLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent, so the returned root has no layout parameters from a parent
        // until the caller adds it to one.
        return (BookChapterHeadLayoutBinding)DataBindingUtil.<BookChapterHeadLayoutBinding>inflate(inflater, R.layout.book_chapter_head_layout, null, false, bindingComponent);
    }
    public static BookChapterHeadLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static BookChapterHeadLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The view must be the root of a book_chapter_head_layout tree for the cast to hold.
        return (BookChapterHeadLayoutBinding)bind(bindingComponent, view, R.layout.book_chapter_head_layout);
    }
}
