/*
 * Holds typed references to the two text views of the dialog_book_select_item_view resource and
 * provides static inflate and bind entry points. All of them pass that single layout id to the
 * data binding library. Overloads lacking a DataBindingComponent fill in DataBindingUtil's default
 * and delegate to the fuller form. A subclass supplies the two views, so both fields are fixed for
 * the binding's lifetime.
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

public abstract class DialogBookSelectItemViewBinding extends ViewDataBinding {
    @NonNull
    public final TextView courseName;
    @NonNull
    public final TextView teacherName;
    /**
     * Receives the views the subclass found; _localFieldCount is handed to ViewDataBinding as the
     * number of watched observable fields.
     */
    protected DialogBookSelectItemViewBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount, TextView courseName, TextView teacherName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.courseName = courseName;
        this.teacherName = teacherName;
    }
    @NonNull
    public static DialogBookSelectItemViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DialogBookSelectItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // No parent is given, so the item root's layout params stay unresolved and the caller must
        // attach it, for example inside a list row or dialog.
        return (DialogBookSelectItemViewBinding) DataBindingUtil.inflate(inflater, R.layout.dialog_book_select_item_view, null, false, bindingComponent);
    }
    @NonNull
    public static DialogBookSelectItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DialogBookSelectItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The cast is valid because the layout id selects this binding type; attachToRoot true
        // adds the view to root straight away.
        return (DialogBookSelectItemViewBinding) DataBindingUtil.inflate(inflater, R.layout.dialog_book_select_item_view, root, attachToRoot, bindingComponent);
    }
    public static DialogBookSelectItemViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static DialogBookSelectItemViewBinding bind(@NonNull View view,
            @Nullable DataBindingComponent bindingComponent) {
        // Attaches a binding to a view already inflated from this layout rather than creating a
        // new one.
        return (DialogBookSelectItemViewBinding)bind(bindingComponent, view, R.layout.dialog_book_select_item_view);
    }
}
