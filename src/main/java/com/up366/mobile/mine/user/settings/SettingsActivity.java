/*
 * Backs the settings and about screen. It offers an update check, the cache-clearing screen, a
 * pending-task upload, a re-commit of score logs, feedback and the system settings, all dispatched
 * from onClick. xUtils injects the layout and views from annotations, and the activity registers
 * on the event bus in onCreate and unregisters in onDestroy. Results of the background work come
 * back through the onEventMainThread handlers. The upgrade events close the progress dialog opened
 * before checkUpdate, and ReCommitEvent finishes the dialog that showRecommitDialog opened.
 * showUploadView shows the pending-task count from ILogMgr and is refreshed by LogUploadEvent
 * status 0.
 */
package com.up366.mobile.mine.user.settings;

import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.global.GB;
import com.up366.common.http.DataCache;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.NetworkStatus;
import com.up366.common.utils.PackageUtils;
import com.up366.logic.common.event_bus.LogUploadEvent;
import com.up366.logic.common.event_bus.ReCommitEvent;
import com.up366.logic.common.event_bus.UpgradeCheckException;
import com.up366.logic.common.event_bus.UpgradeNewVersionFound;
import com.up366.logic.common.event_bus.UpgradeNotFoundNewVersion;
import com.up366.logic.common.logic.log.ILogMgr;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.utils.ToastUtils;
import com.up366.logic.flipbook.logic.gjsbook.model.BookTaskLog;
import com.up366.logic.mine.logic.authlogin.IAuthMgr;
import com.up366.logic.mine.logic.versionupgrade.IVersionUpgradeMgr;
import com.up366.mobile.R;
import com.up366.mobile.Up366Application;
import com.up366.mobile.common.task.AutoTaskHelper;
import com.up366.mobile.common.ui.baseui.BaseActivity;
import com.up366.mobile.common.utils.CuDialog;
import com.up366.mobile.flipbook.gjsbook.recommitlogs.ReCommitTaskScoreHelper;
import com.up366.mobile.mine.user.feedback.FeedbackActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The layout comes from this annotation, so onCreate never calls setContentView. The ViewInject
 * fields stay null until ViewUtils.inject runs.
 */
@ContentView(R.layout.activity_about_)
public class SettingsActivity extends BaseActivity {
    @ViewInject(R.id.about_cur_version)
    private TextView cur_version;
    @ViewInject(R.id.about_title_back)
    private ImageView back_btn;
    private String currentVersion;

    @ViewInject(R.id.menus_set_ll)
    private LinearLayout llSet;
    @ViewInject(R.id.menus_main_set_ll)
    private LinearLayout llMain;
    @ViewInject(R.id.menus_place_holder_tv)
    private TextView tvHolder;
    @ViewInject(R.id.menus_publish_tv)
    private TextView tvVersion;
    @ViewInject(R.id.menus_clear_zip_ll)
    private View clearView;
    @ViewInject(R.id.upload_ll)
    private View uploadView;
    @ViewInject(R.id.menus_upload_btn)
    private View uploadLayout;
    @ViewInject(R.id.menu_upload_textview1)
    private TextView uploadTextView;
    /**
     * Collects the logs handed back by submitBatchOnce; it is cleared on every ReCommitEvent.
     */
    private List<BookTaskLog> commonLog = new ArrayList<BookTaskLog>();
    /**
     * A new dialog is created on each upload click, and the ReCommitEvent handler relies on it
     * having been created by showRecommitDialog.
     */
    CuDialog reCommitDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any annotated field is used, for example cur_version a few lines below.
        ViewUtils.inject(this);
        EventBusUtils.register(this);
        getWindow().setGravity(Gravity.FILL_VERTICAL);
        // -1 is MATCH_PARENT, so the window fills the screen in both directions.
        getWindow().setLayout(-1, -1);

        currentVersion = "版本号：" + PackageUtils.getVersionName(Up366Application.getGlobalContext()) + ".4ae1bf3";
        if (currentVersion != null)
            cur_version.setText(currentVersion);
        else
            cur_version.setText("当前版本未知");

        // The system-settings row is hidden on every launch.
        gone(llSet);
        // The cache-clear entry is hidden when the application id contains "ismart".
        if (GB.getCallBack().getApplicationId().contains("ismart")) {
            gone(clearView);
        }

        // Delayed 55 ms so the views have been laid out; before layout, getHeight and getBottom
        // return 0. Example: a grandparent height of 1200 and a version-text bottom of 900 give
        // the placeholder a height of 300 to fill the gap. If the text already reaches the bottom,
        // nothing changes.
        TaskUtils.postMainTaskDelay(new Task() {
            @Override
            public void run() throws Exception {
                ViewGroup pp = (ViewGroup) tvHolder.getParent().getParent();

                int pph = pp.getHeight();
                int tb = tvVersion.getBottom();

                if (tb < pph) {
                    tvHolder.setHeight(pph - tb);
                }
            }
        }, 55);

        showUploadView();
    }

    private void showUploadView() {
        // A count of 0 or less hides the upload button.
        int taskNums = ContextMgr.getService(ILogMgr.class).getTasksNum();
        if (taskNums > 0) {
            visible(uploadLayout);
            // Concatenating with "" passes text; setText(int) would treat the count as a resource
            // id.
            uploadTextView.setText(taskNums + "");
        } else {
            gone(uploadLayout);
        }
    }


    protected void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    @OnClick({R.id.about_check_update_ll, R.id.menus_feedback_ll, R.id.about_title_back,
            R.id.menus_set_ll, R.id.menus_clear_zip_ll, R.id.menus_publish_tv, R.id.menus_upload_btn, R.id.upload_ll})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about_title_back:
                finish();
                break;
            case R.id.about_check_update_ll:
                // This dialog is closed either by one of the three upgrade event handlers or by
                // the offline branch in checkUpdate.
                showProgressDialog();
                checkUpdate();
                break;
            case R.id.menus_clear_zip_ll:
                startActivity(new Intent(this, ClearCacheActivity.class));
                break;
            case R.id.menus_upload_btn:
                if (!NetworkStatus.isConnected()) {
                    showToastMessage("网络未连接，请联网上传...");
                    return;
                }
                showToastMessage("上传中...");
                AutoTaskHelper.onMenallyLoginSuccess();
                break;
            case R.id.upload_ll:
                if (!NetworkStatus.isConnected()) {
                    showToastMessage("请先连接网络！");
                    return;
                }
                // Disabled for 500 ms so quick repeated taps do not each open another dialog and
                // start another batch.
                uploadView.setEnabled(false);
                TaskUtils.postMainTaskDelay(new Task() {
                    @Override
                    public void run() throws Exception {
                        uploadView.setEnabled(true);
                    }
                }, 500);
                uploadCommitLogs();
                break;
            case R.id.menus_feedback_ll://意见反馈
                Intent intentBack = new Intent(this, FeedbackActivity.class);
                startActivity(intentBack);
                break;
            case R.id.menus_set_ll:
                Intent intentSet = new Intent();
                intentSet.setAction(Settings.ACTION_SETTINGS);
                startActivity(intentSet);
                break;
            case R.id.menus_publish_tv:
                //调试账号单击切换USB/ADB状态
                String userName = ContextMgr.getService(IAuthMgr.class).getUserInfo().getUsername();
                if ("up366_debug".equalsIgnoreCase(userName) && "ISMART".equals("UP366-PAD")) {
                    updateUSB();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 更新USB
     */
    private void updateUSB() {
        // Toggles USB mode and the ADB setting together, calling setCurrentFunction by reflection.
        // When ADB is off, it selects "mtp" and writes 1; otherwise it selects "none" and writes
        // 0. Each reflection failure shows a toast with its own suffix, 1 to 4, that tells which
        // exception was caught.
        try {
            UsbManager manager = (UsbManager) getSystemService(USB_SERVICE);
            Method md = manager.getClass().getMethod("setCurrentFunction", String.class, boolean.class);
            md.setAccessible(true);
            // Read before the write below, so this reflects the old state and decides the
            // direction of the toggle.
            if (getADBValue() == 0) {
                md.invoke(manager, "mtp", true);//打开开发者模式
            } else {
                md.invoke(manager, "none", true);
            }
            Settings.Secure.putInt(getContentResolver(), Settings.Global.ADB_ENABLED, getADBValue() == 0 ? 1 : 0);
            // Read after the write, so the toast shows true when ADB has just been switched on.
            ToastUtils.showToastMessage("currrent mtp open :" + (getADBValue() == 1));

        } catch (NoSuchMethodException e) {
            ToastUtils.showToastMessage("currrent mtp 1 :" + (getADBValue() == 1));
            Logger.error("NoSuchMethodException ", e);
        } catch (IllegalArgumentException e) {

            ToastUtils.showToastMessage("currrent mtp 2:" + (getADBValue() == 1));
            Logger.error("IllegalArgumentException ", e);
        } catch (IllegalAccessException e) {
            ToastUtils.showToastMessage("currrent mtp 3 :" + (getADBValue() == 1));
            Logger.error("IllegalAccessException ", e);
        } catch (InvocationTargetException e) {
            ToastUtils.showToastMessage("currrent mtp 4 :" + (getADBValue() == 1));
            Logger.error("InvocationTargetException ", e);
        }
    }

    private int getADBValue() {
        // Returns 0 when the setting is absent, which updateUSB treats as off.
        return Settings.Secure.getInt(getContentResolver(), Settings.Global.ADB_ENABLED, 0);
    }

    public void onEventMainThread(LogUploadEvent event) {
        switch (event.getStatus()) {
            // Status -1 means the upload failed; the toast goes through DataCache.doIfNoCache
            // under the key "LogUploadEvent" instead of showing directly. Status 0 re-reads the
            // task count so the badge updates, and any other status is ignored.
            case -1:
                DataCache.doIfNoCache("LogUploadEvent", 2, new Runnable() {
                    @Override
                    public void run() {
                        showToastMessage("上传失败！");
                    }
                });
                break;
            case 0:
                showUploadView();
                break;
        }

    }

    public void checkUpdate() {
        // 先判断网络
        NetworkStatus.detect(this);
        if (NetworkStatus.isConnected()) { // 有网则检查新版本
            // The answer is handled by the three upgrade event handlers below, each of which
            // closes the progress dialog.
            ContextMgr.getService(IVersionUpgradeMgr.class).checkNewVersion();
        } else {
            dismissProgressDilog();
            showToastMessage("网络异常，请检查网络连接");
        }
    }

    public void onEventMainThread(UpgradeNotFoundNewVersion e) {
        Logger.debug("UpgradeNotFoundNewVersion...");
        dismissProgressDilog();
        showToastMessage("当前已是最新版本");
    }

    public void onEventMainThread(UpgradeNewVersionFound e) {
        dismissProgressDilog();
        // Closes this screen once a newer version is reported.
        finish();
    }

    public void onEventMainThread(UpgradeCheckException e) {
        dismissProgressDilog();
        showToastMessage("检查更新失败");
    }

    public void uploadCommitLogs() {
        showRecommitDialog();
        // The callback only gathers returned logs; the final outcome arrives separately as a
        // ReCommitEvent.
        ReCommitTaskScoreHelper.submitBatchOnce(new ReCommitTaskScoreHelper.reCommitCallBack() {
            @Override
            public void onResult(List<BookTaskLog> logs) {
                if (logs != null) {
                    commonLog.addAll(logs);
                }
            }
        });
    }

    public void onEventMainThread(ReCommitEvent e) {
        int code = e.getCode();
        // Both branches hide the loading animation, set the result message and close the dialog
        // 1500 ms later, so the user has time to read it.
        commonLog.clear();
        if (code == 0) {
            reCommitDialog.setVisible(R.id.loading_gif, View.GONE);
            reCommitDialog.setText(R.id.dialog_d_f_msg, "恭喜您，上传成功");
            dismisRecommitDialog();

        } else {
            reCommitDialog.setVisible(R.id.loading_gif, View.GONE);
            reCommitDialog.setText(R.id.dialog_d_f_msg, "上传失败！请稍后重试");
            dismisRecommitDialog();
        }
    }

    private void showRecommitDialog() {
        // Each call replaces the field with a fresh, non-cancelable dialog showing the "uploading"
        // message.
        reCommitDialog = new CuDialog(this).create(R.layout.dialog_no_btn).setText(R.id.dialog_d_f_msg, "正在上传成绩,请稍后...");
        reCommitDialog.setCancelable(false);
        reCommitDialog.show();
    }

    private void dismisRecommitDialog() {
        TaskUtils.postMainTaskDelay(new Task() {
            @Override
            public void run() throws Exception {
                // Skips the call if the dialog was already closed, for example by an earlier
                // event's delayed task.
                if (reCommitDialog != null && reCommitDialog.isShowing()) {
                    reCommitDialog.dismiss();
                }
            }
        }, 1500);
    }
}
