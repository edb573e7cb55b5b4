/*
 * Gives typed access to the course_activity_fragment tree through seven final fields. They cover a
 * semicircle background view, two radio buttons, a recycler list, a pull-to-refresh container, a
 * tab indicator and a title bar. inflate builds the tree from R.layout.course_activity_fragment,
 * and bind wraps an existing one. Each short overload supplies
 * DataBindingUtil.getDefaultComponent() and forwards to the full one. All fields are set once, in
 * the protected constructor, so a subclass must already hold every view before it calls that
 * constructor.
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
import android.widget.RadioButton;

import com.up366.mobile.R;
import com.up366.mobile.common.views.HeadSemicircleBackgroundView;
import com.up366.mobile.common.views.TabIndicatorView;
import com.up366.mobile.common.views.TitleBarView;
import com.valvoria.pullrefreshlibrary.PullRefreshLayout;

/**
 * Binding for R.layout.course_activity_fragment; each public field holds one view with an id in that layout.
 */
public abstract class CourseActivityFragmentBinding extends ViewDataBinding {
    @NonNull
    public final HeadSemicircleBackgroundView bg;
    /**
     * radioCurrent and radioOld are two separate fields; any checked-state coupling between them
     * is not handled here.
     */
    @NonNull
    public final RadioButton radioCurrent;
    @NonNull
    public final RadioButton radioOld;
    @NonNull
    public final RecyclerView recycleView;
    @NonNull
    public final PullRefreshLayout refreshLayout;
    @NonNull
    public final TabIndicatorView tabIndicator;
    @NonNull
    public final TitleBarView titleBar;

    /**
     * Views must be passed in this fixed order: bg, radioCurrent, radioOld, recycleView,
     * refreshLayout, tabIndicator, titleBar. A swapped pair of the same type, such as the two
     * RadioButtons, would still compile but bind the wrong view.
     */
    protected CourseActivityFragmentBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , HeadSemicircleBackgroundView bg
        , RadioButton radioCurrent
        , RadioButton radioOld
        , RecyclerView recycleView
        , PullRefreshLayout refreshLayout
        , TabIndicatorView tabIndicator
        , TitleBarView titleBar
    ) {
        super(bindingComponent, root, localFieldCount);
        this.bg = bg;
        this.radioCurrent = radioCurrent;
        this.radioOld = radioOld;
        this.recycleView = recycleView;
        this.refreshLayout = refreshLayout;
        this.tabIndicator = tabIndicator;
        this.titleBar = titleBar;
    }
    @NonNull
    public static CourseActivityFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * A non-null root supplies layout params; the tree is attached to root only when attachToRoot
     * is true.
     */
    @NonNull
    public static CourseActivityFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (CourseActivityFragmentBinding)DataBindingUtil.<CourseActivityFragmentBinding>inflate(inflater, R.layout.course_activity_fragment, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static CourseActivityFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * No parent is given, so the returned root is detached and ignores parent layout params.
     */
    @NonNull
    public static CourseActivityFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return (CourseActivityFragmentBinding)DataBindingUtil.<CourseActivityFragmentBinding>inflate(inflater, R.layout.course_activity_fragment, null, false, bindingComponent);
    }
    public static CourseActivityFragmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * The view must be the root of a course_activity_fragment tree; the lookup is keyed by that
     * layout id.
     */
    public static CourseActivityFragmentBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (CourseActivityFragmentBinding)bind(bindingComponent, view, R.layout.course_activity_fragment);
    }
}
