/*
 * Lets callers inflate or bind register_activity_for_wechat_layout through a typed binding that
 * exposes no view fields, because the layout gives no views ids for the binding. Every inflate
 * overload reaches DataBindingUtil.inflate with that layout id, and the bind overloads wrap an
 * existing tree. The root view is reached through the inherited getRoot().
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
 * Binding for R.layout.register_activity_for_wechat_layout; each public field holds one view with an id in that layout.
 */
public abstract class RegisterActivityForWechatLayoutBinding extends ViewDataBinding {
    /**
     * Takes no views; only the observed-field count passes through to ViewDataBinding.
     */
    protected RegisterActivityForWechatLayoutBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
    ) {
        super(bindingComponent, root, localFieldCount);
    }
    @NonNull
    public static RegisterActivityForWechatLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates to the four-argument form, which is the only one naming the layout id.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static RegisterActivityForWechatLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // With attachToRoot true, the inflated layout joins root; otherwise root, if not null,
        // only lends its layout parameters.
        return (RegisterActivityForWechatLayoutBinding)DataBindingUtil.<RegisterActivityForWechatLayoutBinding>inflate(inflater, R.layout.register_activity_for_wechat_layout, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static RegisterActivityForWechatLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses the default DataBindingComponent so the no-component overloads behave alike.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static RegisterActivityForWechatLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent, so the returned view is detached and has no parent-derived
        // layout parameters.
        return (RegisterActivityForWechatLayoutBinding)DataBindingUtil.<RegisterActivityForWechatLayoutBinding>inflate(inflater, R.layout.register_activity_for_wechat_layout, null, false, bindingComponent);
    }
    public static RegisterActivityForWechatLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static RegisterActivityForWechatLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // view must come from this layout; the result is cast to this binding type.
        return (RegisterActivityForWechatLayoutBinding)bind(bindingComponent, view, R.layout.register_activity_for_wechat_layout);
    }
}
