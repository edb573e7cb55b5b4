/*
 * Holds the title bar, pull-to-refresh container and chapter content FrameLayout of one activity
 * layout, plus static factories for this type. The inflate overloads build a new tree from the
 * layout, and the bind overloads wrap a tree that already exists. Each overload without a
 * DataBindingComponent forwards with DataBindingUtil's default, so all paths end in
 * DataBindingUtil.inflate or ViewDataBinding.bind with this layout's id.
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
import com.up366.mobile.common.views.TitleBarView;
import com.valvoria.pullrefreshlibrary.PullRefreshLayout;

/**
 * Binding for R.layout.html_book_activity_main; each public field holds one view with an id in that layout.
 */
public abstract class HtmlBookActivityMainBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout contentHtmlChapter;
    @NonNull
    public final PullRefreshLayout refreshLayout;
    @NonNull
    public final TitleBarView titleBar;

    /**
     * The views are handed in already located and are kept as final, non-null fields.
     * localFieldCount passes unchanged to ViewDataBinding.
     */
    protected HtmlBookActivityMainBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , FrameLayout contentHtmlChapter
        , PullRefreshLayout refreshLayout
        , TitleBarView titleBar
    ) {
        super(bindingComponent, root, localFieldCount);
        this.contentHtmlChapter = contentHtmlChapter;
        this.refreshLayout = refreshLayout;
        this.titleBar = titleBar;
    }
    @NonNull
    public static HtmlBookActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // This is the common entry point when a parent is known. It adds only the default
        // component before delegating.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static HtmlBookActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (HtmlBookActivityMainBinding)DataBindingUtil.<HtmlBookActivityMainBinding>inflate(inflater, R.layout.html_book_activity_main, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static HtmlBookActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static HtmlBookActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with a null parent and attachToRoot false, so the returned root has no layout
        // parameters from a container.
        return (HtmlBookActivityMainBinding)DataBindingUtil.<HtmlBookActivityMainBinding>inflate(inflater, R.layout.html_book_activity_main, null, false, bindingComponent);
    }
    public static HtmlBookActivityMainBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static HtmlBookActivityMainBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Wraps an existing view rather than inflating one. The cast fails if the view holds a
        // binding of another type.
        return (HtmlBookActivityMainBinding)bind(bindingComponent, view, R.layout.html_book_activity_main);
    }
}
