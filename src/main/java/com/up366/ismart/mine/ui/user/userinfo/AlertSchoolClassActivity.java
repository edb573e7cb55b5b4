/*
 * Lets the user move to another class by entering a class code, using a two-step lookup-then-join
 * flow. The school, class and ids passed in the launching Intent fill the initial view. The text
 * of tvChange is the mode state. "查找班级" means a click looks up the code, and after a successful
 * AlertUserClassInfoByCode event it becomes "我要加入", so the next click joins that class. Editing
 * the code resets it to lookup mode. A successful AlertUserClass event closes the screen.
 */
package com.up366.ismart.mine.ui.user.userinfo;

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
import com.up366.common.utils.StringUtils;
import com.up366.ismart.R;
import com.up366.ismart.common.event_bus.AlertUserClass;
import com.up366.ismart.common.event_bus.AlertUserClassInfoByCode;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.common.ui.baseui.BaseActivity;
import com.up366.ismart.mine.logic.alertuserinfo.IAlertInfoMgr;

@ContentView(R.layout.menus_alert_school_class)
public class AlertSchoolClassActivity extends BaseActivity {
	@ViewInject(R.id.menus_alert_school_name_tv)
	private TextView tvSchool;

	@ViewInject(R.id.menus_alert_class_name_tv)
	private TextView tvClass;

	@ViewInject(R.id.menus_alert_class_code_editText)
	private EditText etClassCode;

	@ViewInject(R.id.menus_alert_class_change)
	private TextView tvChange;

	@ViewInject(R.id.menus_alert_class_title)
	private TextView tvTitle;

	@ViewInject(R.id.menus_alert_school_class_iv)
	private ImageView ivClassInfo;

	String schoolName = "";
	String className = "";
	String classOldCode = "";
	/**
	 * Both ids come from the Intent, default to 0 when missing, and are sent with the join
	 * request.
	 */
	int organId;
	int classId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBusUtils.register(this);
		ViewUtils.inject(this);

		Intent intent = getIntent();
		schoolName = intent.getStringExtra("schoolName");
		className = intent.getStringExtra("className");
		classOldCode = intent.getStringExtra("classCode");
		organId = intent.getIntExtra("organId", 0);
		classId = intent.getIntExtra("classId", 0);

		
		tvTitle.setText("班级修改");
		
		// The code is filled in before the TextWatcher is attached, so this first fill does not
		// reset the mode or the labels.
		etClassCode.setText(classOldCode);
		
		tvSchool.setText(schoolName);
		tvClass.setText(className);
		
		tvChange.setText("查找班级");
		
		etClassCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Any edit puts the screen back in lookup mode, so a code that changed after a
				// lookup cannot be joined without looking it up again.
				tvChange.setText("查找班级");
				// When the field is emptied, the looked-up details are replaced by the placeholder
				// icon and the generic "班级信息" label.
				if (s.toString().length() <= 0) {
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
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	@OnClick({R.id.alert_class_title_back, R.id.menus_alert_class_change,
				R.id.menus_alert_school_class_ll})
	public void onClick(View view){
		switch (view.getId()) {
			case R.id.alert_class_title_back:
				finish();
				break;
			case R.id.menus_alert_school_class_ll:
				// A tap on the surrounding layout only dismisses the keyboard.
				hideSoftInput();
				break;
			case R.id.menus_alert_class_change:
				String ctrlCode = tvChange.getText().toString();
				String classCode = etClassCode.getText().toString();
				// An empty code is rejected before the progress dialog appears, so no request is
				// sent and no dialog is left open.
				if (StringUtils.isEmptyOrNull(classCode)) {
					showToastMessage("班级码不能为空");
					return;
				}
				showProgressDialog();
				// The button label picks the request. In lookup mode only the code is sent;
				// otherwise the code is sent with organId and classId to join the class.
				if ("查找班级".equals(ctrlCode)) {// 查找班级
					ContextMgr.getService(IAlertInfoMgr.class)
							.alertUserFindClassByClassCodeToWeb(classCode);
				}else {
					ContextMgr.getService(IAlertInfoMgr.class)
							.alertUserJoinedClassByCodeToWeb(classCode, organId, classId);
				}
				break;
			default:
				break;
		}
	}

	private void hideSoftInput(){
		if (etClassCode != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etClassCode.getWindowToken(), 0);
		}
	}


	public void onEventMainThread(AlertUserClass event) {
		dismissProgressDilog();
		showToastMessage(event.getInfo());
		// A code of 0 means the join succeeded, so the screen closes. Otherwise it stays open with
		// the server message shown.
		if (event.getCode() == 0) {
			finish();
		}
	}

	public void onEventMainThread(AlertUserClassInfoByCode event) {
		dismissProgressDilog();
		showToastMessage(event.getInfo());
		// After a successful lookup, the found school and class replace the placeholder and the
		// button switches to join mode.
		if (event.getCode() == 0) {
			ivClassInfo.setVisibility(View.GONE);
			tvSchool.setVisibility(View.VISIBLE);
			tvSchool.setText(event.getOrganName());
			tvClass.setText(event.getClassName());
			tvChange.setText("我要加入");
		}
	}
}
