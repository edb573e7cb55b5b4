/*
 * Requests Android runtime permissions for a BaseActivity or BaseFragmentActivity and reports the
 * result to an ICallbackCodeInfo: code 0 with "Granted", or -1 with a tip. checkPermission keeps
 * the pending request in static fields. On API 23 and up, or when the custom flow is turned off,
 * it grants at once if every permission is held and otherwise asks the system, whose answer must
 * be passed to onRequestPermissionsResult. Below API 23 it probes the microphone itself and feeds
 * the built grant results to a second handler. onResume re-runs a pending check, and onGranted or
 * onDenied close the request.
 */
package com.up366.mobile.common.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioRecord;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.up366.asecengine.asecmgr.RecordFactory;
import com.up366.common.callback.ICallbackCodeInfo;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.book.helper.recorder.SpeechRecordHelper;
import com.up366.mobile.common.ui.baseui.BaseActivity;
import com.up366.mobile.common.ui.baseui.BaseFragmentActivity;
import com.up366.mobile.common.ui.baseui.IPermissionsCallback;
import com.up366.mobile.common.onlinelog.OpLog;

public class PermissionUtils {

    /**
     * Activity of the pending request, cast to Activity for dialogs, settings screens and system
     * requests; onGranted and onDenied set it to null, which onRequestPermissionsResult reads as
     * no request pending.
     */
    private static Context context;
    /**
     * Readable names index-matched to permissions; checkPermission rejects arrays of different
     * length, and dialog texts use the name at the index of the first refused permission.
     */
    private static String[] errorTips;
    private static String[] permissions;
    /**
     * Receives the one result of the pending request and is set to null once called.
     */
    private static ICallbackCodeInfo callback;
    /**
     * While set, a new refusal only changes this dialog's title and message instead of building a
     * second one.
     */
    private static AlertDialog dialog;
    /**
     * Used for the system request and for the unknown-sources settings screen;
     * onRequestPermissionsResult ignores every other code.
     */
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 901;
    /**
     * True from the start of checkPermission until onGranted or onDenied; onResume retries only
     * while it is set.
     */
    public static boolean onRequestPermissions;

    /*为false时忽略自定义弹框，直接代码申请权限，默认true*/
    public static boolean isRequestPermissionInCustom = true;

    /*旧版界面申请权限前设置的序号，授权后原样回传给 IPermissionsCallback：1 拍照，2 读取图片，3 下载存储，5 录音，6 直播(相机和录音)*/
    public static int permisionIndexCount;

    /**
     * Asks for the permissions that belong to permisionIndexCount; the callback gets that index
     * back only when they are granted.
     */
    public static void requestToUserPermission(@NonNull Context activity, @NonNull IPermissionsCallback permissionsCallback) {
        // Copied to a final local so the callback reports the index in force when the request
        // began, even if the field changes before the answer.
        final int index = permisionIndexCount;
        // Refusals (code -1) are dropped, so the IPermissionsCallback hears only about grants.
        ICallbackCodeInfo ii = (code, info) -> {
            if (code == 0) {
                permissionsCallback.onResult(index);
            }
        };
        switch (index) {
            case 1:
                checkCameraPermission(activity, ii);
                break;
            case 5:
                checkRecordPermission(activity, ii);
                break;
            case 6:
                checkPermission(activity,
                        new String[]{"相机权限", "录音权限"},
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                        ii);
                break;
            // Index 2, 3 and any other value lead to the storage request.
            default:
                checkStoragePermission(activity, ii);
                break;
        }
    }

    /**
     * Every public check goes through here; unequal array lengths or a context that is neither
     * base activity throw IllegalStateException before any shared state changes.
     */
    public static void checkPermission(@NonNull Context activity, @NonNull String[] errorTips, @NonNull String[] permissions, @NonNull ICallbackCodeInfo ii) {
        if (errorTips.length != permissions.length) {
            throw new IllegalStateException("errorTips.length != permissions.length");
        }
        if (!(activity instanceof BaseActivity || activity instanceof BaseFragmentActivity)) {
            throw new IllegalStateException("context 需要继承 BaseActivity 或 BaseFragmentActivity!");
        }
        // Set before any check so that a request left open, for example by a system dialog, is
        // retried by onResume.
        onRequestPermissions = true;
        PermissionUtils.context = activity;
        PermissionUtils.errorTips = errorTips;
        PermissionUtils.permissions = permissions;
        PermissionUtils.callback = ii;
        // On API 22 and below the custom flow runs unless checkPermissionInNoCustom turned it off
        // for this request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M || !isRequestPermissionInCustom) {
            boolean allGranted = true;
            for (String p : permissions) {
                boolean granted = PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(activity, p);
                // On API 26 and up the install permission counts as held when either
                // checkSelfPermission or canRequestPackageInstalls allows it; below API 26 this
                // entry leaves allGranted unchanged. For example, storage granted plus install
                // refused by checkSelfPermission but allowed by canRequestPackageInstalls gives
                // allGranted true, so onGranted runs.
                if (Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(p)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        granted = granted | activity.getPackageManager().canRequestPackageInstalls();
                        allGranted = granted;
                    }
                } else {
                    allGranted = granted;
                }
                // Stops at the first permission not held, so allGranted ends false only when some
                // permission is missing.
                if (!allGranted) {
                    break;
                }
            }
            if (allGranted) {
                onGranted();
            } else {
                // Asks for the whole array, including permissions already held; the answer returns
                // through onRequestPermissionsResult with code 901.
                ActivityCompat.requestPermissions((Activity) activity, permissions, REQUEST_PERMISSIONS_REQUEST_CODE);
            }
        } else {
            checkLowerVersionPermissions(permissions);
        }
    }

    /**
     * Builds grant results without asking the system: camera and every other permission count as
     * granted, and RECORD_AUDIO is granted only if a test recording works.
     */
    private static void checkLowerVersionPermissions(String[] permissions) {
        int[] grantResults = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            if (Manifest.permission.CAMERA.equals(permissions[i])) {
                grantResults[i] = PackageManager.PERMISSION_GRANTED;
            } else if (Manifest.permission.RECORD_AUDIO.equals(permissions[i])) {
                grantResults[i] = checkRecordPermissions();
            } else {
                grantResults[i] = PackageManager.PERMISSION_GRANTED;
            }
        }
        onRequestLowerVersionPermissionsResult(REQUEST_PERMISSIONS_REQUEST_CODE, permissions, grantResults);
    }

    /**
     * Clears the pending flag, reports code 0, turns the custom flow back on so
     * checkPermissionInNoCustom affects one request only, and drops the stored callback, context
     * and permissions; dismissing the dialog lets its listener clear the dialog field.
     */
    private static void onGranted() {
        onRequestPermissions = false;
        callback.onResult(0, "Granted");
        isRequestPermissionInCustom = true;
        callback = null;
        context = null;
        permissions = null;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Same clean-up as onGranted, but reports code -1 with the given tip.
     */
    private static void onDenied(String tip) {
        onRequestPermissions = false;
        callback.onResult(-1, tip);
        isRequestPermissionInCustom = true;
        callback = null;
        context = null;
        permissions = null;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @TargetApi(23)
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSIONS_REQUEST_CODE:
                // No request is pending, so a late or repeated answer is ignored.
                if (context == null) {
                    return;
                }
                // Empty arrays mean the request was interrupted; returning keeps the request
                // pending, so onResume asks again.
                if (permissions.length == 0 || grantResults.length == 0) {
                    return;
                }
                boolean permissionsHashTemporarilyDeniedPermission = false;
                int i = 0;
                for (; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        permissionsHashTemporarilyDeniedPermission = true;
                        break;
                    }
                }
                if (permissionsHashTemporarilyDeniedPermission) {
                    // The request stays open, and the next onResume check asks the system again.
                    if (((Activity) context).shouldShowRequestPermissionRationale(permissions[i])) {
                        // 系统仍可再次弹出权限申请，不显示自定义弹框
                        return;
                    } else {
                        String title = "获取" + errorTips[i] + "失败";
                        String msg = "iSmart需要" + errorTips[i]
                                + "才能正常使用，请点击“去授权”并设置" + errorTips[i] + "为允许。";
                        if (dialog != null) {
                            dialog.setTitle(title);
                            dialog.setMessage(msg);
                            return;
                        }
                        final int deniedIndex = i;
                        dialog = new AlertDialog.Builder(context)
                                .setTitle(title)
                                .setCancelable(false)
                                .setMessage(msg)
                                .setOnDismissListener((dialogInterface) -> dialog = null)
                                .setPositiveButton("去授权", (dialog, which) -> {
                                    // 打开设置页授权
                                    if (Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(permissions[deniedIndex])
                                            && grantResults[deniedIndex] == PackageManager.PERMISSION_DENIED) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                            /*允许安装应用*/
                                            ((Activity) context).startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES),
                                                    REQUEST_PERMISSIONS_REQUEST_CODE);
                                        }
                                    } else {
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                                        intent.setData(uri);
                                        ((Activity) context).startActivityForResult(intent, 1024);
                                    }
                                })
                                .setNegativeButton("取消", (dialog, which) -> {
                                    onDenied("获取" + errorTips[deniedIndex] + "权限失败！");
                                }).show();
                    }
                } else {
                    // 权限均已获取成功
                    onGranted();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Below-API-23 counterpart of onRequestPermissionsResult, fed by checkLowerVersionPermissions;
     * its dialog asks the user to change the setting in the phone's permission manager and press
     * confirm to retry.
     */
    private static void onRequestLowerVersionPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSIONS_REQUEST_CODE:
                // 用户拒绝  提示申请
                boolean permissionsHasTemporarilyDeniedPermission = false;
                int i = 0;
                for (; i < grantResults.length; i++) {
                    //用户拒绝授权权限
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        permissionsHasTemporarilyDeniedPermission = true;
                        break;
                    }
                }
                if (permissionsHasTemporarilyDeniedPermission) {
                    //有拒绝授权，就要再次发起授权动作
                    String title = "获取" + errorTips[i] + "失败";
                    String msg = "iSmart需要" + errorTips[i]
                            + "才能正常使用，请打开手机的权限管理应用，并设置" + errorTips[i] + "为允许，然后再点击“确定”按钮重试。";
                    if (dialog != null) {
                        dialog.setTitle(title);
                        dialog.setMessage(msg);
                        return;
                    }
                    final int deniedIndex = i;
                    dialog = new AlertDialog.Builder(context)
                            .setTitle(title)
                            .setCancelable(false)
                            .setMessage(msg)
                            .setOnDismissListener((dialogInterface) -> {
                                // The confirm button clears the field and may build a new dialog
                                // through checkPermission before this one's listener runs;
                                // comparing first keeps that new dialog from being lost.
                                if (dialog == dialogInterface) {
                                    dialog = null;
                                }
                            })
                            .setPositiveButton("确定", (dialog, which) -> {
                                // 再次检查权限
                                PermissionUtils.dialog = null;
                                // Re-runs the whole check with the stored arrays and callback,
                                // still set because the request has not closed.
                                checkPermission(context, errorTips, permissions, callback);
                            })
                            .setNegativeButton("取消", (dialog, which) -> {
                                onDenied("获取" + errorTips[deniedIndex] + "权限失败！");
                            }).show();
                } else {
                    //权限均已获取成功
                    onGranted();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the default camera, reapplies its parameters, locks, reconnects and starts a preview;
     * any exception means denied. A camera that opened is unlocked and released, each step guarded
     * on its own so one failure does not skip the other.
     */
    private static int checkCameraPermissions() {
        Camera mCamera = null;
        boolean canUse = true;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
            mCamera.lock();
            mCamera.reconnect();
            mCamera.startPreview();//开始预览
        } catch (Exception e) {
            canUse = false;
        }
        if (mCamera != null) {
            try {
                mCamera.unlock();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return canUse ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
    }

    private static int checkRecordPermissions() {
        if (SystemClock.elapsedRealtime() - SpeechRecordHelper.endRecordTime < 3000) {
            // 发生最后录音3秒之内，不判断
            return PackageManager.PERMISSION_GRANTED;
        }
        // Stays -3 when the factory gives null or something throws before read returns; a read
        // returning -3 is treated the same, and any other value, including 0 and other negatives,
        // counts as granted. For example, reading 1024 bytes gives granted, while an exception in
        // startRecording gives denied.
        int result = -3;
        // 仅在出错或停止失败时释放录音器
        boolean destroy = true;
        try {
            AudioRecord mAudioRecord = RecordFactory.create();
            if (mAudioRecord == null) {
                destroy = false;
            } else {
                mAudioRecord.startRecording();
                byte[] buffer = new byte[1024];
                result = mAudioRecord.read(buffer, 0, buffer.length);
                try {
                    mAudioRecord.stop();
                    destroy = false;
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }
        if (destroy) {
            try {
                RecordFactory.destory();
            } catch (Exception e) {
            }
        }
        if (result == -3) {
            OpLog.report("checkRecordPermissions-DENIED", "PERMISSION_DENIED");
            return PackageManager.PERMISSION_DENIED;
        } else {
            return PackageManager.PERMISSION_GRANTED;
        }
    }


    /**
     * Retries a pending request 800 ms later on the main thread, checking the flag again because
     * the request may have closed in the meantime.
     */
    public static void onResume() {
        if (!onRequestPermissions) {
            return;
        }
        TaskUtils.postLazyTaskMain("onResumeCheckPermission", 800, () -> {
            if (!onRequestPermissions) {
                return;
            }
            checkPermission(context, errorTips, permissions, callback);
        });
    }

    /*
    安装APP
    */
    public static void checkInstallPermission(@NonNull Context activity, @NonNull ICallbackCodeInfo ii) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermission(activity,
                             new String[]{"存储权限", "安装app权限"},
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.REQUEST_INSTALL_PACKAGES},
                    ii);
        }else{
            checkPermission(activity,
                             new String[]{"存储权限"},
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    ii);
        }
    }

    /*
    存储
    */
    public static void checkStoragePermission(@NonNull Context activity, @NonNull ICallbackCodeInfo ii) {
        checkStoragePermission(activity, "功能", ii);
    }

    /*
    存储
    */
    public static void checkStoragePermission(@NonNull Context activity, String dec, @NonNull ICallbackCodeInfo ii) {
        checkPermission(activity,
                        new String[]{"存储空间权限"},
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                ii);
    }

    /*
    语音评测，录音
    */
    public static void checkRecordPermission(@NonNull Context activity, @NonNull ICallbackCodeInfo ii) {
        checkPermission(activity,
                        new String[]{"录音权限", "存储空间权限"},
                new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                ii);
    }
    /*
    读取手机信息
    */
    public static void checkReadPhoneStatePermission(@NonNull Context activity, @NonNull ICallbackCodeInfo ii) {
        checkPermission(activity,
                        new String[]{"读取电话状态权限"},
                new String[]{Manifest.permission.READ_PHONE_STATE},
                ii);
    }
    /*
    拍照
    */
    public static void checkCameraPermission(@NonNull Context activity, @NonNull ICallbackCodeInfo ii) {
        checkPermission(activity,
                        new String[]{"相机权限", "存储空间权限"},
                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                ii);
    }

    /**
     * Takes the system-request path even below API 23; onGranted or onDenied turn the custom flow
     * back on when the request closes.
     */
    public static void checkPermissionInNoCustom(@NonNull Context activity, @NonNull String[] errorTips,
                                                 @NonNull String[] permissions, @NonNull ICallbackCodeInfo ii) {
        isRequestPermissionInCustom = false;
        checkPermission(activity, errorTips, permissions, ii);
    }

}
