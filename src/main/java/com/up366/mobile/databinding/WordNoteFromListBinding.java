/*
 * Gives typed access to the word-note "from" list layout, which holds a pull-to-refresh container
 * and a RecyclerView. The inflate overloads create the layout through DataBindingUtil with
 * R.layout.word_note_from_list, and the bind overloads attach to a view already inflated from it.
 * Overloads without a component delegate with DataBindingUtil's default component. The two view
 * fields are final and are set only in the protected constructor, which the subclass calls after
 * it has found the views.
 */
package com.up366.mobile.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.up366.mobile.R;
import com.valvoria.pullrefreshlibrary.PullRefreshLayout;

/**
 * Binding for R.layout.word_note_from_list; each public field holds one view with an id in that layout.
 */
public abstract class WordNoteFromListBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView recycleView;
    @NonNull
    public final PullRefreshLayout refreshLayout;

    /**
     * The views arrive in field order, recycleView then refreshLayout, and are stored as given
     * without checks.
     */
    protected WordNoteFromListBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , RecyclerView recycleView
        , PullRefreshLayout refreshLayout
    ) {
        // localFieldCount counts the observable fields watched; this layout's subclass passes 0.
        super(bindingComponent, root, localFieldCount);
        this.recycleView = recycleView;
        this.refreshLayout = refreshLayout;
    }
    @NonNull
    public static WordNoteFromListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates to the overload with a component, using the default one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static WordNoteFromListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // root supplies layout parameters and, when attachToRoot is true, becomes the parent of
        // the inflated views.
        return (WordNoteFromListBinding)DataBindingUtil.<WordNoteFromListBinding>inflate(inflater, R.layout.word_note_from_list, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static WordNoteFromListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static WordNoteFromListBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // This inflates with no parent and without attaching, so the caller places the returned
        // root view.
        return (WordNoteFromListBinding)DataBindingUtil.<WordNoteFromListBinding>inflate(inflater, R.layout.word_note_from_list, null, false, bindingComponent);
    }
    public static WordNoteFromListBinding bind(@NonNull View view) {
        // Uses DataBindingUtil's default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static WordNoteFromListBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The view must have been inflated from R.layout.word_note_from_list; this layout id is
        // what selects the binding class.
        return (WordNoteFromListBinding)bind(bindingComponent, view, R.layout.word_note_from_list);
    }
}
