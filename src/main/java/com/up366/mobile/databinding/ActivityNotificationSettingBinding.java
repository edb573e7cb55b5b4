/*
 * Gives typed access to the notification_setting layout: an open button, a state text and a title
 * bar. Its inflate overloads build the tree through DataBindingUtil, and its bind overloads attach
 * to a tree that already exists; both use DataBindingUtil.getDefaultComponent() when no component
 * is given. ActivityNotificationSettingBindingImpl finds the three views and passes them to the
 * protected constructor, which keeps them in final fields.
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
import android.widget.TextView;

import com.up366.mobile.R;
import com.up366.mobile.common.views.TitleBarView;

/**
 * Binding for R.layout.activity_notification_setting; each public field holds one view with an id in that layout.
 */
public abstract class ActivityNotificationSettingBinding extends ViewDataBinding {
    /**
     * The id notification_open maps to this field, and notification_state maps to
     * notificationState, with the underscore dropped and the next letter in capitals.
     */
    @NonNull
    public final Button notificationOpen;
    @NonNull
    public final TextView notificationState;
    @NonNull
    public final TitleBarView titleBar;

    /**
     * The subclass passes the views in constructor order (button, text view, title bar), so
     * reordering these parameters would swap views between fields.
     */
    protected ActivityNotificationSettingBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , Button notificationOpen
        , TextView notificationState
        , TitleBarView titleBar
    ) {
        super(bindingComponent, root, localFieldCount);
        this.notificationOpen = notificationOpen;
        this.notificationState = notificationState;
        this.titleBar = titleBar;
    }
    @NonNull
    public static ActivityNotificationSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityNotificationSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // root may be null; when attachToRoot is false, root only supplies layout parameters.
        return (ActivityNotificationSettingBinding)DataBindingUtil.<ActivityNotificationSettingBinding>inflate(inflater, R.layout.activity_notification_setting, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityNotificationSettingBinding inflate(@NonNull LayoutInflater inflater) {
        // Works like the two-argument inflate with the default component, and the result is not
        // attached to any parent.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityNotificationSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return (ActivityNotificationSettingBinding)DataBindingUtil.<ActivityNotificationSettingBinding>inflate(inflater, R.layout.activity_notification_setting, null, false, bindingComponent);
    }
    public static ActivityNotificationSettingBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityNotificationSettingBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The view passed in must be the root of a notification_setting tree for the cast to hold.
        return (ActivityNotificationSettingBinding)bind(bindingComponent, view, R.layout.activity_notification_setting);
    }
}
