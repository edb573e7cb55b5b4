/*
 * Gives typed access to three views of the V6 study fragment layout: a FrameLayout container, a
 * title bar and a V6AnswerViewPager. The inflate overloads reach DataBindingUtil.inflate with
 * R.layout.book_study_v6_fragment_layout, the bind overloads reach ViewDataBinding.bind with that
 * layout, and each result is cast to this type. Overloads without a component use
 * DataBindingUtil.getDefaultComponent(). All three views are set once, through the protected
 * constructor.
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
import android.widget.FrameLayout;

import com.up366.mobile.R;
import com.up366.mobile.book.fragment.model.V6AnswerViewPager;
import com.up366.mobile.common.views.TitleBarView;

/**
 * Binding for R.layout.book_study_v6_fragment_layout; each public field holds one view with an id in that layout.
 */
public abstract class BookStudyV6FragmentLayoutBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout studyContentNewPage;
    @NonNull
    public final TitleBarView titleBar;
    @NonNull
    public final V6AnswerViewPager viewPager;

    /**
     * Parameters follow field declaration order: container, title bar, pager. The implementing
     * class reads them from slots 2, 3 and 1.
     */
    protected BookStudyV6FragmentLayoutBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , FrameLayout studyContentNewPage
        , TitleBarView titleBar
        , V6AnswerViewPager viewPager
    ) {
        super(bindingComponent, root, localFieldCount);
        this.studyContentNewPage = studyContentNewPage;
        this.titleBar = titleBar;
        this.viewPager = viewPager;
    }
    @NonNull
    public static BookStudyV6FragmentLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Same as the four-argument form with the default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static BookStudyV6FragmentLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // With attachToRoot true the inflated view is added to root; with false, root only lends
        // layout parameters and may be null.
        return (BookStudyV6FragmentLayoutBinding)DataBindingUtil.<BookStudyV6FragmentLayoutBinding>inflate(inflater, R.layout.book_study_v6_fragment_layout, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static BookStudyV6FragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static BookStudyV6FragmentLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the returned root is detached and has no parent layout
        // parameters.
        return (BookStudyV6FragmentLayoutBinding)DataBindingUtil.<BookStudyV6FragmentLayoutBinding>inflate(inflater, R.layout.book_study_v6_fragment_layout, null, false, bindingComponent);
    }
    public static BookStudyV6FragmentLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static BookStudyV6FragmentLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Expects the root view of this layout; the result is cast to this type.
        return (BookStudyV6FragmentLayoutBinding)bind(bindingComponent, view, R.layout.book_study_v6_fragment_layout);
    }
}
