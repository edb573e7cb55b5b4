/*
 * Holds the eleven views with ids in R.layout.title_bar_view_layout as public final fields, mixing
 * platform widgets with the app's own title views, and supplies static inflate and bind entry
 * points for that layout. The short overloads fill in DataBindingUtil.getDefaultComponent() and
 * defer to the overloads carrying R.layout.title_bar_view_layout, which let the data binding
 * library produce the concrete binding. That subclass passes the views to the protected
 * constructor in the order of its parameter list. This order is alphabetical by field name, not
 * the order the ids are numbered in the subclass.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.up366.mobile.R;
import com.up366.mobile.common.views.TitleBackView;
import com.up366.mobile.common.views.TitleMessageView;
import com.up366.mobile.common.views.TitleSearchBookView;
import com.up366.mobile.common.views.TitleSearchClassView;

/**
 * Binding for R.layout.title_bar_view_layout; each public field holds one view with an id in that layout.
 */
public abstract class TitleBarViewLayoutBinding extends ViewDataBinding {
    @NonNull
    public final ImageView arrow;
    /**
     * Typed as TitleBackView, so callers reach its own methods without a cast; the same holds for
     * findCourse, message and searchBook.
     */
    @NonNull
    public final TitleBackView back;
    @NonNull
    public final TitleSearchClassView findCourse;
    @NonNull
    public final EditText input;
    @NonNull
    public final TextView leftText;
    /**
     * Declared as plain View, so only View methods are available on it without a cast.
     */
    @NonNull
    public final View line;
    @NonNull
    public final TitleMessageView message;
    @NonNull
    public final ImageView rightIcon;
    @NonNull
    public final TextView rightText;
    @NonNull
    public final TitleSearchBookView searchBook;
    @NonNull
    public final TextView title;

    /**
     * Parameters are matched by position, so a view that is added must take the same place here
     * and in the subclass call. ImageView and TextView each appear more than once, so a swap
     * between them would still compile while putting views in the wrong fields.
     */
    protected TitleBarViewLayoutBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , ImageView arrow
        , TitleBackView back
        , TitleSearchClassView findCourse
        , EditText input
        , TextView leftText
        , View line
        , TitleMessageView message
        , ImageView rightIcon
        , TextView rightText
        , TitleSearchBookView searchBook
        , TextView title
    ) {
        super(bindingComponent, root, localFieldCount);
        this.arrow = arrow;
        this.back = back;
        this.findCourse = findCourse;
        this.input = input;
        this.leftText = leftText;
        this.line = line;
        this.message = message;
        this.rightIcon = rightIcon;
        this.rightText = rightText;
        this.searchBook = searchBook;
        this.title = title;
    }
    @NonNull
    public static TitleBarViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The default component stays null unless one was set app-wide; null is accepted.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static TitleBarViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // attachToRoot true adds the inflated bar to root; false only borrows root's layout
        // parameters, and root may be null.
        return (TitleBarViewLayoutBinding)DataBindingUtil.<TitleBarViewLayoutBinding>inflate(inflater, R.layout.title_bar_view_layout, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static TitleBarViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static TitleBarViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // The returned bar has no parent, so the caller must add it to a hierarchy.
        return (TitleBarViewLayoutBinding)DataBindingUtil.<TitleBarViewLayoutBinding>inflate(inflater, R.layout.title_bar_view_layout, null, false, bindingComponent);
    }
    public static TitleBarViewLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static TitleBarViewLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Wraps an existing view tree inflated from title_bar_view_layout; the result lacks the
        // @NonNull mark that the inflate results carry.
        return (TitleBarViewLayoutBinding)bind(bindingComponent, view, R.layout.title_bar_view_layout);
    }
}
