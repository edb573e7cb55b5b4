/*
 * Collects an account and password, rejects either when empty, and hands the hashed password to
 * the log-in manager, then waits for its answer on the event bus. The activity registers in
 * onCreate and unregisters in onDestroy, and both subscribers run on the main thread, so they may
 * touch views. The log-in button stays disabled from the moment a request is sent until a failure
 * event enables it again, so no second request starts while one is pending.
 */
package com.up366.mobile.auth;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.digest.MD5;
import com.up366.mobile.R;
import com.up366.mobile.common.event.AuthLoginFailed;
import com.up366.mobile.common.event.AuthLoginSuccess;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.ui.baseui.BaseActivity;
import com.up366.mobile.databinding.LoginActivityBinding;
import com.up366.mobile.user.setting.ResetPasswordActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Log-in by account and password through Auth.mgr().doLogin. The result comes back as
 * AuthLoginSuccess, which closes the screen, or AuthLoginFailed, whose message is shown (a locked
 * account gets its own dialog from the log-in manager).
 */
public class LoginActivity extends BaseActivity {

    private LoginActivityBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.login_activity);
        EventBusUtilsUp.register(this);
        binding.titleBar.setTitle("登录");
        binding.titleBar.setOnBackClickListener(v -> finish());
        binding.loginButton.setOnClickListener(v -> login());
        binding.loginForgetPassword.setOnClickListener(v ->
                startActivity(new Intent(this, ResetPasswordActivity.class)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtilsUp.unregister(this);
    }

    private void login() {
        // The account is trimmed but the password is not, so spaces typed in a password are kept
        // and hashed with it.
        String userName = binding.loginUsername.getText().toString().trim();
        String password = binding.loginPassword.getText().toString();
        if (StringUtils.isEmptyOrNull(userName)) {
            showToastMessage("请输入账号");
            return;
        }
        if (StringUtils.isEmptyOrNull(password)) {
            showToastMessage("请输入密码");
            return;
        }
        // Enabled again only by the failure subscriber; a success closes the screen instead.
        binding.loginButton.setEnabled(false);
        showProgressDialog();
        // Only the MD5 form of the password leaves the screen; true marks a manual log-in, so
        // failures come back as AuthLoginFailed rather than AutoLoginFailed.
        Auth.mgr().doLogin(userName, MD5.md5Password(password), true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AuthLoginSuccess event) {
        dismissProgressDialog();
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AuthLoginFailed event) {
        dismissProgressDialog();
        binding.loginButton.setEnabled(true);
        // A failure whose info is empty or null gets a generic message instead.
        showToastMessage(StringUtils.isEmptyOrNull(event.getInfo()) ? "登录失败，请稍后重试" : event.getInfo());
    }
}
