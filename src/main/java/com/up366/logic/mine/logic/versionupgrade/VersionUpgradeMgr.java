/*
 * Checks the server for a newer app version and downloads the installer, reporting everything
 * through event-bus posts rather than callbacks. checkNewVersion sends the configured model name,
 * the current username (empty when AuthMgr has no user info) and the installed version code,
 * parses the JSON reply into UrlVersionUpgrade and posts one of three events by status.
 * downloadNewVersion runs as a global task, streams the URL into the file chosen by getApkFile,
 * posts an UpgradeDownloadIng after every chunk and ends with one UpgradeDownloadOver carrying the
 * success flag and the file path.
 */
package com.up366.logic.mine.logic.versionupgrade;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.up366.common.global.GB;
import com.up366.common.httpV10.HttpMgrV10;
import com.up366.common.httpV10.request.ErrInfo;
import com.up366.common.httpV10.request.RequestCommon;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.PackageUtils;
import com.up366.logic.common.config.GbConfig;
import com.up366.logic.common.event_bus.UpgradeCheckException;
import com.up366.logic.common.event_bus.UpgradeDownloadOver;
import com.up366.logic.common.event_bus.UpgradeNewVersionFound;
import com.up366.logic.common.event_bus.UpgradeNotFoundNewVersion;
import com.up366.logic.common.logic.log.UMeng;
import com.up366.logic.common.logic.service.BaseMgr;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.logic.service.MgrFactory;
import com.up366.logic.common.utils.file.FilePathRootHelper;
import com.up366.logic.mine.logic.authlogin.AuthMgr;
import com.up366.logic.mine.logic.personalinfo.UserInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 版本更新管理类
 */
public class VersionUpgradeMgr extends BaseMgr implements IVersionUpgradeMgr {

    public VersionUpgradeMgr(MgrFactory factory) {
        super(factory);
    }

    @Override
    public void checkNewVersion() {
        HttpMgrV10.getString("checkAppVersionV10", new RequestCommon<UrlVersionUpgrade>() {
            @Override
            public void initParams(Map<String, String> postParams) {
                postParams.put("modelName", GbConfig.getConfig("BUILD_CONFIG_APP_MODEL"));
                UserInfo ui = ContextMgr.getService(AuthMgr.class).getUserInfo();
                postParams.put("username", ui != null ? ui.getUsername() : "");
                postParams.put("versionNo", "" + PackageUtils.getVersionCode(GB.getCallBack().getContext()));
            }
            @Override
            public UrlVersionUpgrade hanleResponse(ErrInfo e, String response) {
                Logger.debug("VVVVV - UrlVersionUpgrade : " + response);
                UMeng.newEvent("update_download_success");
                return JSON.parseObject(response, UrlVersionUpgrade.class);
            }
            @Override
            public void onResponse(ErrInfo e, UrlVersionUpgrade upgrade) {
                // Status 0 means no update, status 1 posts the description, name and download URL,
                // and any other status, such as 2, is treated like a failed check.
                if (upgrade.getStatus() == 0) {//无更新
                    EventBusUtils.post(new UpgradeNotFoundNewVersion());
                } else if (upgrade.getStatus() == 1) {
                    EventBusUtils.post(new UpgradeNewVersionFound(upgrade.getDesc(), upgrade.getName(), upgrade.getUrl()));
                } else {
                    EventBusUtils.post(new UpgradeCheckException());
                }
            }
            @Override
            public void onErrorResponse(ErrInfo error) {
                // Network or server errors post the same UpgradeCheckException as an unknown
                // status, so listeners cannot tell the two apart.
                EventBusUtils.post(new UpgradeCheckException());
                Logger.warn("checkNewVersion  : error " + error.toString());
            }
        });
    }

    @Override
    public void downloadNewVersion(final String apkName, final String downloadUrl) {
        TaskUtils.postGlobleTask(new Task() {
            public int count = 0;
            int maxLength = 0, curLength = 0;
            // Field initializers run when the Task is constructed, so getApkFile creates the
            // directory and deletes any old file on the calling thread before the task is posted.
            File apkFile = getApkFile(downloadUrl);
            URL uri = null;

            private void myRequest() throws Exception {
                FileOutputStream outputStream = null;
                InputStream inputStream = null;
                try {
                    uri = new URL(downloadUrl);
                    HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
                    conn.setConnectTimeout(30000);
                    conn.setReadTimeout(30000);
                    conn.connect();
                    // getContentLength returns an int that is -1 when the server sends no length,
                    // and the progress events then carry a max of -1.
                    maxLength = conn.getContentLength();
                    inputStream = conn.getInputStream();
                    byte[] buffer = new byte[4096];
                    outputStream = new FileOutputStream(apkFile);
                    int len = 0;
                    while ((len = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, len);
                        // curLength is cumulative: reads of 4096, 4096 and 1808 bytes on a
                        // 10000-byte file post progress of 4096, 8192 and 10000.
                        curLength += len;
                        EventBusUtils.post(new UpgradeDownloadIng(downloadUrl, maxLength, curLength));
                    }
                } catch (Exception ex) {
                    Logger.warn("load image error : " + ex.getMessage(), ex);
                    EventBusUtils.post(new UpgradeDownloadOver(false, ""));
                    return;
                } finally {
                    // The streams are closed before either the early return or the success post;
                    // an exception thrown by close escapes run.
                    if (outputStream != null) outputStream.close();
                    if (inputStream != null) inputStream.close();
                }
                // Success is posted only after the whole stream has been copied and both streams
                // closed.
                EventBusUtils.post(new UpgradeDownloadOver(true, apkFile.getPath()));
            }

            @Override
            public void run() throws Exception {
                myRequest();
            }
        });
    }

    /**
     * Builds a fixed-name file path inside the app's internal files directory.
     */
    private String getApkPath() {
        Context context = GB.getCallBack().getContext();
        String path = context.getFilesDir().getAbsolutePath()
                + File.separatorChar + "up366mobile.apk";
        return path;
    }

    private File getApkFile(String downloadURL) {
        String rootPath = FilePathRootHelper.getUpdateApkRootDir();
        File createFile = new File(rootPath);
        // mkdir creates only the last directory level, so the parent of the update root must
        // already exist.
        if (!createFile.exists()) {
            createFile.mkdir();
        }
        // The file name is the URL's last path segment appended directly to rootPath, so rootPath
        // must end with a separator; a URL ending in /dl/app.apk gives rootPath plus app.apk, and
        // a URL with no slash is used whole.
        String filePath = rootPath + downloadURL.substring(downloadURL.lastIndexOf("/") + 1);
        File updateFile = new File(filePath);
        // An existing file of the same name is deleted so each download starts from an empty file.
        if (updateFile.exists()) {
            updateFile.delete();
        }
        return updateFile;
    }
}
