/*
 * Shows the result of an invitation code lookup in a top-aligned window and lets the user join the
 * class that was found. onCreate reads the extras that JoinClassActivity set: a nonzero code
 * disables the join button and shows the info text, while code 0 shows the school and class and
 * keeps them as "school,class" in orgInfo. Join sends the stored invitation code to the join-class
 * service. A zero result refreshes personal info, posts JoinClassSuccess with orgInfo and closes
 * this screen after a short delay.
 */
package com.up366.mobile.mine.user.joinclass;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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
import com.up366.common.utils.NetworkStatus;
import com.up366.common.StringUtils;
import com.up366.logic.common.event_bus.JoinClassSuccess;
import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.log.UMeng;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.mine.logic.joinclass.IJoinClassMgr;
import com.up366.logic.mine.logic.personalinfo.IPersonalMgr;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseActivity;

@ContentView(R.layout.join_class_info_activity)
public class JoinClassTipActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.show_class_info_school_name)
    private TextView schoolName;
    @ViewInject(R.id.show_class_info_class_name)
    private TextView className;

    @ViewInject(R.id.join_class_button)
    private Button joinButton;

    /**
     * The code as typed on the lookup screen; it is sent unchanged with the join request.
     */
    private String invitationCode;
    /**
     * Set only on the success path, where the join button is enabled, in the "school,class" form
     * that JoinClassActivity splits on the comma.
     */
    private String orgInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);

        // The window is pinned to the top at full width, with its height taken from a dimension
        // resource.
        getWindow().setGravity(Gravity.TOP);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, this.getResources().getDimensionPixelOffset(R.dimen.buy_main_linelayout_hight));

        invitationCode = getIntent().getStringExtra("invitationCode");
        // A missing code defaults to -1, which takes the failure branch.
        int code = getIntent().getIntExtra("code", -1);
        String info = getIntent().getStringExtra("info");
        String school = getIntent().getStringExtra("school");
        String classNM = getIntent().getStringExtra("class");
        // Any nonzero code is treated as "not found": the button is greyed and disabled and the
        // info text replaces the school name.
        if (code != 0) {
            joinButton.setEnabled(false);
            joinButton.setTextColor(Color.LTGRAY);
            schoolName.setText(info);
            className.setText("");
            UMeng.newEvent("user_find_class_no");
        } else {
            joinButton.setEnabled(true);
            orgInfo = school + "," + classNM;
            schoolName.setText(school);
            className.setText(classNM);
            UMeng.newEvent("user_find_class_yes");
        }
        // The same onClick handles both the close button and the join button.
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

    @Override
    @OnClick({R.id.btn_close, R.id.join_class_button})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                finish();
                break;

            case R.id.join_class_button:
                if (!NetworkStatus.isConnected()) {
                    showNoNetworkToast();
                } else {
                    progressDialog = new ProgressDialog(this);
                    // Non-cancelable, so the user cannot leave the progress state until the
                    // callback dismisses it.
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage("操作中，请等待...");
                    showProgressDialog();
                    ContextMgr.getService(IJoinClassMgr.class).joinClassByInvitationCode(invitationCode, new CommonCallBack<String>() {
                        @Override
                        public void onResult(int code, String msg) {
                            dismissProgressDilog();
                            // Only code 0 counts as joined; any other code just shows the returned
                            // message and leaves the screen open.
                            if (code == 0) {
                                // Falls back to a default success text when the service returns no
                                // message.
                                if (StringUtils.isEmptyOrNull(msg)) msg = "加入成功";
                                IPersonalMgr iPersonalMgr = ContextMgr.getService(IPersonalMgr.class);
                                iPersonalMgr.loadPersonInfoAgainFromWeb();
                                // JoinClassActivity handles this event by resetting its panels and
                                // showing the new school and class.
                                EventBusUtils.post(new JoinClassSuccess(orgInfo));
                                // Closing is delayed by 500 ms, and the toast below is shown right
                                // away on the main thread before the screen goes.
                                TaskUtils.postMainTaskDelay(new Task() {
                                    @Override
                                    public void run() throws Exception {
                                        finish();
                                    }
                                }, 500);
                            }
                            // Runs for both success and failure, so the user always sees the
                            // service message or the fallback.
                            showToastMessage(msg);
                        }
                    });
                }
                break;
        }
    }
}
