/*
 * Exposes the single id'd view of the exercise head pager layout, a LinearLayout, along with
 * factories that inflate that layout or bind an existing view to it. Inflate overloads end in
 * DataBindingUtil.inflate with R.layout.v1_exercise_head_pager_view_layout. They supply the
 * default component and, when no parent is given, a null root with attachToRoot false. Bind
 * overloads end in ViewDataBinding.bind and cast the result to this type.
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
import android.widget.LinearLayout;

import com.up366.mobile.R;

/**
 * Binding for R.layout.v1_exercise_head_pager_view_layout; each public field holds one view with an id in that layout.
 */
public abstract class V1ExerciseHeadPagerViewLayoutBinding extends ViewDataBinding {
    /**
     * Final, and set once by the constructor from the view that the subclass found for its id.
     */
    @NonNull
    public final LinearLayout exerciseHeadCircleLayout;

    /**
     * localFieldCount is the number of observable fields the base class should track.
     */
    protected V1ExerciseHeadPagerViewLayoutBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , LinearLayout exerciseHeadCircleLayout
    ) {
        super(bindingComponent, root, localFieldCount);
        this.exerciseHeadCircleLayout = exerciseHeadCircleLayout;
    }
    /**
     * Uses the default DataBindingComponent.
     */
    @NonNull
    public static V1ExerciseHeadPagerViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * With attachToRoot false, root is used only for layout params.
     */
    @NonNull
    public static V1ExerciseHeadPagerViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (V1ExerciseHeadPagerViewLayoutBinding)DataBindingUtil.<V1ExerciseHeadPagerViewLayoutBinding>inflate(inflater, R.layout.v1_exercise_head_pager_view_layout, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static V1ExerciseHeadPagerViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * There is no parent, so the returned root is detached and the caller must add it.
     */
    @NonNull
    public static V1ExerciseHeadPagerViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return (V1ExerciseHeadPagerViewLayoutBinding)DataBindingUtil.<V1ExerciseHeadPagerViewLayoutBinding>inflate(inflater, R.layout.v1_exercise_head_pager_view_layout, null, false, bindingComponent);
    }
    public static V1ExerciseHeadPagerViewLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Passes this layout's id so the library constructs the matching binding subclass. The view
     * must be this layout's root.
     */
    public static V1ExerciseHeadPagerViewLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (V1ExerciseHeadPagerViewLayoutBinding)bind(bindingComponent, view, R.layout.v1_exercise_head_pager_view_layout);
    }
}
