/*
 * Gives typed access to a help feedback item layout: a title text view, a divider view and a
 * LinearLayout with id second_que_ll. The inflate overloads create the item, and bind wraps a root
 * that is already inflated. Each path ends in DataBindingUtil, which returns the concrete binding
 * for this layout with the three final fields set once. Overloads without a component use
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.up366.mobile.R;

/**
 * Binding for R.layout.view_help_feedback_item; each public field holds one view with an id in that layout.
 */
public abstract class ViewHelpFeedbackItemBinding extends ViewDataBinding {
    @NonNull
    public final TextView helpFeedbackTitle;
    @NonNull
    public final View helpLine;
    /**
     * Holds the LinearLayout with id second_que_ll.
     */
    @NonNull
    public final LinearLayout secondQueLl;

    /**
     * Parameters follow the alphabetical order of the field names: the title, then the line, then
     * the LinearLayout. The subclass must pass its slots in this order.
     */
    protected ViewHelpFeedbackItemBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , TextView helpFeedbackTitle
        , View helpLine
        , LinearLayout secondQueLl
    ) {
        super(bindingComponent, root, localFieldCount);
        this.helpFeedbackTitle = helpFeedbackTitle;
        this.helpLine = helpLine;
        this.secondQueLl = secondQueLl;
    }
    @NonNull
    public static ViewHelpFeedbackItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ViewHelpFeedbackItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // With attachToRoot true, the item is added to root, but the binding still refers to the
        // item's own root view.
        return (ViewHelpFeedbackItemBinding)DataBindingUtil.<ViewHelpFeedbackItemBinding>inflate(inflater, R.layout.view_help_feedback_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ViewHelpFeedbackItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ViewHelpFeedbackItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // A null parent with false gives a detached item view, and the caller must add it to a
        // hierarchy.
        return (ViewHelpFeedbackItemBinding)DataBindingUtil.<ViewHelpFeedbackItemBinding>inflate(inflater, R.layout.view_help_feedback_item, null, false, bindingComponent);
    }
    public static ViewHelpFeedbackItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ViewHelpFeedbackItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The result is cast, so view must be the root of view_help_feedback_item.
        return (ViewHelpFeedbackItemBinding)bind(bindingComponent, view, R.layout.view_help_feedback_item);
    }
}
