/*
 * Exposes the icon ImageView and name TextView of R.layout.bottom_menu_view_layout and offers
 * typed ways to create or attach the binding. The constructor receives both views already located
 * by the concrete subclass and stores them in final fields, so they stay fixed for the life of the
 * binding. The inflate overloads end in DataBindingUtil.inflate and the bind overloads end in
 * ViewDataBinding.bind. Each fills in DataBindingUtil.getDefaultComponent() when no component is
 * given.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.up366.mobile.R;

/**
 * Binding for R.layout.bottom_menu_view_layout; each public field holds one view with an id in that layout.
 */
public abstract class BottomMenuViewLayoutBinding extends ViewDataBinding {
    @NonNull
    public final ImageView icon;
    @NonNull
    public final TextView name;

    /**
     * icon and name arrive as the views found under R.id.icon and R.id.name. The order of these
     * parameters must match the order in which the subclass passes its bindings slots, here slot 1
     * and then slot 2.
     */
    protected BottomMenuViewLayoutBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , ImageView icon
        , TextView name
    ) {
        super(bindingComponent, root, localFieldCount);
        this.icon = icon;
        this.name = name;
    }
    @NonNull
    public static BottomMenuViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static BottomMenuViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (BottomMenuViewLayoutBinding)DataBindingUtil.<BottomMenuViewLayoutBinding>inflate(inflater, R.layout.bottom_menu_view_layout, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static BottomMenuViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static BottomMenuViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent and without attaching, so the caller must attach the returned
        // root.
        return (BottomMenuViewLayoutBinding)DataBindingUtil.<BottomMenuViewLayoutBinding>inflate(inflater, R.layout.bottom_menu_view_layout, null, false, bindingComponent);
    }
    public static BottomMenuViewLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static BottomMenuViewLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (BottomMenuViewLayoutBinding)bind(bindingComponent, view, R.layout.bottom_menu_view_layout);
    }
}
