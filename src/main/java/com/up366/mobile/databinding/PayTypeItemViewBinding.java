/*
 * Gives typed access to the ImageView and TextView of pay_type_item_view and creates or attaches
 * bindings for that layout. All inflate overloads finish in DataBindingUtil.inflate with this
 * layout id, and both bind overloads finish in ViewDataBinding.bind. The library constructs the
 * concrete subclass, which provides the two views. A missing component is replaced by
 * DataBindingUtil.getDefaultComponent().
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
 * Binding for R.layout.pay_type_item_view; each public field holds one view with an id in that layout.
 */
public abstract class PayTypeItemViewBinding extends ViewDataBinding {
    @NonNull
    public final ImageView payTypeItemRadioIm;
    @NonNull
    public final TextView payTypeItemTv;

    /**
     * Takes the two views already found in the tree, in field-name order, and forwards
     * localFieldCount to ViewDataBinding.
     */
    protected PayTypeItemViewBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , ImageView payTypeItemRadioIm
        , TextView payTypeItemTv
    ) {
        super(bindingComponent, root, localFieldCount);
        this.payTypeItemRadioIm = payTypeItemRadioIm;
        this.payTypeItemTv = payTypeItemTv;
    }
    @NonNull
    public static PayTypeItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component; attachToRoot chooses between adding the view to root and
        // only borrowing root's layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PayTypeItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (PayTypeItemViewBinding)DataBindingUtil.<PayTypeItemViewBinding>inflate(inflater, R.layout.pay_type_item_view, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PayTypeItemViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PayTypeItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // No parent and no attach, so the view is created standalone without parent layout
        // parameters.
        return (PayTypeItemViewBinding)DataBindingUtil.<PayTypeItemViewBinding>inflate(inflater, R.layout.pay_type_item_view, null, false, bindingComponent);
    }
    public static PayTypeItemViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static PayTypeItemViewBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Wraps an existing view inflated from pay_type_item_view; the layout id tells the library
        // which binding class to use.
        return (PayTypeItemViewBinding)bind(bindingComponent, view, R.layout.pay_type_item_view);
    }
}
