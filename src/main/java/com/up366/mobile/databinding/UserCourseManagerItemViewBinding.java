/*
 * Typed handle on the course-manager item layout that exposes its three text views and two image
 * views as final fields. A subclass maps the inflated tree, casts each view and passes them to the
 * protected constructor, which stores them once. The static inflate and bind factories are the
 * public way in, and they all resolve to user_course_manager_item_view with the default binding
 * component unless one is given.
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
 * Binding for R.layout.user_course_manager_item_view; each public field holds one view with an id in that layout.
 */
public abstract class UserCourseManagerItemViewBinding extends ViewDataBinding {
    @NonNull
    public final TextView manageCourseName;
    @NonNull
    public final TextView manageDate;
    @NonNull
    public final TextView manageTeacherName;
    @NonNull
    public final ImageView userManagerPlaceholderImg;
    @NonNull
    public final ImageView userManagerSelectImg;

    /**
     * Views are assigned by position, not by id, so swapping two arguments of the same type
     * compiles but wires the wrong view into a field.
     */
    protected UserCourseManagerItemViewBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , TextView manageCourseName
        , TextView manageDate
        , TextView manageTeacherName
        , ImageView userManagerPlaceholderImg
        , ImageView userManagerSelectImg
    ) {
        super(bindingComponent, root, localFieldCount);
        this.manageCourseName = manageCourseName;
        this.manageDate = manageDate;
        this.manageTeacherName = manageTeacherName;
        this.userManagerPlaceholderImg = userManagerPlaceholderImg;
        this.userManagerSelectImg = userManagerSelectImg;
    }
    /**
     * Passing a parent with attachToRoot false lets the item keep its layout_* attributes without
     * being added to that parent yet.
     */
    @NonNull
    public static UserCourseManagerItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static UserCourseManagerItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (UserCourseManagerItemViewBinding)DataBindingUtil.<UserCourseManagerItemViewBinding>inflate(inflater, R.layout.user_course_manager_item_view, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static UserCourseManagerItemViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates detached with no parent, so layout_* attributes on the root element are ignored and
     * the caller attaches getRoot() itself.
     */
    @NonNull
    public static UserCourseManagerItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return (UserCourseManagerItemViewBinding)DataBindingUtil.<UserCourseManagerItemViewBinding>inflate(inflater, R.layout.user_course_manager_item_view, null, false, bindingComponent);
    }
    /**
     * Wraps a view tree that was already inflated from user_course_manager_item_view rather than
     * inflating a new one.
     */
    public static UserCourseManagerItemViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static UserCourseManagerItemViewBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (UserCourseManagerItemViewBinding)bind(bindingComponent, view, R.layout.user_course_manager_item_view);
    }
}
