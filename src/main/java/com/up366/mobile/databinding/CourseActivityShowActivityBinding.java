/*
 * Exposes the course_activity_show_activity tree through five final fields: a semicircle
 * background, a recycler list, a pull-to-refresh container, a CourseReplayBottomView and a title
 * bar. The inflate overloads create the tree from R.layout.course_activity_show_activity, and the
 * bind overloads wrap an existing one. Short overloads insert
 * DataBindingUtil.getDefaultComponent() and call the full form. Fields are assigned only in the
 * protected constructor, so a subclass must supply every view there.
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
import com.up366.mobile.common.views.CourseReplayBottomView;
import com.up366.mobile.common.views.HeadSemicircleBackgroundView;
import com.up366.mobile.common.views.TitleBarView;
import com.valvoria.pullrefreshlibrary.PullRefreshLayout;

/**
 * Binding for R.layout.course_activity_show_activity; each public field holds one view with an id in that layout.
 */
public abstract class CourseActivityShowActivityBinding extends ViewDataBinding {
    @NonNull
    public final HeadSemicircleBackgroundView bg;
    @NonNull
    public final RecyclerView recycleView;
    @NonNull
    public final PullRefreshLayout refreshLayout;
    @NonNull
    public final CourseReplayBottomView replayBottomView;
    @NonNull
    public final TitleBarView titleBar;

    /**
     * Views come in this fixed order: bg, recycleView, refreshLayout, replayBottomView, titleBar.
     * Each type is distinct, so a mismatch shows up as a compile error rather than a silent swap.
     */
    protected CourseActivityShowActivityBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , HeadSemicircleBackgroundView bg
        , RecyclerView recycleView
        , PullRefreshLayout refreshLayout
        , CourseReplayBottomView replayBottomView
        , TitleBarView titleBar
    ) {
        super(bindingComponent, root, localFieldCount);
        this.bg = bg;
        this.recycleView = recycleView;
        this.refreshLayout = refreshLayout;
        this.replayBottomView = replayBottomView;
        this.titleBar = titleBar;
    }
    @NonNull
    public static CourseActivityShowActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * root, when non-null, supplies layout params; attachToRoot decides whether the tree is added
     * to it.
     */
    @NonNull
    public static CourseActivityShowActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (CourseActivityShowActivityBinding)DataBindingUtil.<CourseActivityShowActivityBinding>inflate(inflater, R.layout.course_activity_show_activity, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static CourseActivityShowActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Passes no parent, so the caller gets a detached root to place itself.
     */
    @NonNull
    public static CourseActivityShowActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return (CourseActivityShowActivityBinding)DataBindingUtil.<CourseActivityShowActivityBinding>inflate(inflater, R.layout.course_activity_show_activity, null, false, bindingComponent);
    }
    public static CourseActivityShowActivityBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Expects the root of a course_activity_show_activity tree, because the lookup is keyed by
     * that layout id.
     */
    public static CourseActivityShowActivityBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (CourseActivityShowActivityBinding)bind(bindingComponent, view, R.layout.course_activity_show_activity);
    }
}
