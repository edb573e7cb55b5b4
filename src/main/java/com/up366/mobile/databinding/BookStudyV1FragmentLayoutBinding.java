/*
 * Gives typed access to the single ViewPager in the V1 study fragment layout. Every inflate
 * overload ends in DataBindingUtil.inflate with R.layout.book_study_v1_fragment_layout, both bind
 * overloads end in ViewDataBinding.bind with that layout, and each result is cast to this type.
 * Overloads without a component use DataBindingUtil.getDefaultComponent(). A subclass supplies the
 * pager once through the protected constructor.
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

/**
 * Binding for R.layout.book_study_v1_fragment_layout; each public field holds one view with an id in that layout.
 */
public abstract class BookStudyV1FragmentLayoutBinding extends ViewDataBinding {
    @NonNull
    public final ViewPager viewpager;

    /**
     * localFieldCount goes straight to ViewDataBinding, where it is the number of observable
     * objects this binding can watch.
     */
    protected BookStudyV1FragmentLayoutBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , ViewPager viewpager
    ) {
        super(bindingComponent, root, localFieldCount);
        this.viewpager = viewpager;
    }
    @NonNull
    public static BookStudyV1FragmentLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Same as the four-argument form with the default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static BookStudyV1FragmentLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // With attachToRoot false, root only supplies layout parameters; with true, the inflated
        // view is also added to it.
        return (BookStudyV1FragmentLayoutBinding)DataBindingUtil.<BookStudyV1FragmentLayoutBinding>inflate(inflater, R.layout.book_study_v1_fragment_layout, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static BookStudyV1FragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static BookStudyV1FragmentLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Uses no parent, so the returned root view is detached and has no parent layout
        // parameters.
        return (BookStudyV1FragmentLayoutBinding)DataBindingUtil.<BookStudyV1FragmentLayoutBinding>inflate(inflater, R.layout.book_study_v1_fragment_layout, null, false, bindingComponent);
    }
    public static BookStudyV1FragmentLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static BookStudyV1FragmentLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Intended for a view already inflated from this layout; the result is cast to this type.
        return (BookStudyV1FragmentLayoutBinding)bind(bindingComponent, view, R.layout.book_study_v1_fragment_layout);
    }
}
