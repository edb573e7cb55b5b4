/*
 * Connects the views of the chapter head layout to the fields of its abstract binding. A static
 * table gives each view with an id a slot number; the public constructor has mapBindings fill an
 * 11-slot array from the root's view tree, and the private constructor passes those slots to the
 * superclass and keeps slot 0, the root LinearLayout. One dirty-flag word, guarded by this
 * object's lock, is set by invalidateAll, read by hasPendingBindings and cleared by
 * executeBindings.
 */
package com.up366.mobile.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.up366.mobile.R;

public class BookChapterHeadLayoutBindingImpl extends BookChapterHeadLayoutBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots run from 1 to 10 with no gaps; slot 0 is kept for the root view, so the array
        // mapBindings fills needs 11 entries.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.book_pic, 1);
        sViewsWithIds.put(R.id.price, 2);
        sViewsWithIds.put(R.id.time_tip, 3);
        sViewsWithIds.put(R.id.remain_time, 4);
        sViewsWithIds.put(R.id.no_buy_text, 5);
        sViewsWithIds.put(R.id.has_buy_tip_content, 6);
        sViewsWithIds.put(R.id.buy_btn, 7);
        sViewsWithIds.put(R.id.last_time, 8);
        sViewsWithIds.put(R.id.last_position, 9);
        sViewsWithIds.put(R.id.continue_learn, 10);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public BookChapterHeadLayoutBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 11 must stay one more than the highest slot in sViewsWithIds (10 here); a view
        // added at slot 11 without raising it would fall outside the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private BookChapterHeadLayoutBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The views go to the superclass in its parameter order, not in slot order: slot 1
        // (book_pic) comes first, then slot 7 (buy_btn). Each cast must match the type of that
        // view in the layout, or construction throws ClassCastException. The local field count of
        // 0 means this binding watches no observable objects.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.Button) bindings[7]
            , (android.widget.Button) bindings[10]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // mapBindings has already read the root's tag, so it is cleared here; setRootTag then
        // records this binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs after the field initializer has set all 64 bits of mDirtyFlags, so it leaves the
        // word at 0x1 and schedules the first binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit is enough because nothing in this class tracks separate variables.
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
        // Every variable id is reported as accepted, and nothing is stored.
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The flags are read and cleared under the same lock that invalidateAll uses, which is
            // why hasPendingBindings returns false once this pass has started.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
