/*
 * Gives typed access to R.layout.splash_activity through static inflate and bind helpers; the
 * layout has no views with ids, so the class adds no fields to ViewDataBinding. The two- and
 * three-argument forms take DataBindingUtil.getDefaultComponent() and call the forms that name the
 * layout id. Those forms leave building the concrete binding to the data binding library.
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
 * Binding for R.layout.splash_activity; each public field holds one view with an id in that layout.
 */
public abstract class SplashActivityBinding extends ViewDataBinding {
    /**
     * Passes localFieldCount straight to the base class; the subclass in this package calls it
     * with 0.
     */
    protected SplashActivityBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
    ) {
        super(bindingComponent, root, localFieldCount);
    }
    @NonNull
    public static SplashActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The default component is null unless one was registered app-wide, and null is allowed
        // here.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static SplashActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The inflated tree is attached to root only when attachToRoot is true; otherwise root,
        // which may be null, only shapes layout parameters.
        return (SplashActivityBinding)DataBindingUtil.<SplashActivityBinding>inflate(inflater, R.layout.splash_activity, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static SplashActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static SplashActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // No parent is given, so the returned view stays unattached until the caller adds it.
        return (SplashActivityBinding)DataBindingUtil.<SplashActivityBinding>inflate(inflater, R.layout.splash_activity, null, false, bindingComponent);
    }
    public static SplashActivityBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static SplashActivityBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Binds to a view tree already inflated from splash_activity rather than creating one.
        return (SplashActivityBinding)bind(bindingComponent, view, R.layout.splash_activity);
    }
}
