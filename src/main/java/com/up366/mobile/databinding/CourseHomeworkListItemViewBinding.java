/*
 * Declares the typed view fields of one list item layout and the static ways to get an instance.
 * The inflate overloads build a new view tree from the layout, and the bind overloads wrap a tree
 * that already exists. Every overload without a component argument forwards to its twin with
 * DataBindingUtil's default component, so the four-argument inflate and the two-argument bind do
 * the real work. A subclass supplies the views through the protected constructor.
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
 * Binding for R.layout.course_homework_list_item_view; each public field holds one view with an id in that layout.
 */
public abstract class CourseHomeworkListItemViewBinding extends ViewDataBinding {
    @NonNull
    public final ImageView homeworkIconView;
    @NonNull
    public final TextView name;
    @NonNull
    public final TextView score;
    @NonNull
    public final TextView submitTime;
    @NonNull
    public final TextView time;

    /**
     * The views arrive already found in the tree. They are stored once here and can never be
     * reassigned, since the fields are final. localFieldCount goes straight to ViewDataBinding.
     */
    protected CourseHomeworkListItemViewBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , ImageView homeworkIconView
        , TextView name
        , TextView score
        , TextView submitTime
        , TextView time
    ) {
        super(bindingComponent, root, localFieldCount);
        this.homeworkIconView = homeworkIconView;
        this.name = name;
        this.score = score;
        this.submitTime = submitTime;
        this.time = time;
    }
    @NonNull
    public static CourseHomeworkListItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CourseHomeworkListItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The layout id is fixed here, so every instance comes from the same layout. With a null
        // root, LayoutInflater ignores attachToRoot.
        return (CourseHomeworkListItemViewBinding)DataBindingUtil.<CourseHomeworkListItemViewBinding>inflate(inflater, R.layout.course_homework_list_item_view, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static CourseHomeworkListItemViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CourseHomeworkListItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, so the caller must add the returned root
        // to a container itself.
        return (CourseHomeworkListItemViewBinding)DataBindingUtil.<CourseHomeworkListItemViewBinding>inflate(inflater, R.layout.course_homework_list_item_view, null, false, bindingComponent);
    }
    public static CourseHomeworkListItemViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static CourseHomeworkListItemViewBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The cast to this type throws ClassCastException if the binding found for the view
        // belongs to another class.
        return (CourseHomeworkListItemViewBinding)bind(bindingComponent, view, R.layout.course_homework_list_item_view);
    }
}
