/*
 * Builds one BatchUploadLog for a feedback submission and adds it to the upload queue of Auth's
 * log manager. The batch carries the chosen picture or video files, the app log when asked, and a
 * feedback request whose parameters name the files' download URLs. The screen closes right after
 * queueing, so sending happens later, outside this activity.
 */
package com.up366.mobile.user;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;

import com.up366.common.StringUtils;
import com.up366.common.http.RequestParams;
import com.up366.common.http.Response;
import com.up366.mobile.R;
import com.up366.mobile.common.event.CustomEvent;
import com.up366.mobile.common.http.HttpMgrUtils;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.log.model.BatchUploadLog;
import com.up366.mobile.common.ui.baseui.BaseActivity;
import com.up366.mobile.common.utils.AppFileUtils;
import com.up366.mobile.common.utils.PermissionUtils;
import com.up366.mobile.common.utils.Up366AppMonitor;
import com.up366.mobile.common.utils.alifile.AliFileMgr;
import com.up366.mobile.databinding.UserFeedbackActivityLayoutBinding;
import com.up366.multimedia.util.AlbumHelper;
import com.up366.multimedia.util.PictureVideoHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Sends the user's feedback: a text, a way to reach the user, optional pictures and, when asked,
 * the app's log. Everything goes into one batch of the upload queue, so it is sent even when the
 * network comes back only later.
 */
public class FeedbackActivity extends BaseActivity {

    private UserFeedbackActivityLayoutBinding binding;
    /**
     * Toggled by the check view and read only at submit; starts false, so the log goes along only
     * when the user asks.
     */
    private boolean uploadLog = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.user_feedback_activity_layout);
        binding.userFeedbackTitleBar.setTitle("帮助与反馈");
        binding.userFeedbackTitleBar.setOnBackClickListener(v -> finish());
        // Pre-fills the contact with the account's mobile number, which the user may still change.
        if (Auth.isAuth() && !StringUtils.isEmptyOrNull(Auth.getUserInfo().getMobile())) {
            binding.feedbackPhoneEt.setText(Auth.getUserInfo().getMobile());
        }
        binding.feedbackUploadLogCheck.setOnClickListener(v -> {
            // The view's selected state mirrors the flag and so shows the current choice.
            uploadLog = !uploadLog;
            binding.feedbackUploadLogCheck.setSelected(uploadLog);
        });
        binding.feedbackSubmitBtn.setOnClickListener(v -> submit());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked picture is handed on only once camera permission is granted (code 0).
        PermissionUtils.checkCameraPermission(this, (code, msg) -> {
            if (code == 0) {
                // The request and result codes are handed on unchanged, so the picture helper
                // matches them to its own request.
                PictureVideoHelper.getInstance().onActivityResult(requestCode, resultCode, data);
            }
        });
    }

    private void submit() {
        final String content = binding.feedbackContentEt.getText().toString().trim();
        final String contact = binding.feedbackPhoneEt.getText().toString().trim();
        // Trimmed first, so a text of only spaces is rejected; an empty contact is accepted.
        if (StringUtils.isEmptyOrNull(content)) {
            showToastMessage("请输入反馈内容");
            return;
        }
        // Counted only once the content passes the check, so rejected attempts aren't recorded.
        Up366AppMonitor.onEvent(CustomEvent.我_帮助与反馈_提交反馈);
        // A random UUID gives every submission its own batch id, so two sends never merge.
        BatchUploadLog log = new BatchUploadLog(BatchUploadLog.BATCH_FEEDBACK, UUID.randomUUID().toString());
        final List<String> pictures = new ArrayList<>();
        ArrayList<AlbumHelper.ImageItem> items = binding.feedbackPic.getDatas();
        if (items != null) {
            for (AlbumHelper.ImageItem item : items) {
                // Prefers the image path and falls back to the video path; items with neither are
                // skipped.
                String path = StringUtils.isEmptyOrNull(item.imagePath) ? item.videoPath : item.imagePath;
                if (StringUtils.isEmptyOrNull(path)) {
                    continue;
                }
                File file = new File(path);
                log.addFile(file);
                // Each file is added to the batch and its URL to the list in the same step, so the
                // files and the pictures parameter keep the same order; the URL is derived from
                // the local path before anything is uploaded.
                pictures.add(AliFileMgr.getDownloadUrlByFilePath(file.getAbsolutePath()));
            }
        }
        if (uploadLog) {
            File logFile = new File(AppFileUtils.getLogPath());
            // A log file that doesn't exist is left out quietly rather than failing the
            // submission.
            if (logFile.exists()) {
                log.addFile(logFile);
            }
        }
        log.addTask(new RequestParams<String>(HttpMgrUtils.feedBack) {
            @Override
            public void initParams(Map<String, Object> map) {
                map.put("content", content);
                map.put("contact", contact);
                // The URLs go as one comma-separated string.
                map.put("pictures", StringUtils.join(pictures, ","));
            }

            @Override
            public void onResponse(Response resp, String body) {
                super.onResponse(resp, body);
            }
        });
        // Only queued here; the request and files are sent when the queue runs it.
        Auth.cur().logMgr().addToBatchQuene(log);
        // This thanks the user at once, before anything has been sent, so it isn't a confirmation
        // from the server.
        showToastMessage("感谢您的反馈！");
        finish();
    }
}
