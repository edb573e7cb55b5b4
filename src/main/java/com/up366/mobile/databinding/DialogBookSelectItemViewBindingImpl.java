/*
 * Builds the book-select item binding. One walk of the inflated tree fills a three-slot array: the
 * LinearLayout root in slot 0 and the two id-bearing text views in slots 1 and 2. Those views go
 * to the parent, and the binding is recorded on the root view. No values are pushed into the
 * views; the dirty flag only notes that a rebind is pending and executeBindings resets it.
 */
package com.up366.mobile.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.up366.mobile.R;

public class DialogBookSelectItemViewBindingImpl extends DialogBookSelectItemViewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot numbers start at 1 because slot 0 holds the root; course_name maps to 1 and
        // teacher_name to 2.
        sViewsWithIds.put(R.id.course_name, 1);
        sViewsWithIds.put(R.id.teacher_name, 2);
    }
    @NonNull
    private final LinearLayout rootView;

    public DialogBookSelectItemViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 slots: the root plus the two mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private DialogBookSelectItemViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 becomes courseName and slot 2 teacherName; 0 means no observable fields are
        // tracked.
        super(bindingComponent, root, 0
            , (TextView) bindings[1]
            , (TextView) bindings[2]
            );
        // The root comes from slot 0. Its marker tag is cleared, then setRootTag stores this
        // binding on root so bind or DataBindingUtil.getBinding can find it again.
        this.rootView = (LinearLayout) bindings[0];
        this.rootView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 is the single flag used here; it overwrites the all-ones starting value.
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
            // Reading and clearing in one locked step means a request arriving mid-pass raises a
            // new flag instead of being lost.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
