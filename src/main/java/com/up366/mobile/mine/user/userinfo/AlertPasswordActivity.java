/*
 * Changes the user's login password and then signs the user out. savePassword checks the old
 * password with checkOldPassword and both new entries with checkPassword. It then requires the new
 * password to differ from the old one and to match its repeat before sending all three to
 * IAlertInfoMgr. A successful AlertUserPassword event triggers the IAuthMgr logout, and the
 * AuthLogout event that follows opens LoginActivity and closes this screen.
 */
package com.up366.mobile.mine.user.userinfo;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.JumperUtils;
import com.up366.common.utils.NetworkStatus;
import com.up366.common.StringUtils;
import com.up366.logic.common.event_bus.AlertUserPassword;
import com.up366.logic.common.event_bus.AuthLogout;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.mine.logic.alertuserinfo.IAlertInfoMgr;
import com.up366.logic.mine.logic.authlogin.IAuthMgr;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseActivity;
import com.up366.mobile.mine.login.LoginActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 修改用户密码
 */
@ContentView(R.layout.menus_alert_password)
public class AlertPasswordActivity extends BaseActivity {
    @ViewInject(R.id.alert_password_old)
    private EditText etPwdOld;
    @ViewInject(R.id.alert_password_new)
    private EditText etPwdNew;
    @ViewInject(R.id.alert_password_new_again)
    private EditText etPwdNewAgain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusUtils.register(this);
        ViewUtils.inject(this);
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

    @OnClick({R.id.alert_user_title_back, R.id.alert_password_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.alert_user_title_back:
                finish();
                break;
            case R.id.alert_password_save:
                savePassword();
                break;
        }
    }

    private void savePassword() {
        if (!NetworkStatus.isConnected()) {
            showToastMessage(R.string.no_network_prompt);
            return;
        }

        String pwdOld = etPwdOld.getText().toString();
        String pwdNew = etPwdNew.getText().toString();
        String pwdNewAgain = etPwdNewAgain.getText().toString();


        // Each hint is empty, or the field's prefix plus its error and a newline; joining the
        // three lets one toast list every bad field. Each check method runs twice per field, once
        // to test and once to build the text.
        String pwdOldHint = StringUtils.isEmptyOrNull(checkOldPassword(pwdOld)) ? "" : "原" + checkOldPassword(pwdOld) + "\n";
        String pwdNewHint = StringUtils.isEmptyOrNull(checkPassword(pwdNew)) ? "" : "新" + checkPassword(pwdNew) + "\n";
        String pwdNewAgainHint = StringUtils.isEmptyOrNull(checkPassword(pwdNewAgain)) ? "" : "确认" + checkPassword(pwdNewAgain);
        String msg = pwdOldHint + pwdNewHint + pwdNewAgainHint;
        if (!StringUtils.isEmptyOrNull(msg)) {
            showToastMessage(msg);
        } else if (pwdNew.equals(pwdOld)) {
            showToastMessage("新旧密码一样，请重新输入");
        } else if (!pwdNew.equals(pwdNewAgain)) {
            showToastMessage("输入的新密码不一致");
        } else {
            ContextMgr.getService(IAlertInfoMgr.class).alertUserPasswordToWeb(pwdOld, pwdNew, pwdNewAgain);
            showProgressDialog();
        }


    }

    /**
     * 检查输入的旧密码是否合法
     */
    public String checkOldPassword(String password) {
        // Old-password rules: not empty, at least 6 characters, and no character in 0x4E00–0x9FBB.
        // There is no letter-and-digit pattern, so "123456" is accepted here but rejected by
        // checkPassword.
        String tips = "";
        if (null == password || password.length() == 0) {
            tips = getStrFromRes(R.string.regidit_password_null);
        } else if (password.length() < 6) {
            tips = getStrFromRes(R.string.regidit_pwd_length_error);
        } else {
            //判断密码是否包含汉字
            char[] chars = password.toCharArray();
            for (char ch : chars) {
                // Returns on the first such character, so only one tip is reported however many
                // there are.
                if (ch >= 0x4e00 && ch <= 0x9fbb) {
                    tips = getStrFromRes(R.string.regidit_pwd_not_china);
                    return tips;
                }
            }
        }
        return tips;
    }

    /**
     * 检查输入的密码是否合法
     */
    public String checkPassword(String password) {
        String tips = "";
        if (null == password || password.length() == 0) {
            tips = getStrFromRes(R.string.regidit_password_null);
        } else if (password.length() < 6) {
            tips = getStrFromRes(R.string.regidit_pwd_length_error);
        } else {
            //判断密码是否包含汉字
            char[] chars = password.toCharArray();
            for (char ch : chars) {
                if (ch >= 0x4e00 && ch <= 0x9fbb) {
                    tips = getStrFromRes(R.string.regidit_pwd_not_china);
                    return tips;
                }
            }

            // The lookaheads reject strings of only digits or only letters, and the class allows
            // just ASCII letters and digits, 6 to 15 long. "abc123" passes; "123456", "abcdef",
            // "abc_123" and any 16-character mix fail.
            String regEx = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,15}$";//主要限制密码要有英文有数字，且长度限制在6~15位
            Pattern pat = Pattern.compile(regEx);
            Matcher mat = pat.matcher(password);
            // With both ^ and $ anchors, find() succeeds only when the whole password matches.
            boolean rs = mat.find();
            if (!rs) {
                tips = getStrFromRes(R.string.regidit_pwd_illegal);
            }
        }
        return tips;
    }

    private String getStrFromRes(int resId) {
        return getResources().getString(resId);
    }

    /**
     * These flags make the logout and the jump to login happen once, even if the success or logout
     * event arrives again.
     */
    private boolean isFirstLogout = true;
    private boolean isFirstLogin = true;
    public void onEventMainThread(AlertUserPassword qcPwd) {
        dismissProgressDilog();
        showToastMessage(qcPwd.getInfo());
        //退出登录
        if (qcPwd.getCode() == 0 && isFirstLogout) {
            isFirstLogout = false;
            ContextMgr.getService(IAuthMgr.class).logout();
        }
    }

    /**
     * 退出登录
     */
    public void onEventMainThread(AuthLogout logout) {
        // Reached after the logout started above; the login screen replaces this one.
        if (isFirstLogin) {
            isFirstLogin = false;
            JumperUtils.JumpTo(this, LoginActivity.class);
            finish();
        }
    }
}
