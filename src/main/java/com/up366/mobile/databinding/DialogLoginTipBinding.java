/*
 * Holds typed references to the views of the dialog_login_tip resource, plus one bindable model of
 * type LoginAccountLockDialog.LoginLockDialogModel that drives their content. Callers inflate or
 * bind through the static methods, which route the layout id to the data binding library. They
 * then hand the model to setModel; the subclass copies the model's values into the views on the
 * next rebind. getModel returns the last model set, or null before any has been.
 */
package com.up366.mobile.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.up366.mobile.R;
import com.up366.mobile.common.dialog.LoginAccountLockDialog;

public abstract class DialogLoginTipBinding extends ViewDataBinding {
    @NonNull
    public final ImageView loginDialogImg;
    @NonNull
    public final Button loginDialogSubmitNotseeBtn;
    @NonNull
    public final TextView loginDialogTitleTvOne;
    @NonNull
    public final TextView loginDialogTitleTvThree;
    @NonNull
    public final TextView loginDialogTitleTvTwo;
    @NonNull
    public final LinearLayout secondTip;
    @Bindable
    protected LoginAccountLockDialog.LoginLockDialogModel mModel;
    /**
     * The six views are supplied already located; _localFieldCount is passed to ViewDataBinding as
     * the number of observable fields it watches.
     */
    protected DialogLoginTipBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount, ImageView loginDialogImg, Button loginDialogSubmitNotseeBtn, TextView loginDialogTitleTvOne, TextView loginDialogTitleTvThree, TextView loginDialogTitleTvTwo, LinearLayout secondTip) {
        super(_bindingComponent, _root, _localFieldCount);
        this.loginDialogImg = loginDialogImg;
        this.loginDialogSubmitNotseeBtn = loginDialogSubmitNotseeBtn;
        this.loginDialogTitleTvOne = loginDialogTitleTvOne;
        this.loginDialogTitleTvThree = loginDialogTitleTvThree;
        this.loginDialogTitleTvTwo = loginDialogTitleTvTwo;
        this.secondTip = secondTip;
    }
    /**
     * Implementations store the model and schedule a rebind. A null model is accepted and leaves
     * the bound views with null text, no listener and icon 0.
     */
    public abstract void setModel(@Nullable LoginAccountLockDialog.LoginLockDialogModel model);
    @Nullable
    public LoginAccountLockDialog.LoginLockDialogModel getModel() {
        return mModel;
    }
    @NonNull
    public static DialogLoginTipBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DialogLoginTipBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Without a parent, the root's layout params are not resolved, so the caller must place
        // the returned root view, typically as dialog content.
        return (DialogLoginTipBinding) DataBindingUtil.inflate(inflater, R.layout.dialog_login_tip, null, false, bindingComponent);
    }
    @NonNull
    public static DialogLoginTipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DialogLoginTipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The cast holds because the layout id determines the binding type; attachToRoot true adds
        // the view to root immediately.
        return (DialogLoginTipBinding) DataBindingUtil.inflate(inflater, R.layout.dialog_login_tip, root, attachToRoot, bindingComponent);
    }
    public static DialogLoginTipBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static DialogLoginTipBinding bind(@NonNull View view,
            @Nullable DataBindingComponent bindingComponent) {
        // Binds an existing view inflated from this layout instead of inflating a new one.
        return (DialogLoginTipBinding)bind(bindingComponent, view, R.layout.dialog_login_tip);
    }
}
