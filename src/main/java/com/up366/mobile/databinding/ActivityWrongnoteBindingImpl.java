/*
 * Builds the activity_wrongnote binding by mapping the inflated tree into an array indexed by slot
 * and passing the typed views up to ActivityWrongnoteBinding. A single dirty-flag word records
 * whether a rebind is pending. invalidateAll sets bit 0 and calls requestRebind, and
 * executeBindings clears the word under the same lock. No variable or observed field feeds any
 * view.
 */
package com.up366.mobile.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.up366.mobile.R;

public class ActivityWrongnoteBindingImpl extends ActivityWrongnoteBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // mapBindings reads slots from this table. Slot 0 is reserved for the root, so the five
        // ids take slots 1 to 5. The constructor reads each view back from the same slot: for
        // example, R.id.img_user_icon at slot 3 becomes imgUserIcon.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.bg, 1);
        sViewsWithIds.put(R.id.titleBar, 2);
        sViewsWithIds.put(R.id.img_user_icon, 3);
        sViewsWithIds.put(R.id.refreshLayout, 4);
        sViewsWithIds.put(R.id.recycleView, 5);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public ActivityWrongnoteBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size of 6 is the root plus the five mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivityWrongnoteBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.up366.mobile.common.views.HeadSemicircleBackgroundView) bindings[1]
            , (com.up366.mobile.common.views.CircleImageView) bindings[3]
            , (android.support.v7.widget.RecyclerView) bindings[5]
            , (com.valvoria.pullrefreshlibrary.PullRefreshLayout) bindings[4]
            , (com.up366.mobile.common.views.TitleBarView) bindings[2]
            );
        // Slot 0 holds the layout's root FrameLayout, which has no public field and is kept here
        // privately.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on root so that a later lookup of the binding for the same view
        // returns this instance.
        setRootTag(root);
        // This runs after the field initializer has set every bit. It narrows the flags to 1, the
        // only bit this class uses, and queues a rebind.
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
        // Nothing is stored, and true is returned for every variableId.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The localFieldCount passed up is 0, so there is no observed field and this never asks
        // for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are read and zeroed under the lock, so hasPendingBindings reports false
            // until the next invalidateAll.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
