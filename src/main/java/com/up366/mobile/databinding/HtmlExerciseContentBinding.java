/*
 * Gives typed access to the StudyPageWebView in html_exercise_content and creates or attaches
 * bindings for that layout. Each inflate overload narrows to DataBindingUtil.inflate with this
 * layout id, and each bind overload narrows to ViewDataBinding.bind. The library therefore chooses
 * the concrete subclass and supplies the web view. When no component is given,
 * DataBindingUtil.getDefaultComponent() fills in.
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
import com.up366.mobile.book.webview.StudyPageWebView;

/**
 * Binding for R.layout.html_exercise_content; each public field holds one view with an id in that layout.
 */
public abstract class HtmlExerciseContentBinding extends ViewDataBinding {
    @NonNull
    public final StudyPageWebView webView;

    /**
     * Receives the web view already found in the tree and forwards localFieldCount unchanged to
     * ViewDataBinding.
     */
    protected HtmlExerciseContentBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , StudyPageWebView webView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.webView = webView;
    }
    @NonNull
    public static HtmlExerciseContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Same as the four-argument form with the default component; attachToRoot true adds the
        // view to root, false only borrows its layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static HtmlExerciseContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (HtmlExerciseContentBinding)DataBindingUtil.<HtmlExerciseContentBinding>inflate(inflater, R.layout.html_exercise_content, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static HtmlExerciseContentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static HtmlExerciseContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Uses a null parent and false, so the view is created detached and without parent layout
        // parameters.
        return (HtmlExerciseContentBinding)DataBindingUtil.<HtmlExerciseContentBinding>inflate(inflater, R.layout.html_exercise_content, null, false, bindingComponent);
    }
    public static HtmlExerciseContentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static HtmlExerciseContentBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Wraps a view already inflated from html_exercise_content; the cast narrows the
        // ViewDataBinding returned by the library.
        return (HtmlExerciseContentBinding)bind(bindingComponent, view, R.layout.html_exercise_content);
    }
}
