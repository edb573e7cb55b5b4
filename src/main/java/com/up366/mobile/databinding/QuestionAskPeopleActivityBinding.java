/*
 * Gives typed access to the eight id'd views of question_ask_people_activity. These are the title
 * bar, a search box and its container, a frame holding a pull-to-refresh list, a TextView for a
 * letter and a CourseQueQuickAlphabeticBar. Inflating goes through DataBindingUtil.inflate with
 * this layout id, and attaching goes through ViewDataBinding.bind. In both cases the library
 * chooses the concrete subclass that supplies the eight views. Overloads without a component use
 * DataBindingUtil.getDefaultComponent().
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.up366.mobile.R;
import com.up366.mobile.common.views.CourseQueQuickAlphabeticBar;
import com.up366.mobile.common.views.TitleBarView;
import com.valvoria.pullrefreshlibrary.PullRefreshLayout;

/**
 * Binding for R.layout.question_ask_people_activity; each public field holds one view with an id in that layout.
 */
public abstract class QuestionAskPeopleActivityBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout frame;
    @NonNull
    public final CourseQueQuickAlphabeticBar quickBar;
    @NonNull
    public final RecyclerView recycleView;
    @NonNull
    public final PullRefreshLayout refreshLayout;
    @NonNull
    public final EditText searchEdit;
    @NonNull
    public final LinearLayout searchEditLl;
    @NonNull
    public final TextView showChar;
    @NonNull
    public final TitleBarView titleBar;

    /**
     * All eight views are passed in field-name order, each already found and cast by the subclass;
     * localFieldCount is forwarded unchanged.
     */
    protected QuestionAskPeopleActivityBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , FrameLayout frame
        , CourseQueQuickAlphabeticBar quickBar
        , RecyclerView recycleView
        , PullRefreshLayout refreshLayout
        , EditText searchEdit
        , LinearLayout searchEditLl
        , TextView showChar
        , TitleBarView titleBar
    ) {
        super(bindingComponent, root, localFieldCount);
        this.frame = frame;
        this.quickBar = quickBar;
        this.recycleView = recycleView;
        this.refreshLayout = refreshLayout;
        this.searchEdit = searchEdit;
        this.searchEditLl = searchEditLl;
        this.showChar = showChar;
        this.titleBar = titleBar;
    }
    @NonNull
    public static QuestionAskPeopleActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // attachToRoot true makes root the parent; false keeps the view detached but sized with
        // root's layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static QuestionAskPeopleActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (QuestionAskPeopleActivityBinding)DataBindingUtil.<QuestionAskPeopleActivityBinding>inflate(inflater, R.layout.question_ask_people_activity, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static QuestionAskPeopleActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static QuestionAskPeopleActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Passes a null parent and false, so the result is detached and has no parent layout
        // parameters.
        return (QuestionAskPeopleActivityBinding)DataBindingUtil.<QuestionAskPeopleActivityBinding>inflate(inflater, R.layout.question_ask_people_activity, null, false, bindingComponent);
    }
    public static QuestionAskPeopleActivityBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static QuestionAskPeopleActivityBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Expects a view already inflated from question_ask_people_activity; the cast narrows the
        // library's ViewDataBinding.
        return (QuestionAskPeopleActivityBinding)bind(bindingComponent, view, R.layout.question_ask_people_activity);
    }
}
