/*
 * Gives typed access to the tab indicator and the tag group of the book type selector view layout.
 * Every inflate overload ends in DataBindingUtil.inflate with
 * R.layout.book_type_selector_view_layout, and both bind overloads end in ViewDataBinding.bind
 * with that layout, each casting the result to this type. Overloads without a component pass
 * DataBindingUtil.getDefaultComponent(). A subclass supplies both views once, through the
 * protected constructor.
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
import android.widget.LinearLayout;

import com.up366.mobile.R;
import com.up366.mobile.common.views.TabIndicatorView;

/**
 * Binding for R.layout.book_type_selector_view_layout; each public field holds one view with an id in that layout.
 */
public abstract class BookTypeSelectorViewLayoutBinding extends ViewDataBinding {
    @NonNull
    public final TabIndicatorView tabIndicator;
    @NonNull
    public final LinearLayout tagGroup;

    /**
     * Tab indicator first, then tag group, in field order; two views of different types, so
     * swapping them fails to compile.
     */
    protected BookTypeSelectorViewLayoutBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , TabIndicatorView tabIndicator
        , LinearLayout tagGroup
    ) {
        super(bindingComponent, root, localFieldCount);
        this.tabIndicator = tabIndicator;
        this.tagGroup = tagGroup;
    }
    @NonNull
    public static BookTypeSelectorViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Same as the four-argument form with the default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static BookTypeSelectorViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // attachToRoot true adds the inflated tree to root; false only uses root for layout
        // parameters, and root may be null.
        return (BookTypeSelectorViewLayoutBinding)DataBindingUtil.<BookTypeSelectorViewLayoutBinding>inflate(inflater, R.layout.book_type_selector_view_layout, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static BookTypeSelectorViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static BookTypeSelectorViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // No parent and no attaching: the inflated root has no parent layout parameters until it
        // is added to a container.
        return (BookTypeSelectorViewLayoutBinding)DataBindingUtil.<BookTypeSelectorViewLayoutBinding>inflate(inflater, R.layout.book_type_selector_view_layout, null, false, bindingComponent);
    }
    public static BookTypeSelectorViewLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static BookTypeSelectorViewLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Expects a view that is the root of this layout; the returned binding is cast to this
        // type.
        return (BookTypeSelectorViewLayoutBinding)bind(bindingComponent, view, R.layout.book_type_selector_view_layout);
    }
}
