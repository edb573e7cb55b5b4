/*
 * Lets the user change their class by entering a class code, starting from the school, class and
 * code passed in the launching intent. One button works in two stages. The first press looks the
 * code up through the IAlertInfoMgr service, and a successful lookup event shows the found school
 * and class. It then relabels the button, so the next press joins that class using the organId and
 * classId from launch. Each request opens a progress dialog that the matching event handler
 * dismisses, and a result code of 0 means success.
 */
package com.up366.mobile.mine.user.userinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.StringUtils;
import com.up366.logic.common.event_bus.AlertUserClass;
import com.up366.logic.common.event_bus.AlertUserClassInfoByCode;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.mine.logic.alertuserinfo.IAlertInfoMgr;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseActivity;

/**
 * 说明 : 修改班级页面 <br/>
 */
@ContentView(R.layout.menus_alert_school_class)
public class AlertSchoolClassActivity extends BaseActivity {

    @ViewInject(R.id.menus_alert_class_title)
    private TextView tvTitle;
    @ViewInject(R.id.menus_alert_class_code_editText)
    private EditText etClassCode;
    @ViewInject(R.id.menus_alert_school_name_tv)
    private TextView tvSchool;
    @ViewInject(R.id.menus_alert_class_name_tv)
    private TextView tvClass;
    @ViewInject(R.id.menus_alert_school_class_iv)
    private ImageView ivClassInfo;
    @ViewInject(R.id.menus_alert_class_change)
    private TextView tvChange;

    /**
     * Filled from intent extras in onCreate; getStringExtra returns null for a missing extra,
     * replacing these empty defaults.
     */
    String schoolName = "";
    String className= "";
    String classOldCode = "";
    /**
     * Both ids default to 0 when the extras are missing and are only sent with the join request.
     */
    int organId;
    int classId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets the onEventMainThread handlers below receive the lookup and join
        // results.
        EventBusUtils.register(this);
        // Injection must run before any view field is touched, since they stay null until then.
        ViewUtils.inject(this);

        Intent intent = getIntent();
        schoolName = intent.getStringExtra("schoolName");
        className = intent.getStringExtra("className");
        classOldCode = intent.getStringExtra("classCode");
        organId = intent.getIntExtra("organId",0);
        classId = intent.getIntExtra("classId",0);

        tvTitle.setText("班级修改");
        // The initial text is set before the watcher is added, so filling in the old code does not
        // trigger the reset below.
        etClassCode.setText(classOldCode);
        tvSchool.setText(schoolName);
        tvClass.setText(className);
        tvChange.setText("查找班级");
        etClassCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit returns the button to the lookup stage, so a changed code has to be
                // looked up again before it can be joined.
                tvChange.setText("查找班级");
                if(s.toString().length()>0){
                }else{
                    // When the field is emptied, the placeholder icon and label come back and the
                    // school line is hidden.
                    ivClassInfo.setVisibility(View.VISIBLE);
                    tvSchool.setVisibility(View.GONE);
                    tvClass.setText("班级信息");
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking starts here and is ended by the matching calls in onPause.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @OnClick({R.id.alert_class_title_back,R.id.menus_alert_school_class_ll,R.id.menus_alert_class_change})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.menus_alert_school_class_ll:
                hideSoftInput();
                break;
            case R.id.menus_alert_class_change:
                // The button label holds the stage and decides which request is sent.
                String btnText  = tvChange.getText().toString();
                String classCode = etClassCode.getText().toString();
                // An empty code stops here with a toast and no progress dialog.
                if(StringUtils.isEmptyOrNull(classCode)){
                    showToastMessage("班级码不能为空");
                    break;
                }
                // The dialog stays open until one of the event handlers dismisses it.
                showProgressDialog();
                if("查找班级".equals(btnText)){
                    ContextMgr.getService(IAlertInfoMgr.class).alertUserFindClassByClassCodeToWeb(classCode);
                }else{
                    ContextMgr.getService(IAlertInfoMgr.class).alertUserJoinedClassByCodeToWeb(classCode ,organId ,classId);
                }
                break;
            case R.id.alert_class_title_back:
                finish();
                break;
        }
    }

    private void hideSoftInput() {
        if (etClassCode != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etClassCode.getWindowToken(), 0);
        }
    }

    /**
     * Join result: on code 0 the page closes; on any other code it stays open after showing the
     * message, so the user can retry.
     */
    public void onEventMainThread(AlertUserClass userClass){
        dismissProgressDilog();
        showToastMessage(userClass.getInfo());
        if(userClass.getCode() == 0){
            finish();
        }
    }

    /**
     * Lookup result: on code 0 the icon is swapped for the found names and the label becomes the
     * join stage; otherwise the lookup stage remains.
     */
    public void onEventMainThread(AlertUserClassInfoByCode infoByCode){
        dismissProgressDilog();
        showToastMessage(infoByCode.getInfo());
        if(infoByCode.getCode() == 0){
            ivClassInfo.setVisibility(View.GONE);
            tvSchool.setVisibility(View.VISIBLE);
            tvSchool.setText(infoByCode.getOrganName());
            tvClass.setText(infoByCode.getClassName());
            tvChange.setText("我要加入");
        }
    }
}
