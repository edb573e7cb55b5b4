/*
 * Gives typed access to the reset-password form: phone, code and two password inputs, the
 * send-code and submit buttons, and the title bar. Each inflate overload ends in
 * DataBindingUtil.inflate with R.layout.reset_password_layout, and bind wraps a tree inflated
 * earlier. Overloads without a component use the default DataBindingComponent, and the subclass
 * fills the fields once in its constructor.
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
import android.widget.EditText;

import com.up366.mobile.R;
import com.up366.mobile.common.views.TitleBarView;

/**
 * Binding for R.layout.reset_password_layout; each public field holds one view with an id in that layout.
 */
public abstract class ResetPasswordLayoutBinding extends ViewDataBinding {
    /**
     * The view fields are final and assigned only in the constructor, so each keeps pointing at
     * the view found for its id.
     */
    @NonNull
    public final EditText resetCode;
    @NonNull
    public final EditText resetPassword;
    @NonNull
    public final EditText resetPasswordAgain;
    @NonNull
    public final EditText resetPhone;
    @NonNull
    public final Button resetSendCode;
    @NonNull
    public final Button resetSubmit;
    @NonNull
    public final TitleBarView titleBar;

    /**
     * Parameters follow field-name order, not the order of the views in the layout, so a subclass
     * must match each view to its parameter by name.
     */
    protected ResetPasswordLayoutBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , EditText resetCode
        , EditText resetPassword
        , EditText resetPasswordAgain
        , EditText resetPhone
        , Button resetSendCode
        , Button resetSubmit
        , TitleBarView titleBar
    ) {
        // localFieldCount is the number of observed fields, passed straight to ViewDataBinding.
        super(bindingComponent, root, localFieldCount);
        this.resetCode = resetCode;
        this.resetPassword = resetPassword;
        this.resetPasswordAgain = resetPasswordAgain;
        this.resetPhone = resetPhone;
        this.resetSendCode = resetSendCode;
        this.resetSubmit = resetSubmit;
        this.titleBar = titleBar;
    }
    @NonNull
    public static ResetPasswordLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates to the four-argument form with the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ResetPasswordLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // attachToRoot true adds the form to root; false leaves it detached, and a non-null root
        // only supplies layout parameters.
        return (ResetPasswordLayoutBinding)DataBindingUtil.<ResetPasswordLayoutBinding>inflate(inflater, R.layout.reset_password_layout, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ResetPasswordLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ResetPasswordLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // No parent and no attach, so the caller must add the returned root to a hierarchy.
        return (ResetPasswordLayoutBinding)DataBindingUtil.<ResetPasswordLayoutBinding>inflate(inflater, R.layout.reset_password_layout, null, false, bindingComponent);
    }
    public static ResetPasswordLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ResetPasswordLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The view must be the root of a reset_password_layout tree; the result is cast to this
        // type.
        return (ResetPasswordLayoutBinding)bind(bindingComponent, view, R.layout.reset_password_layout);
    }
}
