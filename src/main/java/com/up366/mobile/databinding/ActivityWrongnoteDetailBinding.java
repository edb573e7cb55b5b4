/*
 * Gives typed access to the four views of the activity_wrongnote_detail layout and offers static
 * factories that inflate or bind that layout. Every factory goes through DataBindingUtil or
 * ViewDataBinding with R.layout.activity_wrongnote_detail. A concrete subclass such as
 * ActivityWrongnoteDetailBindingImpl then passes the looked-up views to the protected constructor,
 * which fixes them in final fields. Overloads without a component use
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
import com.up366.mobile.common.views.BlueButtonBottomView;
import com.up366.mobile.common.views.TitleBarView;
import com.valvoria.pullrefreshlibrary.PullRefreshLayout;

public abstract class ActivityWrongnoteDetailBinding extends ViewDataBinding {
    @NonNull
    public final BlueButtonBottomView bottomView;
    @NonNull
    public final RecyclerView recycleView;
    @NonNull
    public final PullRefreshLayout refreshLayout;
    @NonNull
    public final TitleBarView titleBar;

    /**
     * The views are stored exactly as the subclass passes them. localFieldCount is handed to
     * ViewDataBinding unchanged.
     */
    protected ActivityWrongnoteDetailBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        , BlueButtonBottomView bottomView
        , RecyclerView recycleView
        , PullRefreshLayout refreshLayout
        , TitleBarView titleBar
    ) {
        super(bindingComponent, root, localFieldCount);
        this.bottomView = bottomView;
        this.recycleView = recycleView;
        this.refreshLayout = refreshLayout;
        this.titleBar = titleBar;
    }
    @NonNull
    public static ActivityWrongnoteDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // This overload delegates with the default component, so behaviour follows whatever
        // DataBindingUtil holds at call time.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityWrongnoteDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // root and attachToRoot are handed to the inflater. With attachToRoot set to true, the
        // tree joins root, but the method still returns this binding.
        return (ActivityWrongnoteDetailBinding)android.databinding.DataBindingUtil.<ActivityWrongnoteDetailBinding>inflate(inflater, R.layout.activity_wrongnote_detail, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityWrongnoteDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityWrongnoteDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The parent is null and attachToRoot is false, so the returned root is detached and the
        // caller must place it in a container.
        return (ActivityWrongnoteDetailBinding)android.databinding.DataBindingUtil.<ActivityWrongnoteDetailBinding>inflate(inflater, R.layout.activity_wrongnote_detail, null, false, bindingComponent);
    }
    public static ActivityWrongnoteDetailBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityWrongnoteDetailBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The layout id selects the binding class for view, and the cast narrows the general
        // result.
        return (ActivityWrongnoteDetailBinding)bind(bindingComponent, view, R.layout.activity_wrongnote_detail);
    }
}
