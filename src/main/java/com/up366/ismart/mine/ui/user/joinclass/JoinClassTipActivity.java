/*
 * Shows the outcome of an invitation-code lookup in a top-anchored window and lets the user join
 * the class. Extras from JoinClassActivity decide the state. A code of 0 shows the school and
 * class and enables the join button, and any other code shows the info message with the button
 * disabled. Joining sends the same invitation code. On success it refreshes the login and posts
 * JoinClassSuccess with "school,class" so the previous screen updates, then closes itself shortly
 * after.
 */
package com.up366.ismart.mine.ui.user.joinclass;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.StringUtils;
import com.up366.ismart.R;
import com.up366.ismart.common.event_bus.JoinClassSuccess;
import com.up366.ismart.common.logic.callback.CommonCallBack;
import com.up366.ismart.common.logic.log.UMeng;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.common.ui.baseui.BaseActivity;
import com.up366.ismart.mine.logic.authlogin.IAuthMgr;
import com.up366.ismart.mine.logic.joinclass.IJoinClassMgr;

@ContentView(R.layout.join_class_info_activity)
public class JoinClassTipActivity extends BaseActivity implements View.OnClickListener {

    //加入班级
    @ViewInject(R.id.join_class_button)
    private Button joinButton;

    @ViewInject(R.id.show_class_info_school_name)
    private TextView schoolName;

    @ViewInject(R.id.show_class_info_class_name)
    private TextView className;

    /**
     * Sent unchanged in the join request.
     */
    private String invitationCode;

    /**
     * Set only for a joinable class; its comma-separated form is what JoinClassActivity splits
     * when it receives JoinClassSuccess.
     */
    private String orgInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        getWindow().setGravity(Gravity.TOP);
        // Full width, but only as tall as the given dimension, anchored at the top.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.buy_main_linelayout_hight));
        invitationCode = getIntent().getStringExtra("invitationCode");
        // A missing extra yields -1, which takes the same path as a failed lookup.
        int code = getIntent().getIntExtra("code", -1);
        String info = getIntent().getStringExtra("info");
        String school = getIntent().getStringExtra("school");
        String classN = getIntent().getStringExtra("class");
        if (code != 0) {
            //显示不可加入班级
            joinButton.setEnabled(false);
            // Opaque light-grey text marks the disabled state.
            joinButton.setTextColor(0xFFCCCCCC);
            // The failure info is shown in the school field, and the class field is blanked.
            schoolName.setText(info);
            className.setText("");
            UMeng.newEvent("user_find_class_no");
        } else {
            //显示可加入班级
            joinButton.setEnabled(true);
            orgInfo = school + "," + classN;
            schoolName.setText(school);
            className.setText(classN);
            UMeng.newEvent("user_find_class_yes");
        }
        joinButton.setOnClickListener(this);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick(value = {R.id.btn_close, R.id.join_class_button})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                finish();
                break;
            case R.id.join_class_button:
                // When offline, the click ends here with no dialog and no request.
                if (isNetworkDisconnected()) {
                    showNoNetworkToast();
                    break;
                }
                progressDialog = new ProgressDialog(this);
                progressDialog.setCancelable(false);
                progressDialog.setMessage("操作中，请等待...");
                showProgressDialog();
                ContextMgr.getService(IJoinClassMgr.class).joinClassByInvitationCode(invitationCode, new CommonCallBack<String>() {
                    @Override
                    public void onResult(int code, final String msg) {
                        dismissProgressDilog();
                        // The server message is the toast text for both outcomes; on success an
                        // empty message is replaced by the default success text.
                        String tip = msg;
                        if (code == 0) {
                            if (StringUtils.isEmptyOrNull(msg)) {
                                tip = "加入成功";
                            }
                            // Refreshes login state and then notifies JoinClassActivity through
                            // the event bus with the stored orgInfo.
                            ContextMgr.getService(IAuthMgr.class).autoLogin();
                            EventBusUtils.post(new JoinClassSuccess(orgInfo));
                            // On success the window closes 500 ms later on the main thread; on
                            // failure it stays open for another try.
                            TaskUtils.postMainTaskDelay(new Task() {
                                @Override
                                public void run() throws Exception {
                                    JoinClassTipActivity.this.finish();
                                }
                            }, 500);
                        }
                        // Shown for every result, so a failure shows the server's message.
                        showToastMessage(tip);
                    }
                });
                break;
        }
    }

}
