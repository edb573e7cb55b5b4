/*
 * Builds the course_activity_fragment binding by mapping the root FrameLayout and seven id'd views
 * into an eight-slot array, then passing the views to the parent constructor in its own order. The
 * static id table decides the slots, and the constructor reads those exact indices, so edits to
 * one require edits to the other. There are no variables or observed fields. The shared state is
 * mDirtyFlags, guarded by this object's lock: invalidateAll sets it to 1, hasPendingBindings reads
 * it and executeBindings clears it.
 */
package com.up366.mobile.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.up366.mobile.R;

public class CourseActivityFragmentBindingImpl extends CourseActivityFragmentBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is the root. bg, titleBar, tabIndicator, radioCurrent, radioOld, refreshLayout
        // and recycleView take slots 1 to 7, so 8 slots in total.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.bg, 1);
        sViewsWithIds.put(R.id.titleBar, 2);
        sViewsWithIds.put(R.id.tabIndicator, 3);
        sViewsWithIds.put(R.id.radioCurrent, 4);
        sViewsWithIds.put(R.id.radioOld, 5);
        sViewsWithIds.put(R.id.refreshLayout, 6);
        sViewsWithIds.put(R.id.recycleView, 7);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public CourseActivityFragmentBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private CourseActivityFragmentBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the parent's parameter order. bg is read from slot 1, radioCurrent
        // from 4, radioOld from 5, recycleView from 7, refreshLayout from 6, tabIndicator from 3
        // and titleBar from 2.
        super(bindingComponent, root, 0
            , (com.up366.mobile.common.views.HeadSemicircleBackgroundView) bindings[1]
            , (android.widget.RadioButton) bindings[4]
            , (android.widget.RadioButton) bindings[5]
            , (android.support.v7.widget.RecyclerView) bindings[7]
            , (com.valvoria.pullrefreshlibrary.PullRefreshLayout) bindings[6]
            , (com.up366.mobile.common.views.TabIndicatorView) bindings[3]
            , (com.up366.mobile.common.views.TitleBarView) bindings[2]
            );
        // The root here is cast to FrameLayout and throws if the layout's root element is another
        // type.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Replaces the all-ones starting value with 1, so the first scheduled pass sees pending
        // work.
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The count passed up is 0, so nothing is observed and this always returns false.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Resets the word so hasPendingBindings turns false; this method writes to no view.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
