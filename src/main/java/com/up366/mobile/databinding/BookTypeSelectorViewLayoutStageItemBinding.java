/*
 * Inflates or attaches R.layout.book_type_selector_view_layout_stage_item and returns the result
 * typed as this binding. Every overload ends in one of two library calls: the four inflate
 * variants reach DataBindingUtil.inflate with this layout id, and the two bind variants reach
 * ViewDataBinding.bind. The variants without a DataBindingComponent fill in
 * DataBindingUtil.getDefaultComponent(). No view fields are declared, so callers reach the layout
 * only through getRoot().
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

import com.up366.mobile.R;

/**
 * Binding for R.layout.book_type_selector_view_layout_stage_item; each public field holds one view with an id in that layout.
 */
public abstract class BookTypeSelectorViewLayoutStageItemBinding extends ViewDataBinding {
    /**
     * localFieldCount is passed straight to ViewDataBinding, and the concrete subclass passes 0.
     */
    protected BookTypeSelectorViewLayoutStageItemBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
    ) {
        super(bindingComponent, root, localFieldCount);
    }
    @NonNull
    public static BookTypeSelectorViewLayoutStageItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static BookTypeSelectorViewLayoutStageItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // With attachToRoot true the new tree is added to root before the binding is returned;
        // with root null the tree comes back on its own.
        return (BookTypeSelectorViewLayoutStageItemBinding)DataBindingUtil.<BookTypeSelectorViewLayoutStageItemBinding>inflate(inflater, R.layout.book_type_selector_view_layout_stage_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static BookTypeSelectorViewLayoutStageItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static BookTypeSelectorViewLayoutStageItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Passes a null parent and attachToRoot false, so the returned root is detached and the
        // caller must add it to a container itself.
        return (BookTypeSelectorViewLayoutStageItemBinding)DataBindingUtil.<BookTypeSelectorViewLayoutStageItemBinding>inflate(inflater, R.layout.book_type_selector_view_layout_stage_item, null, false, bindingComponent);
    }
    public static BookTypeSelectorViewLayoutStageItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static BookTypeSelectorViewLayoutStageItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // view must be the root of an inflated copy of this layout, because the library looks the
        // binding up by this layout id.
        return (BookTypeSelectorViewLayoutStageItemBinding)bind(bindingComponent, view, R.layout.book_type_selector_view_layout_stage_item);
    }
}
