/*
 * Lets a user look up a class by invitation code and shows the current user and class. Two panels
 * alternate: view1 shows the user's details, and view2, opened by the change button, holds the
 * code box. Back on view2 returns to view1 rather than closing. A valid code goes to the
 * join-class manager, and the lookup result is passed as extras to JoinClassTipActivity. A
 * successful join there posts JoinClassSuccess back here over the event bus, which updates the
 * shown class. A static isCreate flag guards the lookup callback against this screen having been
 * destroyed in the meantime.
 */
package com.up366.ismart.mine.ui.user.joinclass;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.log.LogLevel;
import com.up366.common.log.Logger;
import com.up366.common.utils.DPUtils;
import com.up366.common.utils.DeviceUtils;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.StringUtils;
import com.up366.ismart.R;
import com.up366.ismart.common.event_bus.AuthLogout;
import com.up366.ismart.common.event_bus.JoinClassSuccess;
import com.up366.ismart.common.logic.callback.CommonCallBack;
import com.up366.ismart.common.logic.log.UMeng;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.common.ui.baseui.BaseActivity;
import com.up366.ismart.mine.logic.authlogin.IAuthMgr;
import com.up366.ismart.mine.logic.joinclass.ClassNameUtil;
import com.up366.ismart.mine.logic.joinclass.IJoinClassMgr;
import com.up366.ismart.mine.logic.joinclass.UrlClassMessageByCode;

import java.util.Locale;

/**
 * 寻找班级详情
 */
@ContentView(R.layout.join_class_activity_content)
public class JoinClassActivity extends BaseActivity {

    @ViewInject(R.id.join_class_view1)
    private View view1;
    @ViewInject(R.id.join_class_view2)
    private View view2;
    @ViewInject(R.id.join_class_username)
    private TextView userName;
    @ViewInject(R.id.join_class_user_org_info)
    private TextView userOrg;
    @ViewInject(R.id.join_class_invitation_editbox)
    private EditText invitationCode;
    /**
     * Static, so it is shared by every instance; it is true from onCreate until onDestroy.
     */
    private static boolean isCreate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets JoinClassSuccess and AuthLogout reach the onEventMainThread methods;
        // it is undone in onDestroy.
        EventBusUtils.register(this);
        ViewUtils.inject(this);
        userName.setText(ContextMgr.getService(IAuthMgr.class).getUserInfo().getUsername());
        userOrg.setText(ClassNameUtil.getUserClassName());
        isCreate = true;
    }

    @Override
    protected void onDestroy() {
        EventBusUtils.unregister(this);
        super.onDestroy();
        isCreate = false;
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

    @OnClick(value = {R.id.join_class_title_back, R.id.join_class_find_btn, R.id.join_class_change_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.join_class_title_back://返回
                // The title back button and system back follow the same rule: close only from
                // view1, otherwise return to it.
                if (view1.getVisibility() == View.VISIBLE) {
                    finish();
                } else {
                    view1.setVisibility(View.VISIBLE);
                    view2.setVisibility(View.GONE);
                }
                break;
            case R.id.join_class_change_btn://切换班级按钮
                // The network is checked before opening view2 and again before each lookup.
                if (isNetworkDisconnected()) {
                    showNoNetworkToast();
                } else {
                    view1.setVisibility(View.GONE);
                    view2.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.join_class_find_btn://寻找班级
                UMeng.newEvent("user_find_class");
                if (isNetworkDisconnected()) {
                    showNoNetworkToast();
                } else {
                    findClass();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (view1.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
        } else {
            view1.setVisibility(View.VISIBLE);
            view2.setVisibility(View.GONE);
        }
    }

    private void findClass() {
        if (StringUtils.isEmptyOrNull(invitationCode.getText().toString())) {
            showToastMessage("请输入班级邀请码");
        } else if (checkIsInvitation(invitationCode.getText().toString())) {
            final String code = invitationCode.getText().toString();
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("正在查找...");
            // Not cancelable, so the user must wait for the lookup to answer.
            progressDialog.setCancelable(false);
            showProgressDialog();
            ContextMgr.getService(IJoinClassMgr.class).findClassByInvitationCode(code, new CommonCallBack<UrlClassMessageByCode>() {
                @Override
                public void onResult(final int code, final String info, final UrlClassMessageByCode classMessage) {
                    dismissProgressDilog();
                    // The callback can arrive after the screen is gone; the dialog is still
                    // dismissed, but no new screen is started.
                    if (!isCreate) {
                        Logger.warn("JoinClassActivity isCreate == false");
                        return;
                    }
                    Intent intent = new Intent(JoinClassActivity.this, JoinClassTipActivity.class);
                    // These keys are the ones JoinClassTipActivity reads; a code of 0 there means
                    // the class can be joined.
                    intent.putExtra("code", code);
                    intent.putExtra("info", info);
                    intent.putExtra("school", classMessage.getSchoolName());
                    intent.putExtra("class", classMessage.getClassName());
                    intent.putExtra("invitationCode", invitationCode.getText().toString());
                    startActivity(intent);
                }
            });
        }
    }

    private boolean checkIsInvitation(String code) {
        boolean check = true;
        String msg = "";
        // The comparison is case-insensitive through English lowercasing, so "DeviceInfo" matches
        // as well.
        if ("deviceinfo".equals(code.toLowerCase(Locale.ENGLISH))) {
            check = false;
            Point point = DeviceUtils.getScreenSize(this);
            // Screen width and height, first in pixels and then in dp.
            msg = "W:" + point.x + "px, H:" + point.y + "px\n"
                    + "W:" + DPUtils.px2dip(point.x) + "dp, H:" + DPUtils.px2dip(point.y) + "dp";
        }
        if ("showlogs".equals(code.toLowerCase(Locale.ENGLISH))) {
            check = false;
            // Sets the global log level to the one with key 1 and announces debug mode in the
            // dialog.
            Logger.LOG_LEVEL = LogLevel.getLogLevelByKey(1);
            msg = "debug模式已打开!";
        }
        if (!check) {
            new AlertDialog.Builder(this).setMessage(msg).show();
        }
        return check;
    }

    /**
     * 添加班级成功
     *
     * @param event 事件
     */
    public void onEventMainThread(JoinClassSuccess event) {
        // Returns to view1 so the updated class is visible.
        view1.setVisibility(View.VISIBLE);
        view2.setVisibility(View.GONE);
        // orgInfo is "school,class" as built by JoinClassTipActivity: "North School,Class 3" gives
        // orgName "North School" and className "Class 3".
        String[] orgMsg = event.getOrgInfo().split(",");
        String orgName = orgMsg[0];
        String className = orgMsg[1];
        userOrg.setText(orgName + " " + className);
        // The new school and class are also stored through the auth manager, not just displayed.
        ContextMgr.getService(IAuthMgr.class).changeClass(orgName, className);
    }

    /**
     * 退出
     */
    public void onEventMainThread(AuthLogout event) {
        finish();
    }
}
