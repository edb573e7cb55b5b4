/*
 * Gives typed access to the main exercise screen layout: a title bar, a head pager view, a
 * ViewPager for content, a play button and a SeekBar for progress. The inflate overloads create
 * the layout, and bind wraps a root that already exists. Either way, DataBindingUtil builds the
 * concrete subclass, whose constructor sets these final fields once. Callers then reach each view
 * directly through its field, with no lookup by id.
 */
package com.up366.mobile.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;

import com.up366.mobile.R;
import com.up366.mobile.book.fragment.view.V1ExerciseHeadPagerView;
import com.up366.mobile.common.views.TitleBarView;

/**
 * Binding for R.layout.v1_exercise_view_layout; each public field holds one view with an id in that layout.
 */
public abstract class V1ExerciseViewLayoutBinding extends ViewDataBinding {
    @NonNull
    public final Button exerciseActivityPlayButton;
    @NonNull
    public final SeekBar exerciseActivityProgressBar;
    @NonNull
    public final ViewPager exerciseContentViewpager;
    /**
     * The field is named after the view id page. It holds the V1ExerciseHeadPagerView.
     */
    @NonNull
    public final V1ExerciseHeadPagerView page;
    @NonNull
    public final TitleBarView titleBar;

    /**
     * The view parameters follow the alphabetical order of the field names, not the order of the
     * layout. The subclass maps each array slot to the matching parameter.
     */
    protected V1ExerciseViewLayoutBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , Button exerciseActivityPlayButton
        , SeekBar exerciseActivityProgressBar
        , ViewPager exerciseContentViewpager
        , V1ExerciseHeadPagerView page
        , TitleBarView titleBar
    ) {
        super(bindingComponent, root, localFieldCount);
        this.exerciseActivityPlayButton = exerciseActivityPlayButton;
        this.exerciseActivityProgressBar = exerciseActivityProgressBar;
        this.exerciseContentViewpager = exerciseContentViewpager;
        this.page = page;
        this.titleBar = titleBar;
    }
    @NonNull
    public static V1ExerciseViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the component most recently stored through DataBindingUtil, which may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static V1ExerciseViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The layout id lets DataBindingUtil return the concrete binding for this layout. With
        // attachToRoot true, the inflated view is also added to root.
        return (V1ExerciseViewLayoutBinding)DataBindingUtil.<V1ExerciseViewLayoutBinding>inflate(inflater, R.layout.v1_exercise_view_layout, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static V1ExerciseViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static V1ExerciseViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // A null parent with false returns a detached root, and the caller must attach it.
        return (V1ExerciseViewLayoutBinding)DataBindingUtil.<V1ExerciseViewLayoutBinding>inflate(inflater, R.layout.v1_exercise_view_layout, null, false, bindingComponent);
    }
    public static V1ExerciseViewLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static V1ExerciseViewLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The result is cast, so view must be the root of v1_exercise_view_layout.
        return (V1ExerciseViewLayoutBinding)bind(bindingComponent, view, R.layout.v1_exercise_view_layout);
    }
}
