/*
 * Checks a server for a newer app build and walks the user through updating it. checkNewVersion
 * posts the username and a fixed model name and version number. analyzeResponse stores the
 * server's version name, URL, MD5, size and update log in the singleton's fields, then picks one
 * of three paths by markers in the log: an in-app dialog that downloads and installs the APK, a
 * web page, or the app store. In the dialog, the install button checks install permission. It then
 * either installs an APK already at the version-named path, or starts a DownloadManager download
 * whose callback drives a progress dialog and, on success, the install.
 */
package com.up366.mobile.common.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.up366.common.FileUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.download.DownloadInfo;
import com.up366.common.download.DownloadManager;
import com.up366.common.global.GB;
import com.up366.common.http.HttpUtilsUp;
import com.up366.common.http.RequestParams;
import com.up366.common.http.Response;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.CommonWebViewActivity;
import com.up366.mobile.R;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.user.UserInfo;
import com.up366.mobile.common.onlinelog.OpLog;
import com.up366.mobile.common.views.UpdateCustomProgressDialog;
import com.up366.mobile.user.setting.UserSettingActivity;

import java.io.File;
import java.util.Map;

/**
 * Singleton holding the latest update info and both dialogs; every UI call goes through the
 * activity returned by GB's callback at the moment of the call.
 */
public class UpdateModule {
    /**
     * Built once and reused; showNewVersionDialog rewrites its texts each time to show the
     * before-download, downloaded or failed state.
     */
    private AlertDialog mUpdateDialog;

    private String mDownloadUrl;
    private String mVersionName;
    private String mDesc;
    /**
     * MD5 and size from the server are handed to the download together with needCheck set.
     */
    private String apkMD5;
    private long apkSize;
    private UpdateCustomProgressDialog mDownloadProgressDialog;

    private static UpdateModule instance;

    private UpdateModule() {
    }

    /**
     * Double-checked lazy creation: the lock is taken only while no instance exists, and the inner
     * check stops two threads that both passed the outer check from creating two instances.
     */
    public static UpdateModule getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null){
                    instance = new UpdateModule();
                }
            }
        }
        return instance;
    }

    ///////////////////////////////////////////////
    // 后台检测新版本
    ///////////////////////////////////////////////
    public void checkNewVersion() {
        // The response callback only reaches analyzeResponse for responses that are not errors.
        HttpUtilsUp.post(new RequestParams<Object>("https://setup-api.vendor.example/front/appversion/latestVersion") {
            @Override
            public void initParams(Map<String, Object> params) {
                super.initParams(params);
                UserInfo uiInfo = Auth.getUserInfo();
                // The username is sent only when known; modelName and versionNo are constants sent
                // on every request.
                if (uiInfo.getUsername() != null) {
                    params.put("username", uiInfo.getUsername());
                }
                params.put("modelName", "ISMART");
                params.put("versionNo", 41);
            }

            @Override
            public void onResponse(Response response, Object data) {
                super.onResponse(response, data);
                if (response.isError())
                    return;
                analyzeResponse(response.getResponse());
            }
        });
    }

    private void analyzeResponse(String response) {
        JSONObject jsonObject = JSONObject.parseObject(response);
        if (jsonObject.getInteger("status") == 0) {// 0,无最新版本更新
            // With no newer version, any APK left from an earlier update is deleted in the
            // background; the toast appears only when the settings screen is in front.
            deleteOldApk();
            if(UserSettingActivity.class.getSimpleName().equals(GB.getCallBack().getCurrentActivity().getClass().getSimpleName())){
                ToastUtils.show("当前已是最新版本");
            }
            return;
        } else if (1 == jsonObject.getInteger("status")) {//1.有最新版本更新
            mVersionName = jsonObject.getString("versionName");

            mDownloadUrl = jsonObject.getString("url");
            apkMD5 = jsonObject.getString("apkMd5");
            mDesc = jsonObject.getString("updateLog");
            apkSize = jsonObject.getLong("apkSize");
            // Without a URL nothing can be downloaded, so the update is dropped after logging; a
            // missing MD5 or log does not stop it.
            if (mDownloadUrl == null) {
                Logger.error("APK下载地址为空...");
                return;
            }
            // An empty log gets default text, so the dialog always has a description and the
            // marker checks below run on a non-null string.
            if (StringUtils.isEmptyOrNull(mDesc)) {
                mDesc = "更新内容：\n1.修复已知bug~\n2.优化使用体验~\n温馨提示: 升级新版本不会删除您的任何数据哦~";
            }
            // 升级降级判断
            if (mDesc.contains("01015402")) {// B 计划
                updatePlanB();
            } else if (mDesc.contains("01015403")) {// C 计划
                updatePlanC();
            } else {// A 计划
                updatePlanA();
            }
        }
    }

    private void updatePlanA() {
        // A file at the version-named path counts as downloaded, so state 2 offers immediate
        // install; otherwise state 0 offers the download. The empty message matters only in state
        // 1.
        if (isApkDownloadSuccess()) {
            showNewVersionDialog(2, "");
        } else {
            showNewVersionDialog(0, "");
        }
    }

    private void updatePlanB() {
        // Opens the in-app web view on the download page with isForUpdate set.
        Intent intent2 = new Intent(GB.getCallBack().getCurrentActivity(), CommonWebViewActivity.class);
        intent2.putExtra("url", "https://www.vendor.example/download.html");
        intent2.putExtra("urlName", "该版本已停止维护，请升级您的客户端");
        intent2.putExtra("isForUpdate", true);
        GB.getCallBack().getCurrentActivity().startActivity(intent2);
    }

    private void updatePlanC() {
        ToastUtils.show("发现新版本，即将跳转至应用商店...");
        // After one second the store listing is tried. If no store app handles it, the download
        // page opens in a browser instead. If there is no browser either, the model, brand and OS
        // release are only logged. Other exceptions are swallowed.
        TaskUtils.postMainTaskDelay(1000, new Task() {
            @Override
            public void run() {
                try {
                    Uri uri = Uri.parse("market://details?id=com.up366.ismart");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    GB.getCallBack().getCurrentActivity().startActivity(intent);
                } catch (Exception e) {
                    if (e instanceof ActivityNotFoundException) {
                        try {
                            Logger.error("用户未安装应用商店！", e);
                            Uri uri = Uri.parse("https://www.vendor.example/download.html");
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            GB.getCallBack().getCurrentActivity().startActivity(intent);
                        } catch (Exception e1) {
                            if (e1 instanceof ActivityNotFoundException) {
                                Logger.error("用户未安装浏览器:" + Build.MODEL + "-" + Build.BRAND + "-" + Build.VERSION.RELEASE);
                            }
                        }
                    }
                }
            }
        });
        // This runs at once, before the delayed task, so the web view opens first and the store or
        // browser is launched over it a second later.
        Intent intent = new Intent(GB.getCallBack().getCurrentActivity(), CommonWebViewActivity.class);
        intent.putExtra("url", "https://www.vendor.example/download.html");
        intent.putExtra("urlName", "该版本已停止维护，请升级您的客户端");
        intent.putExtra("isForUpdate", true);
        GB.getCallBack().getCurrentActivity().startActivity(intent);

    }

    /**
     * showStatus 1 means failure, with exMessage after the version name; 2 means downloaded. Any
     * other value, including 0, gets the before-download texts.
     */
    private void showNewVersionDialog(int showStatus, String exMessage) {
        // The dialog is not cancelable, so the back key cannot close it; only the exit button (to
        // the home screen) or the install flow leaves it.
        if (mUpdateDialog == null) {
            View dialogRootView = LayoutInflater.from(GB.getCallBack().getCurrentActivity()).inflate(R.layout.update_dialog_layout, null);
            mUpdateDialog = new AlertDialog.Builder(GB.getCallBack().getCurrentActivity(), R.style.Theme_AppCompat_Dialog).create();
            if (mUpdateDialog.getWindow() != null){
                // A ColorDrawable with no colour set is transparent, so only the layout's own
                // background is drawn.
                mUpdateDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
            }
            mUpdateDialog.setView(dialogRootView);
            mUpdateDialog.setCancelable(false);
            bindDialogLisTener(dialogRootView);
        }
        // Views are looked up only after show(), because an AlertDialog installs its content view
        // when it is first shown.
        if (!mUpdateDialog.isShowing()) {
            mUpdateDialog.show();
        }
        ImageView rocketView = mUpdateDialog.findViewById(R.id.update_dialog_rocket);
        Button installBtn = mUpdateDialog.findViewById(R.id.update_dialog_install_btn);
        TextView versionTitle = mUpdateDialog.findViewById(R.id.update_dialog_find_new_version_txt);
        TextView versionCode = mUpdateDialog.findViewById(R.id.update_dialog_version_name_txt);
        TextView versionDesc = mUpdateDialog.findViewById(R.id.update_dialog_version_desc_txt);
        if (installBtn == null || versionTitle == null || versionCode == null || versionDesc == null) {
            return;
        }
        // Every branch sets the title colour, texts and button label, because the same dialog
        // instance moves between states.
        if (1 == showStatus) {// 下载/安装失败时
            versionTitle.setText("更新失败");
            versionTitle.setTextColor(mUpdateDialog.getContext().getResources().getColor(R.color.update_failed_tips_color));
            versionCode.setText(String.format("%s %s", mVersionName, exMessage));
            installBtn.setText("重试");
            rocketView.setImageResource(R.drawable.update_rocket_failed);
            // 异常提示
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append("温馨提示：\n");
            ssb.append("1.请检查网络连接是否正常\n");
            ssb.append("2.请检查是否允许了相关权限请求\n");
            ssb.append("3.");
            SpannableString linkSS = new SpannableString("点击网页更新\n");
            // The span stops one character early. For the 7-character "点击网页更新\n" it covers 0 to 6,
            // so the link ends before the newline. LinkMovementMethod is what makes the URLSpan
            // respond to taps.
            linkSS.setSpan(new URLSpan("https://www.vendor.example/download.html"), 0, linkSS.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(linkSS);
            versionDesc.setText(ssb);
            versionDesc.setMovementMethod(LinkMovementMethod.getInstance());
        } else if (2 == showStatus) {// 下载完成后
            rocketView.setImageResource(R.drawable.update_rocket);
            versionTitle.setText("发现新版本");
            versionTitle.setTextColor(mUpdateDialog.getContext().getResources().getColor(R.color.textBlack));
            versionCode.setText(mVersionName);
            versionDesc.setText(mDesc);
            versionDesc.setGravity(Gravity.LEFT);
            installBtn.setText("立即安装【已下载】");
        } else {// 下载之前
            versionTitle.setText("发现新版本");
            versionTitle.setTextColor(mUpdateDialog.getContext().getResources().getColor(R.color.textBlack));
            versionCode.setText(mVersionName);
            versionDesc.setText(mDesc);
            versionDesc.setGravity(Gravity.LEFT);
            installBtn.setText("立即更新");
        }
    }


    ////////////////////////////////////////////////////////////////
    // 下载进度对话框
    ////////////////////////////////////////////////////////////////
    private void showDownloadProgressDialog() {
        // The keep-screen-on flag goes on the activity current at that moment so the screen stays
        // on during the download.
        if (mDownloadProgressDialog == null) {
            mDownloadProgressDialog = new UpdateCustomProgressDialog(GB.getCallBack().getCurrentActivity());
            mDownloadProgressDialog.setCancelable(false);
        }
        if (!mDownloadProgressDialog.isShowing()) {
            mDownloadProgressDialog.show();
            GB.getCallBack().getCurrentActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    //////////////////////////////////////////////////////////////
    // 绑定对话框事件监听器
    //////////////////////////////////////////////////////////////
    private void bindDialogLisTener(View dialogRootView) {
        // Listeners are bound once, when the dialog is first built.
        Button button = dialogRootView.findViewById(R.id.update_dialog_install_btn);
        ImageView btnExit = dialogRootView.findViewById(R.id.update_dialog_exit);
        if (button == null || btnExit == null) {
            return;
        }
        UpdateModule module = this;
        // Each tap re-checks install permission, where code 0 means granted. If the APK file
        // exists, it is verified and installed while the dialog stays up. If not, the download
        // starts and this dialog is dismissed in favour of the progress dialog. Without permission
        // the dialog switches to the failed state with the reason.
        button.setOnClickListener(v -> PermissionUtils.checkInstallPermission(GB.getCallBack().getCurrentActivity(), (code, message) -> {
            if (code == 0) {// 有权限
                if (module.isApkDownloadSuccess()) {
                    module.onDownloadSuccess();
                } else {// 下载apk安装文件
                    module.toDownload();
                    if (module.mUpdateDialog != null && module.mUpdateDialog.isShowing()) {
                        module.mUpdateDialog.dismiss();
                    }
                }
            } else {// 无权限
                Logger.error("权限不足");
                OpLog.report("UpdateModule-noAuth", "弹出重试对话框，权限不足");
                module.onInstallFailed("权限不足");
            }
        }));
        // 退出更新
        btnExit.setOnClickListener(v -> {
            // 返回桌面
            Intent mainProcessExit = new Intent(Intent.ACTION_MAIN);
            mainProcessExit.addCategory(Intent.CATEGORY_HOME);
            mainProcessExit.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            GB.getCallBack().getCurrentActivity().startActivity(mainProcessExit);
        });
    }

    /**
     * Creates the update directory if needed and returns dir/versionName.apk. For example, version
     * "3.2.1" gives ".../3.2.1.apk", so a file left by another version has a different name and is
     * not taken as this one.
     */
    private String getApkDownloadPath() {
        String dir = AppFileUtils.getUpdateApkRootDir();
        File file = new File(dir);
        if (!file.exists()){
            file.mkdirs();
        }
        return FileUtilsUp.join(dir, mVersionName + ".apk");
    }

    /**
     * The file must parse as an APK carrying this app's package name before the installer is
     * launched. On failure the update directory is cleared and the dialog shows the retry state,
     * so the next tap downloads again.
     */
    private void onDownloadSuccess() {
        File apkdownload = new File(getApkDownloadPath());
        if (!isApkEffectve(apkdownload)) {
            Logger.error("安装文件不正确");
            OpLog.report("UpdateModule-fileError", "弹出重试对话框，安装文件不正确");
            deleteOldApk();
            onInstallFailed("文件异常");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 适配android 7.0，安装apk
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // authority 使用应用包名，需与清单文件中保持一致
            Uri uri = FileProvider.getUriForFile(GB.getCallBack().getCurrentActivity(),
                    GB.getCallBack().getCurrentActivity().getPackageName(), apkdownload);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apkdownload), "application/vnd.android.package-archive");
        }
        GB.getCallBack().getCurrentActivity().startActivity(intent);
    }

    private void onInstallFailed(String exMessage) {
        showNewVersionDialog(1, exMessage);
    }

    /**
     * The progress dialog is shown first so that the callback finds it showing. The download URL
     * also serves as the download's key.
     */
    private void toDownload() {
        showDownloadProgressDialog();
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setKey(mDownloadUrl);
        downloadInfo.setDownloadUrl(mDownloadUrl);
        downloadInfo.setFilePath(getApkDownloadPath());
        downloadInfo.setNeedCheck(true);
        downloadInfo.setFileMD5(apkMD5);
        downloadInfo.setFilesize(apkSize);
        DownloadManager.getInstance().addDownload(downloadInfo, downloadCallBack);
    }


    ///////////////////////////////////////////////
    // 下载回调
    ///////////////////////////////////////////////
    private DownloadManager.IDownloadCallback downloadCallBack = new DownloadManager.IDownloadCallback() {
        @Override
        public void onStateChange(String key, int state, int oldState, String filePath, long current, long total, int errorCode, String errorMsg) {
            switch (state) {
                case 5:// 下载失败
                    // The retry dialog is shown only when the progress dialog was still up; the
                    // failure is logged and reported in every case.
                    if (mDownloadProgressDialog != null && mDownloadProgressDialog.isShowing()) {
                        mDownloadProgressDialog.dismiss();
                        onInstallFailed("下载异常");
                    }
                    Logger.error("下载异常:" + errorMsg + "(" + errorCode + ")");
                    OpLog.report("UpdateModule-downError", "弹出重试对话框，下载异常:" + errorMsg + "(" + errorCode + ")");
                    break;
                case 4:// 下载成功
                    Logger.info("UpdateModule download  success ");
                    if (mDownloadProgressDialog != null && mDownloadProgressDialog.isShowing()) {
                        mDownloadProgressDialog.dismiss();
                    }
                    // Success leads straight to verification and install, with no further tap.
                    onDownloadSuccess();
                    break;
                case 2:// 下载中
                    if (mDownloadProgressDialog != null && mDownloadProgressDialog.isShowing()) {
                        // Byte counts are narrowed to int for the progress bar's max and position.
                        mDownloadProgressDialog.setMax((int) total);
                        mDownloadProgressDialog.setProgress((int) current);
                    }
                    TaskUtils.postLazyTaskGloble("UpdataModule-onLoading", 2000, () -> Logger.info("UpdateModule onLoading current=" + current + " total=" + total));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Only existence is checked here; whether the file is a usable APK is decided later by
     * isApkEffectve.
     */
    private boolean isApkDownloadSuccess() {
        File file = new File(getApkDownloadPath());
        return file.exists();
    }
    
    private boolean isApkEffectve(File filePath) {

        String localPackageName = GB.getCallBack().getCurrentActivity().getPackageName();
        Context context = GB.getCallBack().getCurrentActivity();
        // A missing path, a directory or an empty package name fails at once, without asking
        // PackageManager.
        if (!filePath.isFile() || !filePath.exists() || StringUtils.isEmptyOrNull(localPackageName))
            return false;

        int flags = 1;
        PackageInfo info = null;
        PackageManager pm = context.getPackageManager();
        // getPackageArchiveInfo reads the archive without installing it and returns null when the
        // file cannot be parsed as an APK, for example a truncated download.
        info = pm.getPackageArchiveInfo(filePath.getAbsolutePath(), flags);
        if (info == null) {
            Logger.error("包名校验失败，获取下载应用的PackageInfo为空");
            OpLog.report("UpdateModule", "包名校验失败，获取下载应用的PackageInfo为空");
            return false;
        }
        // The package name must equal the running app's, so an APK for any other app is never
        // passed to the installer.
        if (!localPackageName.equals(info.packageName)) {
            Logger.error("更新失败，包名校验失败。已安装应用包名：" + localPackageName + "，下载应用包名：" + info.packageName);
            OpLog.report("UpdateModule", "更新失败，包名校验失败。已安装应用包名：" + localPackageName + "，下载应用包名：" + info.packageName);
            return false;
        }

        return true;


    }
    private void deleteOldApk() {
        // Deletion runs on a background task, so callers carry on before the files are gone. Only
        // entries directly in the update directory are deleted, and File.delete leaves any
        // non-empty subdirectory in place.
        TaskUtils.postGlobleTask(() -> {
            File file = new File(AppFileUtils.getUpdateApkRootDir());
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File f : files) {
                    f.delete();
                }
            }
        });
    }
}
