/*
 * Exposes the nine id'd views of an order list footer, along with factories that inflate or bind
 * that layout. These are two summary texts inside a summary layout, a divider-like View, and four
 * buttons inside a button row. The inflate overloads all reach DataBindingUtil.inflate with the
 * footer layout id, filling in the default DataBindingComponent or a null parent where the caller
 * omits them. The final fields are set once by the protected constructor, which the subclass calls
 * with views already located in the tree.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.up366.mobile.R;

/**
 * Binding for R.layout.user_order_item_footer_view; each public field holds one view with an id in that layout.
 */
public abstract class UserOrderItemFooterViewBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout buttons;
    /**
     * Declared as a plain View, so the layout may use any view class for this id, but only View
     * methods are reachable through the field.
     */
    @NonNull
    public final View totalLine;
    /**
     * All four buttons share the Button type, so the subclass must pass each one in the matching
     * parameter position; a swap would still compile.
     */
    @NonNull
    public final Button userOrderCancelBtn;
    @NonNull
    public final Button userOrderDeleteBtn;
    @NonNull
    public final Button userOrderPayBtn;
    @NonNull
    public final Button userOrderRebuyBtn;
    @NonNull
    public final LinearLayout userOrderSumLayout;
    @NonNull
    public final TextView userOrderSumOrderNum;
    @NonNull
    public final TextView userOrderSumPrice;

    /**
     * Parameters come in name order, not the order the views appear in the layout. localFieldCount
     * is the number of observable fields, and the subclass passes 0.
     */
    protected UserOrderItemFooterViewBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , LinearLayout buttons
        , View totalLine
        , Button userOrderCancelBtn
        , Button userOrderDeleteBtn
        , Button userOrderPayBtn
        , Button userOrderRebuyBtn
        , LinearLayout userOrderSumLayout
        , TextView userOrderSumOrderNum
        , TextView userOrderSumPrice
    ) {
        super(bindingComponent, root, localFieldCount);
        this.buttons = buttons;
        this.totalLine = totalLine;
        this.userOrderCancelBtn = userOrderCancelBtn;
        this.userOrderDeleteBtn = userOrderDeleteBtn;
        this.userOrderPayBtn = userOrderPayBtn;
        this.userOrderRebuyBtn = userOrderRebuyBtn;
        this.userOrderSumLayout = userOrderSumLayout;
        this.userOrderSumOrderNum = userOrderSumOrderNum;
        this.userOrderSumPrice = userOrderSumPrice;
    }
    /**
     * Uses DataBindingUtil's default component, so app-wide binding adapters apply.
     */
    @NonNull
    public static UserOrderItemFooterViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * With attachToRoot true, the footer is added to root; with false, root is used only for
     * layout params.
     */
    @NonNull
    public static UserOrderItemFooterViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (UserOrderItemFooterViewBinding)DataBindingUtil.<UserOrderItemFooterViewBinding>inflate(inflater, R.layout.user_order_item_footer_view, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static UserOrderItemFooterViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates detached, with a null parent, for callers that add the root to a container later.
     */
    @NonNull
    public static UserOrderItemFooterViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return (UserOrderItemFooterViewBinding)DataBindingUtil.<UserOrderItemFooterViewBinding>inflate(inflater, R.layout.user_order_item_footer_view, null, false, bindingComponent);
    }
    public static UserOrderItemFooterViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * The layout id selects which binding subclass the library builds for the view.
     */
    public static UserOrderItemFooterViewBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (UserOrderItemFooterViewBinding)bind(bindingComponent, view, R.layout.user_order_item_footer_view);
    }
}
