/*
 * Builds the payment screen binding by walking the inflated tree once with mapBindings into a
 * twelve-slot array. It passes the id'd views, reordered to the parent's parameter order, to the
 * parent constructor. The root LinearLayout in slot 0 is kept privately and is distinct from the
 * id'd root_view in slot 1. With no variables or expressions, the dirty-flag methods only schedule
 * and clear a rebind that updates nothing.
 */
package com.up366.mobile.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.up366.mobile.R;

public class UserPayAcivityLayoutBindingImpl extends UserPayAcivityLayoutBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots run from 1 to 11 in layout order, and slot 0 stays reserved for the root.
        sViewsWithIds.put(R.id.root_view, 1);
        sViewsWithIds.put(R.id.titleBar, 2);
        sViewsWithIds.put(R.id.user_account_tv, 3);
        sViewsWithIds.put(R.id.user_pay_all_radio_group, 4);
        sViewsWithIds.put(R.id.user_pay_50_rmb, 5);
        sViewsWithIds.put(R.id.user_pay_100_rmb, 6);
        sViewsWithIds.put(R.id.user_pay_200_rmb, 7);
        sViewsWithIds.put(R.id.user_pay_any_rmb, 8);
        sViewsWithIds.put(R.id.user_pay_weixin, 9);
        sViewsWithIds.put(R.id.user_pay_zhifubao, 10);
        sViewsWithIds.put(R.id.user_pay_money_btn, 11);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public UserPayAcivityLayoutBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Twelve slots: the root slot plus eleven id'd views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private UserPayAcivityLayoutBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The index-to-field mapping is not sequential: userPay100Rmb takes slot 6, userPay200Rmb
        // slot 7 and userPay50Rmb slot 5, matching the ids put in sViewsWithIds. The casts to the
        // app view types throw at construction if the layout uses a different class for those ids.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (com.up366.mobile.common.views.TitleBarView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.RadioButton) bindings[6]
            , (android.widget.RadioButton) bindings[7]
            , (android.widget.RadioButton) bindings[5]
            , (android.widget.RadioGroup) bindings[4]
            , (android.widget.EditText) bindings[8]
            , (android.widget.Button) bindings[11]
            , (com.up366.mobile.common.views.PayTypeItemView) bindings[9]
            , (com.up366.mobile.common.views.PayTypeItemView) bindings[10]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Drops the root's inflation tag, then setRootTag attaches this binding to the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Called after every field is set, so the first rebind sees a complete binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough because nothing else is tracked, and the lock pairs this write
                // with executeBindings.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until the first executeBindings clears the flag.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Every variable id is reported as set, although nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observables, so this never requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Takes and zeroes the flags under the lock. The copy is not used for any view update.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
