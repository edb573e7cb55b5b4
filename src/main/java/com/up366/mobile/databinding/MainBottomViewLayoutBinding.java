/*
 * Gives typed access to the four TextViews of main_bottom_view_layout, named course, mylab,
 * recommend and user. Creating a binding goes through DataBindingUtil.inflate with this layout id,
 * and wrapping an existing view goes through ViewDataBinding.bind. The library supplies the
 * concrete subclass that fills the four fields. Overloads that omit the component fall back to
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
import android.widget.TextView;

import com.up366.mobile.R;

/**
 * Binding for R.layout.main_bottom_view_layout; each public field holds one view with an id in that layout.
 */
public abstract class MainBottomViewLayoutBinding extends ViewDataBinding {
    @NonNull
    public final TextView course;
    @NonNull
    public final TextView mylab;
    @NonNull
    public final TextView recommend;
    @NonNull
    public final TextView user;

    /**
     * The four TextViews arrive in field-name order; the subclass is responsible for picking the
     * right array slot for each.
     */
    protected MainBottomViewLayoutBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , TextView course
        , TextView mylab
        , TextView recommend
        , TextView user
    ) {
        super(bindingComponent, root, localFieldCount);
        this.course = course;
        this.mylab = mylab;
        this.recommend = recommend;
        this.user = user;
    }
    @NonNull
    public static MainBottomViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // attachToRoot true adds the view to root; false uses root only for layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static MainBottomViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (MainBottomViewLayoutBinding)DataBindingUtil.<MainBottomViewLayoutBinding>inflate(inflater, R.layout.main_bottom_view_layout, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static MainBottomViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static MainBottomViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // A null parent with false yields a detached view without parent layout parameters.
        return (MainBottomViewLayoutBinding)DataBindingUtil.<MainBottomViewLayoutBinding>inflate(inflater, R.layout.main_bottom_view_layout, null, false, bindingComponent);
    }
    public static MainBottomViewLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static MainBottomViewLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Wraps a view already inflated from main_bottom_view_layout; the cast narrows the
        // library's ViewDataBinding result.
        return (MainBottomViewLayoutBinding)bind(bindingComponent, view, R.layout.main_bottom_view_layout);
    }
}
