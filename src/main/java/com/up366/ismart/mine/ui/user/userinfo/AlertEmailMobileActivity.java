/*
 * Changes the user's email or mobile number after verification. initViewData reads fromType from
 * the intent and sets the title, hint and keyboard: 3 means email and any other value phone.
 * Requesting a code validates the address, sends it to IAlertInfoMgr and starts a countdown,
 * driven by TimerEvent events, that keeps the code button disabled; a failed request stops the
 * countdown early. Saving validates the address, code and password together, then submits and
 * waits for an AlertUserEmailPhone event, which closes the screen on code 0.
 */
package com.up366.ismart.mine.ui.user.userinfo;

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
import com.up366.common.log.Logger;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.NetworkStatus;
import com.up366.common.utils.StringUtils;
import com.up366.common.utils.ValidatorUtils;
import com.up366.ismart.R;
import com.up366.ismart.common.event_bus.AlertUserEmailPhone;
import com.up366.ismart.common.event_bus.TimerEvent;
import com.up366.ismart.common.logic.callback.CommonCallBack;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.common.ui.baseui.BaseActivity;
import com.up366.ismart.mine.logic.alertuserinfo.IAlertInfoMgr;

@ContentView(R.layout.menus_alert_email)
public class AlertEmailMobileActivity extends BaseActivity{
    @ViewInject(R.id.alert_email_phone_text)
    private EditText etText;
    @ViewInject(R.id.alert_email_phone_code)
    private EditText etCode;
    @ViewInject(R.id.alert_email_phone_password)
    private EditText etPassword;
    @ViewInject(R.id.alert_email_phone_get_code)
    private TextView tvGetCode;
    @ViewInject(R.id.menus_alert_email_name_tv_title)
    private TextView tvTitle;//标题

    /**
     * Kind of change: 3 selects email in the layout, while the checks in getVerityCode and
     * submitMyAlertText test a mobile number only for 4 and an email address otherwise.
     */
    int fromType = 1;
    String text = "";//当前输入的邮箱或手机号
    private Object verityCode;

    /**
     * Countdown state: timerStart gates the TimerEvent handler, timeCount counts events between
     * label updates, and count holds the seconds left shown on the button.
     */
    private boolean timerStart = false;
    private int timeCount = 0;
    private int count = 120;//秒
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusUtils.register(this);
        ViewUtils.inject(this);
        initViewData();
    }

    private void initViewData(){
        //获取修改形式
        fromType = getIntent().getIntExtra("fromType",1);

        if(fromType == 3){//修改邮箱
            tvTitle.setText("邮箱修改");
            etText.setHint("请输入邮箱号");
            etText.setInputType(InputType.TYPE_CLASS_TEXT);
        }else{//修改手机号
            tvTitle.setText("手机号修改");
            etText.setHint("请输入11位手机号");
            etText.setInputType(InputType.TYPE_CLASS_PHONE);
        }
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
    @OnClick({R.id.alert_user_title_back,R.id.menus_alert_email_ll,R.id.alert_email_phone_get_code,R.id.alert_email_phone_save})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.alert_user_title_back:{//退出
                finish();
            }break;
            case R.id.menus_alert_email_ll:{//隐藏键盘
                hideSoftInput();
            }break;
            case R.id.alert_email_phone_get_code:{//获取验证码
                getVerityCode();
            }break;
            case R.id.alert_email_phone_save:{//保存
                submitMyAlertText();
            }break;
        }
    }

    /**
     * 提交修改的内容
     */
    private void submitMyAlertText() {
        // Without a network connection only a toast is shown and nothing is checked or sent.
        if (!NetworkStatus.isConnected()) {
            showToastMessage(R.string.no_network_prompt);
        } else {
            text = etText.getText().toString();
            String code = etCode.getText().toString();
            String password = etPassword.getText().toString();
            // Errors collect in mistake, one per line, so every problem shows in a single toast.
            // An empty code adds its line, but a filled code is not checked further here.
            // Submission happens only if mistake stays empty.
            String mistake = "";
            //验证手机号
            if(fromType == 4){
                if(! ValidatorUtils.isMobile(text)){
                    mistake = getStrFromRes(R.string.regidit_telphone_error) + "\n";
                }
            }else{
                if(!ValidatorUtils.isMail(text)){
                    mistake =  getStrFromRes(R.string.regidit_email_error) + "\n";
                }
            }
            //验证码
            mistake = (mistake +(StringUtils.isEmptyOrNull(code) ? getStrFromRes(R.string.regidit_activecode_error) + "\n" : ""));
            //密码
            if(StringUtils.isEmptyOrNull(password)){
                mistake =( mistake +getStrFromRes(R.string.regidit_password_null));
            }else{
                // Passwords need at least 4 characters; for example abc adds the length error
                // while abcd passes.
                if(password.length() >= 4){

                }else{
                    mistake =( mistake +getStrFromRes(R.string.regidit_pwd_length_error)
                            + "\n" );

                }
            }
            if(StringUtils.isEmptyOrNull(mistake)){//验证通过去提交
                ContextMgr.getService(IAlertInfoMgr.class).alertUserEmailToWeb(text, password,code,fromType);
                // The progress dialog opened here is closed in the AlertUserEmailPhone handler.
                showProgressDialog();
            }else{//验证失败展示错误信息
                showToastMessage(mistake);
            }

        }
    }

    private String getStrFromRes(int id){
        return getResources().getString(id);
    }
    /**
     * 获取验证码
     */
    public void getVerityCode() {
        if (!NetworkStatus.isConnected()) {
            showToastMessage(R.string.no_network_prompt);
        } else {
            text = etText.getText().toString();
            //验证手机号
            if(fromType == 4){
                // Only the address is checked before requesting a code; an empty or invalid one
                // shows a toast and sends nothing.
                if(StringUtils.isEmptyOrNull(text) || ! ValidatorUtils.isMobile(text)){
                    showToastMessage(R.string.regidit_tip_telphone);
                    return;
                }
            }else{
                if(StringUtils.isEmptyOrNull(text) || !ValidatorUtils.isMail(text)){
                    showToastMessage(R.string.regidit_email_error);
                    return;
                }
            }
            ContextMgr.getService(IAlertInfoMgr.class).alertUserEmailSendCodeToWeb(
                    fromType, text,new CommonCallBack<String>() {

                        @Override
                        public void onResult(int code, String msg) {
                            // Code 0 only shows the message; any other code also stops the
                            // countdown so the user can ask again.
                            switch (code) {
                                case 0:
                                    showToastMessage(msg);//验证码获取成功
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
            // The button is disabled and the countdown started as soon as the request is sent,
            // without waiting for its result.
            tvGetCode.setEnabled(false);
            timerStart = true;
        }
    }
    /**
     * 停止验证码的倒计时更新及获取验证码的按钮状态
     */
    private void stopCount() {
        // Resets the countdown to 120 and restores the button, so the next request starts a full
        // count.
        count = 120;
        timerStart = false;
        tvGetCode.setEnabled(true);
        tvGetCode.setText(R.string.regidit_getactivecode);
    }
    /**
     * 隐藏键盘
     */
    private void hideSoftInput(){
        if (etText != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etText.getWindowToken(), 0);
        }
    }

    public void onEventMainThread(TimerEvent event) {
        // The label changes only on every 11th TimerEvent while the countdown runs: timeCount goes
        // from 0 to 10 over the preceding events and is reset after the update. count is shown and
        // then decremented, so the button reads (120), (119) and so on down to (1). After (1),
        // count reaches 0 and stopCount restores the button.
        if (timerStart && timeCount++ >= 10) {
            timeCount = 0;
            tvGetCode.setText("(" + (count--) + ")"//count -= 1
                    + getString(R.string.regidit_getactivecode));
            if (count == 0) {
                stopCount();
            }
        }
    }
    /**
     * Result of the submission: closes the progress dialog, shows the server message, and finishes
     * only on code 0.
     */
    public void onEventMainThread(AlertUserEmailPhone e){
        dismissProgressDilog();//修改结果
        showToastMessage(e.getInfo());
        if(e.getCode() == 0){
            finish();
        }
    }
}
