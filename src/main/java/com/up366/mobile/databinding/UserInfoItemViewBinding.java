/*
 * Typed handle over the inflated user_info_item_view tree: a circular image, two text views, a
 * plain View and an image view kept as final fields. The static inflate overloads load the layout
 * through DataBindingUtil and cast the result to this type, and the bind overloads attach to a
 * tree that is already inflated. A generated subclass supplies the views to the protected
 * constructor, which stores each one once.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.up366.mobile.R;
import com.up366.mobile.common.views.CircleImageView;

public abstract class UserInfoItemViewBinding extends ViewDataBinding {
    @NonNull
    public final CircleImageView userInfoImg;
    @NonNull
    public final TextView userInfoItemContent;
    @NonNull
    public final View userInfoItemLine;
    @NonNull
    public final TextView userInfoItemText;
    @NonNull
    public final ImageView userInfoRightArrow;

    /**
     * Arguments arrive in alphabetical field order, which the subclass must match when it casts
     * its slots.
     */
    protected UserInfoItemViewBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , CircleImageView userInfoImg
        , TextView userInfoItemContent
        , View userInfoItemLine
        , TextView userInfoItemText
        , ImageView userInfoRightArrow
    ) {
        super(bindingComponent, root, localFieldCount);
        this.userInfoImg = userInfoImg;
        this.userInfoItemContent = userInfoItemContent;
        this.userInfoItemLine = userInfoItemLine;
        this.userInfoItemText = userInfoItemText;
        this.userInfoRightArrow = userInfoRightArrow;
    }

    @NonNull
    public static UserInfoItemViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Substitutes the default DataBindingComponent when the caller has no custom one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static UserInfoItemViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable DataBindingComponent bindingComponent) {
        // With attachToRoot true the item tree is added to root; the cast holds because
        // DataBindingUtil picks the binding class registered for this layout id.
        return (UserInfoItemViewBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater,
            R.layout.user_info_item_view, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static UserInfoItemViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static UserInfoItemViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable DataBindingComponent bindingComponent) {
        // A null root and false return a detached tree whose parent layout params are not applied.
        return (UserInfoItemViewBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater,
            R.layout.user_info_item_view, null, false, bindingComponent);
    }
    public static UserInfoItemViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static UserInfoItemViewBinding bind(@NonNull View view,
            @Nullable DataBindingComponent bindingComponent) {
        // Wraps an already inflated item view rather than inflating a new one.
        return (UserInfoItemViewBinding)bind(bindingComponent, view, R.layout.user_info_item_view);
    }
}
