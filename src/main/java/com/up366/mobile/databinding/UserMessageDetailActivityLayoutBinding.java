/*
 * Holds the message detail layout's title bar and three text views as final fields. A subclass
 * maps the inflated tree and passes the views to the protected constructor. Callers obtain
 * instances only through the static inflate and bind factories, which all use
 * user_message_detail_activity_layout and the default binding component when none is passed.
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
import com.up366.mobile.common.views.TitleBarView;

/**
 * Binding for R.layout.user_message_detail_activity_layout; each public field holds one view with an id in that layout.
 */
public abstract class UserMessageDetailActivityLayoutBinding extends ViewDataBinding {
    /**
     * The three TextView fields share one type, so only their names and constructor positions tell
     * them apart.
     */
    @NonNull
    public final TextView messageContent;
    @NonNull
    public final TextView messageSubject;
    @NonNull
    public final TextView messageTime;
    @NonNull
    public final TitleBarView titleBar;

    /**
     * Arguments are stored by position in field-name order (content, subject, time, then title
     * bar); swapping two TextViews still compiles but stores the wrong view in each field.
     */
    protected UserMessageDetailActivityLayoutBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , TextView messageContent
        , TextView messageSubject
        , TextView messageTime
        , TitleBarView titleBar
    ) {
        super(bindingComponent, root, localFieldCount);
        this.messageContent = messageContent;
        this.messageSubject = messageSubject;
        this.messageTime = messageTime;
        this.titleBar = titleBar;
    }
    @NonNull
    public static UserMessageDetailActivityLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * attachToRoot true adds the inflated tree to root; false uses root only for layout
     * parameters, and a null root applies none.
     */
    @NonNull
    public static UserMessageDetailActivityLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (UserMessageDetailActivityLayoutBinding)DataBindingUtil.<UserMessageDetailActivityLayoutBinding>inflate(inflater, R.layout.user_message_detail_activity_layout, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static UserMessageDetailActivityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent, so the caller attaches getRoot() itself.
     */
    @NonNull
    public static UserMessageDetailActivityLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return (UserMessageDetailActivityLayoutBinding)DataBindingUtil.<UserMessageDetailActivityLayoutBinding>inflate(inflater, R.layout.user_message_detail_activity_layout, null, false, bindingComponent);
    }
    public static UserMessageDetailActivityLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Wraps a view already inflated from this layout rather than inflating a new one.
     */
    public static UserMessageDetailActivityLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (UserMessageDetailActivityLayoutBinding)bind(bindingComponent, view, R.layout.user_message_detail_activity_layout);
    }
}
