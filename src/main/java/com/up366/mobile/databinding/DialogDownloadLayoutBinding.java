/*
 * Holds typed references to the download dialog's views: a progress bar and three text views. The
 * static inflate and bind methods pass the dialog_download_layout id to the data binding library.
 * The component-less overloads use DataBindingUtil's default component and forward to the overload
 * that takes one. The concrete subclass supplies the four views to the constructor, and the fields
 * never change afterwards.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.up366.mobile.R;

public abstract class DialogDownloadLayoutBinding extends ViewDataBinding {
    @NonNull
    public final TextView message;
    @NonNull
    public final TextView percent;
    @NonNull
    public final ProgressBar progress;
    @NonNull
    public final TextView size;
    /**
     * The views arrive already located; _localFieldCount is forwarded to ViewDataBinding as the
     * count of watched observable fields.
     */
    protected DialogDownloadLayoutBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount, TextView message, TextView percent, ProgressBar progress, TextView size) {
        super(_bindingComponent, _root, _localFieldCount);
        this.message = message;
        this.percent = percent;
        this.progress = progress;
        this.size = size;
    }
    @NonNull
    public static DialogDownloadLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DialogDownloadLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent, so the root's layout params are not resolved and the caller
        // must add the root to a container.
        return (DialogDownloadLayoutBinding) DataBindingUtil.inflate(inflater, R.layout.dialog_download_layout, null, false, bindingComponent);
    }
    @NonNull
    public static DialogDownloadLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DialogDownloadLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The cast succeeds because the layout id determines the binding class; attachToRoot true
        // inserts the view into root immediately.
        return (DialogDownloadLayoutBinding) DataBindingUtil.inflate(inflater, R.layout.dialog_download_layout, root, attachToRoot, bindingComponent);
    }
    public static DialogDownloadLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static DialogDownloadLayoutBinding bind(@NonNull View view,
            @Nullable DataBindingComponent bindingComponent) {
        // Reuses a view already inflated from this layout instead of inflating again.
        return (DialogDownloadLayoutBinding)bind(bindingComponent, view, R.layout.dialog_download_layout);
    }
}
