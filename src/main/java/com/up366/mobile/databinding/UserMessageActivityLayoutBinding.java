/*
 * Exposes the message list layout's delete button, RecyclerView and title bar as final fields,
 * filled once by the protected constructor from a subclass that maps the inflated tree. The static
 * inflate and bind factories are the entry points. Each overload ends in DataBindingUtil or
 * ViewDataBinding with user_message_activity_layout and falls back to the default binding
 * component.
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
import android.widget.Button;

import com.up366.mobile.R;
import com.up366.mobile.common.views.TitleBarView;

/**
 * Binding for R.layout.user_message_activity_layout; each public field holds one view with an id in that layout.
 */
public abstract class UserMessageActivityLayoutBinding extends ViewDataBinding {
    @NonNull
    public final Button messageDelete;
    /**
     * The RecyclerView is only handed over here; this binding sets no adapter or layout manager on
     * it.
     */
    @NonNull
    public final RecyclerView recycleView;
    @NonNull
    public final TitleBarView titleBar;

    /**
     * Arguments are stored by position; each has a distinct type, so passing them in the wrong
     * order fails to compile.
     */
    protected UserMessageActivityLayoutBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , Button messageDelete
        , RecyclerView recycleView
        , TitleBarView titleBar
    ) {
        super(bindingComponent, root, localFieldCount);
        this.messageDelete = messageDelete;
        this.recycleView = recycleView;
        this.titleBar = titleBar;
    }
    @NonNull
    public static UserMessageActivityLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * attachToRoot true adds the tree to root; false only borrows root's layout parameters.
     */
    @NonNull
    public static UserMessageActivityLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (UserMessageActivityLayoutBinding)DataBindingUtil.<UserMessageActivityLayoutBinding>inflate(inflater, R.layout.user_message_activity_layout, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static UserMessageActivityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Detached inflation with no parent; the caller must place getRoot() in a container.
     */
    @NonNull
    public static UserMessageActivityLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return (UserMessageActivityLayoutBinding)DataBindingUtil.<UserMessageActivityLayoutBinding>inflate(inflater, R.layout.user_message_activity_layout, null, false, bindingComponent);
    }
    public static UserMessageActivityLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Binds an existing view tree from this layout instead of inflating a new one.
     */
    public static UserMessageActivityLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (UserMessageActivityLayoutBinding)bind(bindingComponent, view, R.layout.user_message_activity_layout);
    }
}
