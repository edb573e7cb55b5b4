/*
 * Activates a book from a code the user types, or closes so a scan can be opened instead. The
 * confirm button checks the input, shows a progress dialog and sends the code through
 * Auth.cur().book(). On success, an OK dialog posts a bottom-tab event, refetches the user's
 * products and closes the activity. The title bar's right text becomes a "scan" button that posts
 * OpenScanEvent and finishes.
 */
package com.up366.mobile.book.activity;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.StringUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseActivity;
import com.up366.mobile.common.dialog.DialogOk;
import com.up366.mobile.common.event.OnBottomTabSelected;
import com.up366.mobile.common.event.OpenScanEvent;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.databinding.ActivityActiveBookBinding;

public class ActiveBookActivity extends BaseActivity {
    ActivityActiveBookBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_active_book);
        initView();
    }

    private void initView() {
        binding.confirm.setOnClickListener(view -> {
            activieBook();
        });

        binding.titleBar.binding.rightText.setVisibility(View.VISIBLE);
        binding.titleBar.binding.rightText.setText("扫一扫");
        binding.titleBar.binding.rightText.setOnClickListener(view -> {
            openScan();
        });
    }

    private void activieBook() {
        String code = binding.input.getText().toString();
        // Empty or null input stops here with a toast, so no request is sent and no progress
        // dialog is left open.
        if (StringUtils.isEmptyOrNull(code)) {
            showToastMessage("请输入验证码");
            return;
        }
        showProgressDialog();
        Auth.cur().book().activeBookByCode(code, (resp, ret) -> {
            // The dialog is dismissed before either branch, so both an error toast and the success
            // dialog appear without it.
            dismissProgressDialog();
            if (resp.isError()) {
                showToastMessage(resp.getInfo());
            } else {
                DialogOk.showDialog("激活成功", "您已成功完成激活", "确认", view -> {
                    // These steps run only when the user taps the success dialog's button. The tab
                    // event and product refetch are issued before finish() closes this screen.
                    EventBusUtilsUp.post(new OnBottomTabSelected(2));
                    Auth.cur().book().fetchMyProducts();
                    finish();
                });

            }
        });
    }

    private void openScan() {
        EventBusUtilsUp.post(new OpenScanEvent());
        finish();
    }
}
