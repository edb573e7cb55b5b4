/*
 * Exposes the count_main_layout tree through four final fields: the course query text, the
 * recycler list, the pull-to-refresh container and the title bar. The inflate and bind overloads
 * return an instance tied to R.layout.count_main_layout. A subclass must hand every view to the
 * protected constructor, which is the only place the fields are set. Overloads lacking a
 * DataBindingComponent use DataBindingUtil.getDefaultComponent() and delegate to the full form, so
 * the layout id appears in only two calls.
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
import android.widget.TextView;

import com.up366.mobile.R;
import com.up366.mobile.common.views.TitleBarView;
import com.valvoria.pullrefreshlibrary.PullRefreshLayout;

/**
 * Binding for R.layout.count_main_layout; each public field holds one view with an id in that layout.
 */
public abstract class CountMainLayoutBinding extends ViewDataBinding {
    @NonNull
    public final TextView courseQuery;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final PullRefreshLayout refreshLayout;
    @NonNull
    public final TitleBarView titleBar;

    /**
     * The views arrive already looked up. A subclass must pass them in this exact parameter order,
     * whatever order the layout holds them in.
     */
    protected CountMainLayoutBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , TextView courseQuery
        , RecyclerView recyclerView
        , PullRefreshLayout refreshLayout
        , TitleBarView titleBar
    ) {
        super(bindingComponent, root, localFieldCount);
        this.courseQuery = courseQuery;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        this.titleBar = titleBar;
    }
    @NonNull
    public static CountMainLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * A non-null root supplies layout params to the new tree; the tree is added to root only when
     * attachToRoot is true.
     */
    @NonNull
    public static CountMainLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (CountMainLayoutBinding)DataBindingUtil.<CountMainLayoutBinding>inflate(inflater, R.layout.count_main_layout, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static CountMainLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent, so the root is detached and gets no parent layout params.
     */
    @NonNull
    public static CountMainLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return (CountMainLayoutBinding)DataBindingUtil.<CountMainLayoutBinding>inflate(inflater, R.layout.count_main_layout, null, false, bindingComponent);
    }
    public static CountMainLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * For a tree that already exists, such as one inflated elsewhere from this layout; the lookup
     * is keyed by R.layout.count_main_layout.
     */
    public static CountMainLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (CountMainLayoutBinding)bind(bindingComponent, view, R.layout.count_main_layout);
    }
}
