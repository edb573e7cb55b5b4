/*
 * Lets the signed-in user look up a class by invitation code and shows the user's current
 * organization. The screen has two panels: view1 shows the name and organization, and view2 holds
 * the invitation code entry. Back navigation returns from view2 to view1 before it leaves the
 * screen. A find request sends the code to the join-class service, and the callback opens
 * JoinClassTipActivity with the result only while this screen is alive. That screen later reports
 * a successful join here as a JoinClassSuccess event, which resets the panels and rewrites the
 * organization text; AuthLogout closes the screen.
 */
package com.up366.mobile.mine.user.joinclass;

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
import com.up366.common.utils.NetworkStatus;
import com.up366.common.StringUtils;
import com.up366.logic.common.event_bus.AuthLogout;
import com.up366.logic.common.event_bus.JoinClassSuccess;
import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.log.UMeng;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.mine.logic.authlogin.IAuthMgr;
import com.up366.logic.mine.logic.joinclass.ClassNameUtil;
import com.up366.logic.mine.logic.joinclass.IJoinClassMgr;
import com.up366.logic.mine.logic.joinclass.UrlClassMessageByCode;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseActivity;

import java.util.Locale;

@ContentView(R.layout.join_class_activity_content)
public class JoinClassActivity extends BaseActivity {

    //用于判断Activity的生命周期
    private static boolean isCreate = false;

    /**
     * Filled once in onCreate from the auth service's user info.
     */
    @ViewInject(R.id.join_class_username)
    private TextView userName;
    /**
     * Starts with ClassNameUtil's text and is replaced with "school class" when a join succeeds.
     */
    @ViewInject(R.id.join_class_user_org_info)
    private TextView userOrg;
    @ViewInject(R.id.join_class_invitation_editbox)
    private EditText invitationCode;

    /**
     * Its visibility decides whether back leaves the screen or only returns from view2.
     */
    @ViewInject(R.id.join_class_view1)
    private View view1;
    @ViewInject(R.id.join_class_view2)
    private View view2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusUtils.register(this);
        // Injection must happen before the view fields are used below, or they would still be
        // null.
        ViewUtils.inject(this);

        userName.setText(ContextMgr.getService(IAuthMgr.class).getUserInfo().getUsername());
        userOrg.setText(ClassNameUtil.getUserClassName());
        // The static flag is set only after setup, and the find callback reads it to decide
        // whether it may start the tip screen.
        isCreate = true;
    }

    @Override
    protected void onDestroy() {
        EventBusUtils.unregister(this);
        super.onDestroy();
        // Cleared after destruction so that a lookup still in flight drops its result instead of
        // starting an activity from a finished screen.
        isCreate = false;
    }

    @Override
    public void onResume(){
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause(){
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onBackPressed() {
        // When view1 is showing, back behaves normally; otherwise it only swaps back from the code
        // entry panel to view1.
        if (view1.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
        } else {
            view1.setVisibility(View.VISIBLE);
            view2.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.join_class_title_back, R.id.join_class_change_btn, R.id.join_class_find_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.join_class_title_back:
                if (view1.getVisibility() == View.VISIBLE) {
                    finish();
                } else {
                    view1.setVisibility(View.VISIBLE);
                    view2.setVisibility(View.GONE);
                }
                break;
            case R.id.join_class_change_btn:
                // The entry panel opens only with a connection; offline the user gets a toast and
                // stays on view1.
                if (!NetworkStatus.isConnected()) {
                    showNoNetworkToast();
                } else {
                    view1.setVisibility(View.GONE);
                    view2.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.join_class_find_btn:
                // The event is logged on every tap, even when the lookup is then blocked for lack
                // of network.
                UMeng.newEvent("user_find_class");
                if (!NetworkStatus.isConnected()) {
                    showNoNetworkToast();
                } else {
                    findClass();
                }
                break;
        }
    }

    private void findClass() {
        // Empty input only shows a prompt; non-empty input must also pass checkIsInvitation before
        // any request is sent.
        if (StringUtils.isEmptyOrNull(this.invitationCode.getText().toString())) {
            showToastMessage("请输入班级邀请码");
        } else if (checkIsInvitation(this.invitationCode.getText().toString())) {
            String code = this.invitationCode.getText().toString();
            // A new non-cancelable dialog is built for each lookup, so the user cannot dismiss it
            // while the request is outstanding; the callback dismisses it.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("正在查找...");
            progressDialog.setCancelable(false);
            showProgressDialog();
            ContextMgr.getService(IJoinClassMgr.class).findClassByInvitationCode(code, new CommonCallBack<UrlClassMessageByCode>() {
                @Override
                public void onResult(int code, String info, UrlClassMessageByCode mbc) {
                    // The dialog is dismissed first, so it closes even when the result is dropped
                    // below.
                    dismissProgressDilog();
                    if (!JoinClassActivity.isCreate) {
                        Logger.warn("JoinClassActivity isCreate == false");
                        return;
                    }
                    Intent intent = new Intent(JoinClassActivity.this, JoinClassTipActivity.class);
                    // Keys must match what JoinClassTipActivity reads; the int code is the lookup
                    // status, and 0 is the found case there.
                    intent.putExtra("code", code);
                    intent.putExtra("info", info);
                    intent.putExtra("school", mbc.getSchoolName());
                    intent.putExtra("class", mbc.getClassName());
                    // This reads the edit box again when the result arrives, not the code captured
                    // at request time.
                    intent.putExtra("invitationCode", JoinClassActivity.this.invitationCode.getText().toString());
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Returns false for the two command words, matched case-insensitively, and shows a dialog for
     * them instead of searching. Lowercasing with Locale.ENGLISH keeps the match independent of
     * the device language. For example, "DeviceInfo" becomes "deviceinfo" and shows the screen
     * size.
     */
    private boolean checkIsInvitation(String input) {
        boolean isInvitation = true;
        String msg = "";
        if ("deviceinfo".equals(input.toLowerCase(Locale.ENGLISH))) {
            isInvitation = false;
            Point size = DeviceUtils.getScreenSize(this);
            // For a 1080x1920 screen the first line reads "W:1080px, H:1920px", and the second
            // line gives the same sizes converted by DPUtils.px2dip.
            msg = "W:" + size.x + "px, " + "H:" + size.y + "px\n" + "W:" + DPUtils.px2dip(size.x) + "dp, " + "H:" + DPUtils.px2dip(size.y) + "dp";
        }
        if ("showlogs".equals(input.toLowerCase(Locale.ENGLISH))) {
            isInvitation = false;
            // Changes the static Logger level, which affects logging in the whole process.
            Logger.LOG_LEVEL = LogLevel.getLogLevelByKey(1);
            msg = "debug模式已打开!";
        }

        if (!isInvitation)
            new AlertDialog.Builder(this).setMessage(msg).show();
        return isInvitation;
    }

    /**
     * The event's orgInfo is built by JoinClassTipActivity as "school,class", so "North
     * School,Class 3" is shown as "North School Class 3"; the panels also reset to view1.
     */
    public void onEventMainThread(JoinClassSuccess e) {
        view1.setVisibility(View.VISIBLE);
        view2.setVisibility(View.GONE);
        String[] orgInfos = e.getOrgInfo().split(",");
        String schoolName = orgInfos[0];
        String className = orgInfos[1];
        userOrg.setText(schoolName + " " + className);
    }

    public void onEventMainThread(AuthLogout e) {
        finish();
    }

}
