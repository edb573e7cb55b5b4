/*
 * Exposes the eight named views of the course_question_fragment layout as public final fields: a
 * header background, a title bar, a tab indicator, three radio buttons, a pull-to-refresh layout
 * and a RecyclerView. Calling code uses these fields directly; they are assigned once in the
 * protected constructor from views the subclass extracts. The inflate and bind overloads all
 * resolve to DataBindingUtil or the base class bind with this layout's id, using DataBindingUtil's
 * default component when none is given.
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

public abstract class CourseQuestionFragmentBinding extends ViewDataBinding {
    @NonNull
    public final com.up366.mobile.common.views.HeadSemicircleBackgroundView bg;
    @NonNull
    public final android.widget.RadioButton radioAll;
    @NonNull
    public final android.widget.RadioButton radioAskMe;
    @NonNull
    public final android.widget.RadioButton radioMine;
    @NonNull
    public final android.support.v7.widget.RecyclerView recycleView;
    @NonNull
    public final com.valvoria.pullrefreshlibrary.PullRefreshLayout refreshLayout;
    @NonNull
    public final com.up366.mobile.common.views.TabIndicatorView tabIndicator;
    @NonNull
    public final com.up366.mobile.common.views.TitleBarView titleBar;
    /**
     * radioAll, radioAskMe and radioMine share one type, so this parameter order is the only thing
     * keeping each field on its own button; reordering them still compiles but mixes up which
     * button each field names.
     */
    protected CourseQuestionFragmentBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , com.up366.mobile.common.views.HeadSemicircleBackgroundView bg, android.widget.RadioButton radioAll, android.widget.RadioButton radioAskMe, android.widget.RadioButton radioMine, android.support.v7.widget.RecyclerView recycleView, com.valvoria.pullrefreshlibrary.PullRefreshLayout refreshLayout, com.up366.mobile.common.views.TabIndicatorView tabIndicator, com.up366.mobile.common.views.TitleBarView titleBar) {
        super(bindingComponent, root, localFieldCount);
        this.bg = bg;
        this.radioAll = radioAll;
        this.radioAskMe = radioAskMe;
        this.radioMine = radioMine;
        this.recycleView = recycleView;
        this.refreshLayout = refreshLayout;
        this.tabIndicator = tabIndicator;
        this.titleBar = titleBar;
    }
    @NonNull
    public static CourseQuestionFragmentBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup root,
                                                        boolean attachToRoot) {
        // Default-component shortcut for the four-argument inflate.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CourseQuestionFragmentBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup root,
                                                        boolean attachToRoot,
                                                        @Nullable DataBindingComponent component) {
        // When attachToRoot is true, the returned binding's root is already a child of root; when
        // false it is not, but root still supplies its layout parameters.
        return (CourseQuestionFragmentBinding)DataBindingUtil.<CourseQuestionFragmentBinding>inflate(inflater, R.layout.course_question_fragment, root, attachToRoot, component);
    }

    @NonNull
    public static CourseQuestionFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CourseQuestionFragmentBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable DataBindingComponent component) {
        // Inflates without a parent, so the caller must attach the returned root view itself.
        return (CourseQuestionFragmentBinding)DataBindingUtil.<CourseQuestionFragmentBinding>inflate(inflater, R.layout.course_question_fragment, null, false, component);
    }

    public static CourseQuestionFragmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static CourseQuestionFragmentBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // The view must come from course_question_fragment, since that layout id decides which
        // binding class is created for it.
        return (CourseQuestionFragmentBinding)bind(component, view, R.layout.course_question_fragment);
    }
}
