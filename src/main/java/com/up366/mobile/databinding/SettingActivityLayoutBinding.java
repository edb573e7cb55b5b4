/*
 * Gives typed access to the settings screen: the title bar, nine SettingItemView rows and the
 * logout button. Every inflate overload resolves to DataBindingUtil.inflate with
 * R.layout.setting_activity_layout, and the bind overloads wrap an existing tree. The subclass
 * sets all fields once when it is constructed, and overloads without a component fall back to
 * DataBindingUtil.getDefaultComponent().
 */
package com.up366.mobile.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.up366.mobile.R;
import com.up366.mobile.common.views.SettingItemView;
import com.up366.mobile.common.views.TitleBarView;

/**
 * Binding for R.layout.setting_activity_layout; each public field holds one view with an id in that layout.
 */
public abstract class SettingActivityLayoutBinding extends ViewDataBinding {
    /**
     * The view fields are final and assigned in the constructor only, so each keeps the view found
     * for its id for as long as the binding exists.
     */
    @NonNull
    public final SettingItemView checkNewVersion;
    @NonNull
    public final SettingItemView clearCache;
    @NonNull
    public final SettingItemView reUpload;
    @NonNull
    public final SettingItemView settingCourseManage;
    @NonNull
    public final SettingItemView settingFeedback;
    @NonNull
    public final Button settingLogoutBtn;
    @NonNull
    public final SettingItemView settingNotificationManager;
    @NonNull
    public final TitleBarView titleBar;
    @NonNull
    public final SettingItemView uploadTest;
    @NonNull
    public final SettingItemView version;

    /**
     * Views arrive in field-name order rather than layout order, so a subclass must pair each view
     * with its parameter by name; a swapped pair of SettingItemView arguments would still compile.
     */
    protected SettingActivityLayoutBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , SettingItemView checkNewVersion
        , SettingItemView clearCache
        , SettingItemView reUpload
        , SettingItemView settingCourseManage
        , SettingItemView settingFeedback
        , Button settingLogoutBtn
        , SettingItemView settingNotificationManager
        , TitleBarView titleBar
        , SettingItemView uploadTest
        , SettingItemView version
    ) {
        // localFieldCount passes through to ViewDataBinding as the number of watched fields.
        super(bindingComponent, root, localFieldCount);
        this.checkNewVersion = checkNewVersion;
        this.clearCache = clearCache;
        this.reUpload = reUpload;
        this.settingCourseManage = settingCourseManage;
        this.settingFeedback = settingFeedback;
        this.settingLogoutBtn = settingLogoutBtn;
        this.settingNotificationManager = settingNotificationManager;
        this.titleBar = titleBar;
        this.uploadTest = uploadTest;
        this.version = version;
    }
    @NonNull
    public static SettingActivityLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Forwards with the default component to the four-argument overload.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static SettingActivityLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // attachToRoot true adds the screen to root; false leaves it detached, with a non-null
        // root giving only layout parameters.
        return (SettingActivityLayoutBinding)DataBindingUtil.<SettingActivityLayoutBinding>inflate(inflater, R.layout.setting_activity_layout, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static SettingActivityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static SettingActivityLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent, so the returned root is unattached.
        return (SettingActivityLayoutBinding)DataBindingUtil.<SettingActivityLayoutBinding>inflate(inflater, R.layout.setting_activity_layout, null, false, bindingComponent);
    }
    public static SettingActivityLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static SettingActivityLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // view must be the root of a setting_activity_layout tree for the cast to hold.
        return (SettingActivityLayoutBinding)bind(bindingComponent, view, R.layout.setting_activity_layout);
    }
}
