/*
 * Exposes the eight named views of the course_question_ask_activity layout as public final fields.
 * Calling code reads the title and content EditTexts, the picture/video grid, the submit Button
 * and the rest directly instead of looking them up by id. The fields are assigned once, in the
 * protected constructor, from views the subclass pulls out of its mapped array. The static inflate
 * and bind overloads reach DataBindingUtil or the base class bind with this layout's id, and
 * overloads without a component fall back to DataBindingUtil's default component.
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

public abstract class CourseQuestionAskActivityBinding extends ViewDataBinding {
    @NonNull
    public final com.up366.multimedia.views.PictureVideoGridView askAddPic;
    @NonNull
    public final android.widget.EditText askContent;
    @NonNull
    public final android.widget.TextView askPeople;
    @NonNull
    public final android.widget.EditText askTitle;
    @NonNull
    public final android.widget.TextView questionFrom;
    @NonNull
    public final android.widget.FrameLayout relativeQuestion;
    @NonNull
    public final android.widget.Button submit;
    @NonNull
    public final com.up366.mobile.common.views.TitleBarView titleBar;
    /**
     * Argument order is fixed by this signature, not by the layout. askTitle and askContent are
     * both EditText, and askPeople and questionFrom are both TextView, so swapping either pair
     * would still compile but wire each field to the other view.
     */
    protected CourseQuestionAskActivityBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , com.up366.multimedia.views.PictureVideoGridView askAddPic, android.widget.EditText askContent, android.widget.TextView askPeople, android.widget.EditText askTitle, android.widget.TextView questionFrom, android.widget.FrameLayout relativeQuestion, android.widget.Button submit, com.up366.mobile.common.views.TitleBarView titleBar) {
        super(bindingComponent, root, localFieldCount);
        this.askAddPic = askAddPic;
        this.askContent = askContent;
        this.askPeople = askPeople;
        this.askTitle = askTitle;
        this.questionFrom = questionFrom;
        this.relativeQuestion = relativeQuestion;
        this.submit = submit;
        this.titleBar = titleBar;
    }
    @NonNull
    public static CourseQuestionAskActivityBinding inflate(@NonNull LayoutInflater inflater,
                                                           @Nullable ViewGroup root,
                                                           boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CourseQuestionAskActivityBinding inflate(@NonNull LayoutInflater inflater,
                                                           @Nullable ViewGroup root,
                                                           boolean attachToRoot,
                                                           @Nullable DataBindingComponent component) {
        // Passes root and attachToRoot straight to the inflation; with attachToRoot false, a
        // non-null root still shapes the root view's layout parameters.
        return (CourseQuestionAskActivityBinding)DataBindingUtil.<CourseQuestionAskActivityBinding>inflate(inflater, R.layout.course_question_ask_activity, root, attachToRoot, component);
    }

    @NonNull
    public static CourseQuestionAskActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CourseQuestionAskActivityBinding inflate(@NonNull LayoutInflater inflater,
                                                           @Nullable DataBindingComponent component) {
        // Equivalent to inflating with a null parent and attachToRoot false; the returned
        // binding's root stays detached until the caller adds it.
        return (CourseQuestionAskActivityBinding)DataBindingUtil.<CourseQuestionAskActivityBinding>inflate(inflater, R.layout.course_question_ask_activity, null, false, component);
    }

    public static CourseQuestionAskActivityBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static CourseQuestionAskActivityBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // Expects a view inflated from course_question_ask_activity, since the layout id passed
        // here selects the binding class built for it.
        return (CourseQuestionAskActivityBinding)bind(component, view, R.layout.course_question_ask_activity);
    }
}
