/*
 * Builds the download dialog binding. A single tree walk fills a five-slot array: the
 * ConstraintLayout root in slot 0 and the message, progress, percent and size views in slots 1 to
 * 4. These go to the parent in its parameter order, and the binding is stored on the root view.
 * executeBindings writes nothing to the views, so the one dirty bit only records a requested
 * rebind.
 */
package com.up366.mobile.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.up366.mobile.R;

public class DialogDownloadLayoutBindingImpl extends DialogDownloadLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots follow this put order, not the parent's field order: message 1, progress 2,
        // percent 3, size 4, with slot 0 kept for the root.
        sViewsWithIds.put(R.id.message, 1);
        sViewsWithIds.put(R.id.progress, 2);
        sViewsWithIds.put(R.id.percent, 3);
        sViewsWithIds.put(R.id.size, 4);
    }
    @NonNull
    private final ConstraintLayout rootView;

    public DialogDownloadLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 slots: the root plus four mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private DialogDownloadLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parent expects message, percent, progress, size, so slot 3 is passed before slot 2.
        // The 0 means no observable fields are watched.
        super(bindingComponent, root, 0
            , (TextView) bindings[1]
            , (TextView) bindings[3]
            , (ProgressBar) bindings[2]
            , (TextView) bindings[4]
            );
        // The root is taken from slot 0 and its marker tag cleared. setRootTag then records this
        // binding on root for later lookup through bind or DataBindingUtil.getBinding.
        this.rootView = (ConstraintLayout) bindings[0];
        this.rootView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x1 is used. Setting it replaces the all-ones initial value and keeps
                // hasPendingBindings true until the next pass.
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
            dirtyFlags = mDirtyFlags;
            // Taking the snapshot and clearing the flags under the same lock keeps a concurrent
            // rebind request from being wiped out.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
