package com.up366.mobile.common.utils;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.up366.common.ByteUtilsUp;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.NetworkUtilsUp;
import com.up366.common.download.DownloadInfo;
import com.up366.common.download.DownloadManager;
import com.up366.common.event.DownloadEvent;
import com.up366.common.global.GB;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.common.onlinelog.OpLog;

/**
 * 只能添加不能移出,任务key一定要确保唯一.
 */
public class DownloadHelper {

    /**
     * Integer download type codes; the values are not contiguous, so compare them by value rather
     * than by position.
     */
    public final static int DOWN_COURSE = 0;
    public final static int DOWN_BOOK = 1;
    public final static int DOWN_CHAPTER = 2;
    public final static int DOWN_BOOK_SPEECH_MP3 = 3;
    public final static int DOWN_MSG_NETS = 4;
    public final static int DOWN_LDX_VIDEO = 5;
    public final static int DOWN_HOMEWORK = 7;
    public final static int DOWN_HOMEWORK_VIDEO = 8;
    public final static int DOWN_BOOK_VIDEO = 12;
    public static final int DOWN_ATTACH_RES = 13;               // 作业资源文件
    public static final int DOWN_EXERCISE = 14;                 // 每日一练下载
    public static final int DOWN_ASES_MODEL = 15;               // 语音评测模型下载
    public static final int DOWN_DICT = 16;                     // 语音词典下载
    private static boolean dialogHasShow = false;                // 非wifi下载确认框是否正在显示
    private static boolean allowNonWifiDownload = false;        // 用户是否已允许非wifi下载，断网或切换到wifi时置false
    /**
     * 添加下载到管理器
     */
    public static void add(final DownloadInfo info) {
        // Returns before any dialog or permission check; the event carries the info's key and
        // current state so listeners can match it to the request.
        if(!NetworkUtilsUp.isConnected()) { // 无网络时通知下载失败
            EventBusUtilsUp.post(new DownloadEvent(info.getKey(),info.getState(), 5,
                    info.getName(), 0, 0, -999, "网络异常！"));
            return;
        }

        //非WiFi状态弹出确认下载对话框询问
        if(!allowNonWifiDownload && !NetworkUtilsUp.isWifiConnect()) {
            NetworkUtilsUp.checkNetworkConnect();       // 重检测一次
            if(NetworkUtilsUp.isWifiConnect()) {        // 防止快速切换wifi和4G时更新网络状态不及时导致不一致
                toDownload(info);
                OpLog.report("DownloadReCheck","非WiFi的情况下多检测一次网络类型，" +
                        "解决从4G切换到wifi后状态改变不及时导致的网络状态不一致问题");
                return;
            }
            // The dialog is built on the main thread against whichever activity is current when
            // the task runs; add returns at once, and the download only starts from the positive
            // button.
            TaskUtils.postMainTask(() -> {
                AlertDialog dialog = new AlertDialog.Builder(GB.get().getCurrentActivity())
                        .setTitle("非Wi-Fi网络提示")
                        .setMessage(String.format("当前使用手机流量，下载完成大概需\n要耗费%s，确定继续吗？", ByteUtilsUp.bytesToMKB(info.getFileSize())))
                        .setNeutralButton("取消", (DialogInterface dialog1, int which) -> {
                            // Cancel never starts the download; it sets the info's state and posts
                            // a cancel event so listeners learn the request ended.
                            info.setState(5);
                            EventBusUtilsUp.post(new DownloadEvent(info.getKey(), info.getState(), info.getDownType(),
                                    info.getName(), 0, 0, -999, "取消下载！"));
                        })
                        .setPositiveButton("确定", (DialogInterface dialog1, int which) -> {
                            // The flag is set before starting, so later add calls on mobile data
                            // skip the dialog until resetAllowNonWiFiState clears it.
                            allowNonWifiDownload = true;
                            toDownload(info);
                        })
                        .setCancelable(false)
                        .setOnDismissListener(dialog1 -> {
                            dialogHasShow = false;
                        })
                        .show();

                dialogHasShow = true;
            });
            return;
        }
        toDownload(info);
    }

    /**
     * Runs the storage permission check against the current activity; success queues the add as a
     * lazy task keyed by the download key with a 400 delay, and refusal shows an alert instead.
     */
    private static void toDownload(DownloadInfo info) {
        PermissionUtils.checkStoragePermission(GB.get().getCurrentActivity(), "课件下载", (code, msg) -> {
            // A code of 0 is the only success value; any other code takes the alert branch.
            if(code == 0) {
                TaskUtils.postLazyTaskGloble(info.getKey(), 400, () -> {
                    AppFileUtils.createNoMediaFile();
                    Logger.info("TAG - 2018/6/5 - DownloadHelper - toDownload - " + info.getDownloadUrl());
                    DownloadManager.getInstance().addDownload(info);
                });
            }else{
                // Refusal leaves no way forward: the only button finishes the current activity.
                new AlertDialog.Builder(GB.get().getCurrentActivity()).setTitle("友情提示")
                        .setMessage(msg).setCancelable(false)
                        .setPositiveButton("确定", (dialog, which)
                                -> GB.get().getCurrentActivity().finish()).show();
            }
        });
    }

    /**
     * 断网或当前为wifi状态时，重置用户是否允许非wifi下载的状态，
     * 之后切换到非wifi时需要重新确认
     */
    public static void resetAllowNonWiFiState() {
        // When connected over mobile data neither branch runs, so an earlier confirmation stays in
        // force.
        if(!NetworkUtilsUp.isConnected()) {     // 断网
            allowNonWifiDownload = false;
        } else if(NetworkUtilsUp.isWifiConnect()) {//wifi状态
            allowNonWifiDownload = false;
        }
    }
}
