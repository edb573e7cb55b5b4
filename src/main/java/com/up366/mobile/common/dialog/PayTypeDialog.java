/*
 * Shows a payment-method dialog for one order on the current activity: it can show the remaining
 * balance, lets the user pick between the two payment views and either pays the order or opens the
 * recharge screen. The two PayTypeItemView instances share selection state through
 * setSelected/isSelected, and the click handler reads that state when paying or recharging. The
 * activity is looked up again through GB at click time rather than kept from creation.
 */
package com.up366.mobile.common.dialog;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.up366.common.PackageUtils;
import com.up366.common.StringUtils;
import com.up366.common.global.GB;
import com.up366.mobile.R;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.common.views.PayTypeItemView;
import com.up366.mobile.user.UserPayActivity;

public class PayTypeDialog {

    public static void showDialog(double balance, final String orderId, final double price, boolean showRecharge) {
        // The dialog is bound to whichever activity is current when showDialog runs.
        final BaseDialog dialog = new BaseDialog(GB.getCallBack().getCurrentActivity());
        dialog.create(R.layout.pay_type_dialog_layout);

        final PayTypeItemView wxView = (PayTypeItemView) dialog.findViewById(R.id.pay_dialog_weixin);
        final PayTypeItemView aliView = (PayTypeItemView) dialog.findViewById(R.id.pay_dialog_zhifubao);
        // The recharge button and btn_span are always shown or hidden together, both driven by
        // showRecharge.
        dialog.findViewById(R.id.pay_dialog_to_recharge_btn).setVisibility(showRecharge ? View.VISIBLE : View.GONE);
        dialog.findViewById(R.id.btn_span).setVisibility(showRecharge ? View.VISIBLE : View.GONE);
        TextView yuETextView = (TextView) dialog.findViewById(R.id.pay_dialog_yu_e);
        // Only a positive balance is shown, formatted to two decimals, so 12.5 becomes "12.50"; a
        // zero or negative balance hides the text.
        if (balance > 0) {
            yuETextView.setVisibility(View.VISIBLE);
            yuETextView.setText(StringUtils.format("余额（剩余%.2f）余额不足", balance));
        } else {
            yuETextView.setVisibility(View.GONE);
        }
        dialog.setOnClickListener(new int[]{R.id.pay_dialog_to_pay_btn, R.id.pay_dialog_to_recharge_btn, R.id.pay_dialog_close},
                new int[]{R.id.pay_dialog_weixin, R.id.pay_dialog_zhifubao},
                view -> {
                    // Tapping one payment view deselects the other, so at most one is selected
                    // after any tap.
                    switch (view.getId()) {
                        case R.id.pay_dialog_weixin:
                            aliView.setSelected(false);
                            wxView.setSelected(true);
                            break;
                        case R.id.pay_dialog_zhifubao:
                            aliView.setSelected(true);
                            wxView.setSelected(false);
                            break;
                        case R.id.pay_dialog_to_pay_btn:
                            // Any state other than aliView selected, including neither view
                            // selected, takes the wxPay path. In that path a missing app shows a
                            // toast and returns before any payment call.
                            if (aliView.isSelected()) {
                                Auth.cur().account().aliPay(orderId, GB.getCallBack().getCurrentActivity());
                            } else if (!PackageUtils.isWXInstalled()) {
                                String message = GB.getCallBack().getCurrentActivity().getResources().getString(R.string.buy_tip_no_wxapp);
                                ToastUtils.show(message);
                                return;
                            } else {
                                Auth.cur().account().wxPay(orderId, GB.getCallBack().getCurrentActivity());
                            }
                            break;
                        case R.id.pay_dialog_to_recharge_btn:
                            Intent intent = new Intent(GB.getCallBack().getCurrentActivity(), UserPayActivity.class);
                            // For price 30 and balance 12.5 the extra is "17.5". When the balance
                            // covers the price, no money extra is added.
                            double needRecharge = price - balance;
                            if (needRecharge > 0) {
                                intent.putExtra("money", String.valueOf(needRecharge));
                            }
                            // 2 = Alipay, 1 = WeChat
                            intent.putExtra("type", aliView.isSelected() ? 2 : 1);
                            GB.getCallBack().getCurrentActivity().startActivity(intent);
                            break;
                    }
                });
        dialog.showIfNot();
    }
}
