/*
 * Runs the username and password login screen. onResume fills the fields from stored auth info
 * when remember-password is set. The login button checks the input, shows a blocking progress
 * dialog and hands the credentials to the IAuthMgr service. The result comes back later as
 * EventBus events on the main thread, so the activity registers in onCreate and unregisters in
 * onDestroy. On success it records a per-user flag, asks the account service for fresh data and
 * closes the screen. On failure it dismisses the dialog and shows a message. Side links open
 * registration, third-party login, or a full-screen popup offering two password-recovery paths.
 */
package com.up366.ismart.mine.ui.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.log.Logger;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.JumperUtils;
import com.up366.common.utils.NetworkStatus;
import com.up366.common.utils.StringUtils;
import com.up366.ismart.R;
import com.up366.ismart.common.event_bus.AuthLoginFailed;
import com.up366.ismart.common.event_bus.AuthLoginSuccess;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.common.ui.baseui.BaseActivity;
import com.up366.ismart.common.utils.PreferenceUtils;
import com.up366.ismart.common.utils.http.HttpMsg;
import com.up366.ismart.mine.logic.account.IAccountMgr;
import com.up366.ismart.mine.logic.authlogin.AuthInfo;
import com.up366.ismart.mine.logic.authlogin.IAuthMgr;
import com.up366.ismart.mine.ui.lostpwd.PhoneLostPwdActivity;
import com.up366.ismart.mine.ui.register.RegisterActivity;

@ContentView(R.layout.login_activity_content)
public class LoginActivity extends BaseActivity {

    @ViewInject(R.id.login_username)
    private EditText userName;
    @ViewInject(R.id.login_password)
    private EditText password;
    @ViewInject(R.id.login_button)
    private Button loginButton;
    @ViewInject(R.id.login_title_back)
    private View titleBack;
    @ViewInject(R.id.login_goto_lost_pwd)
    private View lost_pwd;

    @ViewInject(R.id.login_goto_register)
    private TextView gotoRegister;
    /**
     * Always true, so every login request asks the auth service to remember the credentials, which
     * onResume reads back through isRememberPassword.
     */
    private final boolean isRememberPassword = true;
    private PopupWindow lostPopwindow;
    /**
     * Trimmed copies of the two inputs, taken at the last login attempt.
     */
    private String strUserName;
    private String strPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here keeps the onEventMainThread handlers below subscribed for the whole
        // life of the activity, until onDestroy unregisters them.
        EventBusUtils.register(this);
        ViewUtils.inject(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so when remembering is on, returning to this screen replaces
        // whatever the user had typed with the stored credentials.
        AuthInfo authInfo = ContextMgr.getService(IAuthMgr.class).getAuthInfo();
        if(authInfo.isRememberPassword()) {
            userName.setText(authInfo.getUserName());
            password.setText(authInfo.getPassword());
        }
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    private void login() {
        // Trimming means an input made only of spaces counts as empty, and leading or trailing
        // spaces of a password are never sent.
        strUserName = userName.getText().toString().trim();
        strPassword = password.getText().toString().trim();
        hideSoftInput();
        // Checks run in the order network, username, password, and only the first failure is
        // shown; for example, offline with both fields blank yields just the connect-and-retry
        // message.
        if(!NetworkStatus.isConnected()) {
            showToastMessage("请连网后再试...");
        } else if (StringUtils.isEmptyOrNull(strUserName)) {
            showToastMessage(R.string.login_no_username);
        } else if (StringUtils.isEmptyOrNull(strPassword)) {
            showToastMessage(R.string.login_no_password);
        } else {
            String waiting = getString(R.string.waiting);
            String loggingIn = getString(R.string.login_is_signing_on);
            // The indeterminate dialog is kept in the base class field and is dismissed by the
            // failure handler or, on success, by onDestroy after finish.
            progressDialog = ProgressDialog.show(this, waiting, loggingIn, true);
            IAuthMgr auth = ContextMgr.getService(IAuthMgr.class);
            // Returns no result; the outcome arrives later as an AuthLoginSuccess or
            // AuthLoginFailed event.
            auth.login(strUserName, strPassword, isRememberPassword);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops late login events from reaching an activity that is being torn
        // down, and the dialog is dismissed so it does not outlive the window.
        EventBusUtils.unregister(this);
        dismissProgressDilog();
        super.onDestroy();
    }


    private void hideSoftInput() {
        // Guards against the field not being injected yet; the password field's window token names
        // the window whose keyboard is closed.
        if (password != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(password.getWindowToken(), 0);
        }
    }

    @OnClick({R.id.login_title_back,
            R.id.login_button,
            R.id.login_goto_register,
            R.id.third_party_login,
            R.id.login_goto_lost_pwd,
            R.id.login_layout})
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the background layout only closes the keyboard.
            case R.id.login_layout:
                hideSoftInput();
                break;
            case R.id.login_title_back:
                finish();
                break;
            case R.id.login_button:
                login();
                break;
            case R.id.login_goto_register:
                JumperUtils.JumpTo(this, RegisterActivity.class);
                break;
            case R.id.login_goto_lost_pwd:
                showLostPwdDialog();
                break;
            case R.id.third_party_login:
                JumperUtils.JumpTo(this, ThirdLoginActivity.class);
                break;
        }
    }

    private void gotoPhoneEmail() {
        Intent intent = new Intent(this, PhoneLostPwdActivity.class);
        // The "type" extra selects the recovery mode in PhoneLostPwdActivity: 1 here for the email
        // path, 2 in gotoPhoneReset for the phone path.
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    private void gotoPhoneReset() {
        Intent intent = new Intent(this, PhoneLostPwdActivity.class);
        intent.putExtra("type", 2);
        startActivity(intent);
    }

    private void dismissPopwindow() {
        // Each open creates a new popup and overwrites this field, so only the latest popup is
        // dismissed here.
        if (lostPopwindow != null && lostPopwindow.isShowing()) {
            lostPopwindow.dismiss();
        }
    }

    private final View.OnClickListener popListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.pop_cancle:
                    dismissPopwindow();
                    break;
                // The popup fills the screen, so its root layout acts as a backdrop, and a tap
                // outside the buttons closes the popup just like cancel.
                case R.id.pop_layout:
                    dismissPopwindow();
                    break;
                case R.id.pop_email_btn:
                    // The popup is closed before the next screen starts, so it is not still
                    // showing when the user returns.
                    dismissPopwindow();
                    gotoPhoneEmail();
                    break;
                case R.id.pop_phone_btn:
                    dismissPopwindow();
                    gotoPhoneReset();
                    break;
            }
        }
    };

    private void showLostPwdDialog() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because the PopupWindow, not an existing view tree, hosts
        // this layout.
        View layout = inflater.inflate(R.layout.lost_pwd_pop, null); // 加载布局
        layout.findViewById(R.id.pop_email_btn).setOnClickListener(popListener);
        layout.findViewById(R.id.pop_phone_btn).setOnClickListener(popListener);
        layout.findViewById(R.id.pop_cancle).setOnClickListener(popListener);
        layout.findViewById(R.id.pop_layout).setOnClickListener(popListener);

        lostPopwindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);// 创建PopupWindow实例
        lostPopwindow.setAnimationStyle(R.style.popwin_anim_style);
        lostPopwindow.setOutsideTouchable(true);
        // 显示窗口
        lostPopwindow.showAtLocation(findViewById(R.id.login_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public void onEventMainThread(AuthLoginSuccess e) {
        // The preference key is the user's uuid followed by a fixed suffix, so each account stores
        // its own flag; for example, uuid "abc" writes "abcAuthSuccessForNoClassTip" as true.
        String uuid = ContextMgr.getService(IAuthMgr.class).getUserInfo().getUuid();
        PreferenceUtils.putBoolean(uuid + "AuthSuccessForNoClassTip", true);
        // Passing null requests the account from the web without a callback from this screen.
        ContextMgr.getService(IAccountMgr.class).getMyAccountFromWeb(null);
        // Finishing leads to onDestroy, which also dismisses the progress dialog that login
        // showed.
        finish();
    }

    public void onEventMainThread(AuthLoginFailed e) {
        dismissProgressDilog();
        // The numeric reason carried by the event is turned into user-facing text below.
        int reason = e.getAuthFailedReasonKey();
        String reasonInfo = toErrorReasonToInfo(reason);
        showToastMessage(reasonInfo);
        Logger.warn("login failed reason is "+ reasonInfo);
    }

    private String toErrorReasonToInfo(int errorReason) {
        String reasonInfo;
        switch (errorReason) {
            // -27 and -1 both map to the wrong-username-or-password text, 0 maps to a request to
            // sign in with a student account, and any other code is passed to HttpMsg.coverMsg.
            case -27:
            case -1:
                reasonInfo = "错误的用户名或者密码";
                break;
            case 0:
                reasonInfo = "请用学生账号登录";
                break;
            default:
                reasonInfo = HttpMsg.coverMsg(errorReason);
        }
        return reasonInfo;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

}
