/*
 * Runs the recharge screen, where the user picks a preset amount or types one, picks a payment
 * method and submits. The field `payMoney` is the amount that matters: the text watcher, the
 * preset listener and the field's focus listener all write it, and `gotoRecharge` reads it.
 * `gotoRecharge` validates the amount, asks the account logic for an order and passes the returned
 * string to the chosen payment call. Payment results come back as `BuyResult` events, and a later
 * `AccountUpdate` event then shows the success dialog. Events are registered in `onCreate` and
 * unregistered in `onDestroy`.
 */
package com.up366.mobile.user;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.NetworkUtilsUp;
import com.up366.common.PackageUtils;
import com.up366.common.StringUtils;
import com.up366.common.global.GB;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseActivity;
import com.up366.mobile.common.dialog.DialogOk;
import com.up366.mobile.common.event.AccountUpdate;
import com.up366.mobile.common.event.CustomEvent;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.common.utils.Up366AppMonitor;
import com.up366.mobile.databinding.UserPayAcivityLayoutBinding;
import com.up366.pay.eventbus.BuyResult;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.math.BigInteger;

public class UserPayActivity extends BaseActivity {
    private UserPayAcivityLayoutBinding binding;

    /**
     * Amount as a string of decimal digits; an empty string means nothing is chosen and blocks
     * submission.
     */
    private String payMoney = "50";
    /**
     * Upper bound shared by the text watcher's clamp and the range check in `gotoRecharge`.
     */
    private final int MAX_COUNT = 50000;

    private void hiddenSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(binding.userPayAnyRmb.getWindowToken(), 0);
        }
    }

    /**
     * Keeps `payMoney` in step with the custom amount field on every edit.
     */
    private TextWatcher tWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String str = binding.userPayAnyRmb.getText().toString();
            payMoney = str;
            if (!StringUtils.isEmptyOrNull(str)) {
                // Compared as a BigInteger so that input of any length is clamped.
                if (new BigInteger(payMoney).compareTo(BigInteger.valueOf(MAX_COUNT)) > 0) {
                    showToastMessage("最多充值5万爱豆");
                    // `setText` fires this watcher again; "50000" is not above the limit, so the
                    // nested call ends without another change.
                    binding.userPayAnyRmb.setText(String.valueOf(MAX_COUNT));
                    // 5 is the length of "50000", so the cursor moves to the end of the text.
                    binding.userPayAnyRmb.setSelection(5);
                    payMoney = String.valueOf(MAX_COUNT);
                    return;
                }
                // Strips leading zeros, so "007" becomes "7" and "0" becomes "". The `setText`
                // below runs the watcher again, which then stores the stripped value in
                // `payMoney`.
                String s = str.replaceAll("^0+", "");
                if (!s.equals(str)) {
                    binding.userPayAnyRmb.setText(s);
                }
            }
        }
    };

    /**
     * Shared by the three preset buttons and fired for both the checked and the unchecked button.
     * Clearing the field comes before the assignment, so the watcher's write of the field text
     * cannot overwrite the preset. Any id other than the 50 and 100 buttons maps to "200".
     */
    private CompoundButton.OnCheckedChangeListener listener = (v, isChecked) -> {
        binding.userPayAnyRmb.getText().clear();
        if (isChecked) {
            hiddenSoftInput();
            int i = v.getId();
            if (i == R.id.user_pay_50_rmb) {
                payMoney = "50";
            } else if (i == R.id.user_pay_100_rmb) {
                payMoney = "100";
            } else {
                payMoney = "200";
            }
        }
        // Moves focus away from the custom field; its focus listener acts only on gaining focus,
        // so returning to the field clears the preset again.
        binding.rootView.requestFocus();
        binding.rootView.requestFocusFromTouch();
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.user_pay_acivity_layout, null, true);
        setContentView(binding.getRoot());
        payMoney = getIntent().getStringExtra("money");
        // Default 2 selects the second method and 1 selects the first; any other value selects
        // neither, and submission then takes the non-Alipay branch in `gotoRecharge`.
        int type = getIntent().getIntExtra("type", 2);
        binding.userPayWeixin.setSelected(type == 1);
        binding.userPayZhifubao.setSelected(type == 2);
        payMoney = "50";
        initView();
        EventBusUtilsUp.register(this);
        binding.userPayMoneyBtn.setOnClickListener(view -> {
            if (StringUtils.isEmptyOrNull(payMoney)) {
                ToastUtils.show("请输入充值的金额！");
                return;
            }
            // Disabled before the request to block double submits. Every early return and callback
            // path re-enables it.
            view.setEnabled(false);
            if (binding.userPayZhifubao.isSelected()) {
                Up366AppMonitor.onEvent(CustomEvent.我_充值_支付宝充值);
            } else if (binding.userPayWeixin.isSelected()) {
                Up366AppMonitor.onEvent(CustomEvent.我_充值_微信充值);
            }
            gotoRecharge();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the balance on every resume; the result arrives as an `AccountUpdate` event.
        Auth.cur().info().fetchUserInfoMyAccount();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtilsUp.unregister(this);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        binding.userAccountTv
                .setText(StringUtils.format("%.2f", Auth.cur().info().getMyAccountFromPre()));
        binding.userPayAnyRmb.addTextChangedListener(tWatcher);
        // Hides the keyboard on any touch of the root and returns false, so the touch still
        // reaches other handlers.
        binding.getRoot().setOnTouchListener((v, event) -> {
            hiddenSoftInput();
            return false;
        });
        binding.userPay50Rmb.setOnCheckedChangeListener(listener);
        binding.userPay100Rmb.setOnCheckedChangeListener(listener);
        binding.userPay200Rmb.setOnCheckedChangeListener(listener);
        // Focusing the custom field clears `payMoney` and unchecks all presets, so an empty field
        // cannot be submitted with a stale preset.
        binding.userPayAnyRmb.setOnFocusChangeListener((view, isFocus) -> {
            if (isFocus) {
                payMoney = "";
                binding.userPayAllRadioGroup.check(-1);
                binding.userPayAllRadioGroup.clearCheck();
                view.requestFocus();
            }
        });
        // The two payment toggles are kept mutually exclusive by hand, one click handler each.
        binding.userPayWeixin.setOnClickListener(v -> {
            binding.userPayWeixin.setSelected(true);
            binding.userPayZhifubao.setSelected(false);
        });
        binding.userPayZhifubao.setOnClickListener(v -> {
            binding.userPayZhifubao.setSelected(true);
            binding.userPayWeixin.setSelected(false);
        });
    }

    /**
     * Re-reads the balance. The `isDestroyed` call is guarded to API levels above 17, and
     * `BuyResult` code 11 is reposted only when the activity is already destroyed.
     */
    private void gotoSuccess() {
        Auth.cur().info().fetchUserInfoMyAccount();
        if (Build.VERSION.SDK_INT > 17) {
            if (this.isDestroyed()) {
                EventBusUtilsUp.post(new BuyResult(11, ""));
            }
        }
    }

    /**
     * Checks run in order: network, login, empty amount, then range 1..`MAX_COUNT`. Each failed
     * check re-enables the submit button.
     */
    private void gotoRecharge() {
        if (!NetworkUtilsUp.isConnected()) {
            showNoNetworkToast();
            binding.userPayMoneyBtn.setEnabled(true);
            return;
        }
        if (!Auth.isAuth()) {
            binding.userPayMoneyBtn.setEnabled(true);
            showToastMessage(R.string.no_login_tip);
            return;
        }
        if (StringUtils.isEmptyOrNull(payMoney)) {
            showToastMessage("请输入充值的金额！！");
            binding.userPayMoneyBtn.setEnabled(true);
            return;
        }
        // payMoney holds only digits from the text field or the fixed buttons; the text watcher
        // has already clamped a typed value to MAX_COUNT.
        int money = Integer.parseInt(payMoney);
        if (money < 1) {
            showToastMessage("最少充值1爱豆");
            binding.userPayMoneyBtn.setEnabled(true);
            return;
        }
        if (money > MAX_COUNT) {
            showToastMessage("最多充值5万爱豆");
            binding.userPayMoneyBtn.setEnabled(true);
            return;
        }
        // A non-zero response code ends here with the server's message. On success, `s` is the
        // payment string handed to the selected payment call.
        Auth.cur().account().rechargeMoney(money, (response, s) -> {
            if (response.getCode() != 0) {
                binding.userPayMoneyBtn.setEnabled(true);
                showToastMessage("交易失败,\n" + response.getInfo());
                return;
            }
            // A failure to show the progress dialog is only logged, and the payment call still
            // proceeds.
            try {
                binding.userPayMoneyBtn.setEnabled(true);
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("正在加载，请稍候...");
                progressDialog.show();
            } catch (Exception ignore) {
                Logger.error("Recharge onPageStarted error" + ignore.getMessage());
            }
            if (binding.userPayZhifubao.isSelected()) {
                Auth.cur().account().aliPay(s, UserPayActivity.this);
            } else {
                // Without the app installed, the dialog opened above is dismissed and nothing is
                // sent.
                if (PackageUtils.isWXInstalled()) {
                    Auth.cur().account().wxPay(s, UserPayActivity.this);
                } else {
                    dismissProgressDialog();
                    ToastUtils.show(getString(R.string.buy_tip_no_wxapp));
                }
            }
        });
    }

    /**
     * Set by a code-11 `BuyResult` and cleared by `onAccountUpdate`, so the success dialog appears
     * once per completed recharge.
     */
    private boolean hasRecharge = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBuyResult(BuyResult event) {
        // Re-enabled for every result code; only codes 11 and 12 do more.
        binding.userPayMoneyBtn.setEnabled(true);
        switch (event.getCode()) {
            case 11:
                hasRecharge = true;
                gotoSuccess();
                break;
            case 12:
                dismissProgressDialog();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountUpdate(AccountUpdate response) {
        // Acts only while this activity is in front and a recharge is pending. The flag is cleared
        // first, so later account updates do not reopen the dialog.
        if (GB.getCallBack().getCurrentActivity() != UserPayActivity.this) {
            return;
        }
        if(!hasRecharge){
            return;
        }
        hasRecharge = false;
        String message = getString(R.string.recharge_success_net_msg);
        // A negative code keeps the generic text; otherwise "MM" in the template is replaced with
        // the stored balance.
        if (response.response.getCode() >= 0) {
            message = getString(R.string.recharge_success_msg).replace("MM", "" + Auth.cur().info().getMyAccountFromPre());
        }
        DialogOk.showDialog(getString(R.string.recharge_success), message, "确定",
                v -> UserPayActivity.this.finish(),
                (DialogInterface.OnDismissListener) dialog -> UserPayActivity.this.finish());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AccountUpdate event) {
        TaskUtils.postLazyTaskMain("UserPayActivity", () -> {
            initView();
        });
    }
}
