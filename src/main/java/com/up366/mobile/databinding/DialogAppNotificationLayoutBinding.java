/*
 * Holds typed references to the views of the dialog_app_notification_layout resource as final
 * fields, and provides static inflate and bind entry points. Every overload passes that same
 * layout id to the data binding library. Overloads without a DataBindingComponent use
 * DataBindingUtil's default one and delegate to the fuller form. A subclass locates the views and
 * passes them to the constructor, so each field is set exactly once.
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

public abstract class DialogAppNotificationLayoutBinding extends ViewDataBinding {
    @NonNull
    public final TextView ok;
    @NonNull
    public final TextView quit;
    @NonNull
    public final TextView text1;
    @NonNull
    public final TextView text2;
    @NonNull
    public final TextView title;
    @NonNull
    public final TitleBarView titleBar;
    /**
     * _localFieldCount tells ViewDataBinding how many observable fields to watch; the view
     * arguments arrive already located by the subclass.
     */
    protected DialogAppNotificationLayoutBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount, TextView ok, TextView quit, TextView text1, TextView text2, TextView title, TitleBarView titleBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ok = ok;
        this.quit = quit;
        this.text1 = text1;
        this.text2 = text2;
        this.title = title;
        this.titleBar = titleBar;
    }
    @NonNull
    public static DialogAppNotificationLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DialogAppNotificationLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // With a null parent and attachToRoot false, the root's layout params are not resolved
        // against any parent, so the caller must add the returned root view itself.
        return (DialogAppNotificationLayoutBinding) DataBindingUtil.inflate(inflater, R.layout.dialog_app_notification_layout, null, false, bindingComponent);
    }
    @NonNull
    public static DialogAppNotificationLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DialogAppNotificationLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The cast holds because the layout id decides which binding class the library builds;
        // with attachToRoot true the new view is added to root at once.
        return (DialogAppNotificationLayoutBinding) DataBindingUtil.inflate(inflater, R.layout.dialog_app_notification_layout, root, attachToRoot, bindingComponent);
    }
    public static DialogAppNotificationLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static DialogAppNotificationLayoutBinding bind(@NonNull View view,
            @Nullable DataBindingComponent bindingComponent) {
        // Binds to a view already inflated from this layout instead of inflating a new one.
        return (DialogAppNotificationLayoutBinding)bind(bindingComponent, view, R.layout.dialog_app_notification_layout);
    }
}
