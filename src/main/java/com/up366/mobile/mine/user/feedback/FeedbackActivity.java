/*
 * Collects a feedback text and a contact and hands them to IFeedBackMgr together with the checkbox
 * state, then waits for the answer as a FeedBack event on the main thread. The event bus
 * registration made in onCreate is dropped in onDestroy, so answers arriving after the screen is
 * gone reach nothing. A progress dialog is shown from submit until the event arrives, and the
 * event decides whether the screen closes. MobclickAgent is told of every resume and pause.
 */
package com.up366.mobile.mine.user.feedback;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.StringUtils;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.NetworkStatus;
import com.up366.logic.common.event_bus.FeedBack;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.mine.logic.feedback.IFeedBackMgr;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseActivity;

/**
 * 意见反馈：填写意见和联系方式，可选择同时上传日志，提交后结果通过 FeedBack 事件返回。
 */
@ContentView(R.layout.menus_feedback_activity)
public class FeedbackActivity extends BaseActivity {

    @ViewInject(R.id.feedback_content_edit)
    private EditText contentEdit;
    @ViewInject(R.id.feedback_contact_edit)
    private EditText contactEdit;
    @ViewInject(R.id.feedback_upload_log_cb)
    private CheckBox uploadLogCb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @ViewInject fields and wires the @OnClick method; submit reads the fields, so
        // this must run before any click can arrive.
        ViewUtils.inject(this);
        // Registered after injection so an event handler never finds the views unset.
        EventBusUtils.register(this);
    }

    @Override
    protected void onDestroy() {
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    @OnClick({R.id.feedback_title_back, R.id.feedback_submit_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.feedback_title_back:
                finish();
                break;
            case R.id.feedback_submit_btn:
                submit();
                break;
            default:
                break;
        }
    }

    private void submit() {
        // Trimmed first, so a text of only spaces counts as empty and is rejected below.
        String msg = contentEdit.getText().toString().trim();
        if (StringUtils.isEmptyOrNull(msg)) {
            showToastMessage("请输入您的意见或建议");
            return;
        }
        // The network is checked only after the content, so an empty text gets its own message
        // even when offline.
        if (!NetworkStatus.isConnected()) {
            showNoNetworkToast();
            return;
        }
        // The contact is optional; an empty string is sent as it is.
        String contact = contactEdit.getText().toString().trim();
        // Dismissed only in onEventMainThread, so the dialog stays up until a FeedBack event comes
        // back.
        showProgressDialog();
        // The checkbox decides whether the log goes along; the last argument is always an empty
        // string here.
        ContextMgr.getService(IFeedBackMgr.class).uploadFeedBack(msg, contact, uploadLogCb.isChecked(), "");
    }

    /**
     * Code 0 is the server's success; with a log upload, code 1 means the log is on its way and
     * the feedback follows it, so the screen closes in both cases.
     */
    public void onEventMainThread(FeedBack e) {
        dismissProgressDialog();
        if (e.getCode() == 0) {
            showToastMessage("提交成功，感谢您的反馈");
            finish();
        } else if (e.getCode() == 1) {
            showToastMessage(e.getInfo());
            finish();
        } else {
            showToastMessage(e.getInfo());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
