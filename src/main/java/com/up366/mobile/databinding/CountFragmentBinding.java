/*
 * Exposes four views of R.layout.count_fragment and the ways to obtain a binding for that layout.
 * The four views are a content FrameLayout, a LoadingTipView, a PullRefreshLayout and a
 * TitleBarView. The subclass finds the views and passes them to the constructor, which stores them
 * in final fields so they cannot be swapped later. inflate creates a new view tree through
 * DataBindingUtil.inflate, while bind wraps a tree that already exists. Both fall back to
 * DataBindingUtil.getDefaultComponent() when no DataBindingComponent is passed.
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
import com.up366.mobile.common.views.LoadingTipView;
import com.up366.mobile.common.views.TitleBarView;
import com.valvoria.pullrefreshlibrary.PullRefreshLayout;

/**
 * Binding for R.layout.count_fragment; each public field holds one view with an id in that layout.
 */
public abstract class CountFragmentBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout countContent;
    @NonNull
    public final LoadingTipView loading;
    @NonNull
    public final PullRefreshLayout refreshLayout;
    @NonNull
    public final TitleBarView titleBar;

    /**
     * Parameters come in alphabetical order of field name. The subclass fills countContent,
     * loading, refreshLayout and titleBar from slots 3, 4, 2 and 1.
     */
    protected CountFragmentBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , FrameLayout countContent
        , LoadingTipView loading
        , PullRefreshLayout refreshLayout
        , TitleBarView titleBar
    ) {
        super(bindingComponent, root, localFieldCount);
        this.countContent = countContent;
        this.loading = loading;
        this.refreshLayout = refreshLayout;
        this.titleBar = titleBar;
    }
    @NonNull
    public static CountFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CountFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The layout id is fixed, so the result is always a binding for R.layout.count_fragment
        // whatever parent is given.
        return (CountFragmentBinding)DataBindingUtil.<CountFragmentBinding>inflate(inflater, R.layout.count_fragment, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static CountFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CountFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates detached, so the caller must add the returned root to a container.
        return (CountFragmentBinding)DataBindingUtil.<CountFragmentBinding>inflate(inflater, R.layout.count_fragment, null, false, bindingComponent);
    }
    public static CountFragmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static CountFragmentBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (CountFragmentBinding)bind(bindingComponent, view, R.layout.count_fragment);
    }
}
