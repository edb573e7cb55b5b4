/*
 * Typed handle over the inflated user_info_activity_layout view tree: a pull-to-refresh container,
 * a title bar and eight UserInfoItemView rows held as final fields. The static inflate overloads
 * load the layout through DataBindingUtil and cast the result to this type, while the bind
 * overloads wrap a view tree that is already inflated. The generated subclass supplies the row
 * views to the protected constructor, which stores each one once, so every field stays tied to the
 * tree this binding was created for.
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

import com.up366.mobile.R;
import com.up366.mobile.common.views.TitleBarView;
import com.up366.mobile.user.views.UserInfoItemView;
import com.valvoria.pullrefreshlibrary.PullRefreshLayout;

/**
 * Abstract, so callers depend only on the fields and factories while the subclass handles view
 * lookup and rebinding.
 */
public abstract class UserInfoActivityLayoutBinding extends ViewDataBinding {
    @NonNull
    public final PullRefreshLayout refreshLayout;
    @NonNull
    public final UserInfoItemView userInfoAmendBindWechat;
    @NonNull
    public final UserInfoItemView userInfoAmendMobilePhone;
    @NonNull
    public final UserInfoItemView userInfoAmendOrganname;
    @NonNull
    public final UserInfoItemView userInfoAmendPassword;
    @NonNull
    public final UserInfoItemView userInfoAmendPhoto;
    @NonNull
    public final UserInfoItemView userInfoAmendRealname;
    @NonNull
    public final UserInfoItemView userInfoAmendStudentId;
    @NonNull
    public final UserInfoItemView userInfoAmendUsername;
    @NonNull
    public final TitleBarView userInfoTitleBar;

    /**
     * Rows come in alphabetical field order, not slot order, so the subclass passes slot 10 for
     * the WeChat row first and slot 4 for the username row near the end.
     */
    protected UserInfoActivityLayoutBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , PullRefreshLayout refreshLayout
        , UserInfoItemView userInfoAmendBindWechat
        , UserInfoItemView userInfoAmendMobilePhone
        , UserInfoItemView userInfoAmendOrganname
        , UserInfoItemView userInfoAmendPassword
        , UserInfoItemView userInfoAmendPhoto
        , UserInfoItemView userInfoAmendRealname
        , UserInfoItemView userInfoAmendStudentId
        , UserInfoItemView userInfoAmendUsername
        , TitleBarView userInfoTitleBar
    ) {
        super(bindingComponent, root, localFieldCount);
        this.refreshLayout = refreshLayout;
        this.userInfoAmendBindWechat = userInfoAmendBindWechat;
        this.userInfoAmendMobilePhone = userInfoAmendMobilePhone;
        this.userInfoAmendOrganname = userInfoAmendOrganname;
        this.userInfoAmendPassword = userInfoAmendPassword;
        this.userInfoAmendPhoto = userInfoAmendPhoto;
        this.userInfoAmendRealname = userInfoAmendRealname;
        this.userInfoAmendStudentId = userInfoAmendStudentId;
        this.userInfoAmendUsername = userInfoAmendUsername;
        this.userInfoTitleBar = userInfoTitleBar;
    }

    @NonNull
    public static UserInfoActivityLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Supplies the default DataBindingComponent for callers without custom binding adapters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static UserInfoActivityLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable DataBindingComponent bindingComponent) {
        // The cast relies on DataBindingUtil choosing the binding class registered for this layout
        // id; attachToRoot true adds the tree to root.
        return (UserInfoActivityLayoutBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater,
            R.layout.user_info_activity_layout, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static UserInfoActivityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static UserInfoActivityLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable DataBindingComponent bindingComponent) {
        // A null root with attachToRoot false returns an unattached tree, leaving the caller to
        // add it to a parent.
        return (UserInfoActivityLayoutBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater,
            R.layout.user_info_activity_layout, null, false, bindingComponent);
    }
    public static UserInfoActivityLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static UserInfoActivityLayoutBinding bind(@NonNull View view,
            @Nullable DataBindingComponent bindingComponent) {
        // Binds an existing view inflated from this layout instead of inflating a new one.
        return (UserInfoActivityLayoutBinding)bind(bindingComponent, view, R.layout.user_info_activity_layout);
    }
}
