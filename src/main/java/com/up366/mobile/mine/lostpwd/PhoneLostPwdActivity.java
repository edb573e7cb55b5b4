/*
 * Walks a user through resetting a forgotten password by phone or mail in three screens: enter the
 * address, enter the verification code, then set a new password. Each step validates input
 * locally, calls an IRegisterMgr method and, on result code 0, shows the next screen and updates
 * curStatus. The back button uses curStatus to step back one screen. The check step stores the
 * server's info string in accessToken for the final update call. After a successful update, a
 * confirm dialog triggers an IAuthMgr login, and the activity finishes when the AuthLoginSuccess
 * or AuthLoginFailed event arrives on the main thread.
 */
package com.up366.mobile.mine.lostpwd;

import android.app.ProgressDialog;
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
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.NetworkStatus;
import com.up366.common.StringUtils;
import com.up366.common.utils.ValidatorUtils;
import com.up366.logic.common.event_bus.AuthLoginFailed;
import com.up366.logic.common.event_bus.AuthLoginSuccess;
import com.up366.logic.common.event_bus.TimerEvent;
import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.utils.http.HttpMsg;
import com.up366.logic.mine.logic.authlogin.IAuthMgr;
import com.up366.logic.mine.logic.register.IRegisterMgr;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseActivity;
import com.up366.mobile.common.utils.CuDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The layout is bound through this annotation, and the annotated view fields are filled by
 * ViewUtils.inject in onCreate, so no field may be used before that call.
 */
@ContentView(R.layout.activity_phone_lost_pwd)
public class PhoneLostPwdActivity extends BaseActivity {
    /**
     * These values double as codes for type: STATUS_LOST (1) means mail and STATUS_CHECK (2) means
     * phone, which is why type is compared against them throughout.
     */
    private static final int STATUS_LOST = 1;// 发送验证码
    private static final int STATUS_CHECK = 2;// 验证验证码
    private static final int STATUS_RESET = 3;// 重置密码

    @ViewInject(R.id.reset_layout)
    private View reset_layout;// 重置整体布局
    @ViewInject(R.id.phone_reset_layout)
    private View lost_layout;// 第一屏铺满
    @ViewInject(R.id.check_layout)
    private View check_layout;// 验证验证码
    @ViewInject(R.id.lost_telphone)
    private EditText lost_telphone;// 发送验证码
    @ViewInject(R.id.aplp_tip)
    private TextView tip;// 发送验证码
    @ViewInject(R.id.send_reset_code)
    private View send_reset_code;// 发送重置码

    @ViewInject(R.id.phone_code)
    private EditText phoneCodeEText;// 手机验证码
    @ViewInject(R.id.check_code_layout)
    private View check_code_layout;// 手机验证码整体
    @ViewInject(R.id.check_validate)
    private View check_validate;// 验证
    @ViewInject(R.id.resend_code)
    private View resend_code;// 重新获取验证码
    @ViewInject(R.id.phone_num)
    private TextView reset_phone_num;// 重置界面手机号
    @ViewInject(R.id.new_pwd)
    private EditText new_pwd_eText;// 重置密码
    @ViewInject(R.id.new_again_pwd)
    private EditText new_again_pwd_eText;// 重置密码再输入
    @ViewInject(R.id.reset_login)
    private View reset_login;// 重置密码登录
    @ViewInject(R.id.check_phone)
    private TextView check_phone_text;// 验证
    @ViewInject(R.id.get_check_code_tip)
    private TextView get_check_code_tip;
    private CuDialog dialog;
    /**
     * Chooses the phone or mail wording, validation and server parameter; it is replaced in
     * onCreate by the intent extra.
     */
    int type = 2;// 2手机  1邮箱
    
    /**
     * The countdown runs only while timerStart is true; the TimerEvent handler decrements downTime
     * and clears the flag when it reaches zero.
     */
    private boolean timerStart=false;
    private int downTime=60;//以秒为单位
    

    private int curStatus = STATUS_LOST;// 当前状态
    /**
     * Filled with the info string from a successful code check and passed to
     * resetPasswordUpdatePwd, so the reset step depends on the check step having succeeded first.
     */
    private String accessToken = "";
    /**
     * Copied from the field only after the server accepts the update, so the auto-login uses the
     * password that was actually set.
     */
    private String newPwd = "";
    
    /**
     * Counts TimerEvents between countdown ticks; see the TimerEvent handler for the rate.
     */
    private int timeCount = 0;//计时器计数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregister in onDestroy; without it, the
        // onEventMainThread handlers for login results and timer ticks would never run.
        EventBusUtils.register(this);
        ViewUtils.inject(this);// 注解添加
        // With no extra, this defaults to 2, the phone flow.
        type = getIntent().getIntExtra("type", STATUS_CHECK);
        initView();// 初始化主界面
        initProgressDialog();
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName()); // 统计页面
        MobclickAgent.onResume(this); // 统计时长
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName()); // 统计页面结束
        MobclickAgent.onPause(this);
    }

    private void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false); // back键是否能取消progressdialog
        progressDialog.setCanceledOnTouchOutside(false); // 点击外部没反应
        // The code entry area is made visible at startup, and the resend success path sets it
        // visible again.
        check_code_layout.setVisibility(View.VISIBLE); // 显示验证码输入区域
    }

    @OnClick({ R.id.reset_title_back, R.id.send_reset_code,
            R.id.resend_code, R.id.reset_login, R.id.check_validate })
    public void onClick(View v) {
        // Back is routed through backHandle so the button steps between screens instead of always
        // closing.
        switch (v.getId()) {
        case R.id.reset_title_back: // 返回按钮
            backHandle();
            break;
        case R.id.send_reset_code: // 发送重置码
            hideSoftInput();
            checkSendPhone();
            break;
        case R.id.resend_code: // 重新发送验证码
            resendCheckCodeFromServer();
            break;
        case R.id.check_validate: // 进行验证码验证
            hideSoftInput();
            gotoCheckValidateCodeFromServer();
            break;
        case R.id.reset_login: // 进行新密码修改
            hideSoftInput();
            gotoResetCheckFromServer();
            break;
        }
    }

    private void initView() {
        // Only the value 1 selects the mail flow; any other value, including the default 2, gets
        // the phone hint and phone keyboard.
        if (type == STATUS_LOST) {
            tip.setText(R.string.phone_lose_pwd_activity_input_tip_mail);
            lost_telphone.setHint("请输入邮箱地址");
            lost_telphone.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            tip.setText(R.string.phone_lose_pwd_activity_input_tip_phone);
            lost_telphone.setHint("请输入手机号");
            lost_telphone.setInputType(InputType.TYPE_CLASS_PHONE);
        }
    }

	private void checkSendPhone() {
        if (!NetworkStatus.isConnected()) { // 无网络情况
            showNoNetworkToast();
        } else { // 有网络情况
            // The address is kept in the phoneNum field because every later server call and label
            // reuses it, whether it is a phone number or a mail address.
            phoneNum = lost_telphone.getText().toString(); // 得到手机号码
            if (StringUtils.isEmptyOrNull(phoneNum)) { // 判空
                if (type == STATUS_CHECK) {
                    showToastMessage("请先输入手机号码！！！");
                } else {
                    showToastMessage("请输入邮箱地址！！！");
                }
            } else {
                // A format failure returns early, so the confirmation dialog and the send request
                // are only reached for input that passed the validator for the current type.
                if (type == STATUS_CHECK) {
                    if (!ValidatorUtils.isMobile(phoneNum)) { // 手机是否规范
                        showToastMessage("手机号码格式错误，请重新输入！！！");
                        return;// 不合法手机号
                    }
                } else {
                    if (!ValidatorUtils.isMail(phoneNum)) { // 邮箱是否规范
                        showToastMessage("邮箱格式错误，请重新输入！！！");
                        return;// 不合法邮箱
                    }
                }

                // The code is not sent yet; the request only starts when the user confirms the
                // dialog.
                createSendTipDialog();// 生成对话框
            }
        }
    }

    /**
     * 显示获取验证码进度条
     */
    private void showGetProgressDialog() {
        progressDialog.setMessage("正在发送验证码.....");
        progressDialog.show();
    }

    /**
     * 显示验证验证码进度条
     */
    private void showCheckProgressDialog() {
        progressDialog.setMessage("正在进行验证码验证，请耐心等待.....");
        progressDialog.show();
    }

    /**
     * 显示修改密码进度条
     */
    private void showUpdateProgressDialog() {
        progressDialog.setMessage("正在进行密码修改，请耐心等待.....");
        progressDialog.show();
    }

    @Override
    protected void onDestroy() {
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    /** 发送短信的手机号码 **/
    private String phoneNum;

    /**
     * 返回按钮处理机制
     */
    private void backHandle() {
        // Backing out from the reset screen clears both password fields, so returning there later
        // starts empty.
        switch (curStatus) {
        case STATUS_LOST:// 点击返回，结束
            finish();
            break;
        // Going back to the phone screen is blocked while the countdown runs: the check screen
        // and curStatus stay, so each back press shows the toast again.
        case STATUS_CHECK:// 点击返回，进行手机号码界面
            phoneCodeEText.setText("");     
            if(timerStart){
                showToastMessage("发送验证码的间隔为1分钟！！请耐心等待一下..");//返回，清空验证码
            }else{
                curStatus=STATUS_LOST;
                showLayoutByStatus(curStatus);
            }
            break;
        case STATUS_RESET:// 点击返回，进行短信验证界面
            new_pwd_eText.setText("");// 清空重置密码
            new_again_pwd_eText.setText(""); // 清空再次输入密码
            curStatus = STATUS_CHECK;// 回退验证界面
            showLayoutByStatus(curStatus);
            break;
        }
    }

    /**
     * Shows exactly one of the three layouts, keeping the visible screen consistent with the
     * status passed in.
     */
    private void showLayoutByStatus(int status) {
        lost_layout.setVisibility(status == STATUS_LOST ? View.VISIBLE
                : View.GONE);
        check_layout.setVisibility(status == STATUS_CHECK ? View.VISIBLE
                : View.GONE);
        reset_layout.setVisibility(status == STATUS_RESET ? View.VISIBLE
                : View.GONE);
    }

    private void hideSoftInput() {
        if (lost_telphone != null) {
            // The window token of lost_telphone is used for every screen, since all the input
            // fields sit in the same activity window.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(
                    lost_telphone.getWindowToken(), 0);
        }
    }

    /** 获取验证码调用服务器 **/
    private void getCheckCodeFromServer() {
        showGetProgressDialog(); // 显示进度条
        // The send request is shared with resendCheckCodeFromServer, but only this path switches
        // to the check screen on success.
        ContextMgr.getService(IRegisterMgr.class).resetPasswordSendVerify(type, phoneNum,
                new CommonCallBack<String>() {
                    public void onResult(int code, String info) {
                        dismissProgressDilog();// 关闭进度条
                        switch (code) {
                        case 0:
                            // Code 0 is treated as success; any other code shows the server's info
                            // text as a toast.
                            showCheckCodeView();
                            break;
                        default:
                            showToastMessage(info);
                            break;
                        }
                    }
                });
    }

    /**
     * 发送验证码后开启下一界面
     */
    private void showCheckCodeView() {
        // In the mail branch curStatus is left at STATUS_LOST and no countdown starts, so a back
        // press on the check screen finishes the activity.
        if (type == STATUS_LOST) {
            showToastMessage("验证码已发送到您的邮箱，请登录邮箱查看。");// 提示邮件
            get_check_code_tip.setVisibility(View.INVISIBLE);
        } else {
            startDowntime();
            curStatus = STATUS_CHECK;
            get_check_code_tip.setVisibility(View.VISIBLE);
        }
        // The check screen label repeats the address the code was sent to.
        check_phone_text.setText(phoneNum);
        lost_layout.setVisibility(View.GONE);
        check_layout.setVisibility(View.VISIBLE);

    }

    /**
     * 前往修改密码界面
     */
    private void gotoCheckValidateCodeFromServer() {
        if (!NetworkStatus.isConnected()) {
            showNoNetworkToast();
        } else {
            String validatecode = phoneCodeEText.getText().toString();
            if (StringUtils.isEmptyOrNull(validatecode)) {
                showToastMessage("请输入验证码！！！");
            } else {
                showCheckProgressDialog();
                // The same type and phoneNum used when the code was sent are passed here along
                // with the entered code.
                ContextMgr.getService(IRegisterMgr.class).resetPasswordCheckCode(type,
                        phoneNum, validatecode, new CommonCallBack<String>() {
                            public void onResult(int code, String info) {
                                dismissProgressDilog();// 关闭进度条
                                switch (code) {
                                case 0:
                                    // On success, info carries the token needed by the reset call
                                    // rather than a message.
                                    accessToken = info;
                                    showResetpwdView();// 修改重置密码界面
                                    break;
                                default:
                                    showToastMessage(info);
                                    break;
                                }
                            }
                        });
            }
        }
    }

    /**
     * 重置密码界面
     */
    private void showResetpwdView() {
        // Setting the status first lets a back press return to the check screen.
        curStatus = STATUS_RESET;
        reset_layout.setVisibility(View.VISIBLE);
        reset_phone_num.setText(phoneNum);
    }
    /**
     * 开始倒计时
     */
    private void startDowntime(){
        // The countdown restarts at 60 ticks for both the first send and every resend.
        downTime=60;
        timerStart=true;
    }

    /** 重置登录操作 **/
    private void gotoResetCheckFromServer() {
        if (!NetworkStatus.isConnected()) {
            showNoNetworkToast();
        } else {
            final String new_pwd = new_pwd_eText.getText().toString();
            final String new_again_pwd = new_again_pwd_eText.getText()
                    .toString();
            String result = "";
            // checkPassword is called for each field and its message is prefixed per field. For
            // example, an empty new password and a 5-character confirmation give two lines: 新 plus
            // the empty message, then 确认 plus the length message.
            result += StringUtils.isEmptyOrNull(checkPassword(new_pwd)) ? "" : "新"
                    + checkPassword(new_pwd) + "\n";
            result += StringUtils.isEmptyOrNull(checkPassword(new_again_pwd)) ? ""
                    : "确认" + checkPassword(new_again_pwd) + "\n";
            if (!StringUtils.isEmptyOrNull(result)) {
                showToastMessage(result);
            } else {
                // The match check runs only when both fields pass checkPassword on their own.
                if (!new_pwd.equals(new_again_pwd)) {
                    showToastMessage("两次输入的密码不一致,请重新输入！！！");
                } else {
                    // 正常进入密码修改
                    showUpdateProgressDialog(); // 显示进度条
                    ContextMgr.getService(IRegisterMgr.class)
                            .resetPasswordUpdatePwd(type,phoneNum, new_pwd,
                                    accessToken,
                                    new CommonCallBack<String>() {
                                        public void onResult(int code,
                                                String info) {
                                            dismissProgressDilog();// 关闭进度条
                                            switch (code) {
                                            case 0: {
                                                // The final field is captured by the callback
                                                // because the field text could change before the
                                                // later login.
                                                newPwd = new_pwd;// 保存一份
                                                createUpdateSuccessDialog();// 显示提示方框
                                                break;
                                            }
                                            default:
                                                showToastMessage(info);
                                                break;
                                            }
                                        }
                                    });
                }
            }
        }
    }

    /**
     * 判断密码字符
     */
    public String checkPassword(String pwd) {
        String result = "";
        // Returns an empty string when the password is acceptable and a resource message
        // otherwise, so callers test the result for emptiness.
        if (null == pwd || pwd.length() == 0) {
            result = getStrFromRes(R.string.regidit_password_null);
        } else if (pwd.length() < 6) {
            result = getStrFromRes(R.string.regidit_pwd_length_error);
        } else {
            char[] pwdChars = pwd.toCharArray();
            for (char x : pwdChars) {
                // Returns on the first character within 0x4E00 to 0x9FBB, before the pattern test.
                if (x >= 0x4E00 && x <= 0x9FBB) {
                    result = getStrFromRes(R.string.regidit_pwd_not_china);
                    return result;
                }
            }
            // The pattern requires 6 to 15 ASCII letters or digits, and the lookaheads reject
            // strings made only of digits or only of letters. For example, abc123 passes, while
            // 123456, abcdef and abc12! fail, as does any string longer than 15.
            String regEx = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,15}$";
            Pattern pat = Pattern.compile(regEx);
            Matcher mat = pat.matcher(pwd);
            // Because the pattern is anchored with ^ and $, find succeeds only when the whole
            // string matches.
            boolean rs = mat.find();
            if (!rs) {
                result = getStrFromRes(R.string.regidit_pwd_illegal);
                return result;
            }
        }
        return result;
    }

    private String getStrFromRes(int id) {
        return getResources().getString(id);
    }

    /**
     * 重置密码成功后自动登录
     */
    private void resetSuccessToAutoLogin(String phoneNum, String pwd) {
        // 显示进度条
        showUpdateSuccessDialog();
        // 开始进行登录
        ContextMgr.getService(IAuthMgr.class).login(phoneNum, pwd, true);
    }

    /**
     * 显示等待进度条
     */
    private void showUpdateSuccessDialog() {
        // A new dialog replaces the one from initProgressDialog, with the same non-cancelable
        // settings and the auto-login message.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在为您自动登录...");
        progressDialog.setCancelable(false); // back键是否能取消progressdialog
        progressDialog.setCanceledOnTouchOutside(false); // 点击外部没反应
        showProgressDialog();
    }
    
    /**
     * 登陆成功，关闭当前界面
     */
    public void onEventMainThread(AuthLoginSuccess e) {
        // Either login outcome closes this screen; this one dismisses the auto-login dialog first.
        dismissProgressDilog();
        finish();
    }
    
    public void onEventMainThread(TimerEvent e){
        if(timerStart) {
            // The post-increment means the tick fires when the count was already 10, so after a
            // reset to 0 the label updates once every 11 events.
            if(timeCount++ >= 10){
                timeCount=0;
                if( downTime > 0) {
                    // The post-decrement shows the current value before lowering it, so the label
                    // counts 60 down to 1, and the next tick hides the tip.
                    get_check_code_tip.setText("接收短信大约需要"+ downTime-- +"秒");
                } else {
                    timerStart = false;
                    get_check_code_tip.setVisibility(View.GONE);
                }                
            }
        }    
    }

    /**
     * 登录失败
     */
    public void onEventMainThread(AuthLoginFailed e) {
        dismissProgressDilog(); // 关闭进度条
        // The reason key is converted to display text and shown before the screen closes, so a
        // failed auto-login still ends the flow.
        int reason = e.getAuthFailedReasonKey();
        String reasonInfo = toErrorReasonToInfo(reason);
        showToastMessage(reasonInfo);
        // 登录失败关闭重置密码界面
        finish();
    }

    private String toErrorReasonToInfo(int errorReason) {
        String s;
        switch (errorReason) {
        // Only -1 has fixed text; every other key is mapped by HttpMsg.coverMsg.
        case -1:
            // 用户名或者密码错误
            s = "错误的用户名或者密码";
            break;
        default:
            s = HttpMsg.coverMsg(errorReason);
            break;
        }
        return s;
    }

    /** 重新获取验证码 **/
    private void resendCheckCodeFromServer() {
        if (!NetworkStatus.isConnected()) {
            showNoNetworkToast();
        } else {
            showGetProgressDialog();
            // The phoneNum saved by the first send is reused, so the address cannot change on this
            // screen.
            ContextMgr.getService(IRegisterMgr.class).resetPasswordSendVerify(type,phoneNum,
                    new CommonCallBack<String>() {
                        public void onResult(int code, String info) {
                            dismissProgressDilog();
                            switch (code) {
                            case 0:
                                // A successful resend restarts the countdown and hides the resend
                                // button.
                                startDowntime();// 重新发送验证码
                                check_code_layout.setVisibility(View.VISIBLE);
                                resend_code.setVisibility(View.GONE);
                                break;
                            default:
                                showToastMessage(info);
                                break;
                            }
                        }
                    });
        }

    }

    /** 生成对话框 **/
    private void createSendTipDialog() {
        String mes = getResources().getString(R.string.lost_send_code_to_phone)
                + " " + phoneNum;
        if (type == STATUS_LOST) {
            mes = getResources().getString(R.string.lost_send_code_to_mail)
                    + " " + phoneNum;
        }
        // The mail or phone wording is chosen by type, and the confirm callback is the only caller
        // of getCheckCodeFromServer.
        CuDialog.showDialog(this, mes, new CommonCallBack<String>() {
            public void onResult(int code) {
                getCheckCodeFromServer();//获取验证码 接口
            }
        });
    }

    /** 生成对话框成功！！ **/
    private void createUpdateSuccessDialog() {
        String mes = getResources().getString(R.string.lost_success);
        CuDialog.showDialog(this, mes, new CommonCallBack<String>() {
            public void onResult(int code) {
                // Logs in with the saved address and the password the server accepted; the login
                // result arrives later through the event handlers above.
                resetSuccessToAutoLogin(phoneNum, newPwd);// 修改完成，调用登录接口
            }
        });
    }
}
