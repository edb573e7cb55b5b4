/*
 * Gives a list-row-style book layout six typed view fields: cover image, name, two prices, last
 * study and remaining time. The static factories send R.layout.course_book_view_layout to the data
 * binding library, which builds the concrete subclass. That subclass passes the located views into
 * the protected constructor. No variables are declared, so every value shown in these views must
 * be set by the caller through the fields.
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
 * Binding for R.layout.course_book_view_layout; each public field holds one view with an id in that layout.
 */
public abstract class CourseBookViewLayoutBinding extends ViewDataBinding {
    @NonNull
    public final TextView bookName;
    /**
     * bookPicture is the only ImageView; the other five fields are TextViews.
     */
    @NonNull
    public final ImageView bookPicture;
    @NonNull
    public final TextView bookPriceNow;
    @NonNull
    public final TextView bookPriceOld;
    @NonNull
    public final TextView lastStudy;
    @NonNull
    public final TextView remainTime;

    /**
     * Views arrive in field order, which differs from the layout order used by the concrete
     * binding; localFieldCount is forwarded unchanged.
     */
    protected CourseBookViewLayoutBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , TextView bookName
        , ImageView bookPicture
        , TextView bookPriceNow
        , TextView bookPriceOld
        , TextView lastStudy
        , TextView remainTime
    ) {
        super(bindingComponent, root, localFieldCount);
        this.bookName = bookName;
        this.bookPicture = bookPicture;
        this.bookPriceNow = bookPriceNow;
        this.bookPriceOld = bookPriceOld;
        this.lastStudy = lastStudy;
        this.remainTime = remainTime;
    }
    /**
     * Passes DataBindingUtil's default component, possibly null, to the full overload.
     */
    @NonNull
    public static CourseBookViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * attachToRoot true adds the row to root; false uses root only for LayoutParams and leaves the
     * row detached.
     */
    @NonNull
    public static CourseBookViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (CourseBookViewLayoutBinding)DataBindingUtil.<CourseBookViewLayoutBinding>inflate(inflater, R.layout.course_book_view_layout, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static CourseBookViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * A null parent leaves the row detached and skips building its LayoutParams from a container,
     * so the caller must supply them when it adds the row.
     */
    @NonNull
    public static CourseBookViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return (CourseBookViewLayoutBinding)DataBindingUtil.<CourseBookViewLayoutBinding>inflate(inflater, R.layout.course_book_view_layout, null, false, bindingComponent);
    }
    /**
     * Expects a view that is the root of this layout; the layout id lets the library match it to
     * this binding.
     */
    public static CourseBookViewLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static CourseBookViewLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (CourseBookViewLayoutBinding)bind(bindingComponent, view, R.layout.course_book_view_layout);
    }
}
