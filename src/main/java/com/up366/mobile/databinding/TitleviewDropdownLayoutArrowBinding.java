/*
 * Wraps R.layout.titleview_dropdown_layout_arrow, whose single view with an id is a RecyclerView
 * exposed as recycleView. The static inflate overloads either create the layout fresh or attach it
 * to a parent, and bind adopts a view already inflated from it. The shorter overloads supply
 * DataBindingUtil.getDefaultComponent() before calling the versions that name this layout id, and
 * the data binding library returns the concrete subclass.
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
 * Binding for R.layout.titleview_dropdown_layout_arrow; each public field holds one view with an id in that layout.
 */
public abstract class TitleviewDropdownLayoutArrowBinding extends ViewDataBinding {
    /**
     * Set once by the constructor from the inflated tree; callers attach adapters and layout
     * managers to this view.
     */
    @NonNull
    public final RecyclerView recycleView;

    /**
     * Subclasses pass the RecyclerView found in the tree, together with the number of observable
     * slots for the base class.
     */
    protected TitleviewDropdownLayoutArrowBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , RecyclerView recycleView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.recycleView = recycleView;
    }
    @NonNull
    public static TitleviewDropdownLayoutArrowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Falls back to the default component, which is null unless set app-wide.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static TitleviewDropdownLayoutArrowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // attachToRoot true adds the tree to root; false uses root, possibly null, only for layout
        // parameters.
        return (TitleviewDropdownLayoutArrowBinding)DataBindingUtil.<TitleviewDropdownLayoutArrowBinding>inflate(inflater, R.layout.titleview_dropdown_layout_arrow, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static TitleviewDropdownLayoutArrowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static TitleviewDropdownLayoutArrowBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Parentless inflation: the caller owns adding the returned view to a hierarchy.
        return (TitleviewDropdownLayoutArrowBinding)DataBindingUtil.<TitleviewDropdownLayoutArrowBinding>inflate(inflater, R.layout.titleview_dropdown_layout_arrow, null, false, bindingComponent);
    }
    public static TitleviewDropdownLayoutArrowBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static TitleviewDropdownLayoutArrowBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Reuses an inflated view instead of inflating again; the return value has no @NonNull
        // mark.
        return (TitleviewDropdownLayoutArrowBinding)bind(bindingComponent, view, R.layout.titleview_dropdown_layout_arrow);
    }
}
