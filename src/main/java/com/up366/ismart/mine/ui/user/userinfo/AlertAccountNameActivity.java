/*
 * Lets the user change either their account name or their real name through one screen. onCreate
 * reads fromType from the intent: 1, the default, edits the account name, and any other value
 * edits the real name, with the current value used as the hint. The finish button checks that the
 * input is not empty and passes it with fromType to IAlertInfoMgr. The result comes back as an
 * AlertUserAccountName event, which closes the screen on code 0.
 */
package com.up366.ismart.mine.ui.user.userinfo;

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
import com.up366.common.utils.StringUtils;
import com.up366.ismart.R;
import com.up366.ismart.common.event_bus.AlertUserAccountName;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.common.ui.baseui.BaseActivity;
import com.up366.ismart.mine.logic.alertuserinfo.IAlertInfoMgr;

@ContentView(R.layout.menus_alert_name)
public class AlertAccountNameActivity extends BaseActivity {

    @ViewInject(R.id.menus_alert_name_tv)
    private TextView tvName;//当前名称
    @ViewInject(R.id.menus_alert_name_et)
    private EditText etName;//输入框
    @ViewInject(R.id.menus_alert_name_title)
    private TextView tvTitle;//修改什么

    /**
     * Chooses which name is edited; read once in onCreate and sent along with the new value.
     */
    int fromType = 1;//默认用户名修改
    String userName = "";//当前用户名
    String realName = "";//当前真实姓名
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets onEventMainThread receive the result event of the submission.
        EventBusUtils.register(this);
        ViewUtils.inject(this);
        //获取修改形式 //获取当前用户名
        Intent intent = getIntent();
        fromType = intent.getIntExtra("fromType",1);
        if(1 ==fromType){
            userName = intent.getStringExtra("userName");
            tvTitle.setText("账号修改");
            // The current name is shown only as a hint, so the field starts empty and must be
            // typed in full.
            etName.setHint(userName);
            etName.setInputType(InputType.TYPE_CLASS_TEXT);
        }else{
            realName = intent.getStringExtra("realName");
            tvTitle.setText("姓名修改");
            etName.setHint(realName);
            etName.setInputType(InputType.TYPE_CLASS_TEXT);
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
    @OnClick({R.id.alert_user_title_back,R.id.menus_alert_name_finish,R.id.menus_alert_name_ll})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.alert_user_title_back:{//退出
                finish();
            }break;
            case R.id.menus_alert_name_finish:{//完成
                //先判断是否合法
                String str = etName.getText().toString();
                // Empty input is rejected with a message that depends on fromType: a fixed text
                // for the account name, a string resource for the real name. Otherwise the value
                // is only sent, and success or failure arrives later as the AlertUserAccountName
                // event.
                if(StringUtils.isEmptyOrNull(str)){
                    if(fromType == 1){
                        showToastMessage("新账号不能为空！");
                        return;
                    }
                    showToastMessage(StringUtils.isEmptyOrNull(str)?getStrFromRes(R.string.regidit_realname_error) : "");
                    return;
                }

                //合法，去提交
                ContextMgr.getService(IAlertInfoMgr.class).alertUserAccountNameToWeb(str, fromType);

            }break;
            // A tap on the layout area hides the soft keyboard.
            case R.id.menus_alert_name_ll:{//隐藏键盘
                hideSoftInput();
            }break;
        }
    }
    private String getStrFromRes(int id){
        return getResources().getString(id);
    }
    /**
     * 隐藏键盘
     */
    private void hideSoftInput(){
        // The edit field's window token is needed to ask the input method manager to close the
        // keyboard.
        if (etName != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etName.getWindowToken(), 0);
        }
    }
    //获取修改返回的结果 e
    public void onEventMainThread(AlertUserAccountName e){
        // Runs on the main thread for each AlertUserAccountName event: closes any progress dialog,
        // shows the server message, and finishes only when the code is 0, so the user can retry
        // after a failure.
        dismissProgressDilog();
        showToastMessage(e.getInfo());
        if(e.getCode() == 0){
            finish();
        }
    }
}
