/*
 * Dialog fragment where the user picks a top-up method with two radio buttons, and which reports
 * the choice to its host activity when the positive button is pressed. Radio clicks only update
 * position, which is delivered through OnSimpleClickListener.onSimpleSelect, so the host activity
 * must implement that interface for the cast in the button handler to work.
 */
package com.up366.ismart.mine.ui.user.account.buy;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import com.up366.ismart.R;

public class BuySelectDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Starts at 0, so pressing the positive button without touching a radio reports the ali
     * choice.
     */
    private int position = 0;

    public BuySelectDialog() {
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_DeviceDefault_Dialog_MinWidth);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The cba_radio_wx button sets 1 and cba_radio_ali sets 0, the values
        // BuyActivity.onSimpleSelect checks.
        if (id == R.id.cba_radio_wx) {
            position = 1;
        } else if (id == R.id.cba_radio_ali) {
            position = 0;
        }
    }

    public interface OnSimpleClickListener {
        void onSimpleSelect(int position);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.confirm_buy_pay_selector, null);
        RadioButton aliRadioButton = (RadioButton) view.findViewById(R.id.cba_radio_ali);
        RadioButton wxRadioButton = (RadioButton) view.findViewById(R.id.cba_radio_wx);
        aliRadioButton.setOnClickListener(this);
        wxRadioButton.setOnClickListener(this);
        builder.setView(view)
                // Add action buttons
                .setPositiveButton("支付", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        OnSimpleClickListener listener = (OnSimpleClickListener) getActivity();
                        listener.onSimpleSelect(position);
                    }
                })
                .setNegativeButton("取消", null);
        return builder.create();
    }
}
