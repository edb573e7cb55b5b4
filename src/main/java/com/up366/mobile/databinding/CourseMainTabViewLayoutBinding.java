/*
 * Exposes five TextViews from one tab layout as final fields, along with the static factories that
 * return this type. The inflate overloads create a new tree from the layout, either attached to a
 * parent or standalone. The bind overloads wrap a tree that already exists. Overloads without a
 * DataBindingComponent forward with DataBindingUtil's default, so each family has one overload
 * that calls into the library.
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
import android.widget.TextView;

import com.up366.mobile.R;

/**
 * Binding for R.layout.course_main_tab_view_layout; each public field holds one view with an id in that layout.
 */
public abstract class CourseMainTabViewLayoutBinding extends ViewDataBinding {
    @NonNull
    public final TextView activity;
    @NonNull
    public final TextView book;
    @NonNull
    public final TextView count;
    @NonNull
    public final TextView homework;
    @NonNull
    public final TextView question;

    /**
     * All five parameters are TextViews, so the compiler cannot catch a subclass that passes them
     * in the wrong order. Each view must go to the parameter with its own name.
     */
    protected CourseMainTabViewLayoutBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , TextView activity
        , TextView book
        , TextView count
        , TextView homework
        , TextView question
    ) {
        super(bindingComponent, root, localFieldCount);
        this.activity = activity;
        this.book = book;
        this.count = count;
        this.homework = homework;
        this.question = question;
    }
    @NonNull
    public static CourseMainTabViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The default component is looked up on every call rather than cached here.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CourseMainTabViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (CourseMainTabViewLayoutBinding)DataBindingUtil.<CourseMainTabViewLayoutBinding>inflate(inflater, R.layout.course_main_tab_view_layout, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static CourseMainTabViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CourseMainTabViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // The tree is created with no parent and is not attached. The caller places the returned
        // root wherever it is needed.
        return (CourseMainTabViewLayoutBinding)DataBindingUtil.<CourseMainTabViewLayoutBinding>inflate(inflater, R.layout.course_main_tab_view_layout, null, false, bindingComponent);
    }
    public static CourseMainTabViewLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static CourseMainTabViewLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The result is cast to this type, so ClassCastException follows if the view carries a
        // binding of another class.
        return (CourseMainTabViewLayoutBinding)bind(bindingComponent, view, R.layout.course_main_tab_view_layout);
    }
}
