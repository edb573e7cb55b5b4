/*
 * Gives typed access to the five views of the activity_wrongnote layout and offers static ways to
 * inflate that layout or bind an already inflated tree. Each inflate overload goes through
 * DataBindingUtil.inflate with R.layout.activity_wrongnote, and each bind overload goes through
 * ViewDataBinding.bind with the same id. The library then builds a concrete subclass such as
 * ActivityWrongnoteBindingImpl, which fills the final view fields once through the protected
 * constructor. Overloads without a DataBindingComponent pass
 * DataBindingUtil.getDefaultComponent().
 */
package com.up366.mobile.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.up366.mobile.R;
import com.up366.mobile.common.views.CircleImageView;
import com.up366.mobile.common.views.HeadSemicircleBackgroundView;
import com.up366.mobile.common.views.TitleBarView;
import com.valvoria.pullrefreshlibrary.PullRefreshLayout;

public abstract class ActivityWrongnoteBinding extends ViewDataBinding {
    @NonNull
    public final HeadSemicircleBackgroundView bg;
    @NonNull
    public final CircleImageView imgUserIcon;
    @NonNull
    public final RecyclerView recycleView;
    @NonNull
    public final PullRefreshLayout refreshLayout;
    @NonNull
    public final TitleBarView titleBar;

    /**
     * The subclass looks up the views and passes them in, and they are stored as given.
     * localFieldCount goes straight to ViewDataBinding, which uses it to size its tracking of
     * observed fields.
     */
    protected ActivityWrongnoteBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        , HeadSemicircleBackgroundView bg
        , CircleImageView imgUserIcon
        , RecyclerView recycleView
        , PullRefreshLayout refreshLayout
        , TitleBarView titleBar
    ) {
        super(bindingComponent, root, localFieldCount);
        this.bg = bg;
        this.imgUserIcon = imgUserIcon;
        this.recycleView = recycleView;
        this.refreshLayout = refreshLayout;
        this.titleBar = titleBar;
    }
    @NonNull
    public static ActivityWrongnoteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The four-argument overload gets whatever component DataBindingUtil currently holds as
        // its default, which may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityWrongnoteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // When attachToRoot is true, the inflated tree is added to root, but the binding for the
        // layout itself is still returned, not root.
        return (ActivityWrongnoteBinding)android.databinding.DataBindingUtil.<ActivityWrongnoteBinding>inflate(inflater, R.layout.activity_wrongnote, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityWrongnoteBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityWrongnoteBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Because the parent is null and attachToRoot is false, the returned root view is
        // detached. Its XML layout params are not applied, so the caller must add it to a
        // container.
        return (ActivityWrongnoteBinding)android.databinding.DataBindingUtil.<ActivityWrongnoteBinding>inflate(inflater, R.layout.activity_wrongnote, null, false, bindingComponent);
    }
    public static ActivityWrongnoteBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityWrongnoteBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The layout id lets the library choose the binding class for view, and the cast narrows
        // the general ViewDataBinding it returns.
        return (ActivityWrongnoteBinding)bind(bindingComponent, view, R.layout.activity_wrongnote);
    }
}
