/*
 * Checks a download's URL, runs the permission request, then picks an action from the item's
 * current state. States -1 and 0 start the download after network checks. States 1 and 2 hand the
 * item to DownloadMgr.deleteDownData with a paused toast, and state 3 only shows a toast. Each
 * failure path sets the info to state -1 with a message and posts a DownloadEvent, so listeners
 * see the failure. On a non-Wi-Fi connection a confirmation dialog comes first, unless the user
 * has already accepted it once.
 */
package com.up366.mobile.common;

import android.app.Activity;
import android.net.ConnectivityManager;

import com.alibaba.fastjson.JSON;
import com.up366.common.bus.DownloadEvent;
import com.up366.common.download.DownloadInfo;
import com.up366.common.download.DownloadMgr;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.NetworkStatus;
import com.up366.common.StringUtils;
import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.utils.PreferenceUtils;
import com.up366.logic.common.utils.ToastUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.IPermissionsCallback;
import com.up366.mobile.common.utils.CuDialog;
import com.up366.mobile.common.utils.PermissionUtils;

/**
 * 下载辅助类.
 *
 */
public class DownloadHelper {

    /**
     * Shortcut that always shows toasts (notify is true).
     */
    public static void addToDownload(Activity context, DownloadInfo info) {
        addToDownload(context, info, true);
    }

    /**
     * 添加到下载队列中.
     *
     * @param activity
     *            当前Activity
     * @param info
     *            下载文件信息
     * @param notify
     *            是否弹出toast提示
     */
    public static void addToDownload(Activity activity, DownloadInfo info, boolean notify) {
        // An empty or null URL fails at once without asking for permissions. The info is set to
        // state -1 with the reason and broadcast, so listeners update the same way as for the
        // other failures.
        if (StringUtils.isEmptyOrNull(info.getDownloadUrl())) {
            if (notify) {
                ToastUtils.showToastMessage("下载失败,文件下载地址为空.");
            }
            Logger.warn("download error! - " + JSON.toJSONString(info));
            info.setState(-1);
            info.setInfo("下载失败,文件下载地址为空.");
            EventBusUtils.post(new DownloadEvent(info));
        } else {
            PermissionUtils.permisionIndexCount = 3;
            PermissionUtils.requestToUserPermission(activity, new IPermissionsCallback() {
                @Override
                public void onResult(int permisionIndexCount) {
                    toDownload(activity, info, notify);
                }
            });
        }
    }

    private static void toDownload(final Activity activity, final DownloadInfo info, final boolean notify) {
        int status = info.getState();
        switch (status) {
            case -1:
            case 0:
                // When offline, the OK dialog is posted to the main thread and shown only if
                // notify is true. The state -1 update and the event are posted either way.
                if (!NetworkStatus.isConnected()) {
                    if (notify) {
                        TaskUtils.postMainTask(new Task() {
                            @Override
                            public void run() throws Exception {
                                CuDialog.showOkDialog(activity, "网络未连接，请检查您的网络！");
                            }
                        });
                    }
                    info.setState(-1);
                    info.setInfo("网络未连接。");
                    EventBusUtils.post(new DownloadEvent(info));
                } else if (NetworkStatus.getType() != ConnectivityManager.TYPE_WIFI
                        && PreferenceUtils.getBoolean("sp_wifi_to_download", true)) {
                    // On a connection other than Wi-Fi, while preference sp_wifi_to_download is
                    // still true (its default), this confirmation dialog is shown even when notify
                    // is false.
                    TaskUtils.postMainTask(new Task() {
                        @Override
                        public void run() throws Exception {
                            CuDialog.showOkCancleDialog(activity, activity.getResources().getString(R.string.not_wifi_to_down), new CommonCallBack<String>()
                            {
                                @Override
                                public void onResult(int result)
                                {
                                    if (result == 0)
                                    {
                                        // Result 0 accepts. The preference is cleared, so later
                                        // non-Wi-Fi downloads go straight to DownloadMgr without
                                        // this dialog.
                                        PreferenceUtils.putBoolean("sp_wifi_to_download", false);
                                        DownloadMgr.addNewDownload(info);
                                    }
                                    else {
                                        // Any other result cancels the download and reports the
                                        // item as failed with state -1.
                                        info.setState(-1);
                                        info.setInfo("用户取消。");
                                        EventBusUtils.post(new DownloadEvent(info));
                                    }
                                }
                            });
                        }
                    });
                } else {
                    DownloadMgr.addNewDownload(info);
                }
                break;
            case 1:
            case 2:
                // notify only controls the toast; deleteDownData is called in both cases.
                DownloadMgr.deleteDownData(info);
                if (notify) {
                    ToastUtils.showToastMessage("已暂停下载，点击继续");
                }
                break;
            case 3:
                if (notify) {
                    ToastUtils.showToastMessage(R.string.on_handling);
                }
                break;
            default:
                break;
        }
    }
}
