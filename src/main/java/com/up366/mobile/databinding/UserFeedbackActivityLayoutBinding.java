/*
 * Typed handle over the inflated user_feedback_activity_layout view tree, holding its two text
 * inputs, picture/video grid, scroll container, submit button, upload-log text view and title bar
 * as final fields. The static inflate and bind overloads pass this layout's id to DataBindingUtil
 * or ViewDataBinding.bind, and the generated subclass maps the inflated views into the
 * constructor's arguments. Each field is set once at construction and stays bound to that single
 * view tree.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.up366.mobile.R;
import com.up366.mobile.common.views.TitleBarView;
import com.up366.multimedia.views.PictureVideoGridView;

public abstract class UserFeedbackActivityLayoutBinding extends ViewDataBinding {
    @NonNull
    public final EditText feedbackContentEt;
    @NonNull
    public final EditText feedbackPhoneEt;
    @NonNull
    public final PictureVideoGridView feedbackPic;
    @NonNull
    public final ScrollView feedbackScrollview;
    @NonNull
    public final Button feedbackSubmitBtn;
    @NonNull
    public final TextView feedbackUploadLogCheck;
    @NonNull
    public final TitleBarView userFeedbackTitleBar;

    /**
     * Parameters arrive in alphabetical field order, and the subclass reorders its slot array to
     * match, so adding a view means changing both this signature and the subclass call.
     */
    protected UserFeedbackActivityLayoutBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , EditText feedbackContentEt
        , EditText feedbackPhoneEt
        , PictureVideoGridView feedbackPic
        , ScrollView feedbackScrollview
        , Button feedbackSubmitBtn
        , TextView feedbackUploadLogCheck
        , TitleBarView userFeedbackTitleBar
    ) {
        super(bindingComponent, root, localFieldCount);
        this.feedbackContentEt = feedbackContentEt;
        this.feedbackPhoneEt = feedbackPhoneEt;
        this.feedbackPic = feedbackPic;
        this.feedbackScrollview = feedbackScrollview;
        this.feedbackSubmitBtn = feedbackSubmitBtn;
        this.feedbackUploadLogCheck = feedbackUploadLogCheck;
        this.userFeedbackTitleBar = userFeedbackTitleBar;
    }

    @NonNull
    public static UserFeedbackActivityLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Fills in the default DataBindingComponent so callers without custom adapters can skip
        // that argument.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static UserFeedbackActivityLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable DataBindingComponent bindingComponent) {
        // With attachToRoot true the tree is added to root; either way the cast holds because
        // DataBindingUtil picks the binding class registered for this layout id.
        return (UserFeedbackActivityLayoutBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater,
            R.layout.user_feedback_activity_layout, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static UserFeedbackActivityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static UserFeedbackActivityLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable DataBindingComponent bindingComponent) {
        // A null root and false return a detached tree with no parent layout params applied.
        return (UserFeedbackActivityLayoutBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater,
            R.layout.user_feedback_activity_layout, null, false, bindingComponent);
    }
    public static UserFeedbackActivityLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static UserFeedbackActivityLayoutBinding bind(@NonNull View view,
            @Nullable DataBindingComponent bindingComponent) {
        // Wraps a view already inflated from this layout instead of inflating a new one.
        return (UserFeedbackActivityLayoutBinding)bind(bindingComponent, view, R.layout.user_feedback_activity_layout);
    }
}
