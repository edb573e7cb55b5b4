/*
 * Holds nine views of user_main_fragment_layout as final fields, set once by the protected
 * constructor from a subclass that maps the inflated tree. Callers get an instance only through
 * the static inflate or bind factories. Each factory resolves to this layout id and falls back to
 * the default binding component when none is given. After that, views are read straight from the
 * fields.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.up366.mobile.R;
import com.up366.mobile.common.views.CircleImageView;
import com.up366.mobile.common.views.TitleBarView;
import com.up366.mobile.user.views.UserMainItemView;

/**
 * Binding for R.layout.user_main_fragment_layout; each public field holds one view with an id in that layout.
 */
public abstract class UserMainFragmentLayoutBinding extends ViewDataBinding {
    @NonNull
    public final TitleBarView titleBar;
    /**
     * Four fields share the UserMainItemView type, so they are told apart only by name and by
     * constructor position.
     */
    @NonNull
    public final UserMainItemView userFeedback;
    @NonNull
    public final LinearLayout userHead;
    @NonNull
    public final TextView userName;
    @NonNull
    public final UserMainItemView userPay;
    @NonNull
    public final CircleImageView userPhoto;
    @NonNull
    public final UserMainItemView userScan;
    @NonNull
    public final TextView userSchool;
    @NonNull
    public final UserMainItemView userSetting;

    /**
     * The nine views arrive by position in field-name order; four arguments share one type and two
     * are TextViews, so a misordered call still compiles but puts the wrong view in a field.
     */
    protected UserMainFragmentLayoutBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , TitleBarView titleBar
        , UserMainItemView userFeedback
        , LinearLayout userHead
        , TextView userName
        , UserMainItemView userPay
        , CircleImageView userPhoto
        , UserMainItemView userScan
        , TextView userSchool
        , UserMainItemView userSetting
    ) {
        // The base constructor runs first, so ViewDataBinding is set up with root before any view
        // field is assigned.
        super(bindingComponent, root, localFieldCount);
        this.titleBar = titleBar;
        this.userFeedback = userFeedback;
        this.userHead = userHead;
        this.userName = userName;
        this.userPay = userPay;
        this.userPhoto = userPhoto;
        this.userScan = userScan;
        this.userSchool = userSchool;
        this.userSetting = userSetting;
    }
    @NonNull
    public static UserMainFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * attachToRoot true adds the inflated tree to root at once; false uses root only to read
     * layout parameters.
     */
    @NonNull
    public static UserMainFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (UserMainFragmentLayoutBinding)DataBindingUtil.<UserMainFragmentLayoutBinding>inflate(inflater, R.layout.user_main_fragment_layout, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static UserMainFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * With no parent, the root element's layout_* attributes are dropped and the caller adds
     * getRoot() to a container.
     */
    @NonNull
    public static UserMainFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return (UserMainFragmentLayoutBinding)DataBindingUtil.<UserMainFragmentLayoutBinding>inflate(inflater, R.layout.user_main_fragment_layout, null, false, bindingComponent);
    }
    public static UserMainFragmentLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Wraps an already inflated view of this layout rather than creating a new tree.
     */
    public static UserMainFragmentLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (UserMainFragmentLayoutBinding)bind(bindingComponent, view, R.layout.user_main_fragment_layout);
    }
}
