/*
 * Full-screen step that verifies the user with an SMS code before a password reset. Mode 1 uses
 * the already-bound mobile, shows it masked, and hides the account, name and phone fields. Mode 2
 * shows the account and name and asks for a phone number. Sending a code starts a 60-second
 * countdown on the send button. Once the server accepts a code, LoginAccountLockTipDialog opens
 * with the data the server returned, carrying the mode and account text forward.
 */
package com.up366.mobile.common.dialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.up366.common.NetworkUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.ValidateUtilsUp;
import com.up366.common.callback.ICallbackResponse;
import com.up366.common.http.Response;
import com.up366.mobile.R;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.mobile.common.views.TitleBarView;

public class LoginAccountLockNoMobileDialog {
    /**
     * i selects the mode: mode 1 needs a non-null phoneNumber for the masking, and mode 2 ignores
     * it. The dialog is shown before its views are looked up and wired, and any other value of i
     * leaves them unwired.
     */
    public static void show(Context context, String userName, String realName, String phoneNumber, int i, String accountText) {
        BaseDialog dialog = new BaseDialog(context, R.style.DialogFullscreenLight);
        dialog.create(R.layout.dialog_account_lock_no_mobile_layout);

        TitleBarView titleBarView = dialog.findViewById(R.id.title_bar);
        titleBarView.setOnBackClickListener(v -> dialog.dismiss());
        titleBarView.setWindow(dialog.getWindow());
        titleBarView.setUpStatusBarLightMode(true);

        dialog.showIfNot();

        TextView tipText = dialog.findViewById(R.id.tip_text);
        TextView userNameView = dialog.findViewById(R.id.userName);
        TextView realNameView = dialog.findViewById(R.id.realName);
        EditText phoneNumberView = dialog.findViewById(R.id.mobile_phone);
        EditText verificationCodeView = dialog.findViewById(R.id.verification_code);
        Button sendVerificationCode = dialog.findViewById(R.id.send_verification_code);
        Button verifyView = dialog.findViewById(R.id.verify);

        if (i == 1) {//绑定了手机号码
            ViewUtil.gone(userNameView, realNameView, phoneNumberView);
            // Masks the middle four digits of an 11-digit run, so 13812345678 becomes 138****5678.
            // Text with no such run is shown unchanged.
            tipText.setText("已绑定手机号：" + phoneNumber.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
            sendVerificationCode.setOnClickListener(view -> getVerficationCode(phoneNumber, sendVerificationCode));
            verifyView.setOnClickListener(view -> checkVerficationCode(phoneNumber, verificationCodeView, context, accountText));
            // Verify is enabled only while the code field has text. Its state before the first
            // edit comes from the layout.
            verificationCodeView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (editable.toString().length() > 0) {
                        verifyView.setEnabled(true);
                    } else {
                        verifyView.setEnabled(false);
                    }
                }
            });
        } else if (i == 2) {//未绑定手机号码
            userNameView.setText("账户：" + userName);
            realNameView.setText("姓名：" + realName);
            sendVerificationCode.setOnClickListener(v -> getNoMobileVerficationCode(phoneNumberView, sendVerificationCode));
            verifyView.setOnClickListener(v -> checkNoMobileVerficationCode(phoneNumberView, verificationCodeView, accountText, context));
            // A single watcher on both fields enables verify only when the phone and the code are
            // both non-empty.
            NewTextWatcher newTextWatcher = new NewTextWatcher(phoneNumberView, verificationCodeView, verifyView);
            phoneNumberView.addTextChangedListener(newTextWatcher);
            verificationCodeView.addTextChangedListener(newTextWatcher);
        }

    }

    /**
     * Mode 1 check: an empty code stops with a toast. Otherwise the server checks the code against
     * the bound number, and on success the returned data is passed on as the verification value
     * for the next step.
     */
    private static void checkVerficationCode(String phoneNumber, EditText verificationCode, Context context, String accountText) {
        String verificationCodeText = verificationCode.getText().toString();
        if (StringUtils.isEmptyOrNull(verificationCodeText)) {
            ToastUtils.show("请输入验证码");
            return;
        }
        Auth.mgr().checkVerificationCode(phoneNumber, verificationCodeText, new ICallbackResponse<String>() {
            @Override
            public void onResult(Response resp, String data) {
                if (!resp.isError()) {
                    LoginAccountLockTipDialog.show(context, phoneNumber, data, 1, accountText);

                } else {
                    ToastUtils.show(resp.getInfo());
                }
            }
        });
    }

    /**
     * Checks connectivity first. The bound number is not re-validated here.
     */
    private static void getVerficationCode(String phoneNumber, Button sendVerificationCode) {
        if (!NetworkUtilsUp.isConnected()) {
            ToastUtils.show("网络异常，请检查网络连接");
            return;
        }

        Auth.mgr().getVerificationCode(phoneNumber, (resp, data) -> {
            if (!resp.isError()) {
                // Counts down 60 s in 1 s ticks. Each tick shows the whole seconds left (59800 ms
                // shows 59s) and keeps the button disabled. When the count finishes, the button is
                // enabled again and its label reset.
                new CountDownTimer(60 * 1000, 1000) {
                    @Override
                    public void onTick(long l) {
                        sendVerificationCode.setText(l / 1000 + "s");
                        sendVerificationCode.setEnabled(false);
                    }

                    @Override
                    public void onFinish() {
                        sendVerificationCode.setEnabled(true);
                        sendVerificationCode.setText("发送验证码");
                    }
                }.start();
            } else {
                ToastUtils.show(resp.getInfo());
            }
        });
    }

    /**
     * Mode 2 checks run in order: empty phone, invalid phone, empty code. Each stops with its own
     * toast before any request is sent. The account text goes to the server with the phone and
     * code, and on success the typed phone and the returned data move on in mode 2.
     */
    private static void checkNoMobileVerficationCode(EditText phoneNumber, EditText verificationCode, String accountText, Context context) {
        String phoneNumberText = phoneNumber.getText().toString();
        String verificationCodeText = verificationCode.getText().toString();
        if (StringUtils.isEmptyOrNull(phoneNumberText)) {
            ToastUtils.show("请输入手机号");
            return;
        }
        if (!ValidateUtilsUp.isMobile(phoneNumberText)){
            ToastUtils.show("请输入正确的手机号");
            return;
        }
        if (StringUtils.isEmptyOrNull(verificationCodeText)) {
            ToastUtils.show("请输入验证码");
            return;
        }
        Auth.mgr().checkNoMobileVerificationCode(phoneNumberText, verificationCodeText,accountText, new ICallbackResponse<String>() {
            @Override
            public void onResult(Response resp, String data) {
                if (!resp.isError()){
                    LoginAccountLockTipDialog.show(context, phoneNumberText, data, 2, accountText);
                }else {
                    ToastUtils.show(resp.getInfo());
                }
            }
        });
    }

    /**
     * Validates the typed phone before checking the network, so bad input is reported even when
     * offline.
     */
    private static void getNoMobileVerficationCode(EditText phoneNumber, Button sendVerificationCode) {
        String phoneNum = phoneNumber.getText().toString();
        if (StringUtils.isEmptyOrNull(phoneNum)) {
            ToastUtils.show("请输入手机号");
            return;
        }
        if (!ValidateUtilsUp.isMobile(phoneNum)) {
            ToastUtils.show("请输入正确的手机号");
            return;
        }
        if (!NetworkUtilsUp.isConnected()) {
            ToastUtils.show("网络异常，请检查网络连接");
            return;
        }
        Auth.mgr().getNoMobileVerificationCode(phoneNum, (resp, data) -> {
            if (!resp.isError()) {
                new CountDownTimer(60 * 1000, 1000) {
                    @Override
                    public void onTick(long l) {
                        sendVerificationCode.setText(l / 1000 + "s");
                        sendVerificationCode.setEnabled(false);
                    }

                    @Override
                    public void onFinish() {
                        sendVerificationCode.setEnabled(true);
                        sendVerificationCode.setText("发送验证码");
                    }
                }.start();
            } else {
                ToastUtils.show(resp.getInfo());
            }
        });
    }

    /**
     * Holds both fields, so an edit to either one re-reads both texts rather than only the edited
     * one.
     */
    static class NewTextWatcher implements TextWatcher {
        EditText verificationCode;
        EditText sendPhoneNumber;
        private Button saveBtn;

        public NewTextWatcher(EditText editText1, EditText editText2, Button view) {
            this.sendPhoneNumber = editText1;
            this.verificationCode = editText2;
            this.saveBtn = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String editTextStr1 = sendPhoneNumber.getText().toString();
            String editTextStr2 = verificationCode.getText().toString();
            // Only non-emptiness is tested here. Phone format is checked on click.
            if (editTextStr1.length() > 0 && editTextStr2.length() > 0) {
                saveBtn.setEnabled(true);
            } else {
                saveBtn.setEnabled(false);
            }
        }
    }
}
