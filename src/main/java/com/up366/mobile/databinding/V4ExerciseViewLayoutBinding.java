/*
 * Gives typed access to a layout that pairs a web view with an answer video view. The inflate
 * overloads create the layout, and the bind overloads wrap a root that already exists. All paths
 * go through DataBindingUtil, which returns the concrete subclass with video and webView set once
 * in its constructor. Overloads without a component fall back on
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

import com.up366.mobile.R;
import com.up366.mobile.book.fragment.view.video.AnswerVideoView;
import com.up366.mobile.book.webview.StudyPageWebView;

/**
 * Binding for R.layout.v4_exercise_view_layout; each public field holds one view with an id in that layout.
 */
public abstract class V4ExerciseViewLayoutBinding extends ViewDataBinding {
    @NonNull
    public final AnswerVideoView video;
    @NonNull
    public final StudyPageWebView webView;

    /**
     * video comes before webView because the parameters are ordered by field name. The subclass
     * passes slot 2 and then slot 1 to match.
     */
    protected V4ExerciseViewLayoutBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , AnswerVideoView video
        , StudyPageWebView webView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.video = video;
        this.webView = webView;
    }
    @NonNull
    public static V4ExerciseViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static V4ExerciseViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Passes the layout id so DataBindingUtil can return the binding for this layout. With
        // attachToRoot true, the inflated view is added to root.
        return (V4ExerciseViewLayoutBinding)DataBindingUtil.<V4ExerciseViewLayoutBinding>inflate(inflater, R.layout.v4_exercise_view_layout, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static V4ExerciseViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static V4ExerciseViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // A null parent with false returns a detached root, and attaching it is left to the
        // caller.
        return (V4ExerciseViewLayoutBinding)DataBindingUtil.<V4ExerciseViewLayoutBinding>inflate(inflater, R.layout.v4_exercise_view_layout, null, false, bindingComponent);
    }
    public static V4ExerciseViewLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static V4ExerciseViewLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The cast requires view to be the root of v4_exercise_view_layout.
        return (V4ExerciseViewLayoutBinding)bind(bindingComponent, view, R.layout.v4_exercise_view_layout);
    }
}
