/*
 * Lets a signed-in user pick a preset amount or type a whole amount, creates a recharge order on
 * the server, then starts payment for that order by the checked payment radio button. onCreate
 * injects the views and registers for event-bus events, and the pay button runs gotoRecharge. Its
 * callback stores recId, calls the payment method and shows a progress dialog. A BuyResult with
 * code 11 leads to gotoSuccess, which fetches the balance and shows a dialog whose dismissal
 * closes the screen, while code 12 only drops the progress dialog. The shared rechargeInfo holds
 * the amount that presets, the text field and the order all use.
 */
package com.up366.mobile.mine.user.account.recharge;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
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
import com.up366.common.utils.NetworkStatus;
import com.up366.common.utils.PackageUtils;
import com.up366.common.StringUtils;
import com.up366.logic.common.event_bus.WXNoticationEvent;
import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.log.UMeng;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.utils.ToastUtils;
import com.up366.logic.mine.logic.account.IAccountMgr;
import com.up366.logic.mine.logic.account.buy.IBuyMgr;
import com.up366.logic.mine.logic.account.buy.UrlGetOrder;
import com.up366.logic.mine.logic.authlogin.AuthInfo;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseActivity;
import com.up366.mobile.common.ui.widget.CustomDialog;
import com.up366.mobile.common.utils.WXUtil;
import com.up366.pay.eventbus.BuyResult;

import java.util.HashMap;

/**
 * 充值界面
 */

@ContentView(R.layout.recharge_activity)
public class RechargeActivity extends BaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    @ViewInject(R.id.alipay_recharge_btn)
    private Button alipay_recharge_btn;
    @ViewInject(R.id.radio_ali_pay)
    private RadioButton radio_ali;
    @ViewInject(R.id.radio_wx_pay)
    private RadioButton radio_wx;
    @ViewInject(R.id.recharge_input_text)
    private EditText recharge_input_text;
    @ViewInject(R.id.input_layout)
    private FrameLayout iFrameLayout;
    @ViewInject(R.id.recharge_mengban_layout)
    private View recharge_mengban_layout;
    @ViewInject(R.id.radioPrice)
    private RadioGroup radioGroupPrice;
    @ViewInject(R.id.radio_any)
    private RadioButton radio_any;

    private IAccountMgr accountMgr;
    private RechargeInfo rechargeInfo;
    private int comefrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 布局文件设置到Activity上
        ViewUtils.inject(this);
        // Paired with the unregister in onDestroy, so the onEventMainThread handlers get BuyResult
        // and WXNoticationEvent only while this activity is alive.
        EventBusUtils.register(this);
        getWindow().setGravity(Gravity.FILL_VERTICAL);
        // Forces the window to full width and height.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        // initData must come first because initViewData reads rechargeInfo; initView adds the text
        // watcher before initViewData calls setText, so the watcher also checks the starting
        // value.
        initData();// 初始化数据
        initView();// 初始化view
        initViewData();// 根据自身数据初始化view
        // Hides the WeChat choice; initViewData has already checked radio_ali.
        radio_wx.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // The progress dialog is closed in both onPause and onDestroy so it does not outlast the
        // visible screen.
        dismissProgressDilog();
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        dismissProgressDilog();
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    // 初始化数据
    private void initData() {
        // Defaults to 6 when the extra is absent; gotoSuccess maps 1 to RECHARGE_FLIPBOOK, 6 to
        // RECHARGE_USERINFO and every other value to RECHARGE_VCOURSE.
        comefrom = getIntent().getIntExtra("comefrom", 6);
        rechargeInfo = (RechargeInfo) getIntent().getSerializableExtra(
                "rechargeInfo");
        accountMgr = ContextMgr.getService(IAccountMgr.class);
        // Without a passed RechargeInfo the amount starts at 1.0, so the field shows "1".
        if (rechargeInfo == null) {
            rechargeInfo = new RechargeInfo();
            rechargeInfo.setMoney(1.0);
        }

    }

    // 初始化view
    private void initView() {
        recharge_input_text.addTextChangedListener(tWatcher);
        // The overlay starts detached; handleInputView adds it over the input when a preset is
        // chosen, and tapping it removes it again.
        iFrameLayout.removeView(recharge_mengban_layout);

    }

    // 根据自身数据初始化view
    private void initViewData() {
        if (rechargeInfo == null) {
            recharge_input_text.setText("1");
        } else {
            // getMoneyUp rounds up, so a passed amount of 12.3 is shown as "13".
            recharge_input_text.setText(Integer.toString(rechargeInfo.getMoneyUp()));
        }
        // Places the cursor after the last character.
        recharge_input_text.setSelection(recharge_input_text.getText()
                .toString().length());
        radio_ali.setChecked(true);

    }

    private String recId = "";

    @Override
    @OnClick({R.id.recharge_title_back, R.id.alipay_recharge_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recharge_title_back:
                finish();
                break;
            case R.id.alipay_recharge_btn:// 充值
                // Stays disabled until gotoRecharge rejects the input or the order callback
                // answers, so one tap cannot create two orders.
                alipay_recharge_btn.setEnabled(false);
                gotoRecharge();
                break;

            default:
                break;
        }
    }

    // 判断数据进行充值
    private void gotoRecharge() {
        if (!NetworkStatus.isConnected()) {
            showNoNetworkToast();
            alipay_recharge_btn.setEnabled(true);
            return;
        }
        if (!AuthInfo.isAuth()) {
            alipay_recharge_btn.setEnabled(true);
            showToastMessage(R.string.no_login_tip);
            return;
        }

        // Only the free-amount choice reads the text field; a preset choice has already set the
        // amount in onCheckedChanged.
        if (radio_any.isChecked()) {
            String inputText = recharge_input_text.getText().toString();
            if (StringUtils.isEmptyOrNull(inputText)) {
                showToastMessage("请输入充值的金额！！");
                alipay_recharge_btn.setEnabled(true);
                return;
            }
            // parseInt accepts only whole numbers, so a typed "1.5" is refused here rather than
            // being rounded.
            try {
                rechargeInfo.setMoney(Integer.parseInt(inputText));
            } catch (NumberFormatException e) {
                showToastMessage("请输入充值的金额！！");
                alipay_recharge_btn.setEnabled(true);
                return;
            }
            // Accepts 1 to 50000 inclusive, the same upper bound the text watcher enforces while
            // typing.
            if (rechargeInfo.getMoney() < 1) {
                showToastMessage("最少充值1元");
                alipay_recharge_btn.setEnabled(true);
                return;
            }
            if (rechargeInfo.getMoney() > 50000) {
                showToastMessage("最多充值5万元");
                alipay_recharge_btn.setEnabled(true);
                return;
            }
        }
        // On code 0 the order's recId is kept in a field because both payment methods read it from
        // there; any other code shows the returned info text.
        ContextMgr.getService(IBuyMgr.class).rechargeMoney(rechargeInfo.getMoney(),
                new CommonCallBack<UrlGetOrder>() {
                    @Override
                    public void onResult(int code, String info,
                                         UrlGetOrder objects) {
                        // Re-enabled on every result, success or failure.
                        alipay_recharge_btn.setEnabled(true);
                        dismissProgressDilog();
                        if (code == 0) {
                            RechargeActivity.this.recId = objects.getRecId();
                            if (radio_ali.isChecked()) {// 支付宝充值
                                gotoRechargeByALILocal();
                            } else {// 微信充值
                                gotoRechargeByWX();
                            }
                        } else {
                            showToastMessage("交易失败 原因：" + info);
                        }
                    }
                });
    }

    // 调起微信支付
    private void gotoRechargeByWX() {
        if (PackageUtils.isWXInstalled(this)) {// 调起微信支付
            float f = rechargeInfo.getMoneyUp();
            // The progress dialog is closed by BuyResult code 12, onPause or onDestroy; an error
            // while building it is only logged.
            accountMgr.WXPay(recId, this);
            try {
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

    // 调起支付宝支付
    private void gotoRechargeByALILocal() {
        // Same sequence as the WeChat path: start payment for recId, then show the progress
        // dialog.
        accountMgr.ALIPay(recId, this);
        try {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("正在加载，请稍后...");
            progressDialog.show();
        } catch (Exception e) {
            Logger.error("Recharge onPageStarted error" + e.getMessage());
        }
    }

    // 充值成功后统计并显示余额对话框
    private void gotoSuccess() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("comeFrom", comefrom == 1 ? "RECHARGE_FLIPBOOK"
                : comefrom == 6 ? "RECHARGE_USERINFO"
                : "RECHARGE_VCOURSE");
        // The event value is the rounded-up amount, e.g. 99.5 is reported as 100.
        UMeng.newEventValue("recharge_success", map,
                rechargeInfo.getMoneyUp());
        ContextMgr.getService(IAccountMgr.class).getMyAccountFromWeb(
                new CommonCallBack<Double>() {
                    @Override
                    public void onResult(final int code, String info,
                                         Double account) {
                        // The version check keeps isDestroyed from being called on old platforms;
                        // once the activity is destroyed no dialog can be shown, so a code 11
                        // BuyResult is posted again for other subscribers.
                        if (Build.VERSION.SDK_INT > 17 && isDestroyed()) {
                            EventBusUtils.post(new BuyResult(11, ""));
                        } else {
                            String mes = getString(R.string.recharge_success_msg);
                            if (code >= 0) {
                                // The MM placeholder in the success text is replaced with the
                                // fetched balance; a negative code uses recharge_success_net_msg
                                // instead.
                                mes = mes.replace("MM", account + "");
                            } else {
                                mes = getString(R.string.recharge_success_net_msg);
                            }

                            CustomDialog dialog = new CustomDialog(
                                    RechargeActivity.this)
                                    .setTitleText(R.string.recharge_success)
                                    .setMsgText(mes).setHideLeftButton()
                                    .setRightButtonText(R.string.queding);
                            // However the dialog is closed, the activity finishes.
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    finish();
                                }
                            });
                            dialog.show();
                        }
                    }
                });
    }

    /**
     * Code 11 starts the success path and code 12 only closes the progress dialog; other codes are
     * ignored.
     */
    public void onEventMainThread(final BuyResult event) {
        switch (event.getCode()) {
            case 11:
                gotoSuccess();
                break;
            case 12:
                dismissProgressDilog();
                break;
        }
    }

    public void onEventMainThread(WXNoticationEvent event) {
        // Passes the event's prepay id and timestamp to WXUtil along with the activity carried by
        // the event.
        WXUtil.sendPayReq(event.getActivity(), event.getPrepayId(),
                event.getTimeStamp());
    }

    @OnRadioGroupCheckedChange(R.id.radioPrice)
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Every change first locks the free-amount field under the overlay; then radio_one sets
        // 100, radio_two 200 and radio_fif 50. Other ids, including -1 from clearCheck, keep the
        // current amount.
        handleInputView();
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
        radio_any.setChecked(false);
        recharge_input_text.setEnabled(false);
        recharge_input_text.setBackgroundResource(R.drawable.recharge_input_nor_bg);
        hideSoftInput();
        // getParent is null only while the overlay is detached, so it and its click listener are
        // added once per lock; index 1 places it above the frame's first child.
        if (recharge_mengban_layout.getParent() == null) {
            iFrameLayout.addView(recharge_mengban_layout, 1);
            recharge_mengban_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The 10 ms delay posts the unlock to the main thread after the current click
                    // has been handled.
                    TaskUtils.postMainTaskDelay(new Task() {
                        @Override
                        public void run() {
                            // clearCheck triggers onCheckedChanged, which unchecks radio_any and
                            // disables the field, so it runs before the overlay is removed and the
                            // field re-enabled; in the other order those steps would be undone.
                            radioGroupPrice.clearCheck();
                            ((ViewGroup) recharge_mengban_layout.getParent())
                                    .removeView(recharge_mengban_layout);
                            radio_any.setChecked(true);
                            recharge_input_text.setEnabled(true);
                            recharge_input_text
                                    .setBackgroundResource(R.drawable.recharge_input_sel_bg);
                        }
                    }, 10);
                }
            });
        }
    }

    // 文本框输入改变时间监听
    private TextWatcher tWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int arg1, int arg2,
                                  int arg3) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int arg1, int arg2,
                                      int arg3) {

        }

        // 最少充值金额1元
        // 最大充值金额5万元
        @Override
        public void afterTextChanged(Editable s) {
            // Empty text only warns; text that does not parse, such as ".", is ignored here and
            // refused later by parseInt in gotoRecharge.
            String text = recharge_input_text.getText().toString();
            if (StringUtils.isEmptyOrNull(text)) {
                showToastMessage("最少充值1元");
                return;
            }
            double value;
            try {
                value = Double.parseDouble(text);
            } catch (NumberFormatException e) {
                return;
            }
            // Above 50000 the text becomes "50000" with the cursor after its five digits; that
            // setText calls this watcher again, but 50000 passes the check, so the recursion
            // stops.
            if (value > 50000) {
                showToastMessage("最多充值5万元");
                recharge_input_text.setText("50000");
                recharge_input_text.setSelection(5);
            }
        }
    };

    // 隐藏软键盘
    private void hideSoftInput() {
        if (recharge_input_text != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(recharge_input_text.getWindowToken(), 0);
        }
    }
}
