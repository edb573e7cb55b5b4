/*
 * Gives typed access to the video view and web view of the HTML chapter content fragment layout.
 * The four inflate overloads all reach DataBindingUtil.inflate with
 * R.layout.book_html_chapter_content_fragment_layout, and the two bind overloads reach
 * ViewDataBinding.bind with the same layout. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent(), and every result is cast to this type. The protected
 * constructor is the only place the two final fields are set, so a subclass must find both views
 * before calling it.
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
import com.up366.mobile.book.fragment.view.video.AnswerVideoView;
import com.up366.mobile.book.webview.StudyPageWebView;

/**
 * Binding for R.layout.book_html_chapter_content_fragment_layout; each public field holds one view with an id in that layout.
 */
public abstract class BookHtmlChapterContentFragmentLayoutBinding extends ViewDataBinding {
    @NonNull
    public final AnswerVideoView videoView;
    @NonNull
    public final StudyPageWebView webView;

    /**
     * The video view comes before the web view because that is the field order, not the order of
     * their ids in the layout.
     */
    protected BookHtmlChapterContentFragmentLayoutBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , AnswerVideoView videoView
        , StudyPageWebView webView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.videoView = videoView;
        this.webView = webView;
    }
    @NonNull
    public static BookHtmlChapterContentFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Same as the four-argument form with the default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static BookHtmlChapterContentFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // attachToRoot true adds the inflated tree to root; false only borrows root's layout
        // parameters, and a null root is allowed either way.
        return (BookHtmlChapterContentFragmentLayoutBinding)DataBindingUtil.<BookHtmlChapterContentFragmentLayoutBinding>inflate(inflater, R.layout.book_html_chapter_content_fragment_layout, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static BookHtmlChapterContentFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static BookHtmlChapterContentFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attaching, so the root view has no parent layout
        // parameters until it is added somewhere.
        return (BookHtmlChapterContentFragmentLayoutBinding)DataBindingUtil.<BookHtmlChapterContentFragmentLayoutBinding>inflate(inflater, R.layout.book_html_chapter_content_fragment_layout, null, false, bindingComponent);
    }
    public static BookHtmlChapterContentFragmentLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static BookHtmlChapterContentFragmentLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Expects the root view of this layout; the result is cast to this type.
        return (BookHtmlChapterContentFragmentLayoutBinding)bind(bindingComponent, view, R.layout.book_html_chapter_content_fragment_layout);
    }
}
