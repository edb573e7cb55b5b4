/*
 * Builds the settings screen, wiring each row to an analytics event plus an action: version check,
 * logout, course management, feedback, re-upload of queued logs, oral-test data upload or delete,
 * cache clearing and notification settings. The activity registers with EventBus in onCreate and
 * unregisters in onDestroy. Its main-thread subscribers close the screen on logout and refresh the
 * re-upload button after a log upload succeeds. They also drive one shared BaseDialog through the
 * packing, progress, success and failure layouts. The dialog field is set only by
 * showUploadDialog, so an oral upload must be started before its packing or upload events are
 * handled.
 */
package com.up366.mobile.user.setting;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.up366.common.ByteUtilsUp;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.NetworkUtilsUp;
import com.up366.common.PackageUtils;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseActivity;
import com.up366.mobile.common.compat.OralTestUtils;
import com.up366.mobile.common.compat.ZipFileInfo;
import com.up366.mobile.common.compat.ZipOralDataToShareCompat;
import com.up366.mobile.common.dialog.BaseDialog;
import com.up366.mobile.common.dialog.DialogOkCancle;
import com.up366.mobile.common.event.AuthLoginout;
import com.up366.mobile.common.event.CommonUploadLogEvent;
import com.up366.mobile.common.event.CustomEvent;
import com.up366.mobile.common.event.OralUploadLogEvent;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.common.utils.Up366AppMonitor;
import com.up366.mobile.common.utils.UpdateModule;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.mobile.databinding.SettingActivityLayoutBinding;
import com.up366.mobile.user.FeedbackActivity;
import com.up366.mobile.user.setting.clearcache.ClearCacheActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserSettingActivity extends BaseActivity {

    private SettingActivityLayoutBinding binding;
    private BaseDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusUtilsUp.register(this);
        binding = DataBindingUtil.setContentView(this, R.layout.setting_activity_layout);
        // Tapping the version label shows the exercise-config and engine versions from
        // VersionHelper rather than the app version.
        binding.version.setOnClickListener(v -> ToastUtils.show(VersionHelper.getVersionInfo()));

        binding.version.setText("版本号：" + PackageUtils.getVersionName() + ".d5147e8");

        binding.checkNewVersion.setOnClickListener(v -> {
            Up366AppMonitor.onEvent(CustomEvent.我_设置_检查更新);
            UpdateModule.getInstance().checkNewVersion();
        });

        binding.settingLogoutBtn.setOnClickListener(v -> {
            Up366AppMonitor.onEvent(CustomEvent.我_设置_退出登录);
            Auth.logout();
        });
        binding.settingCourseManage.setOnClickListener(view -> {
            Up366AppMonitor.onEvent(CustomEvent.我_设置_课程管理);
            startActivity(new Intent(UserSettingActivity.this, UserCourseManagerActivity.class));
        });

        binding.settingFeedback.setOnClickListener(view -> startActivity(new Intent(UserSettingActivity.this, FeedbackActivity.class)));

        binding.reUpload.setOnClickListener(view -> {
            Up366AppMonitor.onEvent(CustomEvent.我_设置_失败重传);

            uploadUserData();
        });

        binding.uploadTest.setOnClickListener(v -> uploadOralTest());

        binding.clearCache.setOnClickListener(v -> {
            Up366AppMonitor.onEvent(CustomEvent.我_设置_清除缓存);
            startActivity(new Intent(this, ClearCacheActivity.class));
        });

        // Long press on the oral-test upload button asks to delete the local oral test data;
        // returning true consumes the press so the click does not also fire.
        binding.uploadTest.setOnLongClickListener(v -> {
            deleteData();
            return true;
        });

        binding.settingNotificationManager.setOnClickListener(v -> {
            Up366AppMonitor.onEvent(CustomEvent.我_设置_消息通知);
            startActivity(new Intent(this, NotificationSettingActivity.class));
        });

        // The task count arrives through a callback, so the re-upload button's first visibility is
        // settled asynchronously after onCreate.
        handleReUploadBtn();

        // The oral-test upload button, and with it the long-press delete, is reachable only for
        // oral testers.
        if (OralTestUtils.isOralTester()) {
            ViewUtil.visible(binding.uploadTest);
        } else {
            gone(binding.uploadTest);
        }
    }

    private void handleReUploadBtn() {
        // The callback shows the button with a red point when count is above zero, for example 3,
        // and hides it when count is 0.
        Auth.cur().logMgr().getTasksNum(-1, (code, msg, count) -> {
            binding.reUpload.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            binding.reUpload.setShowRedPoint(count > 0);
        });
    }

    /**
     * Reuses the current dialog, so showUploadDialog must have created it first. The retry button
     * reopens this error dialog while offline, and otherwise closes it and starts the upload
     * again.
     */
    private void uploadErrorDialog(String info) {
        // create swaps the layout of the existing dialog instead of opening a new one, so this
        // replaces whatever upload layout was showing.
        dialog.create(R.layout.oral_test_submit_upload_failed)
                .setText(R.id.hw_submit_upload_failed_tv_title, "错误信息：" + "\n" + info)
                .setOnClickListener(new int[]{R.id.hw_submit_upload_failed_tv_again}, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!NetworkUtilsUp.isConnected()) {
                            // While offline, retry just rebuilds the same error dialog, so it
                            // stays open with the same message until the network is back.
                            uploadErrorDialog(info);
                        } else {
                            dialog.dismiss();
                            uploadOralTest();
                        }
                    }
                });
        dialog.showIfNot();

    }

    private void deleteData() {
        DialogOkCancle.showDialog("提示", "是否要删除口语测试数据？", v -> {
            // Only the confirm button clears the data; any other button in the dialog does nothing
            // here.
            if (v.getId() == R.id.dialog_common_confirm) {
                new ZipOralDataToShareCompat().clear();
                // The confirmation toast is posted 500 ms after the clear call.
                TaskUtils.postMainTaskDelay(500, () -> showToastMessage("数据已删除。"));
            }
        });
    }

    private void uploadOralTest() {
        // The dialog must exist before the background task starts, because the event subscribers
        // below write into it.
        showUploadDialog();
        // Packing and sharing run in a background task, keeping the main thread free while the
        // dialog shows progress.
        TaskUtils.postGlobleTask(() -> {
            new ZipOralDataToShareCompat().share();
        });
    }

    private void showUploadDialog() {
        // Each upload creates a new BaseDialog and replaces the field, so later events update only
        // the newest dialog.
        dialog = new BaseDialog(this);
        dialog.create(R.layout.oral_test_submit_upload).setText(R.id.oral_test_submit_upload_tv_title, "数据上传中").show();
        // Not cancelable, so the back key cannot close the dialog while packing or uploading.
        dialog.setCancelable(false);
    }

    private void uploadUserData() {
        Auth.cur().logMgr().decreaseTryCount();
        // The count is read asynchronously: 0 only shows a toast, and any positive count starts
        // the batch upload queue.
        Auth.cur().logMgr().getTasksNum(-1, (code, msg, count) -> {
            if (count == 0) {
                showToastMessage("没有需要上传的数据");
            } else {
                showToastMessage("上传中...");
                Auth.cur().logMgr().startBatchQuene();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the register in onCreate, so a destroyed activity gets no more
        // events.
        EventBusUtilsUp.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLogout(AuthLoginout loginout) {
        // A logout from anywhere closes this screen.
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OralUploadLogEvent event) {
        // The success, failed and progress flags are checked independently, so one event can
        // update the dialog more than once.
        if (event.isSuccess()) {
            dialog.create(R.layout.oral_test_submit_upload_success)
                    .setOnClickListener(new int[]{R.id.hw_submit_upload_success_tv_sure}, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    }).setText(R.id.upload_text, "数据上传成功").setBackListener(() -> dialog.dismiss());
            dialog.showIfNot();
        }
        if (event.isFailed()) {
            uploadErrorDialog(event.getErrInfo());
        }
        if (event.isProgressUpdate()) {
            // A progress event arriving while another layout is shown, such as success or error,
            // rebuilds the progress layout first so the views below exist.
            if (dialog.getView(R.id.my_progress) == null) {// 当前不是上传进度布局时重新创建
                dialog.create(R.layout.oral_test_submit_upload);
            }
            ProgressBar progressBar = dialog.getView(R.id.my_progress);
            dialog.setText(R.id.oral_test_submit_upload_tv_title, "数据上传中");
            // The size line is formatted by downloadSpeed from the uploaded and total byte counts.
            dialog.setText(R.id.hw_submit_upload_tv_size, ByteUtilsUp.downloadSpeed(event.getOverFileSize(), event.getTotalFileSize()));
            dialog.setText(R.id.hw_submit_upload_tv_percent, event.getPercent() + "%");
            // The same percent value drives both the text label and the progress bar.
            progressBar.setProgress(event.getPercent());
            dialog.showIfNot();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ZipFileInfo event) {
        // Packing reuses the upload progress layout and only changes its title and size line.
        if (dialog.getView(R.id.my_progress) == null) {// 当前不是上传进度布局时重新创建
            dialog.create(R.layout.oral_test_submit_upload);
        }
        // The size view is tagged with the time of the latest packing update.
        dialog.getView(R.id.hw_submit_upload_tv_size).setTag(System.currentTimeMillis());
        dialog.setText(R.id.oral_test_submit_upload_tv_title, "正在打包");
        // Shows the file being packed, for example its name followed by its size in brackets as
        // formatted by bytesToMKB.
        dialog.setText(R.id.hw_submit_upload_tv_size, event.getName() + " (" + ByteUtilsUp.bytesToMKB(event.getSize()) + ")");
        dialog.showIfNot();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommonUploadLogEvent event) {
        if(event.isSuccess()) {
            // After a successful log upload the task count is fetched again, so the re-upload
            // button hides once nothing is left in the queue.
            handleReUploadBtn();
        }
    }

}
