/*
 * Builds the answer_video_view_layout binding. mapBindings walks the inflated tree into a 23-slot
 * array, and the constructor casts each slot to its widget type and passes them to
 * AnswerVideoViewLayoutBinding in field order. A single flag word tracks pending rebinds.
 * invalidateAll sets it to 1 and calls requestRebind, and executeBindings zeroes it under the
 * lock, because no variable or observed field drives any view.
 */
package com.up366.mobile.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.up366.mobile.R;

public class AnswerVideoViewLayoutBindingImpl extends AnswerVideoViewLayoutBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is the root, so these 22 ids take slots 1 to 22. The constructor reads each one
        // back by slot; for example, R.id.avv_seek_bar_static at slot 21 becomes avvSeekBarStatic.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.avv_surface, 1);
        sViewsWithIds.put(R.id.avv_post, 2);
        sViewsWithIds.put(R.id.avv_alpha_layer, 3);
        sViewsWithIds.put(R.id.avv_load_tip, 4);
        sViewsWithIds.put(R.id.avv_load_progress, 5);
        sViewsWithIds.put(R.id.avv_load_progress_text, 6);
        sViewsWithIds.put(R.id.avv_error_tip, 7);
        sViewsWithIds.put(R.id.avv_error_tip_info, 8);
        sViewsWithIds.put(R.id.avv_error_refresh, 9);
        sViewsWithIds.put(R.id.avv_play_main, 10);
        sViewsWithIds.put(R.id.avv_content_loading, 11);
        sViewsWithIds.put(R.id.avv_ctrl_content, 12);
        sViewsWithIds.put(R.id.avv_bottom_play_btn, 13);
        sViewsWithIds.put(R.id.avv_time_text_cur, 14);
        sViewsWithIds.put(R.id.avv_seek_bar, 15);
        sViewsWithIds.put(R.id.avv_time_text_total, 16);
        sViewsWithIds.put(R.id.avv_full_btn, 17);
        sViewsWithIds.put(R.id.avv_static_control_bar, 18);
        sViewsWithIds.put(R.id.avv_bottom_play_btn_static, 19);
        sViewsWithIds.put(R.id.avv_time_text_cur_static, 20);
        sViewsWithIds.put(R.id.avv_seek_bar_static, 21);
        sViewsWithIds.put(R.id.avv_time_text_total_static, 22);
    }

    public AnswerVideoViewLayoutBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size of 23 is the root plus 22 mapped ids, which matches the 23 view fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private AnswerVideoViewLayoutBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts are listed in the parent's parameter order, so the slots jump around. For
        // example, avvBottomPlayBtn is slot 13 and avvBottomPlayBtnStatic is slot 19. A mismatched
        // slot would fail here with a ClassCastException or hand over the wrong view.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.ImageButton) bindings[13]
            , (android.widget.ImageButton) bindings[19]
            , (android.support.v4.widget.ContentLoadingProgressBar) bindings[11]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.ImageButton) bindings[9]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageButton) bindings[17]
            , (android.widget.ProgressBar) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.ImageButton) bindings[10]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.SeekBar) bindings[15]
            , (android.widget.SeekBar) bindings[21]
            , (android.widget.LinearLayout) bindings[18]
            , (android.view.SurfaceView) bindings[1]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[22]
            , (android.widget.FrameLayout) bindings[0]
            );
        // Unlike the two wrongnote bindings, the root here is a public field, so its tag is
        // cleared through that field instead of through a private root reference.
        this.avvVideoLayout.setTag(null);
        // Stores this binding on root so that a later lookup from the same view returns this
        // instance.
        setRootTag(root);
        // This runs after the field initializer has set every bit. It narrows the flags to 1 and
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
        // No value is stored, and every variableId gets true.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Zero observed fields were declared, so changes never request a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared in one locked step, so a concurrent invalidateAll
            // is either seen here or left pending for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
