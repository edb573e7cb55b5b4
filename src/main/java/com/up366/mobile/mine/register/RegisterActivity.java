/*
 * Runs the sign-up screen for registering by phone or by email. The text of register_status holds
 * the mode ("2" for phone, "1" for email) and decides which validator and which verification-code
 * request are used. Requesting a code starts a countdown on the code button, driven by TimerEvent
 * posts. The register button validates the form into a BizRegister and hands it to IRegisterMgr.
 * Results come back as RegisterSuccess or RegisterFailed events; success triggers an automatic
 * login, and login success closes the screen.
 */
package com.up366.mobile.mine.register;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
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
import com.up366.common.StringUtils;
import com.up366.common.utils.ValidatorUtils;
import com.up366.logic.common.event_bus.AuthLoginFailed;
import com.up366.logic.common.event_bus.AuthLoginSuccess;
import com.up366.logic.common.event_bus.RegisterFailed;
import com.up366.logic.common.event_bus.RegisterSuccess;
import com.up366.logic.common.event_bus.TimerEvent;
import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.utils.PreferenceUtils;
import com.up366.logic.homework.logic.markservice.util.StringUtil;
import com.up366.logic.mine.BizRegister;
import com.up366.logic.mine.logic.authlogin.IAuthMgr;
import com.up366.logic.mine.logic.register.IRegisterMgr;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseActivity;
import com.up366.mobile.common.ui.widget.Span;
import com.up366.mobile.mine.login.LoginActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@ContentView(R.layout.register_activity_content)
public class RegisterActivity extends BaseActivity {


    @ViewInject(R.id.reg_type_spinner)
    private Spinner reg_type;

    @ViewInject(R.id.register_status)
    private TextView register_status;

    @ViewInject(R.id.reg_text_telphone)
    private EditText eidt_telphone;

    @ViewInject(R.id.reg_text_realname)
    private EditText edit_realname;

    @ViewInject(R.id.reg_text_stuid)
    EditText edit_stuid;

    @ViewInject(R.id.reg_text_activecode)
    private EditText edit_activecode;

    @ViewInject(R.id.reg_text_pwd)
    private EditText edit_pwd;

    @ViewInject(R.id.reg_layout_active1)
    private LinearLayout reg_active_layout;

    @ViewInject(R.id.reg_btn_getactivecode)
    private TextView reg_btn_getactivecode;

    @ViewInject(R.id.register_change)
    private TextView register_change;

    @ViewInject(R.id.regidit_text_deal)
    private TextView regidit_text_deal;

    @ViewInject(R.id.regidit_text_have_account)
    private TextView regidit_text_have_account;

    @ViewInject(R.id.register_accept_deal_checbox)
    private CheckBox acceptDealChecbox;

    private ProgressDialog progressDialog;
    /**
     * Accepts 2 to 50 Latin letters or 2 to 50 characters in the basic CJK range, but not a mix:
     * "Li" passes, "Li李" fails.
     */
    private final String userMecher = "^([a-zA-Z]{2,50}|[\\u4e00-\\u9fa5]{2,50})$";//用户名的正则表达式

    /**
     * Set when a code request is sent; TimerEvent handling updates the countdown only while this
     * is true.
     */
    private boolean timerStart = false;

    /**
     * Countdown value shown on the code button. It is decremented once every 11 timer events and
     * reset to 120 by stopCount.
     */
    private int count = 120;
    /**
     * Set by RegisterSuccess, so the failure toast in the AuthLoginFailed handler appears only
     * once a registration has succeeded here.
     */
    private boolean register_new = false;

    /**
     * Values written into register_status to mark the current mode, compared as strings against
     * its text.
     */
    public static final String EMAIL_STATUS = "1";
    public static final String PHONE_STATUS = "2";

    /**
     * Counts TimerEvent posts between countdown steps.
     */
    private int timeCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets the onEventMainThread handlers below receive events; onDestroy
        // unregisters.
        EventBusUtils.register(this);
        // Injection fills the @ViewInject fields and binds the @OnClick method, so it must run
        // before the init methods below that use those views.
        ViewUtils.inject(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.regidit_nowing));
        progressDialog.setCancelable(false);
        initRealDealTextView();
        initRegiditTextHaveAccount();
        initRegTypeSpinner();
    }

    private void initRegTypeSpinner(){
        // The selected position later picks the user type in checkAndSetBizModel, so the order of
        // entries in reg_type_list matters.
        ArrayAdapter<CharSequence> mAdapter = ArrayAdapter.createFromResource(this, R.array.reg_type_list, R.layout.register_user_type_bg);
        reg_type.setAdapter(mAdapter);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    /**
     * 已有账号登陆
     */
    private void initRegiditTextHaveAccount(){
        // The whole label becomes one clickable span that opens the login screen;
        // LinkMovementMethod is what lets the TextView dispatch clicks to the span.
        SpannableString spStr = getSpanString(getString(R.string.regidit_a_account), new Intent(this, LoginActivity.class));
        regidit_text_have_account.append(spStr);
        regidit_text_have_account.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 实名协议
     */
    private void initRealDealTextView(){
        // Same pattern as above, linking the agreement text to RealActivity.
        SpannableString spStr = getSpanString(getString(R.string.regidit_a_deal), new Intent(this, RealActivity.class));
        regidit_text_deal.append(spStr);
        regidit_text_deal.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * 获取带span的String
     */
    private SpannableString getSpanString(String content, Intent intent){
        SpannableString spStr = new SpannableString(content);
        // The span covers the full content, from 0 to its length, and appending keeps any text
        // already in the TextView ahead of it.
        spStr.setSpan(new Span(this, intent), 0, content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spStr;
    }

    /**
     * 收起键盘
     */
    private void hideSoftInput() {
        // The telephone field's window token identifies the whole window, so the keyboard is
        // hidden whichever field has focus.
        if (eidt_telphone != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(eidt_telphone.getWindowToken(), 0);
        }
    }

    @OnClick(value = {R.id.reg_btn_getactivecode, R.id.bgImageView, R.id.register_title_back, R.id.regidit_button, R.id.register_change})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reg_btn_getactivecode:
                // With no connection the case breaks before any request, so the countdown is not
                // started and the keyboard stays up.
                if (!NetworkStatus.isConnected()) {
                    showToastMessage(R.string.no_network_prompt);
                    break;
                }
                String telphone = eidt_telphone.getText().toString();
                // The same field holds a phone number or an email address, depending on the
                // current mode.
                if(register_status.getText().toString().equals(PHONE_STATUS)){
                    if(StringUtils.isEmptyOrNull(telphone) || !ValidatorUtils.isMobile(telphone)) {
                        showToastMessage(R.string.regidit_tip_telphone);
                        break;
                    }
                    // The shared callback stops the countdown if the answer carries a nonzero
                    // code.
                    ContextMgr.getService(IRegisterMgr.class).getSmsVerificationCode(telphone, smsVerificationCodeCallBack);
                } else{
                    if(StringUtils.isEmptyOrNull(telphone) || !ValidatorUtils.isMail(telphone)){
                        showToastMessage(R.string.regidit_email_error);
                        break;
                    }
                    ContextMgr.getService(IRegisterMgr.class).getEmailVerificationCode(telphone, new CommonCallBack<String>() {
                        @Override
                        public void onResult(int code, String msg) {
                            // Code 0 means the email was sent; any other code shows the returned
                            // message and resets the countdown button.
                            switch (code) {
                                case 0:
                                    showToastMessage("验证码已发送，请登录邮箱查收。");
                                    break;
                                default:
                                    showToastMessage(msg);
                                    try {
                                        stopCount();
                                    } catch (Exception e) {
                                        Logger.warn(e.getMessage());
                                    }
                                    break;
                            }
                        }
                    });
                }
                // The button is disabled and the countdown started right after the request is
                // issued, before the callback answers; a failure callback re-enables it through
                // stopCount.
                reg_btn_getactivecode.setEnabled(false);
                countDown();
                // 继续执行，收起键盘
            case R.id.bgImageView:
                hideSoftInput();
                break;
            case R.id.register_title_back:
                finish();
                break;
            case R.id.regidit_button:
                if (!NetworkStatus.isConnected()) {
                    showToastMessage(R.string.no_network_prompt);
                    break;
                }
                // checkAndSetBizModel fills the model and returns the accumulated messages;
                // registration goes ahead only when that result counts as empty.
                BizRegister register = new BizRegister();
                String result = checkAndSetBizModel(register);
                if (StringUtils.isEmptyOrNull(result)) {
                    // The agreement checkbox is checked only after the field checks pass, so field
                    // errors are reported first.
                    if(!acceptDealChecbox.isChecked()){
                        showToastMessage(getString(R.string.regidit_not_accept_deal));
                        break;
                    }
                    // Registration runs asynchronously; its outcome arrives later as a
                    // RegisterSuccess or RegisterFailed event.
                    ContextMgr.getService(IRegisterMgr.class).registerUser(register);
                    showProgressDialog();
                } else {
                    showToastMessage(result);
                    break;
                }
                break;
            case R.id.register_change:
                handleRegisterChange();
                break;
        }
    }

    /**
     * 启动倒计时
     */
    private void countDown(){
        timerStart = true;
    }


    /**
     * 点击切换注册方式
     */
    private void handleRegisterChange(){
        // Switching mode flips the stored status, relabels the toggle and changes the keyboard
        // type and hint. It then clears the contact, name, password and code fields so values from
        // the other mode are not reused.
        if (register_status.getText().toString().equals(PHONE_STATUS)) {//邮箱
            register_status.setText(EMAIL_STATUS);
            register_change.setText(R.string.regidit_with_phone);
            eidt_telphone.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            eidt_telphone.setHint(R.string.regidit_hint_email);
        } else {//手机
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
     * 检查并把用户输入信息填入注册BizModel
     */
    private String checkAndSetBizModel(BizRegister reg){
        String phone = eidt_telphone.getText().toString();
        String pwd = edit_pwd.getText().toString();
        String realname = edit_realname.getText().toString();
        String activecode = edit_activecode.getText().toString();
        String type = register_status.getText().toString();
        String stuId = edit_stuid.getText().toString();
        Logger.info("checkAndSetBizModel  type:" + type);
        // Messages are concatenated, one per failing check, so a single toast can list several
        // problems at once.
        String result = "";
        if(type.equals(PHONE_STATUS)){
            if(!ValidatorUtils.isMobile(phone)){
                result += getStrFromRes(R.string.regidit_telphone_error) + "\n";
            }
        } else {
            if(!ValidatorUtils.isMail(phone)){
                result += getStrFromRes(R.string.regidit_email_error) + "\n";
            }
        }
        // An empty name gives the missing-name message; otherwise a name that does not match
        // userMecher gives the format message.
        result += StringUtils.isEmptyOrNull(realname) ? getStrFromRes(R.string.regidit_realname_error) + "\n" : !realname.matches(userMecher) ? getStrFromRes(R.string.regidit_realname_put_error) + " \n" : "";
        // checkPassword returns an empty string for a valid password, so only a failure adds a
        // line.
        result += StringUtils.isEmptyOrNull(checkPassword(pwd)) ? "" : checkPassword(pwd) + "\n";
        result += StringUtils.isEmptyOrNull(activecode) ? getStrFromRes(R.string.regidit_activecode_error) + "\n" : "\n";
        // The student ID must be 2 to 20 letters, digits or underscores, and matches() needs the
        // whole string to fit: "ab_12" passes, while "a" and "ab-1" fail.
        result += StringUtil.isEmptyOrNull(stuId) ? getStrFromRes(R.string.regidit_studentId_error) : !stuId.matches("([a-zA-Z0-9_]){2,20}$") ? getStrFromRes(R.string.regidit_studentId_put_error) : "";
        reg.setType(type);
        reg.setTelphone(phone);
        reg.setPwd(pwd);
        reg.setRealname(realname);
        reg.setActivecode(activecode);
        reg.setStuId(stuId);
        // Spinner position 0 maps to user type 102, and any other position maps to 101.
        reg.setUserType(reg_type.getSelectedItemPosition() == 0 ? 102 : 101);
        return result;
    }

    /**
     * 检查密码
     */
    public String checkPassword(String pwd) {
        // Checks run in order and the first one that fails decides the message: empty, shorter
        // than 6, containing a character in 0x4e00–0x9fbb, then the pattern.
        if (pwd == null || pwd.length() == 0) {
            return getStrFromRes(R.string.regidit_password_null);
        }
        if (pwd.length() < 6) {
            return getStrFromRes(R.string.regidit_pwd_length_error);
        }
        char[] c = pwd.toCharArray();
        for (char aC : c) {
            if (aC >= 0x4e00 && aC <= 0x9fbb) {//不包含中文
                return getStrFromRes(R.string.regidit_pwd_not_china);
            }
        }
        // The lookaheads reject input made only of digits or only of letters, and the body allows
        // 6 to 15 ASCII letters or digits. For example, "abc123" passes, while "123456", "abcdef"
        // and any 16-character mix fail.
        String regEx = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,15}$";
        Pattern pat = Pattern.compile(regEx);
        Matcher mat = pat.matcher(pwd);
        boolean rs = mat.find();
        if(!rs){
            return getStrFromRes(R.string.regidit_pwd_illegal);
        }

        return "";
    }

    /**
     * 获取res字符串
     */
    private String getStrFromRes(int id){
        return getResources().getString(id);
    }


    /**
     * Shared by every SMS code request: code 0 is success, and any other code toasts the returned
     * message and resets the countdown.
     */
    private CommonCallBack<String> smsVerificationCodeCallBack = new CommonCallBack<String>() {
        @Override
        public void onResult(int code, String msg) {
            switch (code) {
                case 0:
                    showToastMessage(R.string.regidit_activecode_send);
                    break;
                default:
                    showToastMessage(msg);
                    try {
                        stopCount();
                    } catch (Exception e) {
                        Logger.warn(e.getMessage());
                    }
                    break;
            }
        }
    };

    /**
     * 停用倒计时
     */
    private void stopCount() {
        // Restores the counter, stops TimerEvent handling, and gives the button back its enabled
        // state and plain label.
        count = 120;
        timerStart = false;
        reg_btn_getactivecode.setEnabled(true);
        reg_btn_getactivecode.setText(R.string.regidit_getactivecode);
    }

    /**
     * 登录成功回调
     */
    public void onEventMainThread(AuthLoginSuccess e){
        // The flag is stored under a key prefixed with the logged-in user's uuid, so it is kept
        // separately for each user.
        String uuid = ContextMgr.getService(IAuthMgr.class).getUserInfo().getUuid();
        PreferenceUtils.putBoolean(uuid + "AuthSuccessForNoClassTip", true);
        dismissProgressDilog();
        if(register_new){//注册之后回调
            register_new = false;
        }

        // Any login success closes this screen, whether or not it followed a registration here.
        finish();
    }

    /**
     * 登陆失败回调
     */
    public void onEventMainThread(AuthLoginFailed e){
        dismissProgressDilog();
        if(register_new){
            showToastMessage("自动登录验证失败！！！");
        }
    }

    /**
     * 注册失败回调
     */
    public void onEventMainThread(RegisterFailed e){
        dismissProgressDilog();
        findViewById(R.id.regidit_button).setEnabled(true);
        // The toast shows the prefix resource followed by the event's info text.
        showToastMessage(getStrFromRes(R.string.regidit_error_prefix) + e.getInfo());
    }

    /**
     * 注册成功回调，触发自动登陆
     */
    public void onEventMainThread(RegisterSuccess e){
        String username = e.getUserName();
        String pwd = e.getPassword();
        // The event supplies both getUserName and getUsername; they are passed as the login name
        // and the student name respectively.
        String studentName = e.getUsername();
        // Set before the login call, so the login result handlers know the login came from
        // registering.
        register_new = true;
        ContextMgr.getService(IAuthMgr.class).autoLoginAfterRegister(username, pwd, studentName);
    }

    /**
     * 倒计时事件触发
     */
    public void onEventMainThread(TimerEvent event){
        if(timerStart){
            // The post-increment means a step runs on every 11th event: values 0 to 9 pass by, and
            // value 10 triggers the step and resets the counter to 0.
            if(timeCount++ >= 10){
                timeCount = 0;
                // count-- shows the current value and then lowers it, so the labels run from (120)
                // down to (1). After (1) is shown, count reaches 0 and stopCount restores the
                // button.
                reg_btn_getactivecode.setText("(" + count-- + ")" + getString(R.string.regidit_getactivecode));
                if(count == 0){
                    stopCount();
                }
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The page name is the class's simple name, paired with onPageEnd in onPause.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }
}
