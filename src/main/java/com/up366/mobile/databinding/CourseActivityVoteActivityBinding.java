/*
 * Gives typed access to the five identified views of the vote activity layout. Callers get an
 * instance from one of the static inflate or bind factories. Each factory hands
 * R.layout.course_activity_vote_activity to the data binding library, which picks the concrete
 * binding for that layout. That binding calls the protected constructor with the views it found,
 * and the final fields then hold those views for the binding's whole life. The layout declares no
 * variables, so this type only carries view references and exposes nothing to set.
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

import com.up366.mobile.R;
import com.up366.mobile.common.views.BlueButtonBottomView;
import com.up366.mobile.common.views.HeadSemicircleBackgroundView;
import com.up366.mobile.common.views.TitleBarView;
import com.valvoria.pullrefreshlibrary.PullRefreshLayout;

/**
 * Binding for R.layout.course_activity_vote_activity; each public field holds one view with an id in that layout.
 */
public abstract class CourseActivityVoteActivityBinding extends ViewDataBinding {
    /**
     * Every view field is final and is assigned exactly once in the constructor, so a field never
     * points to a different view later.
     */
    @NonNull
    public final HeadSemicircleBackgroundView bg;
    @NonNull
    public final RecyclerView recycleView;
    @NonNull
    public final PullRefreshLayout refreshLayout;
    @NonNull
    public final TitleBarView titleBar;
    @NonNull
    public final BlueButtonBottomView votePeople;

    /**
     * Only a subclass calls this, after it has located the views in the inflated hierarchy;
     * localFieldCount goes unchanged to ViewDataBinding, which uses it to size its table of
     * observed fields.
     */
    protected CourseActivityVoteActivityBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , HeadSemicircleBackgroundView bg
        , RecyclerView recycleView
        , PullRefreshLayout refreshLayout
        , TitleBarView titleBar
        , BlueButtonBottomView votePeople
    ) {
        super(bindingComponent, root, localFieldCount);
        this.bg = bg;
        this.recycleView = recycleView;
        this.refreshLayout = refreshLayout;
        this.titleBar = titleBar;
        this.votePeople = votePeople;
    }
    @NonNull
    public static CourseActivityVoteActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * When attachToRoot is true the inflated layout is added to root; when it is false, root only
     * supplies layout parameters, and the caller must add binding.getRoot() itself.
     */
    @NonNull
    public static CourseActivityVoteActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (CourseActivityVoteActivityBinding)DataBindingUtil.<CourseActivityVoteActivityBinding>inflate(inflater, R.layout.course_activity_vote_activity, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static CourseActivityVoteActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with a null parent and attachToRoot false, so the layout's root LayoutParams are
     * not resolved against any container until the caller adds the root somewhere.
     */
    @NonNull
    public static CourseActivityVoteActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return (CourseActivityVoteActivityBinding)DataBindingUtil.<CourseActivityVoteActivityBinding>inflate(inflater, R.layout.course_activity_vote_activity, null, false, bindingComponent);
    }
    /**
     * The view must be the root of a hierarchy inflated from this layout. The layout id passed
     * below lets the library match the view's tag to the right binding.
     */
    public static CourseActivityVoteActivityBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static CourseActivityVoteActivityBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (CourseActivityVoteActivityBinding)bind(bindingComponent, view, R.layout.course_activity_vote_activity);
    }
}
