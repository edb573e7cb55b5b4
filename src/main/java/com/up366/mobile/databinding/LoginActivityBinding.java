/*
 * Gives typed access to the five id'd views of login_activity: button, forget-password text, the
 * two input fields and the title bar. Inflating goes through DataBindingUtil.inflate with this
 * layout id, and attaching to an existing view goes through ViewDataBinding.bind. Either way, the
 * library constructs the concrete subclass, which supplies the five views. Overloads without a
 * component use DataBindingUtil.getDefaultComponent().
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
import android.widget.TextView;

import com.up366.mobile.R;
import com.up366.mobile.common.views.TitleBarView;

/**
 * Binding for R.layout.login_activity; each public field holds one view with an id in that layout.
 */
public abstract class LoginActivityBinding extends ViewDataBinding {
    @NonNull
    public final Button loginButton;
    @NonNull
    public final TextView loginForgetPassword;
    @NonNull
    public final EditText loginPassword;
    @NonNull
    public final EditText loginUsername;
    @NonNull
    public final TitleBarView titleBar;

    /**
     * Parameters come in field-name order, not layout order; the subclass maps each array index to
     * the matching position.
     */
    protected LoginActivityBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , Button loginButton
        , TextView loginForgetPassword
        , EditText loginPassword
        , EditText loginUsername
        , TitleBarView titleBar
    ) {
        super(bindingComponent, root, localFieldCount);
        this.loginButton = loginButton;
        this.loginForgetPassword = loginForgetPassword;
        this.loginPassword = loginPassword;
        this.loginUsername = loginUsername;
        this.titleBar = titleBar;
    }
    @NonNull
    public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default component; attachToRoot decides whether root becomes the
        // parent or only lends layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The cast narrows the library's generic return to this type.
        return (LoginActivityBinding)DataBindingUtil.<LoginActivityBinding>inflate(inflater, R.layout.login_activity, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with a null parent and false, so the view is detached and has no parent layout
        // parameters.
        return (LoginActivityBinding)DataBindingUtil.<LoginActivityBinding>inflate(inflater, R.layout.login_activity, null, false, bindingComponent);
    }
    public static LoginActivityBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static LoginActivityBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // For a view already inflated from login_activity; the layout id lets the library check
        // and pick the binding class.
        return (LoginActivityBinding)bind(bindingComponent, view, R.layout.login_activity);
    }
}
