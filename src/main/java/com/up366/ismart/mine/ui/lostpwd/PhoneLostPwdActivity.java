/*
 * Walks a user through resetting a forgotten password in three steps: request a verification code
 * by phone or email, check the code, then submit a new password. curStatus records the current
 * step, and showLayoutByStatus plus the show*View methods switch which layout is visible, while
 * backHandle steps backward. The check step's server reply supplies accessToken, which the
 * password update sends, so the steps must run in order. After a successful update, confirming the
 * dialog logs in with the new password. Event-bus handlers registered in onCreate receive the
 * login result and TimerEvent ticks that drive the resend countdown.
 */
package com.up366.ismart.mine.ui.lostpwd;

import android.app.ProgressDialog;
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
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.StringUtils;
import com.up366.common.utils.ValidatorUtils;
import com.up366.ismart.R;
import com.up366.ismart.common.event_bus.AuthLoginFailed;
import com.up366.ismart.common.event_bus.AuthLoginSuccess;
import com.up366.ismart.common.event_bus.TimerEvent;
import com.up366.ismart.common.logic.callback.CommonCallBack;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.common.ui.baseui.BaseActivity;
import com.up366.ismart.common.utils.CuDialog;
import com.up366.ismart.common.utils.http.HttpMsg;
import com.up366.ismart.mine.logic.authlogin.IAuthMgr;
import com.up366.ismart.mine.logic.register.IRegisterMgr;

/**
 * Views are bound by ViewUtils.inject in onCreate, so none of these fields can be used before that
 * call.
 */
@ContentView(R.layout.activity_phone_lost_pwd)
public class PhoneLostPwdActivity extends BaseActivity {
    ///////////////////////////////////////////////////
    ///// 初始化控件
	@ViewInject(R.id.phone_reset_layout)
    private View lost_layout;
	
	@ViewInject(R.id.check_code_layout)
    private View check_code_layout;
	
	@ViewInject(R.id.get_check_code_tip)
	private TextView get_check_code_tip;
	
	@ViewInject(R.id.check_layout)
    private View check_layout;
	
	@ViewInject(R.id.reset_layout)
    private View reset_layout;

    @ViewInject(R.id.lost_telphone)
    private EditText lost_telphone;
    
    @ViewInject(R.id.phone_code)
    private EditText phoneCodeEText;
    
    @ViewInject(R.id.new_pwd)
    private EditText new_pwd_eText;
    
    @ViewInject(R.id.new_again_pwd)
    private EditText new_again_pwd_eText;
    
    @ViewInject(R.id.check_phone)
    private TextView check_phone_text;
    
    @ViewInject(R.id.resend_code)
    private View resend_code;
    
    @ViewInject(R.id.phone_num)
    private TextView reset_phone_num;
    
    @ViewInject(R.id.reset_login)
    private View reset_login;

    @ViewInject(R.id.send_reset_code)
    private View send_reset_code;
    
    @ViewInject(R.id.check_validate)
    private View check_validate;
    
    @ViewInject(R.id.aplp_tip)
    private TextView tip;
	
	// 2手机 , 1邮箱
	int type = 2;
	
	/**
	 * The countdown runs only while timerStart is true; downTime counts seconds left and is reset
	 * to 60 by startDowntime.
	 */
	private boolean timerStart = false;
	private int downTime = 60;
	
	// 状态 1丢失  2验证中  3重置中
	private int curStatus = STATUS_LOST;
	/**
	 * Only these three values are assigned to curStatus; backHandle moves from RESET to CHECK to
	 * LOST.
	 */
	private static final int STATUS_LOST = 1;
	private static final int STATUS_CHECK = 2;
	private static final int STATUS_RESET = 3;
	
	/**
	 * One dialog instance is shared by the send-tip and update-success prompts; each use replaces
	 * its text and click listener.
	 */
	private CuDialog dialog;
	
	//手机号或邮箱
	private String phoneNum;
	/**
	 * Empty until the code check succeeds, when it holds the server's reply and is passed to
	 * resetPasswordUpdatePwd.
	 */
	private String accessToken = "";
	private String newPwd = "";
	
	/**
	 * Counts TimerEvent posts so the countdown text changes only once every 11 events.
	 */
	private int timeCount = 0;         //timer事件计数器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Registration here pairs with the unregister in onDestroy, so the AuthLogin and
        // TimerEvent handlers are live for the activity's whole lifetime.
        EventBusUtils.register(this);
		ViewUtils.inject(this);
        // Must be read before initView, which picks the hint, tip text and keyboard from it; a
        // missing extra means phone mode.
        type = getIntent().getIntExtra("type", 2);
		initView();
		initProgressDialog();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}
	
	private void initProgressDialog() {
		// This dialog serves the send, check and update steps; showUpdateSuccessDialog later
		// replaces it with a new one.
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		// 默认先显示验证码等待
		check_code_layout.setVisibility(View.VISIBLE);
	}

	@OnClick({R.id.reset_title_back, R.id.send_reset_code, 
		R.id.resend_code, R.id.check_validate, R.id.reset_login})
	public void onClick(View v) {
		// The three actions that submit input hide the keyboard first; resend and back do not.
		switch (v.getId()) {
			case R.id.reset_title_back:
				backHandle();
				break;
			case R.id.send_reset_code:
				hideSoftInput();
				checkSendPhone();
				break;
			case R.id.resend_code:
				resendCheckCodeFromServer();
				break;
			case R.id.check_validate:
				hideSoftInput();
				gotoCheckValidateCodeFromServer();
				break;
			case R.id.reset_login:
				hideSoftInput();
				gotoResetCheckFromServer();
				break;
			default :
				break;
		}
	}

    private void initView() {
        if (type == 1) {
            tip.setText("请输入您注册智课平台的邮箱，我们会发送验证码到邮箱里：");
            lost_telphone.setHint("请输入邮箱地址");
            lost_telphone.setInputType(InputType.TYPE_CLASS_TEXT);//普通字符输入
        } else {
            tip.setText("请输入您注册智课平台的手机号，我们会发送验证码到手机上：");
            lost_telphone.setHint("请输入手机号");
            lost_telphone.setInputType(InputType.TYPE_CLASS_PHONE);//拨号键盘
        }
    }
	
	/**
	 * Checks run in order: network, empty input, then format by mode. Only after all pass is the
	 * confirmation dialog shown; the request itself waits for the dialog's OK.
	 */
	private void checkSendPhone() {
		if (isNetworkDisconnected()) {
			showNoNetworkToast();
			return;
		}
		
		phoneNum = lost_telphone.getText().toString();
		if (StringUtils.isEmptyOrNull(phoneNum)) {
            if (type == 2)
                showToastMessage("请先输入手机号码！！！");
            else
                showToastMessage("请输入邮箱地址！！！");
			return;
		}

        if (type == 2) {
            if (!ValidatorUtils.isMobile(phoneNum)) {
                showToastMessage("手机号码格式错误，请重新输入！！！");
                return;
            }
        } else {
            if (!ValidatorUtils.isMail(phoneNum)) {
                showToastMessage("邮箱格式错误，请重新输入！！！");
                return;
            }
        }

        // The stored phoneNum is reused by every later server call, including resend.
        createSendTipDialog();
	}

	private void showGetProgressDialog() {
		progressDialog.setMessage("正在发送验证码.....");
		progressDialog.show();
	}

	private void showCheckProgressDialog() {
		progressDialog.setMessage("正在进行验证码验证，请耐心等待.....");
		progressDialog.show();
	}

	private void showUpdateProgressDialog() {
		progressDialog.setMessage("正在进行密码修改，请耐心等待.....");
		progressDialog.show();
	}

    @Override
    protected void onDestroy() {
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    /**
     * Back from the first step closes the screen; from the reset step it clears both password
     * fields and returns to the code step.
     */
    private void backHandle() {
		switch (curStatus) {
			case STATUS_LOST:
				finish();
				break;
				
			// While the countdown is still running, only a toast is shown and the code-entry
			// layout and curStatus stay. This limits re-requests to one per 60-second window.
			case STATUS_CHECK:
				phoneCodeEText.setText("");
				if (timerStart) {
					showToastMessage("发送验证码的间隔为1分钟！！请耐心等待一下..");
					break;
				}
				curStatus = STATUS_LOST;
				showLayoutByStatus(curStatus);
				break;
				
			case STATUS_RESET:
				new_pwd_eText.setText("");
				new_again_pwd_eText.setText("");
				curStatus = STATUS_CHECK;
				showLayoutByStatus(curStatus);
				break;
	
			default:
				break;
		}
	}

	/**
	 * Shows exactly one of the three step layouts and hides the other two.
	 */
	private void showLayoutByStatus(int status) {
		lost_layout.setVisibility(status == STATUS_LOST ? View.VISIBLE : View.GONE);
		check_layout.setVisibility(status == STATUS_CHECK ? View.VISIBLE : View.GONE);
		reset_layout.setVisibility(status == STATUS_RESET ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * All fields sit in the same window, so this field's token is enough to close the keyboard for
	 * any of them.
	 */
	private void hideSoftInput() {
		if (lost_telphone != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(lost_telphone.getWindowToken(), 0);
		}
	}

	/**
	 * A code of 0 means the code was sent; any other code shows the server's info text as a toast
	 * and leaves the screen unchanged.
	 */
	private void getCheckCodeFromServer() {
		showGetProgressDialog();
		ContextMgr.getService(IRegisterMgr.class).resetPasswordSendVerify(type, phoneNum, new CommonCallBack<String>() {
			@Override
			public void onResult(int code, String info) {
				dismissProgressDilog();
				switch (code) {
					case 0:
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
	 * In email mode no countdown starts and the tip is hidden. In phone mode the 60-second
	 * countdown starts and curStatus moves to the code-check step.
	 */
	private void showCheckCodeView() {
        if (type == 1) {
            showToastMessage("验证码已发送到您的邮箱，请登录邮箱查看。");
            get_check_code_tip.setVisibility(View.INVISIBLE);
        } else {
            startDowntime();
            curStatus = STATUS_CHECK;
            get_check_code_tip.setVisibility(View.VISIBLE);
        }
		check_phone_text.setText(phoneNum);
		lost_layout.setVisibility(View.GONE);
		check_layout.setVisibility(View.VISIBLE);
	}

	private void gotoCheckValidateCodeFromServer() {
		if (isNetworkDisconnected()) {
			showNoNetworkToast();
			return;
		}
		
		String validatecode = phoneCodeEText.getText().toString();
		if (StringUtils.isEmptyOrNull(validatecode)) {
			showToastMessage("请输入验证码！！！");
			return;
		}
		showCheckProgressDialog();
        // On success the info string is the token that authorises the password update, not a
        // message.
        ContextMgr.getService(IRegisterMgr.class).resetPasswordCheckCode(type, phoneNum, validatecode, new CommonCallBack<String>() {
				@Override
				public void onResult(int code, String info) {
					dismissProgressDilog();
					switch (code) {
						case 0:
							accessToken = info;
							showResetpwdView();
							break;
		
						default:
							showToastMessage(info);
							break;
					}
				}
			});
	}
	
	/**
	 * Sets the status before showing the layout, so backHandle from here goes back to the code
	 * step.
	 */
	private void showResetpwdView() {
		curStatus = STATUS_RESET;
		reset_layout.setVisibility(View.VISIBLE);	
		reset_phone_num.setText(phoneNum);
	}

	/**
	 * Each TimerEvent handler reads these two fields, so starting again restarts the count from 60
	 * even mid-countdown.
	 */
	private void startDowntime() {
		downTime = 60;
		timerStart = true;
	}

	/**
	 * Validation order: new password present, at least 4 characters, confirmation present, then
	 * both equal. A password of "abc" stops at the length check before the confirmation is looked
	 * at.
	 */
	private void gotoResetCheckFromServer() {
		if (isNetworkDisconnected()) {
			showNoNetworkToast();
			return;
		}
		
		final String new_pwd = new_pwd_eText.getText().toString();
		String new_again_pwd = new_again_pwd_eText.getText().toString();
		if (StringUtils.isEmptyOrNull(new_pwd)) {
			showToastMessage("请输入新密码！！！");
			return;
		}

        //密码长度验证
         if (new_pwd.length() < 4){
             showToastMessage("密码长度最少4位！！！");
             return;
         }
		
		if (StringUtils.isEmptyOrNull(new_again_pwd)) {
			showToastMessage("请输入确认密码！！！");
			return;
		}

		if (!new_pwd.equals(new_again_pwd)) {
			showToastMessage("两次输入的密码不一致,请重新输入！！！");
			return;
		}
		
		showUpdateProgressDialog();
        // Sends the accessToken from the code check; if that step never succeeded the token is
        // still empty.
        ContextMgr.getService(IRegisterMgr.class).resetPasswordUpdatePwd(type, phoneNum, new_pwd, accessToken, new CommonCallBack<String>() {
				@Override
				public void onResult(int code, String info) {
					dismissProgressDilog();
					switch (code) {
						case 0:
							// Kept in a field because the success dialog's OK handler, which runs
							// later, needs it for the automatic login.
							newPwd = new_pwd;
							createUpdateSuccessDialog();
							break;
		
						default:
							showToastMessage(info);
							break;
					}
				}
			});
	}

	//请求服务器自动登陆
	private void resetSuccessToAutoLogin(String phoneNum, String pwd) {
		// The login result arrives asynchronously as an AuthLoginSuccess or AuthLoginFailed event,
		// and both handlers close this progress dialog.
		showUpdateSuccessDialog();
        ContextMgr.getService(IAuthMgr.class).login(phoneNum, pwd, true);
	}

	private void showUpdateSuccessDialog() {
		// A fresh dialog carries the auto-login message; its reference replaces the earlier one,
		// so later dismissals act on this dialog.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在为您自动登录...");
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		showProgressDialog();
	}

	/**
	 * A successful auto-login ends the reset flow by closing this screen.
	 */
	public void onEventMainThread(AuthLoginSuccess e) {
		dismissProgressDilog();
		PhoneLostPwdActivity.this.finish();
	}
	
	/**
	 * Post-increment means the test sees 0 through 10 before passing, so the text updates on every
	 * 11th event. The shown seconds go 60, 59 down to 1; the update after 1 finds downTime at 0,
	 * stops the timer and hides the tip.
	 */
	public void onEventMainThread(TimerEvent e){
		if (timerStart) {
            if (timeCount++ >= 10 ){
                timeCount = 0;
                if (downTime > 0) {
                    get_check_code_tip.setText("接收短信大约需要" + (downTime--) + "秒");
                } else {
                    timerStart = false;
                    get_check_code_tip.setVisibility(View.GONE);
                }
            }
		}
	}
	
	/**
	 * Even on failure the screen closes after the toast, since the password has already been
	 * changed.
	 */
	public void onEventMainThread(AuthLoginFailed e) {
		dismissProgressDilog();
		int reason = e.getAuthFailedReasonKey();
		String reasonInfo = toErrorReasonToInfo(reason);
		showToastMessage(reasonInfo);
		PhoneLostPwdActivity.this.finish();
	}
	
	/**
	 * Reuses the phoneNum stored by the first send. On success it restarts the countdown, shows
	 * the code tip area and hides the resend button.
	 */
	private void resendCheckCodeFromServer() {
		if (isNetworkDisconnected()) {
			showNoNetworkToast();
			return;
		}

		showGetProgressDialog();
		ContextMgr.getService(IRegisterMgr.class).resetPasswordSendVerify(type, phoneNum, new CommonCallBack<String>() {
					@Override
					public void onResult(int code, String info) {
						dismissProgressDilog();
						switch (code) {
							case 0:
								startDowntime();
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
	
	/**
	 * The message names the target address with the phone or mail wording. Only OK starts the
	 * request; cancel reaches the default branch and does nothing in this listener.
	 */
	private void createSendTipDialog() {
		String mes = getResources().getString(R.string.lost_send_code_to_phone) + " " + phoneNum;
        if (type == 1)
            mes = getResources().getString(R.string.lost_send_code_to_mail) + " " + phoneNum;
		if (dialog == null) {
			dialog = new CuDialog(this).create(R.layout.dialog_ok_cancle);
		}
		
		dialog.setText(R.id.dialog_d_f_msg, mes);
		dialog.setOnClickListener(new int[]{R.id.dialog_d_f_ok, R.id.dialog_d_f_cancel}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
							case R.id.dialog_d_f_ok:
								getCheckCodeFromServer();
								break;
		
							default:
								break;
						}
					}
		});
		
		// The guard avoids calling show on a dialog that is already on screen, since the same
		// instance may still be showing.
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}
	
	/**
	 * Reuses the shared dialog. Its OK triggers auto-login with the stored phoneNum and newPwd,
	 * and cancel does nothing in this listener.
	 */
	private void createUpdateSuccessDialog() {
		String mes = getResources().getString(R.string.lost_success);
		
		if (dialog == null) {
			dialog = new CuDialog(this).create(R.layout.dialog_ok_cancle);
		}
		
		dialog.setText(R.id.dialog_d_f_msg, mes);
		dialog.setOnClickListener(new int[]{R.id.dialog_d_f_ok, R.id.dialog_d_f_cancel}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
							case R.id.dialog_d_f_ok:
                                resetSuccessToAutoLogin(phoneNum, newPwd);
								break;
		
							default:
								break;
						}
					}
				});
		
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}
	
	/**
	 * Maps only -1 to a fixed wrong-username-or-password text; every other reason key is converted
	 * by HttpMsg.coverMsg.
	 */
	private String toErrorReasonToInfo(int errorReason) {
		String s;
		switch (errorReason) {
			case -1:
				s = "错误的用户名或者密码";
				break;
			default:
				s = HttpMsg.coverMsg(errorReason);
				break;
		}
		return s;
	}
}
