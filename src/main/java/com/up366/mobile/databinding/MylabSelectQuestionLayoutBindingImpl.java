/*
 * Concrete binding for mylab_select_question_layout. A static table assigns twelve view ids to
 * slots 1 to 12, and mapBindings fills a 13-slot array with the root at slot 0. The private
 * constructor casts each slot into the parent fields and keeps the root LinearLayout in
 * mboundView0. A dirty-flag word, guarded by the object's lock, ties invalidateAll,
 * hasPendingBindings and executeBindings into the rebind cycle.
 */
package com.up366.mobile.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.up366.mobile.R;

public class MylabSelectQuestionLayoutBindingImpl extends MylabSelectQuestionLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each id needs its own slot below 13; for example, R.id.loading_layer takes slot 12, the
        // last index.
        sViewsWithIds.put(R.id.title_bar, 1);
        sViewsWithIds.put(R.id.pull_refresh, 2);
        sViewsWithIds.put(R.id.mylab_select_difficulty_1_img, 3);
        sViewsWithIds.put(R.id.mylab_select_difficulty_2_img, 4);
        sViewsWithIds.put(R.id.mylab_select_difficulty_3_img, 5);
        sViewsWithIds.put(R.id.zlm_gray, 6);
        sViewsWithIds.put(R.id.imageView4, 7);
        sViewsWithIds.put(R.id.mylab_select_confirm, 8);
        sViewsWithIds.put(R.id.mylab_select_gridview, 9);
        sViewsWithIds.put(R.id.exception_layer, 10);
        sViewsWithIds.put(R.id.no_login_layer, 11);
        sViewsWithIds.put(R.id.loading_layer, 12);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public MylabSelectQuestionLayoutBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings places root at slot 0 and each listed id at its slot, producing the array
        // the private constructor unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private MylabSelectQuestionLayoutBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observable fields are watched (count 0). Slot 6 (zlm_gray) is cast only to View, and
        // slot 10 (exception_layer) becomes exceptionLayer.
        super(bindingComponent, root, 0
            , (com.up366.mobile.common.views.NoDataBigTipView) bindings[10]
            , (android.widget.ImageView) bindings[7]
            , (com.up366.mobile.common.views.LoadingTipView) bindings[12]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.GridView) bindings[9]
            , (com.up366.mobile.common.views.NoLoginOrNoClassTipView) bindings[11]
            , (com.valvoria.pullrefreshlibrary.PullRefreshLayout) bindings[2]
            , (com.up366.mobile.common.views.TitleBarView) bindings[1]
            , (android.view.View) bindings[6]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's plain tag, then setRootTag keeps this binding on the root for later
        // lookup.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Starts the first rebind pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 marks the binding dirty; requestRebind then schedules the pass that reaches
                // executeBindings.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending from invalidateAll until executeBindings zeroes the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts every id and stores nothing.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Empty because no fields are observed, so the result is always false.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Read and reset happen together under the lock, so an invalidateAll from another
            // thread cannot slip in between them and be lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
