/*
 * Lets the user change their password by checking three inputs locally, sending the change to the
 * server and reacting to the result. Clicking save runs savePassword, which validates the fields
 * and, if they pass, hands the old, new and repeated passwords to the IAlertInfoMgr service and
 * shows a progress dialog. The server's reply arrives later as an AlertUserPassword event on the
 * main thread, which closes the dialog and, on success, sends the user to login and logs out. An
 * AuthLogout event closes this screen.
 */
package com.up366.ismart.mine.ui.user.userinfo;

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
import com.up366.common.utils.StringUtils;
import com.up366.ismart.R;
import com.up366.ismart.common.event_bus.AlertUserPassword;
import com.up366.ismart.common.event_bus.AuthLogout;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.common.ui.baseui.BaseActivity;
import com.up366.ismart.mine.logic.alertuserinfo.IAlertInfoMgr;
import com.up366.ismart.mine.logic.authlogin.IAuthMgr;
import com.up366.ismart.mine.ui.login.LoginActivity;

/**
 * 修改密码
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
		// Registration is needed for the onEventMainThread handlers below to receive the
		// asynchronous save result and the logout notice.
		EventBusUtils.register(this);
		ViewUtils.inject(this);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking starts here and ends in onPause, so each visible period is counted as one
		// page view.
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	@OnClick({ R.id.alert_user_title_back, R.id.alert_password_save })
	public void onClick(View view){
		switch (view.getId()) {
			case R.id.alert_user_title_back:
				finish();
				break;
			case R.id.alert_password_save:
				savePassword();
				break;
			default:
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

		String strResult = "";
		// Each field gives its empty-field message, or the length error if it has fewer than 4
		// characters, or nothing. The messages are joined, so an empty old password plus a new one
		// of "abc" gives two lines.
		strResult = StringUtils.isEmptyOrNull(pwdOld) ?
					getStrFromRes(R.string.regidit_password_old_null) + "\n"
					: etPwdOld.length() >= 4 ? "" :
					getStrFromRes(R.string.regidit_pwd_length_error) + "\n";
		strResult += StringUtils.isEmptyOrNull(pwdNew) ?
					getStrFromRes(R.string.regidit_password_new_null) + "\n"
					: etPwdNew.length() >= 4 ? "":
					getStrFromRes(R.string.regidit_pwd_length_error) + "\n";
		strResult += StringUtils.isEmptyOrNull(pwdNewAgain) ?
					getStrFromRes(R.string.regidit_password_new_again_null)
					: etPwdNewAgain.length() >= 4 ? "" :
					getStrFromRes(R.string.regidit_pwd_length_error) + "\n";
		// Checks run in order: field errors first, then a new password equal to the old one, then
		// a mismatched confirmation. The request is sent only when all three pass.
		if (!StringUtils.isEmptyOrNull(strResult)) {
			showToastMessage(strResult);
		}else if (pwdNew.equals(pwdOld)) {//如果新密码和旧密码一样
			showToastMessage("新旧密码一样，请重新输入");
		}else if (!pwdNew.equals(pwdNewAgain)) {
			showToastMessage("输入的新密码不一致");
		}else {
			// The reply comes back as an AlertUserPassword event, and the progress dialog stays up
			// until that handler dismisses it.
			ContextMgr.getService(IAlertInfoMgr.class)
					.alertUserPasswordToWeb(pwdOld, pwdNew, pwdNewAgain);
			showProgressDialog();
		}
	}

	private String getStrFromRes(int rs){
		return getResources().getString(rs);
	}

	public void onEventMainThread(AlertUserPassword event) {
		dismissProgressDilog();
		showToastMessage(event.getInfo());
		// A code of 0 means the server accepted the change, so the user is sent to login and the
		// current session is logged out. Any other code only shows the server's message.
		if (event.getCode() == 0) {
			JumperUtils.JumpTo(this, LoginActivity.class);
			ContextMgr.getService(IAuthMgr.class).logout();
		}
	}

	/**
	 * 收到此消息时需要关闭本界面。
	 */
	public void onEventMainThread(AuthLogout event){
		finish();
	}

}
