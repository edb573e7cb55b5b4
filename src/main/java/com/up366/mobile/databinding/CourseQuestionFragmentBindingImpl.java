/*
 * Concrete binding for the question fragment layout, built in two steps. First, mapBindings walks
 * the inflated tree into a nine-slot array using the id table in the static block. Then the
 * private constructor passes slots 1 to 8 to the parent's fields and keeps slot 0 as the root
 * RelativeLayout. With no variables or observed fields, executeBindings does nothing beyond
 * clearing mDirtyFlags, which hasPendingBindings checks under the instance lock.
 */
package com.up366.mobile.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.up366.mobile.R;

public class CourseQuestionFragmentBindingImpl extends CourseQuestionFragmentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot order follows this table rather than the field order: radioMine is put at 5 and
        // radioAskMe at 6.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.bg, 1);
        sViewsWithIds.put(R.id.titleBar, 2);
        sViewsWithIds.put(R.id.tabIndicator, 3);
        sViewsWithIds.put(R.id.radioAll, 4);
        sViewsWithIds.put(R.id.radioMine, 5);
        sViewsWithIds.put(R.id.radioAskMe, 6);
        sViewsWithIds.put(R.id.refreshLayout, 7);
        sViewsWithIds.put(R.id.recycleView, 8);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;

    public CourseQuestionFragmentBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private CourseQuestionFragmentBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // So radioAskMe, the second radio parameter, takes bindings[6], and radioMine, the third,
        // takes bindings[5]; a cast throws ClassCastException if a slot holds a view of another
        // type.
        super(bindingComponent, root, 0
            , (com.up366.mobile.common.views.HeadSemicircleBackgroundView) bindings[1]
            , (android.widget.RadioButton) bindings[4]
            , (android.widget.RadioButton) bindings[6]
            , (android.widget.RadioButton) bindings[5]
            , (android.support.v7.widget.RecyclerView) bindings[8]
            , (com.valvoria.pullrefreshlibrary.PullRefreshLayout) bindings[7]
            , (com.up366.mobile.common.views.TabIndicatorView) bindings[3]
            , (com.up366.mobile.common.views.TitleBarView) bindings[2]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and requests a rebind, so hasPendingBindings is true until the
        // first executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
