/*
 * Gives typed access to the four id'd views of the message list item layout, plus factory methods
 * that create or attach such a binding. Every inflate overload ends in DataBindingUtil.inflate
 * with the same layout id, and every bind overload ends in ViewDataBinding.bind. Each one casts
 * the library's result to this type. Views reach the final fields only through the protected
 * constructor, which the subclass calls once with views already found in the inflated tree, so the
 * fields never change after construction.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.up366.mobile.R;

/**
 * Binding for R.layout.user_message_item_view; each public field holds one view with an id in that layout.
 */
public abstract class UserMessageItemViewBinding extends ViewDataBinding {
    /**
     * Final and assigned once in the constructor. The annotation states that the subclass must
     * pass a real view for each one.
     */
    @NonNull
    public final ImageView messageCheckButton;
    @NonNull
    public final ImageView messageReadFlag;
    @NonNull
    public final TextView messageSendtime;
    @NonNull
    public final TextView messageTitle;

    /**
     * localFieldCount tells the base class how many observable fields to track, and the subclass
     * passes 0. The view parameters are in name order, not layout order: the layout lists the
     * title before the send time. Callers must therefore match each argument to its parameter by
     * name.
     */
    protected UserMessageItemViewBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , ImageView messageCheckButton
        , ImageView messageReadFlag
        , TextView messageSendtime
        , TextView messageTitle
    ) {
        super(bindingComponent, root, localFieldCount);
        this.messageCheckButton = messageCheckButton;
        this.messageReadFlag = messageReadFlag;
        this.messageSendtime = messageSendtime;
        this.messageTitle = messageTitle;
    }
    /**
     * Uses the app-wide default DataBindingComponent, so adapters set through
     * DataBindingUtil.setDefaultComponent apply here too.
     */
    @NonNull
    public static UserMessageItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * When attachToRoot is true, the inflated view is added to root; when false, root only
     * supplies layout params. The cast holds because the library resolves this layout id to a
     * subclass of this type.
     */
    @NonNull
    public static UserMessageItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (UserMessageItemViewBinding)DataBindingUtil.<UserMessageItemViewBinding>inflate(inflater, R.layout.user_message_item_view, root, attachToRoot, bindingComponent);
    }
    /**
     * No parent is given, so the returned root is detached and has no container layout params; the
     * caller adds it itself.
     */
    @NonNull
    public static UserMessageItemViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static UserMessageItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return (UserMessageItemViewBinding)DataBindingUtil.<UserMessageItemViewBinding>inflate(inflater, R.layout.user_message_item_view, null, false, bindingComponent);
    }
    public static UserMessageItemViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Passing the layout id lets the library pick the matching binding subclass for the view.
     */
    public static UserMessageItemViewBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (UserMessageItemViewBinding)bind(bindingComponent, view, R.layout.user_message_item_view);
    }
}
