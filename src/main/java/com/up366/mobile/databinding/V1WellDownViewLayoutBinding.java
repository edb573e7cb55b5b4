/*
 * Gives typed access to a layout with two buttons, one with id game_over_back_catalog and one with
 * id game_over_next_unit. Callers inflate the layout through an inflate overload or wrap an
 * existing root with bind. Every path ends in DataBindingUtil, which builds the concrete subclass
 * and sets both final fields during construction. Overloads without a component pass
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
import android.widget.Button;

import com.up366.mobile.R;

/**
 * Binding for R.layout.v1_well_down_view_layout; each public field holds one view with an id in that layout.
 */
public abstract class V1WellDownViewLayoutBinding extends ViewDataBinding {
    @NonNull
    public final Button gameOverBackCatalog;
    @NonNull
    public final Button gameOverNextUnit;

    /**
     * The parameters are ordered alphabetically by field name, so the back-catalog button comes
     * first. The subclass passes slot 2 and then slot 1 to match.
     */
    protected V1WellDownViewLayoutBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , Button gameOverBackCatalog
        , Button gameOverNextUnit
    ) {
        super(bindingComponent, root, localFieldCount);
        this.gameOverBackCatalog = gameOverBackCatalog;
        this.gameOverNextUnit = gameOverNextUnit;
    }
    @NonNull
    public static V1WellDownViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * With attachToRoot true, the inflated view is added to root, yet the binding still refers to
     * the layout's own root view.
     */
    @NonNull
    public static V1WellDownViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (V1WellDownViewLayoutBinding)DataBindingUtil.<V1WellDownViewLayoutBinding>inflate(inflater, R.layout.v1_well_down_view_layout, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static V1WellDownViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static V1WellDownViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // A null parent with false gives a detached view that the caller must add to a hierarchy.
        return (V1WellDownViewLayoutBinding)DataBindingUtil.<V1WellDownViewLayoutBinding>inflate(inflater, R.layout.v1_well_down_view_layout, null, false, bindingComponent);
    }
    /**
     * Wraps a view that was already inflated elsewhere.
     */
    public static V1WellDownViewLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static V1WellDownViewLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The result is cast, so view must come from v1_well_down_view_layout.
        return (V1WellDownViewLayoutBinding)bind(bindingComponent, view, R.layout.v1_well_down_view_layout);
    }
}
