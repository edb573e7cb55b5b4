/*
 * Gives typed access to the play button, seek bar and web view of the question text layout, along
 * with factory methods that return a bound instance. Every inflate overload ends in
 * DataBindingUtil.inflate with R.layout.question_text_activity_content, so the object returned is
 * the binding the library maps to that layout id. The bind overloads instead wrap a view tree that
 * is already inflated. Overloads without a DataBindingComponent supply
 * DataBindingUtil.getDefaultComponent(), so all paths share the same component handling.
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
import android.webkit.WebView;
import android.widget.Button;
import android.widget.SeekBar;

import com.up366.mobile.R;

/**
 * Binding for R.layout.question_text_activity_content; each public field holds one view with an id in that layout.
 */
public abstract class QuestionTextActivityContentBinding extends ViewDataBinding {
    /**
     * Each view field is assigned once in the constructor from the view found for its id and is
     * final, so the reference never changes for the life of the binding.
     */
    @NonNull
    public final Button questionTextActivityPlayButton;
    @NonNull
    public final SeekBar questionTextActivityProgressBar;
    @NonNull
    public final WebView questionTextActivityWebview;

    /**
     * A subclass locates the views and passes them in. localFieldCount is the number of observable
     * fields that subclass watches and goes straight to ViewDataBinding.
     */
    protected QuestionTextActivityContentBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , Button questionTextActivityPlayButton
        , SeekBar questionTextActivityProgressBar
        , WebView questionTextActivityWebview
    ) {
        super(bindingComponent, root, localFieldCount);
        this.questionTextActivityPlayButton = questionTextActivityPlayButton;
        this.questionTextActivityProgressBar = questionTextActivityProgressBar;
        this.questionTextActivityWebview = questionTextActivityWebview;
    }
    @NonNull
    public static QuestionTextActivityContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates to the four-argument overload so there is one place where the layout id is
        // supplied.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static QuestionTextActivityContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // With attachToRoot true the inflated layout is added to root. With false, a non-null root
        // only supplies layout parameters and the caller must add the view itself.
        return (QuestionTextActivityContentBinding)DataBindingUtil.<QuestionTextActivityContentBinding>inflate(inflater, R.layout.question_text_activity_content, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static QuestionTextActivityContentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static QuestionTextActivityContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Passes a null parent and false, so the returned root has no parent and no layout
        // parameters taken from one.
        return (QuestionTextActivityContentBinding)DataBindingUtil.<QuestionTextActivityContentBinding>inflate(inflater, R.layout.question_text_activity_content, null, false, bindingComponent);
    }
    public static QuestionTextActivityContentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static QuestionTextActivityContentBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Expects view to be the root of a tree inflated from this layout id. The cast relies on
        // the library returning this layout's binding type.
        return (QuestionTextActivityContentBinding)bind(bindingComponent, view, R.layout.question_text_activity_content);
    }
}
