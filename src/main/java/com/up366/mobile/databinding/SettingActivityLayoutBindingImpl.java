/*
 * Supplies the concrete binding for the settings screen. The public constructor maps the root and
 * ten id'd views in one pass, and the private constructor casts each slot into its base field. The
 * layout has no variables or observable fields, so the dirty flag marks and clears a single bit
 * and executeBindings writes nothing.
 */
package com.up366.mobile.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.up366.mobile.R;

public class SettingActivityLayoutBindingImpl extends SettingActivityLayoutBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // There are no includes. The ten ids take slots 1 through 10 in layout order, and slot 0
        // is the root.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.titleBar, 1);
        sViewsWithIds.put(R.id.setting_course_manage, 2);
        sViewsWithIds.put(R.id.setting_notification_manager, 3);
        sViewsWithIds.put(R.id.setting_feedback, 4);
        sViewsWithIds.put(R.id.clear_cache, 5);
        sViewsWithIds.put(R.id.re_upload, 6);
        sViewsWithIds.put(R.id.upload_test, 7);
        sViewsWithIds.put(R.id.check_new_version, 8);
        sViewsWithIds.put(R.id.version, 9);
        sViewsWithIds.put(R.id.setting_logout_btn, 10);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public SettingActivityLayoutBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 11 is the root plus ten ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private SettingActivityLayoutBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots match the put calls: 8 check new version, 5 clear cache, 6 re-upload, 2 course
        // manage, 4 feedback, 10 logout, 3 notification, 1 title bar, 7 upload test, 9 version.
        // Most are SettingItemView, so a wrong slot here binds the wrong row without failing the
        // cast.
        super(bindingComponent, root, 0
            , (com.up366.mobile.common.views.SettingItemView) bindings[8]
            , (com.up366.mobile.common.views.SettingItemView) bindings[5]
            , (com.up366.mobile.common.views.SettingItemView) bindings[6]
            , (com.up366.mobile.common.views.SettingItemView) bindings[2]
            , (com.up366.mobile.common.views.SettingItemView) bindings[4]
            , (android.widget.Button) bindings[10]
            , (com.up366.mobile.common.views.SettingItemView) bindings[3]
            , (com.up366.mobile.common.views.TitleBarView) bindings[1]
            , (com.up366.mobile.common.views.SettingItemView) bindings[7]
            , (com.up366.mobile.common.views.SettingItemView) bindings[9]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's tag, then setRootTag ties this binding to root for later lookup.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Starts with one rebind pending.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit marks the binding dirty, since no variables exist.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True until executeBindings resets the flags under this lock.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Reports any id as set while storing nothing.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are watched, so the answer is always false.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Zeroes the flags atomically with the other synchronized methods; no view is written
            // after this.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
