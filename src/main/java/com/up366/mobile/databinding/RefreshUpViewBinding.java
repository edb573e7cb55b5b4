/*
 * Gives typed access to the image view and text view of the refresh-up layout, and provides the
 * factory methods that produce a bound instance. All inflate overloads resolve to
 * DataBindingUtil.inflate with R.layout.refresh_up_view, while bind wraps a tree inflated earlier.
 * Overloads that omit a DataBindingComponent use DataBindingUtil.getDefaultComponent().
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
 * Binding for R.layout.refresh_up_view; each public field holds one view with an id in that layout.
 */
public abstract class RefreshUpViewBinding extends ViewDataBinding {
    /**
     * Both view fields are final and set only in the constructor, so they point at the same views
     * for the binding's lifetime.
     */
    @NonNull
    public final ImageView refreshUpIv;
    @NonNull
    public final TextView refreshUpTv;

    /**
     * The subclass passes the views it found; localFieldCount, the count of observed fields, is
     * handed on to ViewDataBinding unchanged.
     */
    protected RefreshUpViewBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , ImageView refreshUpIv
        , TextView refreshUpTv
    ) {
        super(bindingComponent, root, localFieldCount);
        this.refreshUpIv = refreshUpIv;
        this.refreshUpTv = refreshUpTv;
    }
    @NonNull
    public static RefreshUpViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Forwards to the four-argument overload, which alone names the layout id.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static RefreshUpViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // attachToRoot true adds the result to root; false leaves it detached, with a non-null
        // root used only for layout parameters.
        return (RefreshUpViewBinding)DataBindingUtil.<RefreshUpViewBinding>inflate(inflater, R.layout.refresh_up_view, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static RefreshUpViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static RefreshUpViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and attachToRoot false, so the caller decides where the returned
        // root goes.
        return (RefreshUpViewBinding)DataBindingUtil.<RefreshUpViewBinding>inflate(inflater, R.layout.refresh_up_view, null, false, bindingComponent);
    }
    public static RefreshUpViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static RefreshUpViewBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The view must be the root of a tree inflated from refresh_up_view for the cast to this
        // type to hold.
        return (RefreshUpViewBinding)bind(bindingComponent, view, R.layout.refresh_up_view);
    }
}
