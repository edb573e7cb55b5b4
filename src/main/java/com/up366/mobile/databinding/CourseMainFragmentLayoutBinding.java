/*
 * Holds the four views of a list screen layout: a search view, a title bar, a pull-to-refresh
 * container and a RecyclerView. It also exposes static factories that produce an instance. The
 * inflate family creates a fresh view tree from the layout, and the bind family wraps a tree
 * already built. Every overload lacking a component argument fills in DataBindingUtil's default
 * and forwards, so only two overloads reach the library. The protected constructor is the only
 * place the fields are set.
 */
package com.up366.mobile.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.up366.mobile.R;
import com.up366.mobile.common.views.MiddleSearchView;
import com.up366.mobile.common.views.TitleBarView;
import com.valvoria.pullrefreshlibrary.PullRefreshLayout;

/**
 * Binding for R.layout.course_main_fragment_layout; each public field holds one view with an id in that layout.
 */
public abstract class CourseMainFragmentLayoutBinding extends ViewDataBinding {
    @NonNull
    public final MiddleSearchView msvSearchCourse;
    @NonNull
    public final RecyclerView recycleView;
    @NonNull
    public final PullRefreshLayout refreshLayout;
    @NonNull
    public final TitleBarView titleBar;

    /**
     * Each view must be non-null, as the field annotations require. The views stay fixed for the
     * life of the binding, because the fields are final.
     */
    protected CourseMainFragmentLayoutBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , MiddleSearchView msvSearchCourse
        , RecyclerView recycleView
        , PullRefreshLayout refreshLayout
        , TitleBarView titleBar
    ) {
        super(bindingComponent, root, localFieldCount);
        this.msvSearchCourse = msvSearchCourse;
        this.recycleView = recycleView;
        this.refreshLayout = refreshLayout;
        this.titleBar = titleBar;
    }
    @NonNull
    public static CourseMainFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // When root is given but attachToRoot is false, root only supplies layout parameters and
        // the new tree is not added to it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CourseMainFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (CourseMainFragmentLayoutBinding)DataBindingUtil.<CourseMainFragmentLayoutBinding>inflate(inflater, R.layout.course_main_fragment_layout, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static CourseMainFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CourseMainFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return (CourseMainFragmentLayoutBinding)DataBindingUtil.<CourseMainFragmentLayoutBinding>inflate(inflater, R.layout.course_main_fragment_layout, null, false, bindingComponent);
    }
    public static CourseMainFragmentLayoutBinding bind(@NonNull View view) {
        // Wraps an existing tree instead of inflating a new one. The view must be the root of this
        // layout for the result to have this type.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static CourseMainFragmentLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (CourseMainFragmentLayoutBinding)bind(bindingComponent, view, R.layout.course_main_fragment_layout);
    }
}
