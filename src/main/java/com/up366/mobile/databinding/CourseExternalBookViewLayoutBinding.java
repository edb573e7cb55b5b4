/*
 * Wraps the external-book row layout in seven typed view fields: cover, name, purchase count, two
 * prices, an enter icon and a divider line. The static factories give
 * R.layout.course_external_book_view_layout to the data binding library, which builds the concrete
 * binding. That binding passes the views into the protected constructor, where they are fixed for
 * the binding's life. Because no variables exist, callers fill in the text, images and visibility
 * themselves through these fields.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.up366.mobile.R;

/**
 * Binding for R.layout.course_external_book_view_layout; each public field holds one view with an id in that layout.
 */
public abstract class CourseExternalBookViewLayoutBinding extends ViewDataBinding {
    /**
     * bookEnterIcon and bookPicture are both ImageViews, so callers must pick them by field name,
     * not by type.
     */
    @NonNull
    public final ImageView bookEnterIcon;
    @NonNull
    public final TextView bookName;
    @NonNull
    public final ImageView bookPicture;
    @NonNull
    public final TextView bookPriceNow;
    @NonNull
    public final TextView bookPriceOld;
    @NonNull
    public final TextView bookTimeBuys;
    /**
     * bookViewLine is typed only as View, so callers can change generic properties such as
     * visibility, but nothing more specific.
     */
    @NonNull
    public final View bookViewLine;

    /**
     * Parameters come in field order, not the slot order the subclass uses; localFieldCount is
     * passed straight to ViewDataBinding.
     */
    protected CourseExternalBookViewLayoutBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , ImageView bookEnterIcon
        , TextView bookName
        , ImageView bookPicture
        , TextView bookPriceNow
        , TextView bookPriceOld
        , TextView bookTimeBuys
        , View bookViewLine
    ) {
        super(bindingComponent, root, localFieldCount);
        this.bookEnterIcon = bookEnterIcon;
        this.bookName = bookName;
        this.bookPicture = bookPicture;
        this.bookPriceNow = bookPriceNow;
        this.bookPriceOld = bookPriceOld;
        this.bookTimeBuys = bookTimeBuys;
        this.bookViewLine = bookViewLine;
    }
    /**
     * Calls the full overload with DataBindingUtil's current default component, which may be null.
     */
    @NonNull
    public static CourseExternalBookViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * If attachToRoot is true the row is added to root; if false, root only provides LayoutParams
     * and the row stays detached.
     */
    @NonNull
    public static CourseExternalBookViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (CourseExternalBookViewLayoutBinding)DataBindingUtil.<CourseExternalBookViewLayoutBinding>inflate(inflater, R.layout.course_external_book_view_layout, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static CourseExternalBookViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * A null root leaves the row unattached with no parent-derived LayoutParams, so whoever adds
     * it must supply them.
     */
    @NonNull
    public static CourseExternalBookViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return (CourseExternalBookViewLayoutBinding)DataBindingUtil.<CourseExternalBookViewLayoutBinding>inflate(inflater, R.layout.course_external_book_view_layout, null, false, bindingComponent);
    }
    /**
     * The view must be the root of this layout's hierarchy; the layout id lets the library match
     * the view to this binding.
     */
    public static CourseExternalBookViewLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static CourseExternalBookViewLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (CourseExternalBookViewLayoutBinding)bind(bindingComponent, view, R.layout.course_external_book_view_layout);
    }
}
