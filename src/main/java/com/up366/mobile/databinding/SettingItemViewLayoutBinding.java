/*
 * Exposes the three views with ids in R.layout.setting_item_view_layout as final fields, and gives
 * static ways to get a binding: inflate the layout, or wrap a view already inflated from it. The
 * short inflate and bind overloads pass DataBindingUtil.getDefaultComponent() and forward to the
 * longer ones. Those longer overloads hand the layout id to the data binding library, which
 * returns a subclass such as SettingItemViewLayoutBindingImpl whose constructor fills these
 * fields.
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
 * Binding for R.layout.setting_item_view_layout; each public field holds one view with an id in that layout.
 */
public abstract class SettingItemViewLayoutBinding extends ViewDataBinding {
    @NonNull
    public final ImageView cursor;
    @NonNull
    public final View redPoint;
    @NonNull
    public final TextView text;

    /**
     * Only subclasses call this, passing views already found in the inflated tree. The fields are
     * final, so each stays fixed for the life of the binding. localFieldCount is the number of
     * observable slots the base class sets up.
     */
    protected SettingItemViewLayoutBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , ImageView cursor
        , View redPoint
        , TextView text
    ) {
        super(bindingComponent, root, localFieldCount);
        this.cursor = cursor;
        this.redPoint = redPoint;
        this.text = text;
    }
    @NonNull
    public static SettingItemViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the app-wide default component, which is null unless
        // DataBindingUtil.setDefaultComponent was called; a null component is accepted.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static SettingItemViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // With attachToRoot true the inflated tree is added to root. With false, root only
        // supplies layout parameters and may be null.
        return (SettingItemViewLayoutBinding)DataBindingUtil.<SettingItemViewLayoutBinding>inflate(inflater, R.layout.setting_item_view_layout, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static SettingItemViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static SettingItemViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the returned root view is detached until the caller adds it
        // to a hierarchy.
        return (SettingItemViewLayoutBinding)DataBindingUtil.<SettingItemViewLayoutBinding>inflate(inflater, R.layout.setting_item_view_layout, null, false, bindingComponent);
    }
    public static SettingItemViewLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static SettingItemViewLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Wraps a view already inflated from this layout instead of creating one; unlike inflate,
        // the result carries no @NonNull mark.
        return (SettingItemViewLayoutBinding)bind(bindingComponent, view, R.layout.setting_item_view_layout);
    }
}
