/*
 * Changes the user's email address or mobile number, chosen by the "fromType" extra. The user
 * first asks for a verification code for the typed address, which disables the code button and
 * starts a countdown driven by TimerEvent. Saving then checks the address, code and login password
 * and sends them with fromType to IAlertInfoMgr. getVerityCode, the timer handler and stopCount
 * share the timerStart, timeCount and count fields. The outcome arrives as an AlertUserEmailPhone
 * event, which closes the screen on code 0.
 */
package com.up366.mobile.mine.user.userinfo;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.log.Logger;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.NetworkStatus;
import com.up366.common.StringUtils;
import com.up366.common.utils.ValidatorUtils;
import com.up366.logic.common.event_bus.AlertUserEmailPhone;
import com.up366.logic.common.event_bus.TimerEvent;
import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.mine.logic.alertuserinfo.IAlertInfoMgr;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseActivity;

/**
 * 修改邮箱,手机号
 */
@ContentView(R.layout.menus_alert_email)
public class AlertEmailMobileActivity extends BaseActivity {
    @ViewInject(R.id.menus_alert_email_name_tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.alert_email_phone_text)
    private EditText etText;
    @ViewInject(R.id.alert_email_phone_get_code)
    private TextView tvGetCode;
    @ViewInject(R.id.alert_email_phone_code)
    private EditText etCode;
    @ViewInject(R.id.alert_email_phone_password)
    private EditText etPassword;


    /**
     * 验证码
     */
    private Object verityCode;
    /**
     * 从哪个页面进入
     */
    int fromType = 1;
    String text = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBusUtils.register(this);
        ViewUtils.inject(this);
        initViewData();

    }

    private void initViewData() {
        fromType = getIntent().getIntExtra("fromType", 1);
        // Only 3 sets up the email form, and any other value gets the phone form; the save and
        // code checks instead test for 4 as phone and treat everything else as email.
        if (fromType == 3) {
            tvTitle.setText("邮箱修改");
            etText.setHint("请输入邮箱号");
            etText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        } else {
            tvTitle.setText("手机号修改");
            etText.setHint("请输入11位手机号");
            etText.setInputType(InputType.TYPE_CLASS_PHONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @OnClick({R.id.alert_user_title_back, R.id.alert_email_phone_get_code, R.id.alert_email_phone_save, R.id.menus_alert_email_ll})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.alert_user_title_back:
                finish();
                break;
            case R.id.alert_email_phone_get_code:
                getVerityCode();
                break;
            case R.id.alert_email_phone_save:
                submitMyAlertText();
                break;
            case R.id.menus_alert_email_ll:
                hideSoftInput();
                break;
        }
    }

    /**
     * Collects every failed check into one newline-separated toast instead of stopping at the
     * first; for example, a bad phone number plus an empty code gives two lines.
     */
    private void submitMyAlertText() {
        if (!NetworkStatus.isConnected()) {
            showToastMessage(R.string.no_network_prompt);
            return;
        }
        // text is a field, so it holds whatever this method or getVerityCode read last.
        text = etText.getText().toString();
        String code = etCode.getText().toString();
        String password = etPassword.getText().toString();

        String msg = "";
        if (fromType == 4) {
            if (!ValidatorUtils.isMobile(text)) {
                msg += getStrFromRes(R.string.regidit_telphone_error) + "\n";
            }
        } else {
            //邮箱
            if (!ValidatorUtils.isMail(text)) {
                msg += getStrFromRes(R.string.regidit_email_error) + "\n";
            }
        }
        //验证码
        msg += (StringUtils.isEmptyOrNull(code)) ? getStrFromRes(R.string.regidit_activecode_error) + "\n" : "";

        //登录密码
        msg += (StringUtils.isEmptyOrNull(password)) ? getStrFromRes(R.string.regidit_password_null) : password.length() >= 4 ? "" : getStrFromRes(R.string.regidit_pwd_length_error) + "\n";

        // Password rule just above: empty gives the null message, 1 to 3 characters give the
        // length message, and 4 or more give nothing. The request is sent and the progress dialog
        // shown only when the address, code and password all pass; the AlertUserEmailPhone handler
        // dismisses the dialog.
        if (StringUtils.isEmptyOrNull(msg)) {
            //发起网络请求
            ContextMgr.getService(IAlertInfoMgr.class).alertUserEmailToWeb(text, password, code, fromType);
            showProgressDialog();
        } else {
            showToastMessage(msg);
        }

    }

    private String getStrFromRes(int resId) {
        return getResources().getString(resId);
    }

    /**
     * Checks only the target address, then asks for a code to be sent to it; the code and password
     * fields are not read here.
     */
    public void getVerityCode() {
        if (!NetworkStatus.isConnected()) {
            showToastMessage(R.string.no_network_prompt);
            return;
        }
        //输入框数据校验
        text = etText.getText().toString();
        if (fromType == 4) {
            if (StringUtils.isEmptyOrNull(text) || !ValidatorUtils.isMobile(text)) {
                showToastMessage(R.string.regidit_tip_telphone);
                return;
            }
        } else {
            //邮箱
            if (StringUtils.isEmptyOrNull(text) || !ValidatorUtils.isMail(text)) {
                showToastMessage(R.string.regidit_email_error);
                return;
            }
        }


        IAlertInfoMgr service = ContextMgr.getService(IAlertInfoMgr.class);
        // Callback code 0 keeps the countdown running. Any other code shows the message and resets
        // the button so the user can ask again; a failure inside stopCount is only logged.
        service.alertUserEmailSendCodeToWeb(fromType, text, new CommonCallBack<String>() {
            @Override
            public void onResult(int code, String msg) {
                switch (code) {
                    case 0:
                        showToastMessage(msg);
                        break;
                    default:
                        showToastMessage(msg);
                        //发送失败，重置按钮
                        try {
                            stopCount();
                        } catch (Exception e) {
                            Logger.warn(e.getMessage());
                        }
                        break;
                }
            }
        });
        // The button is disabled and the countdown started as soon as the request is issued,
        // before the callback reports success or failure.
        tvGetCode.setEnabled(false);
        timerStart = true;
    }

    private boolean timerStart = false;
    private int timeCount = 0;
    /**
     * Countdown start value: the label steps through 120 numbers before the button is enabled
     * again.
     */
    private int count = 60 * 2;

    //停止倒计时
    private void stopCount() {
        // Restores the start value so the next request counts down from 120 again.
        count = 60 * 2;
        timerStart = false;
        tvGetCode.setEnabled(true);
        tvGetCode.setText(R.string.regidit_getactivecode);
    }

    /**
     * 隐藏输入法
     */
    private void hideSoftInput() {
        if (etText != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etText.getWindowToken(), 0);
        }
    }

    public void onEventMainThread(TimerEvent timerEvent) {
        if (this.timerStart) {
            // Only every eleventh TimerEvent moves the countdown. timeCount climbs from 0 to 10 on
            // early returns, and the event that finds it at 10 resets it and updates the label.
            if (timeCount++ < 10) return;
            timeCount = 0;
            // Shows the current value and then decrements it, so labels run from (120) down to
            // (1); when count then reaches 0, stopCount restores the plain button text.
            tvGetCode.setText("(" + (count--) + ")" + getString(R.string.regidit_getactivecode));
            if (count == 0) stopCount();
        }
    }

    public void onEventMainThread(AlertUserEmailPhone email) {
        dismissProgressDilog();
        showToastMessage(email.getInfo());
        // The message is always shown; only code 0 closes the screen, so a failed save can be
        // corrected and retried.
        if (email.getCode() == 0) {
            finish();
        }

    }

}
