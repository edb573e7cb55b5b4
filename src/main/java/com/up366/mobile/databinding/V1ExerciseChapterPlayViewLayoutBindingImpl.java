/*
 * Builds the playback panel binding by having mapBindings collect the tree into an eight-slot
 * array. It then passes the seven id'd views to the parent in the parent's parameter order. The
 * root LinearLayout in slot 0 is kept privately. No variables or expressions exist, so the
 * dirty-flag methods schedule and clear a rebind that changes no view.
 */
package com.up366.mobile.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.up366.mobile.R;

public class V1ExerciseChapterPlayViewLayoutBindingImpl extends V1ExerciseChapterPlayViewLayoutBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot numbers follow layout order, starting at 1 because slot 0 holds the root.
        sViewsWithIds.put(R.id.chapter_play_content_anim, 1);
        sViewsWithIds.put(R.id.chapter_play_content_last_btn, 2);
        sViewsWithIds.put(R.id.chapter_play_content_begin_btn, 3);
        sViewsWithIds.put(R.id.chapter_play_content_next_btn, 4);
        sViewsWithIds.put(R.id.chapter_play_content_now_time, 5);
        sViewsWithIds.put(R.id.chapter_play_content_progress_bar, 6);
        sViewsWithIds.put(R.id.chapter_play_content_total_time, 7);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public V1ExerciseChapterPlayViewLayoutBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots: the root plus seven id'd views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private V1ExerciseChapterPlayViewLayoutBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Indexes are chosen by id, not by position: chapterPlayContentBeginBtn reads slot 3 and
        // chapterPlayContentLastBtn reads slot 2. All three buttons are Button, so a wrong index
        // would compile but bind the wrong button.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.Button) bindings[3]
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.SeekBar) bindings[6]
            , (android.widget.TextView) bindings[7]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's inflation tag, then setRootTag links this binding to the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Scheduled only after all fields are assigned, so the base class never rebinds a
        // half-built object.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is the single bit used by this layout, and requestRebind lets the base
                // class schedule executeBindings.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Nonzero flags mean a rebind has been requested but has not yet run.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any id, since no variable exists to store.
        boolean variableSet = true;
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
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
