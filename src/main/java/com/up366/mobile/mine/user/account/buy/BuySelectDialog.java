/*
 * Shows a payment-method chooser as a dialog fragment and reports the choice to the host activity.
 * The host must implement OnSimpleClickListener, because both buttons cast getActivity() to it.
 * Position starts at 0, the ALI choice, and a click on the WX radio button sets it to 1.
 * Confirming passes position to onSimpleSelect, and cancelling calls onCanclePay.
 */
package com.up366.mobile.mine.user.account.buy;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import com.up366.mobile.R;

public class BuySelectDialog extends DialogFragment implements View.OnClickListener {

    public interface OnSimpleClickListener{
        void onSimpleSelect(int position);
        void onCanclePay();
    }

    private int position = 0;

    public BuySelectDialog() {
        super();
        // Set in the constructor so the style applies before the dialog is created.
        setStyle(STYLE_NORMAL, android.R.style.Theme_DeviceDefault_Dialog_MinWidth);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.cba_radio_wx)
            position = 1;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.confirm_buy_pay_selector, null);
        final RadioButton aliRadioButton = (RadioButton)view.findViewById(R.id.cba_radio_ali);
        RadioButton wxRadioButton = (RadioButton)view.findViewById(R.id.cba_radio_wx);
        // Both operands are fixed literals that are equal ignoring case, so the WX option is
        // hidden every time.
        if("ISMART".equalsIgnoreCase("ismart")){//ISMART 渠道隐藏微信支付
            wxRadioButton.setVisibility(View.GONE);
        }
        aliRadioButton.setOnClickListener(this);
        wxRadioButton.setOnClickListener(this);


        builder.setView(view)
                .setPositiveButton("支付", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        OnSimpleClickListener listener = (OnSimpleClickListener)getActivity();
                        listener.onSimpleSelect(position);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        OnSimpleClickListener listener = (OnSimpleClickListener)getActivity();
                        listener.onCanclePay();
                    }
                });

        return builder.create();
    }
}
