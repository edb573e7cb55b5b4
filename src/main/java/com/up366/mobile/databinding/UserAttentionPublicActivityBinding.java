/*
 * Gives typed inflate and bind access to R.layout.user_attention_public_activity. The layout has
 * no views with ids, so nothing beyond the ViewDataBinding base is held. Overloads without a
 * component add DataBindingUtil.getDefaultComponent() and call the overloads carrying the layout
 * id; the data binding library then builds the concrete binding.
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
 * Binding for R.layout.user_attention_public_activity; each public field holds one view with an id in that layout.
 */
public abstract class UserAttentionPublicActivityBinding extends ViewDataBinding {
    /**
     * Forwards localFieldCount unchanged to the base class; the subclass here passes 0.
     */
    protected UserAttentionPublicActivityBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
    ) {
        super(bindingComponent, root, localFieldCount);
    }
    @NonNull
    public static UserAttentionPublicActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The default component is null unless registered app-wide, and null is accepted.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static UserAttentionPublicActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Attaches to root only when attachToRoot is true; otherwise root, possibly null, only
        // shapes layout parameters.
        return (UserAttentionPublicActivityBinding)DataBindingUtil.<UserAttentionPublicActivityBinding>inflate(inflater, R.layout.user_attention_public_activity, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static UserAttentionPublicActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static UserAttentionPublicActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the caller must add the returned view.
        return (UserAttentionPublicActivityBinding)DataBindingUtil.<UserAttentionPublicActivityBinding>inflate(inflater, R.layout.user_attention_public_activity, null, false, bindingComponent);
    }
    public static UserAttentionPublicActivityBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static UserAttentionPublicActivityBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Adopts a view already inflated from this layout; unlike inflate, the result is not
        // marked @NonNull.
        return (UserAttentionPublicActivityBinding)bind(bindingComponent, view, R.layout.user_attention_public_activity);
    }
}
