/*
 * Concrete binding for the title bar layout. One mapBindings scan of the root tree fills a 12-slot
 * array, placing each view with an id at the slot given in sViewsWithIds; the private constructor
 * then casts the slots into the eleven parent fields and keeps the ConstraintLayout root for
 * itself. A single lock-guarded flag word tracks pending work: invalidateAll sets it,
 * executeBindings clears it, and hasPendingBindings tests it. With no variables or observed
 * fields, a binding pass does nothing beyond clearing the flags.
 */
package com.up366.mobile.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.up366.mobile.R;

public class TitleBarViewLayoutBindingImpl extends TitleBarViewLayoutBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers follow id order, from back at 1 to line at 11; the casts in the private
        // constructor must use the same numbers.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.back, 1);
        sViewsWithIds.put(R.id.left_text, 2);
        sViewsWithIds.put(R.id.message, 3);
        sViewsWithIds.put(R.id.find_course, 4);
        sViewsWithIds.put(R.id.search_book, 5);
        sViewsWithIds.put(R.id.title, 6);
        sViewsWithIds.put(R.id.arrow, 7);
        sViewsWithIds.put(R.id.input, 8);
        sViewsWithIds.put(R.id.right_text, 9);
        sViewsWithIds.put(R.id.right_icon, 10);
        sViewsWithIds.put(R.id.line, 11);
    }
    // views
    @NonNull
    private final android.support.constraint.ConstraintLayout mboundView0;

    public TitleBarViewLayoutBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 is root slot 0 plus the 11 ids, so every index used below exists.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private TitleBarViewLayoutBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent constructor's alphabetical order, not slot order: arrow
        // comes first from slot 7, and title last from slot 6.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[7]
            , (com.up366.mobile.common.views.TitleBackView) bindings[1]
            , (com.up366.mobile.common.views.TitleSearchClassView) bindings[4]
            , (android.widget.EditText) bindings[8]
            , (android.widget.TextView) bindings[2]
            , (android.view.View) bindings[11]
            , (com.up366.mobile.common.views.TitleMessageView) bindings[3]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (com.up366.mobile.common.views.TitleSearchBookView) bindings[5]
            , (android.widget.TextView) bindings[6]
            );
        // The root ConstraintLayout at slot 0 is held only here and is not exposed through a
        // public field.
        this.mboundView0 = (android.support.constraint.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Tags the root so the library can map the view back to this binding.
        setRootTag(root);
        // Overwrites the all-ones initial flags with 1 and requests the first pass.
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
            // Stays true until the next executeBindings call zeroes the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Stores nothing and reports every id as set.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false: the super call registered zero observable fields, so nothing here is
        // watched.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and zeroing under one lock keeps a concurrent invalidateAll from being lost
        // between the two steps.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
