/*
 * Exposes five named views of the course_question_replay_activity layout as public final fields: a
 * header background, a title bar, a pull-to-refresh layout, a RecyclerView and a
 * CourseReplayBottomView. The protected constructor sets each field once from views the subclass
 * extracts. The static inflate and bind overloads produce the instance through DataBindingUtil or
 * the base class bind with this layout's id, defaulting the component when none is given.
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

public abstract class CourseQuestionReplayActivityBinding extends ViewDataBinding {
    @NonNull
    public final com.up366.mobile.common.views.HeadSemicircleBackgroundView bg;
    @NonNull
    public final android.support.v7.widget.RecyclerView recycleView;
    @NonNull
    public final com.valvoria.pullrefreshlibrary.PullRefreshLayout refreshLayout;
    @NonNull
    public final com.up366.mobile.common.views.CourseReplayBottomView replayBottomView;
    @NonNull
    public final com.up366.mobile.common.views.TitleBarView titleBar;
    /**
     * localFieldCount is forwarded to the base class; the subclass passes 0 because nothing in
     * this layout is observed.
     */
    protected CourseQuestionReplayActivityBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , com.up366.mobile.common.views.HeadSemicircleBackgroundView bg, android.support.v7.widget.RecyclerView recycleView, com.valvoria.pullrefreshlibrary.PullRefreshLayout refreshLayout, com.up366.mobile.common.views.CourseReplayBottomView replayBottomView, com.up366.mobile.common.views.TitleBarView titleBar) {
        super(bindingComponent, root, localFieldCount);
        this.bg = bg;
        this.recycleView = recycleView;
        this.refreshLayout = refreshLayout;
        this.replayBottomView = replayBottomView;
        this.titleBar = titleBar;
    }
    @NonNull
    public static CourseQuestionReplayActivityBinding inflate(@NonNull LayoutInflater inflater,
                                                              @Nullable ViewGroup root,
                                                              boolean attachToRoot) {
        // Supplies DataBindingUtil's default component and defers to the four-argument overload.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CourseQuestionReplayActivityBinding inflate(@NonNull LayoutInflater inflater,
                                                              @Nullable ViewGroup root,
                                                              boolean attachToRoot,
                                                              @Nullable DataBindingComponent component) {
        // attachToRoot true adds the inflated tree to root; false leaves it detached but still
        // uses root for the root view's layout parameters.
        return (CourseQuestionReplayActivityBinding)DataBindingUtil.<CourseQuestionReplayActivityBinding>inflate(inflater, R.layout.course_question_replay_activity, root, attachToRoot, component);
    }

    @NonNull
    public static CourseQuestionReplayActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // Two-step shortcut: default component, then the parentless overload below.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CourseQuestionReplayActivityBinding inflate(@NonNull LayoutInflater inflater,
                                                              @Nullable DataBindingComponent component) {
        // A null parent with attachToRoot false returns a root view that the caller must add to a
        // container.
        return (CourseQuestionReplayActivityBinding)DataBindingUtil.<CourseQuestionReplayActivityBinding>inflate(inflater, R.layout.course_question_replay_activity, null, false, component);
    }

    public static CourseQuestionReplayActivityBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static CourseQuestionReplayActivityBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // Only valid for a view inflated from course_question_replay_activity, because the layout
        // id picks the binding class.
        return (CourseQuestionReplayActivityBinding)bind(component, view, R.layout.course_question_replay_activity);
    }
}
