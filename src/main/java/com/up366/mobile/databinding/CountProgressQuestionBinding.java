/*
 * Offers typed ways to get a binding for R.layout.count_progress_question. inflate creates a new
 * tree from the layout; bind wraps a tree that is already built. Overloads without a
 * DataBindingComponent fill in DataBindingUtil.getDefaultComponent() and call the full overload,
 * so the layout id is used in only two places. No child view is exposed as a field, so the binding
 * gives access to the root only.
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
 * Binding for R.layout.count_progress_question; each public field holds one view with an id in that layout.
 */
public abstract class CountProgressQuestionBinding extends ViewDataBinding {
    /**
     * Needs no view references, so a subclass only forwards the component, the root and its
     * observed-field count.
     */
    protected CountProgressQuestionBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
    ) {
        super(bindingComponent, root, localFieldCount);
    }
    @NonNull
    public static CountProgressQuestionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * root, when non-null, provides layout params; attachToRoot decides whether the new tree is
     * also added to root.
     */
    @NonNull
    public static CountProgressQuestionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (CountProgressQuestionBinding)DataBindingUtil.<CountProgressQuestionBinding>inflate(inflater, R.layout.count_progress_question, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static CountProgressQuestionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * A null parent and false leave the returned root detached for the caller to place.
     */
    @NonNull
    public static CountProgressQuestionBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return (CountProgressQuestionBinding)DataBindingUtil.<CountProgressQuestionBinding>inflate(inflater, R.layout.count_progress_question, null, false, bindingComponent);
    }
    public static CountProgressQuestionBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * The cast relies on the view being the root of this layout, since the lookup uses
     * R.layout.count_progress_question.
     */
    public static CountProgressQuestionBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (CountProgressQuestionBinding)bind(bindingComponent, view, R.layout.count_progress_question);
    }
}
