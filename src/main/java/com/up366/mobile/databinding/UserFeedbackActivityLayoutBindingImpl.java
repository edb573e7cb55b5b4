/*
 * Concrete binding for user_feedback_activity_layout: a static id-to-slot table drives one
 * mapBindings walk over the root, and the private constructor casts the filled slots to each view
 * type and passes them up to the parent's final fields. This layout has no variables or observable
 * fields, so the dirty-flag methods only mark and clear a single bit and executeBindings updates
 * no views.
 */
package com.up366.mobile.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.up366.mobile.R;
import com.up366.mobile.common.views.TitleBarView;
import com.up366.multimedia.views.PictureVideoGridView;

public  class UserFeedbackActivityLayoutBindingImpl extends UserFeedbackActivityLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots start at 1 because slot 0 holds the root LinearLayout; seven ids plus the root
        // give the 8 passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.user_feedback_title_bar, 1);
        sViewsWithIds.put(R.id.feedback_scrollview, 2);
        sViewsWithIds.put(R.id.feedback_content_et, 3);
        sViewsWithIds.put(R.id.feedback_phone_et, 4);
        sViewsWithIds.put(R.id.feedback_pic, 5);
        sViewsWithIds.put(R.id.feedback_upload_log_check, 6);
        sViewsWithIds.put(R.id.feedback_submit_btn, 7);
    }
    @NonNull
    private final LinearLayout mboundView0;

    public UserFeedbackActivityLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private UserFeedbackActivityLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast depends on the table: feedback_submit_btn is slot 7, so bindings[7] becomes
        // feedbackSubmitBtn, and a slot holding the wrong view type would throw ClassCastException
        // here.
        super(bindingComponent, root, 0
            , (EditText) bindings[3]
            , (EditText) bindings[4]
            , (PictureVideoGridView) bindings[5]
            , (ScrollView) bindings[2]
            , (Button) bindings[7]
            , (TextView) bindings[6]
            , (TitleBarView) bindings[1]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so lookups on that view can find it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Marks the one dirty bit and asks for a rebind pass; this also runs once at the
                // end of construction.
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
