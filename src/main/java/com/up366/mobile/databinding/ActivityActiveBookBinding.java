/*
 * Gives typed access to the views of the active_book layout: a confirm button, an input field and
 * a title bar. The static inflate methods build the view tree through DataBindingUtil, and the
 * bind methods wrap a view that has already been inflated. Overloads that take no
 * DataBindingComponent pass DataBindingUtil.getDefaultComponent() instead.
 * ActivityActiveBookBindingImpl finds the views and hands them to the protected constructor, which
 * stores them in final fields.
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
import android.widget.Button;
import android.widget.EditText;

import com.up366.mobile.R;
import com.up366.mobile.common.views.TitleBarView;

/**
 * Binding for R.layout.activity_active_book; each public field holds one view with an id in that layout.
 */
public abstract class ActivityActiveBookBinding extends ViewDataBinding {
    @NonNull
    public final Button confirm;
    @NonNull
    public final EditText input;
    @NonNull
    public final TitleBarView titleBar;

    /**
     * localFieldCount goes straight to ViewDataBinding; the three views arrive already found and
     * are kept for the whole life of the binding.
     */
    protected ActivityActiveBookBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , Button confirm
        , EditText input
        , TitleBarView titleBar
    ) {
        super(bindingComponent, root, localFieldCount);
        this.confirm = confirm;
        this.input = input;
        this.titleBar = titleBar;
    }
    @NonNull
    public static ActivityActiveBookBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // root may be null; attachToRoot decides whether the new tree is added to root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityActiveBookBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The cast holds because the layout passed here is R.layout.activity_active_book, the
        // layout this class stands for.
        return (ActivityActiveBookBinding)DataBindingUtil.<ActivityActiveBookBinding>inflate(inflater, R.layout.activity_active_book, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityActiveBookBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityActiveBookBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, so the caller must add the returned root
        // view to a container itself.
        return (ActivityActiveBookBinding)DataBindingUtil.<ActivityActiveBookBinding>inflate(inflater, R.layout.activity_active_book, null, false, bindingComponent);
    }
    /**
     * bind wraps a view that was inflated somewhere else, and that view must be the root of an
     * activity_active_book tree for the cast to hold.
     */
    public static ActivityActiveBookBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityActiveBookBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (ActivityActiveBookBinding)bind(bindingComponent, view, R.layout.activity_active_book);
    }
}
