/*
 * Gives typed entry points to the word-note detail list layout and holds its five views. The
 * inflate overloads inflate R.layout.word_note_detail_list through DataBindingUtil, and the bind
 * overloads wrap a view that is already inflated. The overloads without a component fall back to
 * the default component and delegate to the ones with it. The concrete object is a subclass that
 * finds the views and passes them to the protected constructor, which sets each final field once.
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
import com.up366.mobile.common.views.BlueButtonBottomView;
import com.up366.mobile.common.views.HeadSemicircleBackgroundView;
import com.up366.mobile.common.views.TitleBarView;
import com.valvoria.pullrefreshlibrary.PullRefreshLayout;

/**
 * Binding for R.layout.word_note_detail_list; each public field holds one view with an id in that layout.
 */
public abstract class WordNoteDetailListBinding extends ViewDataBinding {
    @NonNull
    public final HeadSemicircleBackgroundView bg;
    @NonNull
    public final BlueButtonBottomView bottomView;
    @NonNull
    public final RecyclerView recycleView;
    @NonNull
    public final PullRefreshLayout refreshLayout;
    @NonNull
    public final TitleBarView titleBar;

    /**
     * localFieldCount is the number of observable fields the binding watches. The subclass in this
     * document passes 0, since the layout has no variables.
     */
    protected WordNoteDetailListBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , HeadSemicircleBackgroundView bg
        , BlueButtonBottomView bottomView
        , RecyclerView recycleView
        , PullRefreshLayout refreshLayout
        , TitleBarView titleBar
    ) {
        // The superclass is set up first; the view fields are assigned only after it.
        super(bindingComponent, root, localFieldCount);
        this.bg = bg;
        this.bottomView = bottomView;
        this.recycleView = recycleView;
        this.refreshLayout = refreshLayout;
        this.titleBar = titleBar;
    }
    @NonNull
    public static WordNoteDetailListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates to the four-argument overload with DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static WordNoteDetailListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // With attachToRoot true, the inflated layout is added to root. With root null, the
        // layout's own root has no parent to take layout parameters from, as is usual for
        // LayoutInflater.
        return (WordNoteDetailListBinding)DataBindingUtil.<WordNoteDetailListBinding>inflate(inflater, R.layout.word_note_detail_list, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static WordNoteDetailListBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with the default component; the result has no parent.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static WordNoteDetailListBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // This is the same as the four-argument overload with a null root and attachToRoot false,
        // so the caller must attach the returned root view itself.
        return (WordNoteDetailListBinding)DataBindingUtil.<WordNoteDetailListBinding>inflate(inflater, R.layout.word_note_detail_list, null, false, bindingComponent);
    }
    public static WordNoteDetailListBinding bind(@NonNull View view) {
        // Uses the default component, like the inflate overloads without one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static WordNoteDetailListBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The view passed must be the root of R.layout.word_note_detail_list, since that layout id
        // decides which binding class the view is mapped to.
        return (WordNoteDetailListBinding)bind(bindingComponent, view, R.layout.word_note_detail_list);
    }
}
