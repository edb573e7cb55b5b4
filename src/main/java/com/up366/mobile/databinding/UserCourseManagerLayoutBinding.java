/*
 * Typed handle over the inflated user_course_manager_layout view tree: the static inflate and bind
 * methods create or attach a binding through DataBindingUtil, and the generated subclass fills the
 * five final view fields from that tree. Callers then reach the list, the pull-to-refresh
 * container, the title bar and the quit-course row and button through these fields instead of
 * searching by id. The fields are set once in the constructor, so they stay tied to the one view
 * tree the binding was made for.
 */
package com.up366.mobile.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.up366.mobile.R;
import com.up366.mobile.common.views.TitleBarView;
import com.valvoria.pullrefreshlibrary.PullRefreshLayout;

public abstract class UserCourseManagerLayoutBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView recycleView;
    @NonNull
    public final PullRefreshLayout refreshLayout;
    @NonNull
    public final TitleBarView titleBar;
    @NonNull
    public final LinearLayout userCourseManagerQuitCourse;
    @NonNull
    public final Button userCourseManagerQuitCourseBtn;

    /**
     * Passes localFieldCount to ViewDataBinding, which sizes its tracking of observable fields;
     * the subclass passes 0 because this layout binds no expressions.
     */
    protected UserCourseManagerLayoutBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , RecyclerView recycleView
        , PullRefreshLayout refreshLayout
        , TitleBarView titleBar
        , LinearLayout userCourseManagerQuitCourse
        , Button userCourseManagerQuitCourseBtn
    ) {
        super(bindingComponent, root, localFieldCount);
        this.recycleView = recycleView;
        this.refreshLayout = refreshLayout;
        this.titleBar = titleBar;
        this.userCourseManagerQuitCourse = userCourseManagerQuitCourse;
        this.userCourseManagerQuitCourseBtn = userCourseManagerQuitCourseBtn;
    }

    @NonNull
    public static UserCourseManagerLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent, so callers that need no custom binding adapters
        // can leave it out.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static UserCourseManagerLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable DataBindingComponent bindingComponent) {
        // The cast holds because DataBindingUtil picks the binding class registered for this
        // layout id; when attachToRoot is true the inflated tree is added to root.
        return (UserCourseManagerLayoutBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater,
            R.layout.user_course_manager_layout, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static UserCourseManagerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static UserCourseManagerLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable DataBindingComponent bindingComponent) {
        // Passing a null root and false returns the tree detached, with no parent layout params
        // applied, so the caller must add it to a parent itself.
        return (UserCourseManagerLayoutBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater,
            R.layout.user_course_manager_layout, null, false, bindingComponent);
    }
    public static UserCourseManagerLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static UserCourseManagerLayoutBinding bind(@NonNull View view,
            @Nullable DataBindingComponent bindingComponent) {
        // Attaches a binding to a view already inflated from this layout rather than inflating a
        // new one.
        return (UserCourseManagerLayoutBinding)bind(bindingComponent, view, R.layout.user_course_manager_layout);
    }
}
