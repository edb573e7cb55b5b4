/*
 * Concrete mylab_layout binding. mapBindings collects the root and six id-mapped views into a
 * 7-slot array, and the private constructor casts them into the parent fields and keeps the root
 * LinearLayout in mboundView0. A dirty-flag word drives the rebind cycle: invalidateAll sets it
 * and requests a rebind, executeBindings clears it, and hasPendingBindings reads it. Each of these
 * accesses happens under the object's lock.
 */
package com.up366.mobile.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.up366.mobile.R;

public class MylabLayoutBindingImpl extends MylabLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 6 plus the root at slot 0 account for the size 7 passed to mapBindings.
        sViewsWithIds.put(R.id.title_bar, 1);
        sViewsWithIds.put(R.id.mylab_listening_btn, 2);
        sViewsWithIds.put(R.id.mylab_grammar_btn, 3);
        sViewsWithIds.put(R.id.mylab_reading_btn, 4);
        sViewsWithIds.put(R.id.mylab_vocabulary_btn, 5);
        sViewsWithIds.put(R.id.mylab_dashboard_btn, 6);
    }
    /**
     * The root view, kept here because no public field of the parent holds it.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public MylabLayoutBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private MylabLayoutBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order differs from argument order; for example, slot 6 (mylab_dashboard_btn) is the
        // first argument and becomes mylabDashboardBtn.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[6]
            , (com.up366.mobile.common.views.RatioLayout) bindings[3]
            , (com.up366.mobile.common.views.RatioLayout) bindings[2]
            , (com.up366.mobile.common.views.RatioLayout) bindings[4]
            , (com.up366.mobile.common.views.RatioLayout) bindings[5]
            , (com.up366.mobile.common.views.TitleBarView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's plain tag before setRootTag records this binding on the root for later
        // lookup.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit is enough because no variables are stored and no fields are
                // observed.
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
        // Any id is reported as set, though nothing is stored.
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
            // Reading and clearing under the lock makes hasPendingBindings false until the next
            // invalidateAll.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
