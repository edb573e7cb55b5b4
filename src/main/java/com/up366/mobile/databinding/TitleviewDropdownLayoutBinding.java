/*
 * Wraps R.layout.titleview_dropdown_layout, exposing its one view with an id, a RecyclerView, as
 * recycleView. It has the same field and entry points as the arrow variant but is tied to a
 * different layout id. The inflate overloads create the layout, optionally under a parent, and
 * bind adopts an existing view tree. Short forms pass DataBindingUtil.getDefaultComponent() along
 * to the forms that name the layout.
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

/**
 * Binding for R.layout.titleview_dropdown_layout; each public field holds one view with an id in that layout.
 */
public abstract class TitleviewDropdownLayoutBinding extends ViewDataBinding {
    /**
     * Fixed for the life of the binding; it refers to the RecyclerView found when the binding was
     * built.
     */
    @NonNull
    public final RecyclerView recycleView;

    /**
     * Called by subclasses with the found RecyclerView and the base class's observable slot count.
     */
    protected TitleviewDropdownLayoutBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , RecyclerView recycleView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.recycleView = recycleView;
    }
    @NonNull
    public static TitleviewDropdownLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The default component may be null; passing null is accepted.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static TitleviewDropdownLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // With attachToRoot false, root, which may be null, only provides layout parameters, and
        // the view is not added.
        return (TitleviewDropdownLayoutBinding)DataBindingUtil.<TitleviewDropdownLayoutBinding>inflate(inflater, R.layout.titleview_dropdown_layout, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static TitleviewDropdownLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static TitleviewDropdownLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // The result has no parent until the caller adds it.
        return (TitleviewDropdownLayoutBinding)DataBindingUtil.<TitleviewDropdownLayoutBinding>inflate(inflater, R.layout.titleview_dropdown_layout, null, false, bindingComponent);
    }
    public static TitleviewDropdownLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static TitleviewDropdownLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Expects a view inflated from titleview_dropdown_layout; the return value lacks @NonNull.
        return (TitleviewDropdownLayoutBinding)bind(bindingComponent, view, R.layout.titleview_dropdown_layout);
    }
}
