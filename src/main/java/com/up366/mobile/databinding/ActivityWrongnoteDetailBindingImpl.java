/*
 * Builds the activity_wrongnote_detail binding. It maps the inflated tree into a slot array,
 * passes the four typed views to ActivityWrongnoteDetailBinding, and tracks pending rebinds in one
 * flag word. invalidateAll sets that word to 1 and requests a rebind. executeBindings zeroes the
 * word without touching any view, because no variable or observed field is bound.
 */
package com.up366.mobile.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.up366.mobile.R;

public class ActivityWrongnoteDetailBindingImpl extends ActivityWrongnoteDetailBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is the root, so the ids take slots 1 to 4 in the order listed. The constructor
        // reads them back by slot; for example, R.id.bottomView at slot 4 becomes bottomView.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.titleBar, 1);
        sViewsWithIds.put(R.id.refreshLayout, 2);
        sViewsWithIds.put(R.id.recycleView, 3);
        sViewsWithIds.put(R.id.bottomView, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityWrongnoteDetailBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size of 5 is the root plus four ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ActivityWrongnoteDetailBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.up366.mobile.common.views.BlueButtonBottomView) bindings[4]
            , (android.support.v7.widget.RecyclerView) bindings[3]
            , (com.valvoria.pullrefreshlibrary.PullRefreshLayout) bindings[2]
            , (com.up366.mobile.common.views.TitleBarView) bindings[1]
            );
        // Slot 0 holds the root LinearLayout, which is kept privately because it has no public
        // field.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Records this binding on root so that it can be found again from the view.
        setRootTag(root);
        // The field initializer has already set every bit. This call reduces the flags to 1 and
        // queues executeBindings.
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
        // No value is kept, and every variableId is answered with true.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Since 0 observed fields were declared, no change ever leads to a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing the flags together under the lock keeps hasPendingBindings
            // consistent with this pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
