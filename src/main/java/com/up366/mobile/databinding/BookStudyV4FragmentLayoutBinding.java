/*
 * Gives typed access to the title bar and view pager of the V4 study fragment layout. The inflate
 * overloads all call DataBindingUtil.inflate with R.layout.book_study_v4_fragment_layout, the bind
 * overloads call ViewDataBinding.bind with that layout, and each result is cast to this type.
 * Overloads without a component pass DataBindingUtil.getDefaultComponent(). Both views are set
 * once through the protected constructor.
 */
package com.up366.mobile.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.up366.mobile.R;
import com.up366.mobile.common.views.TitleBarView;

/**
 * Binding for R.layout.book_study_v4_fragment_layout; each public field holds one view with an id in that layout.
 */
public abstract class BookStudyV4FragmentLayoutBinding extends ViewDataBinding {
    @NonNull
    public final TitleBarView titleBar;
    @NonNull
    public final ViewPager viewPager;

    /**
     * Title bar first, then pager, in field order; both are required, and a subclass fills them
     * from its own lookup.
     */
    protected BookStudyV4FragmentLayoutBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , TitleBarView titleBar
        , ViewPager viewPager
    ) {
        super(bindingComponent, root, localFieldCount);
        this.titleBar = titleBar;
        this.viewPager = viewPager;
    }
    @NonNull
    public static BookStudyV4FragmentLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Same as the four-argument form with the default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static BookStudyV4FragmentLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // attachToRoot true adds the new tree under root; false only takes root's layout
        // parameters, and root may then be null.
        return (BookStudyV4FragmentLayoutBinding)DataBindingUtil.<BookStudyV4FragmentLayoutBinding>inflate(inflater, R.layout.book_study_v4_fragment_layout, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static BookStudyV4FragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static BookStudyV4FragmentLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Null parent and no attaching: the inflated root has no parent layout parameters.
        return (BookStudyV4FragmentLayoutBinding)DataBindingUtil.<BookStudyV4FragmentLayoutBinding>inflate(inflater, R.layout.book_study_v4_fragment_layout, null, false, bindingComponent);
    }
    public static BookStudyV4FragmentLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static BookStudyV4FragmentLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Expects the root of a book_study_v4_fragment_layout tree; the result is cast to this
        // type.
        return (BookStudyV4FragmentLayoutBinding)bind(bindingComponent, view, R.layout.book_study_v4_fragment_layout);
    }
}
