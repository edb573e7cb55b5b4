/*
 * Concrete binding for user_course_manager_layout: a static table gives each view with an id a
 * slot, mapBindings walks the root once to fill the slot array, and the private constructor hands
 * those slots to the abstract parent's fields. The layout declares no variables, so invalidateAll,
 * hasPendingBindings and executeBindings only set and clear the dirty flag without touching any
 * view.
 */
package com.up366.mobile.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.up366.mobile.R;
import com.up366.mobile.common.views.TitleBarView;
import com.valvoria.pullrefreshlibrary.PullRefreshLayout;

public  class UserCourseManagerLayoutBindingImpl extends UserCourseManagerLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is kept for the root, so ids start at 1; mapBindings is asked for 6 slots, the
        // root plus these five.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_bar, 1);
        sViewsWithIds.put(R.id.refreshLayout, 2);
        sViewsWithIds.put(R.id.recycleView, 3);
        sViewsWithIds.put(R.id.user_course_manager_quit_course, 4);
        sViewsWithIds.put(R.id.user_course_manager_quit_course_btn, 5);
    }
    @NonNull
    private final LinearLayout mboundView0;

    public UserCourseManagerLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private UserCourseManagerLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots follow the table, not field order: R.id.recycleView is slot 3, so bindings[3]
        // becomes recycleView.
        super(bindingComponent, root, 0
            , (RecyclerView) bindings[3]
            , (PullRefreshLayout) bindings[2]
            , (TitleBarView) bindings[1]
            , (LinearLayout) bindings[4]
            , (Button) bindings[5]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's tag after mapping, then setRootTag records this binding on the root so
        // later lookups on that view can find it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag in use; setting it and calling requestRebind asks for a
                // later executeBindings pass, which here just clears it.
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
