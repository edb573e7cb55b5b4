/*
 * Lets the user edit one profile field, chosen by the "fromType" extra: the account name, the
 * student ID or the real name. onCreate picks the field, labels the screen and puts the current
 * value in the input hint. The finish button checks the text against that field's pattern. If it
 * passes, the text and fromType go to IAlertInfoMgr. The outcome comes back as an
 * AlertUserAccountName event, which shows its message and closes the screen on code 0.
 */
package com.up366.mobile.mine.user.userinfo;

import android.content.Context;
import android.content.Intent;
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
import com.up366.common.StringUtils;
import com.up366.logic.common.event_bus.AlertUserAccountName;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.homework.logic.markservice.util.StringUtil;
import com.up366.logic.mine.logic.alertuserinfo.IAlertInfoMgr;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseActivity;

/**
 * 修改用户账号
 */
@ContentView(R.layout.menus_alert_name)
public class AlertAccountNameActivity extends BaseActivity {
    @ViewInject(R.id.menus_alert_name_tv)
    private TextView tvName;
    @ViewInject(R.id.menus_alert_name_et)
    private EditText etName;
    @ViewInject(R.id.menus_alert_name_title)
    private TextView tvTitle;   //账号/姓名

    /**
     * Selects the field for both onCreate and the submit check: 1 is the account name, 6 is the
     * student ID, and every other value falls to the real-name branch.
     */
    int fromType = 1;  //1 用户名 ，6 学号
    String userName = "";
    String realName = "";
    String stuId = "";
    /**
     * Account name rule: a letter, then 2 to 48 letters, digits or underscores, so 3 to 49
     * characters in all; "a_1" passes, while "1abc" and "ab" fail.
     */
    private final String userMatcher = "^[a-zA-Z]([a-zA-Z0-9_]){2,48}$";
    //验证姓名
    private final String realNameMatcher = "^([a-zA-Z]{2,50}|[\\u4e00-\\u9fa5]{2,50})$";
    //验证学号
    private final String stuIdMatcher = "([a-zA-Z0-9]){6,20}$";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets onEventMainThread receive the AlertUserAccountName result of the
        // request sent from onClick.
        EventBusUtils.register(this);
        // Injection must run before the branches below, because they use tvTitle, tvName and
        // etName.
        ViewUtils.inject(this);
        Intent intent = getIntent();
        fromType = intent.getIntExtra("fromType", 1);
        // The current value goes into the hint, not the text, so the box starts empty and
        // submitting without typing hits the empty-input message.
        if (1 == fromType) {
            userName = intent.getStringExtra("userName");
            tvTitle.setText("账号修改");
            // The label shows the same string resource that is later used as this field's format
            // error, so the rule is visible before typing.
            tvName.setText(R.string.regidit_username_put_error);
            etName.setHint(userName);
            etName.setInputType(InputType.TYPE_CLASS_TEXT);
        } else if (6 == fromType) {
            stuId = intent.getStringExtra("studentId");
            tvTitle.setText("学号修改");
            tvName.setText(R.string.regidit_studentId_put_error);
            etName.setHint(stuId);
            etName.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            realName = intent.getStringExtra("realName");
            tvTitle.setText("姓名修改");
            tvName.setText(R.string.regidit_realname_put_error);
            etName.setHint(realName);
            etName.setInputType(InputType.TYPE_CLASS_TEXT);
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

    @OnClick({R.id.alert_user_title_back, R.id.menus_alert_name_finish, R.id.menus_alert_name_ll})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.alert_user_title_back:
                finish();
                break;
            case R.id.menus_alert_name_finish:
                String s = etName.getText().toString();
                String msg = "";
                // Each branch puts the empty-input message in msg first, or else the pattern
                // message; msg stays empty only when the input is valid.
                if (fromType == 1) {
                    if (StringUtils.isEmptyOrNull(s)) {
                        msg = getStrFromRes(R.string.regidit_username_error);
                    } else if (!s.matches(userMatcher)) {
                        msg = getStrFromRes(R.string.regidit_username_put_error);
                    }
                } else if (fromType == 6) {
                    if (StringUtil.isEmptyOrNull(s)) {
                        msg = getStrFromRes(R.string.regidit_studentId_error);
                    } else if (!s.matches(stuIdMatcher)) {
                        msg = getStrFromRes(R.string.regidit_studentId_put_error);
                    }
                } else {
                    if (StringUtils.isEmptyOrNull(s)) {
                        msg = getStrFromRes(R.string.regidit_realname_error);
                    } else if (!s.matches(realNameMatcher)) {
                        // realNameMatcher accepts 2 to 50 ASCII letters or 2 to 50 CJK ideographs,
                        // but not a mix and no spaces, so two Chinese characters pass and "Li Lei"
                        // fails.
                        msg = getStrFromRes(R.string.regidit_realname_put_error);
                    }
                }
                if (!StringUtils.isEmptyOrNull(msg)) {
                    showToastMessage(msg);
                } else {
                    // No result is returned here; it arrives later as an AlertUserAccountName
                    // event handled below.
                    ContextMgr.getService(IAlertInfoMgr.class).alertUserAccountNameToWeb(s, fromType);
                }
                break;
            case R.id.menus_alert_name_ll:
                // Tapping the surrounding layout closes the keyboard.
                hideSoftInput();
                break;
        }
    }

    private String getStrFromRes(int resId) {
        return getResources().getString(resId);
    }

    /**
     * 隐藏输入法
     */
    private void hideSoftInput() {
        if (etName != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etName.getWindowToken(), 0);
        }
    }

    /**
     * The event's message is shown either way; code 0 closes the screen, and any other code leaves
     * it open for another try.
     */
    public void onEventMainThread(AlertUserAccountName qccount) {
        dismissProgressDilog();
        showToastMessage(qccount.getInfo());
        if (qccount.getCode() == 0) {
            finish();
        }
    }
}
