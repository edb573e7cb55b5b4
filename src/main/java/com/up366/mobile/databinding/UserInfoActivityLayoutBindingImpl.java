/*
 * Concrete binding for user_info_activity_layout: the static table gives each of the ten views
 * with ids a slot, mapBindings walks the root once to fill an 11-slot array, and the private
 * constructor casts the slots and passes them to the parent's fields. With no layout variables,
 * the dirty-flag methods only set and clear one bit and executeBindings writes nothing to the
 * views.
 */
package com.up366.mobile.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.up366.mobile.R;
import com.up366.mobile.common.views.TitleBarView;
import com.up366.mobile.user.views.UserInfoItemView;
import com.valvoria.pullrefreshlibrary.PullRefreshLayout;

public  class UserInfoActivityLayoutBindingImpl extends UserInfoActivityLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers run from 1, the title bar, to 10, the WeChat row, leaving 0 for the root
        // LinearLayout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.user_info_title_bar, 1);
        sViewsWithIds.put(R.id.refreshLayout, 2);
        sViewsWithIds.put(R.id.user_info_amend_photo, 3);
        sViewsWithIds.put(R.id.user_info_amend_username, 4);
        sViewsWithIds.put(R.id.user_info_amend_realname, 5);
        sViewsWithIds.put(R.id.user_info_amend_organname, 6);
        sViewsWithIds.put(R.id.user_info_amend_student_id, 7);
        sViewsWithIds.put(R.id.user_info_amend_mobile_phone, 8);
        sViewsWithIds.put(R.id.user_info_amend_password, 9);
        sViewsWithIds.put(R.id.user_info_amend_bind_wechat, 10);
    }
    @NonNull
    private final LinearLayout mboundView0;

    public UserInfoActivityLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private UserInfoActivityLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each argument picks its slot from the table: the parent's second parameter, the WeChat
        // row, is bindings[10], and the ninth, the username row, is bindings[4].
        super(bindingComponent, root, 0
            , (PullRefreshLayout) bindings[2]
            , (UserInfoItemView) bindings[10]
            , (UserInfoItemView) bindings[8]
            , (UserInfoItemView) bindings[6]
            , (UserInfoItemView) bindings[9]
            , (UserInfoItemView) bindings[3]
            , (UserInfoItemView) bindings[5]
            , (UserInfoItemView) bindings[7]
            , (UserInfoItemView) bindings[4]
            , (TitleBarView) bindings[1]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's tag once mapping has used it, and setRootTag then stores this binding
        // on the root for later lookups.
        this.mboundView0.setTag(null);
        setRootTag(root);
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
            // Any set bit means a pass is owed; after executeBindings clears the flags this
            // returns false until invalidateAll runs again.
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
        // Copying and zeroing the flags under the lock means an invalidateAll that arrives after
        // this point sets the bit again rather than being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
