/*
 * Exposes the four identified views of the vote-people layout as typed, final fields. The static
 * inflate and bind factories all route through the data binding library with
 * R.layout.course_activity_vote_people_activity, and the library returns the matching concrete
 * binding. That subclass supplies the views through the protected constructor, so none of the
 * fields is ever reassigned. The layout carries no variables or expressions; the binding exists
 * only to hand views to the screen code.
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
import android.widget.TextView;

import com.up366.mobile.R;
import com.up366.mobile.common.views.TitleBarView;
import com.valvoria.pullrefreshlibrary.PullRefreshLayout;

/**
 * Binding for R.layout.course_activity_vote_people_activity; each public field holds one view with an id in that layout.
 */
public abstract class CourseActivityVotePeopleActivityBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView recycleView;
    @NonNull
    public final PullRefreshLayout refreshLayout;
    @NonNull
    public final TitleBarView titleBar;
    /**
     * votePeopleNum is a plain TextView, so any text it shows has to be set directly by the code
     * that holds this binding.
     */
    @NonNull
    public final TextView votePeopleNum;

    /**
     * Subclasses pass the views already pulled from the inflated tree, in field order rather than
     * layout order; localFieldCount goes through to ViewDataBinding as is.
     */
    protected CourseActivityVotePeopleActivityBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , RecyclerView recycleView
        , PullRefreshLayout refreshLayout
        , TitleBarView titleBar
        , TextView votePeopleNum
    ) {
        super(bindingComponent, root, localFieldCount);
        this.recycleView = recycleView;
        this.refreshLayout = refreshLayout;
        this.titleBar = titleBar;
        this.votePeopleNum = votePeopleNum;
    }
    /**
     * Supplies DataBindingUtil.getDefaultComponent(), which can be null, in the same way as the
     * other overloads.
     */
    @NonNull
    public static CourseActivityVotePeopleActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * A true attachToRoot adds the new hierarchy to root. A false one borrows root only to build
     * LayoutParams, leaving the caller to attach getRoot().
     */
    @NonNull
    public static CourseActivityVotePeopleActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (CourseActivityVotePeopleActivityBinding)DataBindingUtil.<CourseActivityVotePeopleActivityBinding>inflate(inflater, R.layout.course_activity_vote_people_activity, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static CourseActivityVotePeopleActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * A null parent means the root's layout attributes are not turned into LayoutParams here; the
     * caller attaches getRoot() to a container later.
     */
    @NonNull
    public static CourseActivityVotePeopleActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return (CourseActivityVotePeopleActivityBinding)DataBindingUtil.<CourseActivityVotePeopleActivityBinding>inflate(inflater, R.layout.course_activity_vote_people_activity, null, false, bindingComponent);
    }
    /**
     * The view must already be the root of this layout; the id handed to the base class lets the
     * library match it to this binding type.
     */
    public static CourseActivityVotePeopleActivityBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static CourseActivityVotePeopleActivityBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (CourseActivityVotePeopleActivityBinding)bind(bindingComponent, view, R.layout.course_activity_vote_people_activity);
    }
}
