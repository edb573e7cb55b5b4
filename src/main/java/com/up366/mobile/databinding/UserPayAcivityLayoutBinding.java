/*
 * Exposes the eleven id'd views of the payment screen, with factories that inflate or bind that
 * layout. These are a title bar, an account text, three radio buttons in a radio group, an
 * EditText, two PayTypeItemView entries and a button. Inflate overloads end in
 * DataBindingUtil.inflate with R.layout.user_pay_acivity_layout, filling in the default component
 * or a null parent when omitted. Bind overloads end in ViewDataBinding.bind. Every field is final
 * and set once through the protected constructor from views the subclass has already found.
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.up366.mobile.R;
import com.up366.mobile.common.views.PayTypeItemView;
import com.up366.mobile.common.views.TitleBarView;

/**
 * Binding for R.layout.user_pay_acivity_layout; each public field holds one view with an id in that layout.
 */
public abstract class UserPayAcivityLayoutBinding extends ViewDataBinding {
    /**
     * The view with id root_view inside the layout. It is a separate view from the binding's own
     * root returned by getRoot, which takes another slot in the subclass.
     */
    @NonNull
    public final LinearLayout rootView;
    /**
     * TitleBarView and PayTypeItemView are app view classes. The binding only holds them and calls
     * no method on them.
     */
    @NonNull
    public final TitleBarView titleBar;
    @NonNull
    public final TextView userAccountTv;
    /**
     * The three radio buttons share one type, so nothing at compile time checks which view lands
     * in which field.
     */
    @NonNull
    public final RadioButton userPay100Rmb;
    @NonNull
    public final RadioButton userPay200Rmb;
    @NonNull
    public final RadioButton userPay50Rmb;
    @NonNull
    public final RadioGroup userPayAllRadioGroup;
    @NonNull
    public final EditText userPayAnyRmb;
    @NonNull
    public final Button userPayMoneyBtn;
    @NonNull
    public final PayTypeItemView userPayWeixin;
    @NonNull
    public final PayTypeItemView userPayZhifubao;

    /**
     * Parameters follow field name order, not layout order: userPay50Rmb comes last of the three
     * buttons here but first in the layout. localFieldCount is 0 because nothing observable is
     * bound.
     */
    protected UserPayAcivityLayoutBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , LinearLayout rootView
        , TitleBarView titleBar
        , TextView userAccountTv
        , RadioButton userPay100Rmb
        , RadioButton userPay200Rmb
        , RadioButton userPay50Rmb
        , RadioGroup userPayAllRadioGroup
        , EditText userPayAnyRmb
        , Button userPayMoneyBtn
        , PayTypeItemView userPayWeixin
        , PayTypeItemView userPayZhifubao
    ) {
        super(bindingComponent, root, localFieldCount);
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.userAccountTv = userAccountTv;
        this.userPay100Rmb = userPay100Rmb;
        this.userPay200Rmb = userPay200Rmb;
        this.userPay50Rmb = userPay50Rmb;
        this.userPayAllRadioGroup = userPayAllRadioGroup;
        this.userPayAnyRmb = userPayAnyRmb;
        this.userPayMoneyBtn = userPayMoneyBtn;
        this.userPayWeixin = userPayWeixin;
        this.userPayZhifubao = userPayZhifubao;
    }
    /**
     * Falls back to the default DataBindingComponent.
     */
    @NonNull
    public static UserPayAcivityLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * When attachToRoot is false, root only lends its layout params and the view stays detached.
     */
    @NonNull
    public static UserPayAcivityLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (UserPayAcivityLayoutBinding)DataBindingUtil.<UserPayAcivityLayoutBinding>inflate(inflater, R.layout.user_pay_acivity_layout, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static UserPayAcivityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent, so the caller must attach the root, for example as an activity's
     * content view.
     */
    @NonNull
    public static UserPayAcivityLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return (UserPayAcivityLayoutBinding)DataBindingUtil.<UserPayAcivityLayoutBinding>inflate(inflater, R.layout.user_pay_acivity_layout, null, false, bindingComponent);
    }
    public static UserPayAcivityLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * The layout id tells the library which binding subclass to construct for the view.
     */
    public static UserPayAcivityLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (UserPayAcivityLayoutBinding)bind(bindingComponent, view, R.layout.user_pay_acivity_layout);
    }
}
