/*
 * Gives typed access to the question layout: a web view that shows the question and an answer
 * button. Callers get an instance in one of two ways: an inflate overload creates the layout, or
 * bind wraps a root that is already inflated. Every path ends in DataBindingUtil, which builds the
 * concrete subclass; that subclass's constructor sets both final fields once. Overloads that take
 * no DataBindingComponent pass DataBindingUtil.getDefaultComponent().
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
import com.up366.mobile.book.webview.StudyPageWebView;

/**
 * Binding for R.layout.v1_exercise_question_view_layout; each public field holds one view with an id in that layout.
 */
public abstract class V1ExerciseQuestionViewLayoutBinding extends ViewDataBinding {
    @NonNull
    public final Button exerciseQuestionViewAnswerButton;
    @NonNull
    public final StudyPageWebView exerciseQuestionWebview;

    /**
     * localFieldCount tells ViewDataBinding how many observable fields to track, and the subclass
     * passes 0. The views arrive already located, so the fields never change after construction.
     */
    protected V1ExerciseQuestionViewLayoutBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , Button exerciseQuestionViewAnswerButton
        , StudyPageWebView exerciseQuestionWebview
    ) {
        super(bindingComponent, root, localFieldCount);
        this.exerciseQuestionViewAnswerButton = exerciseQuestionViewAnswerButton;
        this.exerciseQuestionWebview = exerciseQuestionWebview;
    }
    /**
     * With attachToRoot true, the new view is added to root. The returned binding still refers to
     * the layout's own root view, not to the parent.
     */
    @NonNull
    public static V1ExerciseQuestionViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static V1ExerciseQuestionViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (V1ExerciseQuestionViewLayoutBinding)DataBindingUtil.<V1ExerciseQuestionViewLayoutBinding>inflate(inflater, R.layout.v1_exercise_question_view_layout, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static V1ExerciseQuestionViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static V1ExerciseQuestionViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // A null parent with false creates the view detached, with no parent to resolve its layout
        // params against. The caller must add it to a view hierarchy.
        return (V1ExerciseQuestionViewLayoutBinding)DataBindingUtil.<V1ExerciseQuestionViewLayoutBinding>inflate(inflater, R.layout.v1_exercise_question_view_layout, null, false, bindingComponent);
    }
    /**
     * Wraps a view that was already inflated from v1_exercise_question_view_layout.
     */
    public static V1ExerciseQuestionViewLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static V1ExerciseQuestionViewLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The result is cast to this type, so view must be the root of this layout.
        return (V1ExerciseQuestionViewLayoutBinding)bind(bindingComponent, view, R.layout.v1_exercise_question_view_layout);
    }
}
