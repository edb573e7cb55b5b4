/*
 * Lets the user top up an account balance by choosing a preset amount or typing one, then paying
 * through Alipay or WeChat. onCreate reads the amount and origin from the intent, shows the
 * rounded-up amount in the text field and preselects Alipay. The pay button checks network and
 * login, validates a typed amount and asks IBuyMgr for an order. Once the order returns a record
 * id, it hands that id and the amount to the chosen payment path behind a progress dialog. The
 * outcome arrives later as a BuyResult event; success logs analytics, reloads the balance and
 * shows a dialog that closes the screen.
 */
package com.up366.ismart.mine.ui.user.account.recharge;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.PackageUtils;
import com.up366.common.utils.StringUtils;
import com.up366.ismart.R;
import com.up366.ismart.common.event_bus.BuyResult;
import com.up366.ismart.common.logic.callback.CommonCallBack;
import com.up366.ismart.common.logic.log.UMeng;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.common.ui.baseui.BaseActivity;
import com.up366.ismart.common.ui.widget.CustomDialog;
import com.up366.ismart.common.utils.ToastUtils;
import com.up366.ismart.mine.logic.account.IAccountMgr;
import com.up366.ismart.mine.logic.account.buy.IBuyMgr;
import com.up366.ismart.mine.logic.account.buy.UrlGetOrder;
import com.up366.ismart.mine.logic.authlogin.IAuthMgr;

import java.util.HashMap;

/**
 * The fields below are filled by ViewUtils.inject in onCreate and must not be touched before that
 * call.
 */
@ContentView(R.layout.recharge_activity)
public class RechargeActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    @ViewInject(R.id.radio_ali_pay)
    private RadioButton radio_ali;
    @ViewInject(R.id.radio_wx_pay)
    private RadioButton radio_wx;
    @ViewInject(R.id.radio_any)
    private RadioButton radio_any;
    @ViewInject(R.id.input_layout)
    private FrameLayout iFrameLayout;

    @ViewInject(R.id.recharge_mengban_layout)
    private View recharge_mengban_layout;
    @ViewInject(R.id.recharge_input_text)
    private EditText recharge_input_text;

    @ViewInject(R.id.radioPrice)
    private RadioGroup radioGroupPrice;

    /**
     * Amount to order. Preset choices and the typed value both overwrite its money, and initData
     * makes sure it is never null.
     */
    private RechargeInfo rechargeInfo;
    /**
     * Origin code from the intent. It is read only to pick the analytics label in gotoSuccess.
     */
    private int comefrom;

    private IAccountMgr accountMgr;
    /**
     * Order record id from the last successful rechargeMoney call, read by both payment paths.
     */
    private String recId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        // Registering delivers BuyResult to onEventMainThread; onDestroy undoes it.
        EventBusUtils.register(this);

        getWindow().setGravity(Gravity.FILL_VERTICAL);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Order matters: initViewData writes into the field after initView has attached the
        // watcher, so the starting text is already range-checked.
        initData();
        initView();
        initViewData();
    }

    @Override
    protected void onDestroy() {
        dismissProgressDilog();
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        dismissProgressDilog();
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    private void initData() {
        // A missing extra counts as 6, which gotoSuccess maps to the user-info label.
        comefrom = getIntent().getIntExtra("comefrom", 6);
        rechargeInfo = (RechargeInfo) getIntent().getSerializableExtra("rechargeInfo");
        accountMgr = ContextMgr.getService(IAccountMgr.class);
        // Without an amount in the intent the screen starts at 1, the lowest allowed value.
        if (rechargeInfo == null) {
            rechargeInfo = new RechargeInfo();
            rechargeInfo.setMoney(1);
        }
    }

    private void initView() {
        recharge_input_text.addTextChangedListener(tWatcher);
        // The overlay starts detached. handleInputView adds it back over the field when a preset
        // is chosen, and whether it has a parent shows if it is showing.
        iFrameLayout.removeView(recharge_mengban_layout);
    }

    private void initViewData() {
        if (rechargeInfo == null) {
            recharge_input_text.setText("1");
        } else {
            recharge_input_text.setText(Integer.toString(rechargeInfo.getMoneyUp()));
        }
        // Puts the cursor after the last character, e.g. position 3 for "100".
        recharge_input_text.setSelection(recharge_input_text.getText().toString().length());
        radio_ali.setChecked(true);
    }

    private TextWatcher tWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {
            String text = recharge_input_text.getText().toString();
            // An empty field only gets a hint toast and nothing is rewritten, so the user can keep
            // typing.
            if (StringUtils.isEmptyOrNull(text)) {
                showToastMessage("最少充值1元");
            } else {
                // Parsed as a double so a decimal point or a long number does not throw; other
                // text is left for gotoRecharge to refuse.
                double inputMoney;
                try {
                    inputMoney = Double.parseDouble(text);
                } catch (NumberFormatException e) {
                    return;
                }
                // Caps the field: typing 60000 shows a toast and replaces the text with 50000.
                // That setText runs this watcher again, but 50000 is not above the limit, so it
                // stops after one extra pass.
                if (inputMoney > 50000) {
                    showToastMessage("最多充值5万元");
                    recharge_input_text.setText("50000");
                    // 5 is the length of "50000", which keeps the cursor at the end.
                    recharge_input_text.setSelection(5);
                }
            }
        }
    };

    @OnClick({R.id.recharge_title_back, R.id.alipay_recharge_btn})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recharge_title_back:
                finish();
                break;
            case R.id.alipay_recharge_btn:
                gotoRecharge();
                break;
            default:
                break;
        }
    }

    private void gotoRecharge() {
        // Checks run in this order; each failure shows its own toast and sends no order.
        if (isNetworkDisconnected()) {
            showNoNetworkToast();
            return;
        } else if (!ContextMgr.getService(IAuthMgr.class).getAuthInfo().isAuthed()) {
            showNoLoginToast();
            return;
        } else {

            // Only a typed amount is parsed here, because a preset already set the money in
            // onCheckedChanged.
            if (radio_any.isChecked()) {
                String inputText = recharge_input_text.getText().toString();
                if (StringUtils.isEmptyOrNull(inputText)) {
                    showToastMessage("请输入充值的金额！！");
                    return;
                }
                try {
                    // Integer parsing refuses decimals such as "12.5" and values beyond int range,
                    // and both get the same prompt.
                    rechargeInfo.setMoney(Integer.parseInt(inputText));
                } catch (NumberFormatException e) {
                    showToastMessage("请输入充值的金额！！");
                    return;
                }
                // "0" parses but is refused here; the allowed range is 1 to 50000 inclusive.
                if (rechargeInfo.getMoney() < 1) {
                    showToastMessage("最少充值1元");
                    return;
                }
                if (rechargeInfo.getMoney() > 50000) {
                    showToastMessage("最多充值5万元");
                    return;
                }
            }

            // The order is created for getMoney, while the payment step later uses getMoneyUp;
            // code 0 in the callback is the only success case.
            ContextMgr.getService(IBuyMgr.class).rechargeMoney(rechargeInfo.getMoney(), new CommonCallBack<UrlGetOrder>() {
                public void onResult(int code, String info, UrlGetOrder result) {
                    dismissProgressDilog();
                    if (code == 0) {
                        // recId must be set before either payment path runs, since both read the
                        // field.
                        recId = result.getRecId();
                        // The channel is read from radio_ali only when the result arrives, not
                        // when the button was pressed.
                        if (radio_ali.isChecked()) {
                            gotoRechargeByALILocal();
                        } else {
                            gotoRechargeByWX();
                        }
                    } else {
                        showToastMessage("交易失败 原因：" + info);
                    }
                }
            });
        }
    }

    /**
     * 微信充值
     */
    private void gotoRechargeByWX() {
        // Without WeChat installed, no payment call is made and only a toast is shown.
        if (PackageUtils.isWXInstalled(this)) {
            float money = rechargeInfo.getMoneyUp();
            accountMgr.WXPay(money, recId, this);
            try {
                // The dialog stays up until a BuyResult with code 12, onPause or onDestroy closes
                // it. If showing it fails, the error is only logged.
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("正在加载，请稍后...");
                progressDialog.show();
            } catch (Exception e) {
                Logger.error("Recharge onPageStarted error" + e.getMessage());
            }
        } else {
            ToastUtils.showToastMessage(getString(R.string.buy_tip_no_wxapp));
        }
    }

    private void gotoRechargeByALILocal() {
        float money = rechargeInfo.getMoneyUp();
        accountMgr.ALIPay(money, recId, this);
        try {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("正在加载，请稍后...");
            progressDialog.show();
        } catch (Exception e) {
            Logger.error("Recharge onPageStarted error" + e.getMessage());
        }
    }

    /**
     * Called on the main thread for each posted BuyResult. Code 11 starts the success flow, 12
     * only closes the progress dialog, and other codes are ignored.
     */
    public void onEventMainThread(BuyResult e) {
        switch (e.getCode()) {
            case 11:
                gotoSuccess();
                break;
            case 12:
                dismissProgressDilog();
                break;
            default:
                break;
        }
    }

    @OnRadioGroupCheckedChange(R.id.radioPrice)
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Runs before the amount is set, so every preset choice first locks the typed field and
        // covers it with the overlay.
        handleInputView();
        // Ids outside the three presets, such as -1 from clearCheck, leave the amount unchanged.
        switch (checkedId) {
            case R.id.radio_one:
                rechargeInfo.setMoney(100);
                break;
            case R.id.radio_two:
                rechargeInfo.setMoney(200);
                break;
            case R.id.radio_fif:
                rechargeInfo.setMoney(50);
                break;
            default:
                break;
        }
    }

    private void handleInputView() {
        // Turns off custom entry so gotoRecharge uses the preset amount instead of parsing the
        // field.
        radio_any.setChecked(false);
        recharge_input_text.setEnabled(false);
        recharge_input_text.setBackgroundResource(R.drawable.recharge_input_nor_bg);
        hideSoftInput();

        // Adds the overlay only when it is not already attached, so switching between presets does
        // not stack copies or listeners. Index 1 draws it above the frame's first child.
        if (recharge_mengban_layout.getParent() == null) {
            iFrameLayout.addView(recharge_mengban_layout, 1);
            recharge_mengban_layout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Tapping the overlay returns to custom entry after a 10 ms delay on the main
                    // thread.
                    TaskUtils.postMainTaskDelay(new Task() {
                        public void run() {
                            // clearCheck fires onCheckedChanged, which runs handleInputView again.
                            // The overlay is still attached at that moment, so it is not added
                            // again, and the lines after this one undo the disabling that call
                            // applied.
                            radioGroupPrice.clearCheck();
                            ((ViewGroup)recharge_mengban_layout.getParent()).removeView(recharge_mengban_layout);
                            radio_any.setChecked(true);
                            recharge_input_text.setEnabled(true);
                            recharge_input_text.setBackgroundResource(R.drawable.recharge_input_sel_bg);
                        }
                    }, 10);
                }
            });
        }
    }

    private void hideSoftInput() {
        if (recharge_input_text != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(recharge_input_text.getWindowToken(), 0);
        }
    }

    private void gotoSuccess() {
        HashMap<String, String> map = new HashMap<String, String>();
        // Origin 1 maps to the flipbook label and 6 to the user-info label; any other value, e.g.
        // 3, counts as the course label.
        String value = (comefrom == 1 ? "RECHARGE_FLIPBOOK" : (comefrom == 6 ? "RECHARGE_USERINFO"
                : "RECHARGE_VCOURSE"));
        map.put("comeFrom", value);
        // The event value is the rounded-up amount, e.g. 13 for 12.3.
        UMeng.newEventValue("recharge_success", map, rechargeInfo.getMoneyUp());
        ContextMgr.getService(IAccountMgr.class).getMyAccountFromWeb(new CommonCallBack<Double>() {
            @Override
            public void onResult(int code, String info, Double account) {
                // isDestroyed exists from API 17, and here it is checked only above 17. When the
                // screen is gone, no dialog is built and a code-11 BuyResult is posted again
                // instead.
                if (Build.VERSION.SDK_INT > 17 && isDestroyed()) {
                    EventBusUtils.post(new BuyResult(11, null, ""));
                    return;
                }
                String mes;
                mes = getString(R.string.recharge_success_msg);
                // A non-negative code puts the returned balance, e.g. 25.0, in place of the MM
                // marker. Otherwise a message without the balance is used.
                if (code >= 0)
                    mes = mes.replace("MM", "" + account);
                else
                    mes = getString(R.string.recharge_success_net_msg);

                CustomDialog dialog = new CustomDialog(RechargeActivity.this)
                        .setTitleText(R.string.recharge_success).setMsgText(mes).setHideLeftButton()
                        .setRightButtonText(R.string.queding);
                // Closing the dialog in any way finishes the activity.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
                dialog.show();
            }
        });
    }
}
