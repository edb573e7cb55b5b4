/*
 * Runs the account sign-in screen: it collects a user name and password, starts the login through
 * the IAuthMgr service, and reacts to the AuthLoginSuccess or AuthLoginFailed event that comes
 * back. View fields are injected in onCreate before the text watchers are attached. onResume then
 * fills the fields, which fires those watchers and loads the saved portrait. Typed user names are
 * kept as one comma-joined string in the "username_history" preferences, which feeds the
 * autocomplete list. A long press on the portrait can copy the app data directory into a local
 * folder, and every onPause deletes that folder again.
 */
package com.up366.mobile.mine.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnLongClick;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.bitmap.BitmapMgr;
import com.up366.common.httpV10.HttpMgrV10;
import com.up366.common.log.LogLevel;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.JumperUtils;
import com.up366.common.utils.NetworkStatus;
import com.up366.common.StringUtils;
import com.up366.logic.common.event_bus.AuthLoginFailed;
import com.up366.logic.common.event_bus.AuthLoginSuccess;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.mobile.common.compat.CopyFileUtil;
import com.up366.logic.common.utils.DialogUtil;
import com.up366.logic.common.utils.PreferenceUtils;
import com.up366.logic.common.utils.file.FileHelper;
import com.up366.logic.common.utils.http.HttpMsg;
import com.up366.logic.mine.logic.account.IAccountMgr;
import com.up366.logic.mine.logic.authlogin.AuthInfo;
import com.up366.logic.mine.logic.authlogin.IAuthMgr;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseActivity;
import com.up366.mobile.common.views.CircleImageView;
import com.up366.mobile.common.utils.CuDialog;
import com.up366.mobile.mine.lostpwd.PhoneLostPwdActivity;
import com.up366.mobile.mine.register.RegisterActivity;
import com.up366.mobile.mine.user.userinfo.AlertPasswordActivity;

import java.io.File;

@ContentView(R.layout.login_activity_content)
public class LoginActivity extends BaseActivity {

    @ViewInject(R.id.login_goto_register)
    private TextView gotoRegister;

    @ViewInject(R.id.login_title_back)
    private View titleBack;

    @ViewInject(R.id.login_layout)
    private LinearLayout llLogin;

    @ViewInject(R.id.login_user_photo)
    private CircleImageView userHead;

    @ViewInject(R.id.login_username)
    private AutoCompleteTextView userName;
    @ViewInject(R.id.login_clear_username_btn)
    private ImageView clearUsernameBtn;
    /**
     * Trimmed copy of the user name taken at the start of each login attempt.
     */
    private String strUserName;
    @ViewInject(R.id.login_password)
    private EditText password;
    @ViewInject(R.id.login_clear_passward_btn)
    private ImageView clearPasswardBtn;
    private String strPassword;
    @ViewInject(R.id.login_button)
    private Button loginButton;

    @ViewInject(R.id.login_set_network)
    private View loginSetNetwork;


    private final boolean isRememberPassword = true;
    @ViewInject(R.id.login_goto_lost_pwd)
    private View lost_pwd;
    private Object usernameHistory;
    private CuDialog tipDialog;
    /**
     * Autocomplete adapter, rebuilt from preferences in getUsernameHistory.
     */
    private ArrayAdapter<String> arr_adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering before injection means events can arrive before the views exist, but login
        // can only start from a click after onCreate finishes.
        EventBusUtils.register(this);
        ViewUtils.inject(this);

        // Watchers must be attached before onResume sets the saved credentials, so that the clear
        // buttons and portrait react to that text.
        editTextChange();
        getUsernameHistory();
        gone(loginSetNetwork);

    }

    public void getUsernameHistory(){
        // History is one comma-joined string; for example "alice,bob," splits into
        // ["alice","bob"], because String.split drops trailing empty strings.
        SharedPreferences mysp=getSharedPreferences("username_history", Context.MODE_PRIVATE);
        String history=mysp.getString("history", "暂时没有用户名记录");//默认值
        String[] history_arr=history.split(",");
        arr_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, history_arr);
        // Only the first 50 entries are offered, and because saveNameAutoText appends at the end
        // these are the oldest names.
        if(history_arr.length>50){//处理记录过大问题
            String[] newArrays = new String[50];
            System.arraycopy(history_arr, 0, newArrays, 0, 50);
            arr_adapter=new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, newArrays);
        }
        userName.setAdapter(arr_adapter);




    }

    private void editTextChange() {
        userName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each clear button is shown only while its field holds text.
                if (s.length() > 0) {
                    clearUsernameBtn.setVisibility(View.VISIBLE);
                } else {
                    clearUsernameBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The portrait URL is stored per user name under "USER_PHOTO" plus the text, so
                // typing "alice" looks up "USER_PHOTOalice"; an unknown name yields "" and the
                // default portrait is shown through the load-failed drawable.
                String userPhoto = PreferenceUtils.getString("USER_PHOTO" + s, "");
                Drawable drawble = BitmapMgr.getDrawable(R.drawable.login_defaultportrait);
                BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();
                displayConfig.setLoadFailedDrawable(drawble);
                displayConfig.setAnimation(AnimationUtils.loadAnimation(LoginActivity.this, R.anim.fade_in));
                BitmapMgr.display(userHead, userPhoto, displayConfig);
            }
        });

        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    clearPasswardBtn.setVisibility(View.VISIBLE);
                } else {
                    clearPasswardBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        AuthInfo authInfo = ContextMgr.getService(IAuthMgr.class).getAuthInfo();
        // Only when the stored auth info asks for it are the saved name and password written back
        // into the fields.
        if (authInfo.isRememberPassword()) {
            userName.setText(authInfo.getUserName());
            password.setText(authInfo.getPassword());
        }
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    private void login() {
        // The name is recorded before validation, so even an attempt rejected for no network adds
        // it to the history.
        saveNameAutoText();
        strUserName = userName.getText().toString().trim();
        strPassword = password.getText().toString().trim();
        hideSoftInput();
        // Checks run in order (network, then name, then password), and only the first failure is
        // reported.
        if (!NetworkStatus.isConnected())
            showToastMessage("请联网后再试...");
        else if (StringUtils.isEmptyOrNull(strUserName))
            showToastMessage(R.string.login_no_username);
        else if (StringUtils.isEmptyOrNull(strPassword))
            showToastMessage(R.string.login_no_password);
        else {
            String waiting = getString(R.string.waiting);
            String loggingIn = getString(R.string.login_is_signing_on);
            // Stored in the inherited progressDialog field so that dismissProgressDilog, the
            // failure handler and onDestroy can close it.
            progressDialog = ProgressDialog.show(LoginActivity.this, waiting, loggingIn, true);
            // Cookies are cleared before every login attempt.
            HttpMgrV10.clearCookies();
            //登录
            IAuthMgr auth = ContextMgr.getService(IAuthMgr.class);
            auth.login(strUserName, strPassword, true);
            //60秒后关闭登录对话框
            TaskUtils.postMainTaskDelay(new Task() {
                @Override
                public void run() throws Exception {
                    dismissProgressDilog();
                }
            }, 60000);
        }
    }
    private void saveNameAutoText(){
        String text=userName.getText().toString().trim();
        SharedPreferences mysp=getSharedPreferences("username_history", Context.MODE_PRIVATE);

        String old_text= mysp.getString("history", "暂时没有用户名记录");//默认值
        StringBuilder builder=new StringBuilder(old_text);
        builder.append(text+",");
        // The new name is saved only when "name," is not already in the string; with history
        // "alice," and input "bob" the stored value becomes "alice,bob,".
        if(!old_text.contains(text+",")){
            SharedPreferences.Editor myeditor=mysp.edit();
            myeditor.putString("history", builder.toString());
            myeditor.commit();
        }
    }


    @Override
    protected void onDestroy() {
        // Unregistering first stops late login events from reaching a destroyed activity, and the
        // dialog is dismissed before the window goes away.
        EventBusUtils.unregister(this);
        dismissProgressDilog();
        super.onDestroy();
    }

    @OnClick({R.id.login_layout, R.id.login_title_back,
            R.id.login_set_network,
            R.id.login_clear_username_btn, R.id.login_clear_passward_btn,
            R.id.login_button, R.id.login_goto_register, R.id.login_goto_lost_pwd, R.id.third_party_login})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_title_back:
                finish();
                break;
            case R.id.login_layout:
                hideSoftInput();
                break;
            // The network button is hidden in onCreate, but a click on it still opens the system
            // Wi-Fi picker through this action string.
            case R.id.login_set_network:
                Intent intent = new Intent();
                intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
                startActivity(intent);
                break;
            case R.id.login_clear_username_btn:
                userName.setText("");
                break;
            case R.id.login_clear_passward_btn:
                password.setText("");
                break;
            case R.id.login_button:
                login();
                break;
            case R.id.login_goto_register:
                JumperUtils.JumpTo(this, RegisterActivity.class);
                break;
            case R.id.login_goto_lost_pwd:
                ActionSheetDialogNoTitle();
                break;
            case R.id.third_party_login:
                JumperUtils.JumpTo(this, ThirdLoginActivity.class);
                break;
        }
    }

    private void hideSoftInput() {
        // The keyboard is hidden through the password field's window token, which is shared by
        // every view on the screen; the null check covers calls made before injection.
        if (password != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(password.getWindowToken(), 0);
        }
    }

    private void gotoPhoneEmail() {
        Intent intent = new Intent(this, PhoneLostPwdActivity.class);
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    private void gotoPhoneReset() {
        Intent intent = new Intent(this, PhoneLostPwdActivity.class);
        intent.putExtra("type", 2);
        startActivity(intent);
    }

    private void ActionSheetDialogNoTitle() {
        final String[] stringItems = {"通过手机号修改密码", "通过邮箱修改密码"};
        // The null third argument means the sheet is shown without an anchor view.
        final ActionSheetDialog dialog = new ActionSheetDialog(this, stringItems, null);
        dialog.title("选择修改密码方式").titleTextSize_SP(14.5f).show();

        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The first item (phone) opens the reset screen with type 2, and the second opens
                // it with type 1; the dialog is dismissed whichever item is picked.
                switch (position) {
                    case 0:
                        gotoPhoneReset();
                        break;
                    case 1:
                        gotoPhoneEmail();
                        break;
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Delivered through the bus registered in onCreate once IAuthMgr reports a successful login.
     */
    public void onEventMainThread(AuthLoginSuccess e) {
        //记录登录成功标记
        IAuthMgr auth = ContextMgr.getService(IAuthMgr.class);
        String strUUID = auth.getUserInfo().getUuid();
        // The flag is stored per user, keyed by the UUID followed by "AuthSuccessForNoClassTip".
        PreferenceUtils.putBoolean(strUUID + "AuthSuccessForNoClassTip", true);

        //获取账户信息
        IAccountMgr account = ContextMgr.getService(IAccountMgr.class);
        // Account data is refreshed with no callback, so this screen does not wait for the result.
        account.getMyAccountFromWeb(null);

        this.password.getText().toString();
        String password = "";

        if("123456".equals(password) || "up366".equals(password)){
            String msg = "请修改默认登录密码，密码要求字母+数字，长度6-15位";
            showTipDialog(msg);
        }else{
            // Finishing leads to onDestroy, and that is where the progress dialog is closed on
            // success.
            finish();
        }

        // 友盟统计登录账号
        String user_id = AuthInfo.getUID() + "+" + this.userName.getText().toString();// 以uid和用户名作为友盟登录账号
        MobclickAgent.onProfileSignIn(user_id);
    }

    public void onEventMainThread(AuthLoginFailed e) {
        dismissProgressDilog();
        // The code is translated first so that the reason is logged even when no dialog is shown.
        int reason = e.getAuthFailedReasonKey();
        String reasonInfo = toErrorReasonToInfo(reason);
        Logger.warn("login failed reason is " + reasonInfo);
        if (e.getAuthFailedReasonKey() == -29) {//账号锁定时不弹出全局对话框
            return;
        }
        DialogUtil.showGlobalDialog(reasonInfo);
    }

    private void showTipDialog(String msg){
        // The dialog is built once and reused, while the button listener and message are set again
        // on every call.
        if(tipDialog == null){
            tipDialog = new CuDialog(this).create(R.layout.dialog_one_btn_tip);
        }

        tipDialog.setOnClickListener(new int[]{R.id.dialog_obt_ok}, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, AlertPasswordActivity.class);
                startActivity(intent);
            }
        }).setCancelable(false);

        tipDialog.setText(R.id.dialog_obt_msg, msg).showIfNot();
    }

    /**
     * 把错误代码转换为具体错误信息
     */
    private String toErrorReasonToInfo(int errorReason) {
        // Codes -27 and -1 share one message, -29 uses the R.string.login_locked_warn text, and
        // any unlisted code is handed to HttpMsg.coverMsg.
        String string;
        switch (errorReason) {
            case -27:
            case -1:
                string = "错误的用户名或者密码";
                break;
            case -2:
                string = "返回值格式错误";
                break;
            case 1:
                string = "请用学生账号登录";
                break;
            case 2:
                string = "请用老师账号登录";
                break;
            case -29:
                string = getString(R.string.login_locked_warn);
                break;
            default:
                string = HttpMsg.coverMsg(errorReason);
                break;
        }
        return string;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any data copy made by a long press on the portrait is removed whenever the screen is
        // left.
        delLocalFiles();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }


    /**
     * Returning false leaves the long press unconsumed; the target folder is deleted first, so
     * every copy starts empty.
     */
    @OnLongClick(R.id.login_user_photo)
    public boolean onLongClick(View v) {

        String appFilePath = getFilesDir().getParent();
        String localFile = delLocalFiles();

        // Only in debug mode (log level debug or lower); the app starts at INFO.
        if (Logger.LOG_LEVEL.ordinal() <= LogLevel.LogLevelDebug.ordinal()) {
            CopyFileUtil.copyDirectory(appFilePath, localFile, true);
        }
        return false;
    }

    private String delLocalFiles() {
        // Target is the "app" folder under the app root path, and this same path is returned to
        // onLongClick as the copy destination.
        String localPath = FileHelper.getAppRootPath() + File.separator + "app";

        FileHelper.deleteDir(localPath);

        return localPath;
    }
}
