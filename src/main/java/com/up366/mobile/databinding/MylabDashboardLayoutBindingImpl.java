/*
 * Concrete dashboard binding that maps the inflated view tree into an array and feeds it to the
 * parent constructor. A static table gives each view id a slot from 1 to 24, mapBindings fills a
 * 25-slot array with the root at slot 0, and the private constructor casts each slot to its field
 * type. invalidateAll marks the binding dirty and asks for a rebind, executeBindings clears the
 * mark, and hasPendingBindings reports whether a mark remains. All three share mDirtyFlags under
 * the object's lock.
 */
package com.up366.mobile.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.up366.mobile.R;

public class MylabDashboardLayoutBindingImpl extends MylabDashboardLayoutBinding  {

    /**
     * Left null, so mapBindings maps no included layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers must be unique and below the array size passed to mapBindings; for example,
        // R.id.order_vocabulary takes slot 24, the last index of the 25-element array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_bar, 1);
        sViewsWithIds.put(R.id.pull_refresh, 2);
        sViewsWithIds.put(R.id.head, 3);
        sViewsWithIds.put(R.id.order_no, 4);
        sViewsWithIds.put(R.id.name, 5);
        sViewsWithIds.put(R.id.total, 6);
        sViewsWithIds.put(R.id.get, 7);
        sViewsWithIds.put(R.id.time, 8);
        sViewsWithIds.put(R.id.card_listen, 9);
        sViewsWithIds.put(R.id.total_listen, 10);
        sViewsWithIds.put(R.id.get_listen, 11);
        sViewsWithIds.put(R.id.order_listen, 12);
        sViewsWithIds.put(R.id.card_grammar, 13);
        sViewsWithIds.put(R.id.total_grammar, 14);
        sViewsWithIds.put(R.id.get_grammar, 15);
        sViewsWithIds.put(R.id.order_grammar, 16);
        sViewsWithIds.put(R.id.card_read, 17);
        sViewsWithIds.put(R.id.total_reading, 18);
        sViewsWithIds.put(R.id.get_reading, 19);
        sViewsWithIds.put(R.id.order_reading, 20);
        sViewsWithIds.put(R.id.card_vocabulary, 21);
        sViewsWithIds.put(R.id.total_vocabulary, 22);
        sViewsWithIds.put(R.id.get_vocabulary, 23);
        sViewsWithIds.put(R.id.order_vocabulary, 24);
    }

    public MylabDashboardLayoutBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root's tree and stores each view whose id appears in sViewsWithIds at
        // that slot, with root at slot 0. Adding a view therefore means adding an entry and
        // raising 25.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private MylabDashboardLayoutBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable fields are registered. Each slot is cast to
        // its field type; for example, slot 13 (card_grammar) becomes cardGrammar as a
        // RatioLayout.
        super(bindingComponent, root, 0
            , (com.up366.mobile.common.views.RatioLayout) bindings[13]
            , (com.up366.mobile.common.views.RatioLayout) bindings[9]
            , (com.up366.mobile.common.views.RatioLayout) bindings[17]
            , (com.up366.mobile.common.views.RatioLayout) bindings[21]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[23]
            , (com.up366.mobile.common.views.CircleImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[24]
            , (com.valvoria.pullrefreshlibrary.PullRefreshLayout) bindings[2]
            , (android.widget.TextView) bindings[8]
            , (com.up366.mobile.common.views.TitleBarView) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[22]
            );
        // mainlayout is slot 0, the root view; its plain tag is cleared, then setRootTag records
        // this binding on the root so later lookups of the root's binding find this object.
        this.mainlayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so the first rebind pass runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock guards mDirtyFlags, which executeBindings reads and clears during the rebind
        // pass.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // requestRebind schedules a pass that ends in executeBindings, which resets the flags to
        // 0.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from invalidateAll until executeBindings clears the flags; no child bindings
            // are consulted.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts any id and value without storing anything and reports it as set.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields the switch has no cases, so a field change never triggers a
        // rebind.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags together, so hasPendingBindings returns false until the next
        // invalidateAll.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
