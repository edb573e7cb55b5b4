/*
 * Ties the course_no_book_view_layout resource to a typed binding object that exposes no view
 * fields and takes no variables. Callers either inflate the layout fresh through one of the
 * inflate overloads or wrap an already-inflated view with bind. Every overload without a component
 * argument delegates using DataBindingUtil's default component. The concrete
 * CourseNoBookViewLayoutBindingImpl supplies the dirty-flag handling.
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

public abstract class CourseNoBookViewLayoutBinding extends ViewDataBinding {
    /**
     * localFieldCount is the number of observable fields the base class tracks; the subclass
     * passes 0 because this layout observes nothing.
     */
    protected CourseNoBookViewLayoutBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    @NonNull
    public static CourseNoBookViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup root,
                                                        boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CourseNoBookViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup root,
                                                        boolean attachToRoot,
                                                        @Nullable DataBindingComponent component) {
        // With attachToRoot true and a non-null root, the inflated tree is added to root; with
        // false, root only supplies layout parameters.
        return (CourseNoBookViewLayoutBinding)DataBindingUtil.<CourseNoBookViewLayoutBinding>inflate(inflater, R.layout.course_no_book_view_layout, root, attachToRoot, component);
    }

    @NonNull
    public static CourseNoBookViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CourseNoBookViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable DataBindingComponent component) {
        // With no parent, layout attributes on the layout's root element are not turned into
        // layout parameters, and the caller must add the returned root to a container itself.
        return (CourseNoBookViewLayoutBinding)DataBindingUtil.<CourseNoBookViewLayoutBinding>inflate(inflater, R.layout.course_no_book_view_layout, null, false, component);
    }

    public static CourseNoBookViewLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static CourseNoBookViewLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // Wraps a view already inflated from this layout; the layout id tells the base class which
        // binding class to build for it.
        return (CourseNoBookViewLayoutBinding)bind(component, view, R.layout.course_no_book_view_layout);
    }
}
