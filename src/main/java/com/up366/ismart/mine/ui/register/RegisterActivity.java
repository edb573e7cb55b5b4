/*
 * Drives a sign-up screen where the user registers with a phone number or an email address,
 * requests a verification code and, after a successful registration, is logged in automatically.
 * The current mode is kept as the text of the register_status view, and code requests and
 * validation both branch on it. Clicks go through onClick, which validates input, calls
 * IRegisterMgr and may show a progress dialog. Results arrive asynchronously through the
 * onEventMainThread handlers, where RegisterSuccess starts IAuthMgr.autoLoginAfterRegister and the
 * auth handlers close the dialog. The resend button is throttled by a countdown that TimerEvent
 * ticks advance while timerStart is set.
 */
package com.up366.ismart.mine.ui.register;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.log.Logger;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.NetworkStatus;
import com.up366.common.utils.StringUtils;
import com.up366.common.utils.ValidatorUtils;
import com.up366.ismart.R;
import com.up366.ismart.common.event_bus.AuthLoginFailed;
import com.up366.ismart.common.event_bus.AuthLoginSuccess;
import com.up366.ismart.common.event_bus.RegisterFailed;
import com.up366.ismart.common.event_bus.RegisterSuccess;
import com.up366.ismart.common.event_bus.TimerEvent;
import com.up366.ismart.common.logic.callback.CommonCallBack;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.common.ui.baseui.BaseActivity;
import com.up366.ismart.common.ui.widget.Span;
import com.up366.ismart.common.utils.PreferenceUtils;
import com.up366.ismart.mine.logic.authlogin.IAuthMgr;
import com.up366.ismart.mine.logic.register.IRegisterMgr;
import com.up366.ismart.mine.ui.login.LoginActivity;

/**
 * ViewUtils.inject in onCreate uses this layout and fills the ViewInject fields below from it.
 */
@ContentView(R.layout.register_activity_content)
public class RegisterActivity extends BaseActivity {

    @ViewInject(R.id.reg_text_telphone)
    private EditText eidt_telphone;
    @ViewInject(R.id.reg_text_pwd)
    private EditText edit_pwd;
    @ViewInject(R.id.reg_text_realname)
    private EditText edit_realname;
    @ViewInject(R.id.reg_text_activecode)
    private EditText edit_activecode;
    @ViewInject(R.id.reg_layout_active1)
    private LinearLayout reg_active_layout;
    @ViewInject(R.id.reg_btn_getactivecode)
    private TextView reg_btn_getactivecode;
    /**
     * Holds the registration mode as its text, EMAIL_STATUS or PHONE_STATUS. handleRegisterChange
     * flips it, and checkAndSetBizModel copies it into the request type.
     */
    @ViewInject(R.id.register_status)
    private TextView register_status;
    @ViewInject(R.id.register_change)
    private TextView register_change;
    @ViewInject(R.id.regidit_text_have_account)
    private TextView regidit_text_have_account;
    @ViewInject(R.id.regidit_text_deal)
    private TextView regidit_text_deal;
    /**
     * checkAndSetBizModel maps position 0 to user type 102 and any other position to 101.
     */
    @ViewInject(R.id.reg_type_spinner)
    private Spinner reg_type;

    /**
     * Mode codes compared against register_status text. Any text other than PHONE_STATUS takes the
     * email path.
     */
    public static final String EMAIL_STATUS = "1";
    public static final String PHONE_STATUS = "2";

    private ProgressDialog progressDialog;
    /**
     * Matches only a non-empty run of characters in U+4E00..U+9FA5, so "张三" passes while "Tom" or
     * "张 三" fails the real-name check.
     */
    private final String userMecher = "^[\u4E00-\u9FA5]+$";                        //匹配中文的正则
    /**
     * Set by countDown when a code request is sent. TimerEvent ticks move the countdown only while
     * it is true, and stopCount clears it.
     */
    private boolean timerStart = false;
    /**
     * Value shown on the resend button. It drops by one every 11 TimerEvent ticks and is reset to
     * 120 by stopCount.
     */
    private int count = 120;                                                        //获取验证码倒计时
    /**
     * Set when RegisterSuccess arrives so the auth handlers can tell the login came from this
     * screen's registration; only then does a failed login show its toast.
     */
    private boolean register_new = false;                                           //是否是注册后登录流程
    /**
     * Counts TimerEvent ticks between countdown steps.
     */
    private int timeCount = 0;                                                      //控制循环次数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the event handlers below receive
        // results only while the activity exists.
        EventBusUtils.register(this);
        // Must run before the init calls below, because it sets the layout and fills the view
        // fields and click bindings they use.
        ViewUtils.inject(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.regidit_nowing));
        // Not cancelable, so it stays up until a RegisterFailed or auth event dismisses it.
        progressDialog.setCancelable(false);
        initRealDealTextView();                                                     //初始化服务协议
        initRegiditTextHaveAccount();                                               //初始化使用已有账号登录
        initRegTypeSpinner();
    }

    private void initRegTypeSpinner() {
        // Items come from the reg_type_list array; the selected position is later turned into a
        // numeric user type.
        ArrayAdapter mAdapter = ArrayAdapter.createFromResource(this, R.array.reg_type_list, R.layout.register_user_type_bg);
        reg_type.setAdapter(mAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    /**
     * 点击使用现有帐号登录
     */
    private void initRegiditTextHaveAccount() {
        // The whole string becomes a link that opens LoginActivity; append keeps the text the view
        // already holds.
        SpannableString spStr = getSpanString(getString(R.string.regidit_a_account), new Intent(this, LoginActivity.class));
        regidit_text_have_account.append(spStr);
        // Without this movement method the TextView would not route taps to the span.
        regidit_text_have_account.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initRealDealTextView() {
        // Same link setup, here opening RealActivity.
        SpannableString spStr = getSpanString(getString(R.string.regidit_a_deal), new Intent(this, RealActivity.class));
        regidit_text_deal.append(spStr);
        regidit_text_deal.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private SpannableString getSpanString(String content, Intent intent) {
        SpannableString spStr = new SpannableString(content);                        //设置超链接
        // The span runs from 0 to content.length(), so the entire string is clickable.
        spStr.setSpan(new Span(this, intent), 0, content.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spStr;
    }

    private void hideSoftInput() {
        if (eidt_telphone != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // The phone field's window token identifies the activity window, so this hides the
            // keyboard whichever field has focus.
            imm.hideSoftInputFromWindow(eidt_telphone.getWindowToken(), 0);
        }
    }

    /**
     * ViewUtils.inject binds these ids to this one handler, which switches on the view id.
     */
    @OnClick({R.id.reg_btn_getactivecode, R.id.bgImageView, R.id.register_title_back, R.id.regidit_button,
            R.id.register_change})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reg_btn_getactivecode:                                         //获取验证码
                // The offline check comes first, so no code is requested and the countdown never
                // starts.
                if (!NetworkStatus.isConnected()) {
                    showToastMessage(R.string.no_network_prompt);
                    break;
                }
                String telphone = eidt_telphone.getText().toString();
                // Phone mode checks for a mobile number and uses the SMS request. Any other mode
                // value checks the same field as an email address.
                if (register_status.getText().toString().equals(PHONE_STATUS)) {
                    if (StringUtils.isEmptyOrNull(telphone) || !ValidatorUtils.isMobile(telphone)) {
                        showToastMessage(R.string.regidit_tip_telphone);
                        // Breaking on invalid input also skips disabling the button and hiding the
                        // keyboard below.
                        break;
                    }
                    ContextMgr.getService(IRegisterMgr.class).getSmsVerificationCode(telphone, smsVerificationCodeCallBack);
                } else {
                    if (StringUtils.isEmptyOrNull(telphone) || !ValidatorUtils.isMail(telphone)) {
                        showToastMessage(R.string.regidit_email_error);
                        break;
                    }
                    ContextMgr.getService(IRegisterMgr.class).getEmailVerificationCode(telphone, new CommonCallBack<String>() {
                        @Override
                        public void onResult(int statusCode, String result) {
                            // Status 0 means the code was sent. Any other status shows the
                            // returned text and stops the countdown so the button can be pressed
                            // again.
                            switch (statusCode) {
                                case 0:
                                    showToastMessage("验证码已发送，请登录邮箱查收。");
                                    break;
                                default:
                                    showToastMessage(result);
                                    try {
                                        stopCount();
                                    } catch (Exception e) {                            //倒计时取消异常捕获
                                        Logger.warn(e.getMessage());
                                    }
                                    break;
                            }
                        }
                    });
                }
                // The button is disabled and the countdown armed as soon as the request is issued,
                // before its callback reports; a failure callback undoes both through stopCount.
                reg_btn_getactivecode.setEnabled(false);
                countDown();
                // 继续执行下一分支，收起软键盘
            case R.id.bgImageView:
                hideSoftInput();
                break;
            case R.id.register_title_back:
                finish();
                break;
            case R.id.regidit_button:                                             //开始注册
                if (!NetworkStatus.isConnected()) {
                    showToastMessage(R.string.no_network_prompt);
                    break;
                }
                BizRegister register = new BizRegister();
                String result = checkAndSetBizModel(register);
                // An empty message means every check passed. Otherwise the collected messages
                // appear in one toast and nothing is sent.
                if (StringUtils.isEmptyOrNull(result)) {
                    ContextMgr.getService(IRegisterMgr.class).registerUser(register);
                    // The dialog is dismissed by the RegisterFailed or auth-login handlers below.
                    showProgressDialog();
                } else {
                    showToastMessage(result);
                }
                break;
            case R.id.register_change:
                handleRegisterChange();
                break;
            default:
                break;
        }
    }

    private void countDown() {
        // Only arms the countdown; the button text is updated by TimerEvent ticks.
        timerStart = true;
    }

    private void handleRegisterChange() {
        // Toggles the mode and swaps the switch label, keyboard type and hint; all inputs are then
        // cleared so entries typed for the other mode are not submitted.
        if (register_status.getText().toString().equals(PHONE_STATUS)) {
            register_status.setText(EMAIL_STATUS);
            register_change.setText(R.string.regidit_with_phone);
            eidt_telphone.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            eidt_telphone.setHint(R.string.regidit_hint_email);
        } else {
            register_status.setText(PHONE_STATUS);
            register_change.setText(R.string.regidit_with_email);
            eidt_telphone.setInputType(InputType.TYPE_CLASS_PHONE);
            eidt_telphone.setHint(R.string.regidit_hint_telpone);
        }
        eidt_telphone.setText("");
        edit_realname.setText("");
        edit_pwd.setText("");
        edit_activecode.setText("");
    }

    /**
     * Callback for SMS code requests, handled like the email callback but with a string resource
     * on success.
     */
    private CommonCallBack<String> smsVerificationCodeCallBack = new CommonCallBack<String>() {
        @Override
        public void onResult(int statusCode, String result) {
            switch (statusCode) {
                case 0:
                    showToastMessage(R.string.regidit_activecode_send);
                    break;
                default:
                    showToastMessage(result);
                    try {
                        stopCount();
                    } catch (Exception e) {                            //倒计时取消异常捕获
                        Logger.warn(e.getMessage());
                    }
                    break;
            }
        }
    };

    /**
     * Returns an empty string when input is valid, otherwise the error messages joined in the
     * order contact, real name, password, code. Example: a valid phone, name "Tom", password "abc"
     * and an empty code give the non-Chinese-name, password-length and missing-code messages. The
     * request object is filled either way, so callers must check the result before sending it.
     */
    private String checkAndSetBizModel(BizRegister reg) {
        String msg = "";
        String phone = eidt_telphone.getText().toString();
        String pwd = edit_pwd.getText().toString();
        String realname = edit_realname.getText().toString();
        String activecode = edit_activecode.getText().toString();
        String type = register_status.getText().toString();

        Logger.info("checkAndSetBizModel  type:" + type);
        if (type.equals(PHONE_STATUS)) {
            msg += ValidatorUtils.isMobile(phone) ? "" : getStrFromRes(R.string.regidit_telphone_error) + "\n";
        } else {
            msg += ValidatorUtils.isMail(phone) ? "" : getStrFromRes(R.string.regidit_email_error) + "\n";
        }

        msg += StringUtils.isEmptyOrNull(realname) ? getStrFromRes(R.string.regidit_realname_error) + "\n" :
                realname.matches(userMecher) ? "" : getStrFromRes(R.string.regidit_realname_china) + " \n";

        msg += StringUtils.isEmptyOrNull(pwd) ? getStrFromRes(R.string.regidit_pwd_error) + "\n" :
                pwd.length() >= 4 ? "" : getStrFromRes(R.string.regidit_pwd_length_error);

        msg += StringUtils.isEmptyOrNull(activecode) ? getStrFromRes(R.string.regidit_activecode_error) : "";

        reg.setType(type);
        reg.setTelphone(phone);
        reg.setPwd(pwd);
        reg.setRealname(realname);
        reg.setActivecode(activecode);
        reg.setUserType(reg_type.getSelectedItemPosition() == 0 ? 102 : 101);

        return msg;
    }

    private String getStrFromRes(int id) {
        return getResources().getString(id);
    }

    private void stopCount() {
        // Resets the counter, stops tick handling and restores the button so a new code can be
        // requested.
        count = 120;
        timerStart = false;
        reg_btn_getactivecode.setEnabled(true);
        reg_btn_getactivecode.setText(R.string.regidit_getactivecode);
    }

    public void onEventMainThread(AuthLoginSuccess e) {
        String uuid = ContextMgr.getService(IAuthMgr.class).getUserInfo().getUuid();
        // Per-user flag keyed by the logged-in uuid plus a fixed suffix, written before the screen
        // closes.
        PreferenceUtils.putBoolean(uuid + "AuthSuccessForNoClassTip", true);
        dismissProgressDilog();
        if (register_new) {
            register_new = false;
        }
        finish();
    }

    public void onEventMainThread(AuthLoginFailed e) {
        dismissProgressDilog();
        // The progress dialog is dismissed either way, but the failure toast appears only when the
        // login followed this screen's registration.
        if (register_new) {
            showToastMessage("自动登录验证失败！！！");
        }
    }

    public void onEventMainThread(RegisterFailed e) {
        dismissProgressDilog();
        // Re-enables the register button so the user can correct input and try again.
        findViewById(R.id.regidit_button).setEnabled(true);
        showToastMessage(getStrFromRes(R.string.regidit_error_prefix) + e.getInfo());
    }

    public void onEventMainThread(RegisterSuccess e) {
        String username = e.getUserName();
        String pwd = e.getPassword();
        String studentName = e.getUsername();
        // Marks the flow before the auto login so the auth handlers treat the result as
        // post-registration. The progress dialog stays up until they run.
        register_new = true;
        ContextMgr.getService(IAuthMgr.class).autoLoginAfterRegister(username, pwd, studentName);
    }

    public void onEventMainThread(TimerEvent e) {
        if (timerStart) {
            // With post-increment, the tick that finds timeCount at 10 resets it and updates the
            // text, so one update happens every 11 ticks.
            if (timeCount++ >= 10) {
                timeCount = 0;
                // Shows the value before decrementing: the first update reads (120) and count
                // becomes 119. After (1) is shown, count reaches 0 and stopCount restores the
                // button.
                reg_btn_getactivecode.setText("(" + count-- + ")" + getString(R.string.regidit_getactivecode));
                if (count == 0) {
                    stopCount();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start here and page end in onPause pair the Umeng page statistics for each visit,
        // keyed by the class's simple name.
        MobclickAgent.onPageStart(getClass().getSimpleName()); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }
}
