/*
 * Gives typed access to the single FrameLayout in html_count_content and creates or attaches
 * bindings for that layout. Every inflate overload ends in DataBindingUtil.inflate with this
 * layout id, and both bind overloads end in ViewDataBinding.bind, so the library picks the
 * concrete subclass and fills the field. Callers choose only the parent, whether to attach, and
 * the component, which otherwise defaults to DataBindingUtil.getDefaultComponent().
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
import android.widget.FrameLayout;

import com.up366.mobile.R;

/**
 * Binding for R.layout.html_count_content; each public field holds one view with an id in that layout.
 */
public abstract class HtmlCountContentBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout countHtmlWebView;

    /**
     * The view arrives already looked up, so this class never searches the tree itself;
     * localFieldCount goes straight to ViewDataBinding.
     */
    protected HtmlCountContentBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , FrameLayout countHtmlWebView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.countHtmlWebView = countHtmlWebView;
    }
    @NonNull
    public static HtmlCountContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false the parent only supplies layout parameters; with true the
        // inflated view is also added to it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static HtmlCountContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (HtmlCountContentBinding)DataBindingUtil.<HtmlCountContentBinding>inflate(inflater, R.layout.html_count_content, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static HtmlCountContentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static HtmlCountContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Passes a null parent and false, so the view gets no parent layout parameters and stays
        // unattached.
        return (HtmlCountContentBinding)DataBindingUtil.<HtmlCountContentBinding>inflate(inflater, R.layout.html_count_content, null, false, bindingComponent);
    }
    public static HtmlCountContentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static HtmlCountContentBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Expects a view already inflated from html_count_content; the cast is needed because the
        // library method returns plain ViewDataBinding.
        return (HtmlCountContentBinding)bind(bindingComponent, view, R.layout.html_count_content);
    }
}
