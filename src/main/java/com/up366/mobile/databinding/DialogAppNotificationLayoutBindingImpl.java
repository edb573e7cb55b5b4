/*
 * Builds the notification dialog binding. It walks the inflated tree once to collect the root and
 * six id-bearing views, hands them to the abstract parent, and tags the root so the binding can be
 * found again from the view. Nothing is written to the views, so the dirty-flag bookkeeping only
 * records that a rebind was requested; executeBindings just clears it. Every method here reads or
 * writes mDirtyFlags inside synchronized(this).
 */
package com.up366.mobile.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.up366.mobile.R;
import com.up366.mobile.common.views.TitleBarView;

public class DialogAppNotificationLayoutBindingImpl extends DialogAppNotificationLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array; slot 0 is kept for the root, so
        // R.id.ok lands in bindings[6].
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_bar, 1);
        sViewsWithIds.put(R.id.title, 2);
        sViewsWithIds.put(R.id.text_1, 3);
        sViewsWithIds.put(R.id.text_2, 4);
        sViewsWithIds.put(R.id.quit, 5);
        sViewsWithIds.put(R.id.ok, 6);
    }
    @NonNull
    private final FrameLayout rootView;

    public DialogAppNotificationLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is the root plus the six mapped ids, one slot each.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private DialogAppNotificationLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the parent's parameter order, not slot order: ok comes from slot 6
        // and titleBar from slot 1. The 0 means no observable fields are watched.
        super(bindingComponent, root, 0
            , (TextView) bindings[6]
            , (TextView) bindings[5]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            , (TextView) bindings[2]
            , (TitleBarView) bindings[1]
            );
        this.rootView = (FrameLayout) bindings[0];
        // Clears the marker tag read while mapping; setRootTag then stores this binding on root so
        // bind or DataBindingUtil.getBinding can return it later.
        this.rootView.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial flag value and schedules the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag bit this binding uses; any nonzero value keeps
                // hasPendingBindings true until executeBindings runs.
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
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The snapshot and reset happen together under the lock, so a rebind requested during
            // this pass sets a fresh flag rather than being wiped afterwards.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
