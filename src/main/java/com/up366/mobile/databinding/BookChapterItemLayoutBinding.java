/*
 * Holds typed references to the six views with ids in the chapter item layout and provides static
 * ways to obtain them. Every inflate overload ends in DataBindingUtil.inflate with
 * R.layout.book_chapter_item_layout, and both bind overloads end in ViewDataBinding.bind with that
 * same layout, each casting the result to this type. Overloads without a component pass
 * DataBindingUtil.getDefaultComponent(). Subclasses supply the views through the protected
 * constructor, which assigns each final field once.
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
 * Binding for R.layout.book_chapter_item_layout; each public field holds one view with an id in that layout.
 */
public abstract class BookChapterItemLayoutBinding extends ViewDataBinding {
    @NonNull
    public final TextView chapterName;
    @NonNull
    public final ImageView cursor;
    @NonNull
    public final ImageView headFlag;
    @NonNull
    public final ImageView lock;
    @NonNull
    public final TextView score;
    /**
     * Typed only as View, so callers get no widget-specific methods on it.
     */
    @NonNull
    public final View space;

    /**
     * The views must arrive in the order the fields are declared; swapping two arguments of the
     * same type, such as cursor and lock, still compiles but binds the wrong views.
     */
    protected BookChapterItemLayoutBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , TextView chapterName
        , ImageView cursor
        , ImageView headFlag
        , ImageView lock
        , TextView score
        , View space
    ) {
        super(bindingComponent, root, localFieldCount);
        this.chapterName = chapterName;
        this.cursor = cursor;
        this.headFlag = headFlag;
        this.lock = lock;
        this.score = score;
        this.space = space;
    }
    @NonNull
    public static BookChapterItemLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Same as the four-argument form with the default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static BookChapterItemLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // With attachToRoot true the inflated layout is added to root; with false, root only
        // supplies layout parameters and may be null.
        return (BookChapterItemLayoutBinding)DataBindingUtil.<BookChapterItemLayoutBinding>inflate(inflater, R.layout.book_chapter_item_layout, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static BookChapterItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static BookChapterItemLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Passes a null parent and false, so the new root view gets no parent layout parameters
        // and is not attached.
        return (BookChapterItemLayoutBinding)DataBindingUtil.<BookChapterItemLayoutBinding>inflate(inflater, R.layout.book_chapter_item_layout, null, false, bindingComponent);
    }
    public static BookChapterItemLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static BookChapterItemLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The view must be the root of a book_chapter_item_layout view tree; the binding returned
        // for it is cast to this type.
        return (BookChapterItemLayoutBinding)bind(bindingComponent, view, R.layout.book_chapter_item_layout);
    }
}
