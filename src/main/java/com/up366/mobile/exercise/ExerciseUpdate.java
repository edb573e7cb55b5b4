/*
 * Tracks whether a newer exercise engine package is available from the server and describes how to
 * download it. checkNewVersion posts the local version number and, when the reply's status is 1,
 * stores the url, version, md5 and size on the shared instance. hasNewVersion compares those
 * stored values with versionNo from the local config, and getDownloadInfo turns them into a
 * DownloadInfo. Until a successful check, downloadVersion is 0 and downloadUrl is null, so no
 * update is reported.
 */
package com.up366.mobile.exercise;

import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.FileUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.download.DownloadInfo;
import com.up366.common.http.HttpUtilsUp;
import com.up366.common.http.RequestParams;
import com.up366.common.http.Response;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.EncryptUtil;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.user.UserInfo;
import com.up366.mobile.common.utils.AppFileUtils;

import java.util.Map;

public class ExerciseUpdate {

    private static ExerciseUpdate instance;
    private String downloadUrl;
    private int downloadVersion;
    private String fileMd5;
    private int fileSize;

    /**
     * The one shared instance whose fields carry the last check result from checkNewVersion to
     * callers of hasNewVersion.
     */
    public static ExerciseUpdate getInstance() {
        if (instance == null) {
            synchronized (ExerciseUpdate.class) {
                if (instance == null) {
                    instance = new ExerciseUpdate();
                }
            }
        }
        return instance;
    }

    public void checkNewVersion() {
        HttpUtilsUp.post(new RequestParams<Object>("https://setup-api.learning.example/front/appversion/latestVersion") {
            @Override
            public void initParams(Map<String, Object> params) {
                super.initParams(params);
                UserInfo userInfo = Auth.getUserInfo();
                // The username is sent only when one is known.
                if (userInfo.getUsername() != null) {
                    params.put("username", userInfo.getUsername());
                }
                params.put("modelName", "ISMART-XOT-ENGINE-V2");
                params.put("versionNo", getVersionCode());
            }

            @Override
            public Object handleResponse(Response response, String data) {
                Logger.info("TAG - 2018/11/2 - ExerciseUpdate - handleResponse - " + data);
                if (StringUtils.isEmptyOrNull(data)) {
                    return super.handleResponse(response, data);
                }
                JSONObject versionData = JSON.parseObject(data);
                // Fields are overwritten only on status 1; any other reply keeps the previous
                // values.
                if (versionData.getIntValue("status") == 1) {
                    downloadUrl = versionData.getString("url");
                    downloadVersion = versionData.getIntValue("version");
                    fileMd5 = versionData.getString("apkMd5");
                    fileSize = versionData.getIntValue("apkSize");
                }
                return super.handleResponse(response, data);
            }

            @Override
            public void onResponse(Response response, Object o) {
                super.onResponse(response, o);
            }
        });
    }

    /**
     * Returns versionNo from the exercise config JSON, or 0 when the key is absent, without
     * waiting for the background task. That task deletes the exerciseV1 folder when it has a
     * checkFile but fails validation, then checks the server again.
     */
    private int getVersionCode() {
        TaskUtils.postGlobleTask(() -> {
            String folder = FileUtilsUp.join(AppFileUtils.getAppRootPath(), "exerciseV1");
            String checkFile = FileUtilsUp.join(folder, "checkFile");
            if (FileUtilsUp.isFileExists(checkFile) && !EncryptUtil.valid(folder)) {
                FileUtilsUp.deleteDirOrFile(folder);
                Logger.error("TAG - 2018/11/19 - ExerciseUpdate - getVersionCode - 文件校验失败！");
                checkNewVersion();
            }
        });
        JSONObject versionData = JSON.parseObject(AppFileUtils.getExerciseConfig());
        return versionData.getIntValue("versionNo");
    }

    public boolean hasNewVersion() {

        // A config.json in the "exercise" folder marks a test engine, and its presence suppresses
        // updates.
        if(FileUtilsUp.isFileExists(FileUtilsUp.join(AppFileUtils.getAppRootPath(), "exercise", "config.json"))) {
            Logger.info("TAG - 2018/11/5 - ExerciseUpdate - hasNewVersion - 存在测试版作答引擎");
            return false;
        }

        // For example, local 3 and server 5 with a url gives true; server 3, or no url, gives
        // false.
        if (getVersionCode() >= downloadVersion || StringUtils.isEmptyOrNull(downloadUrl)) {
            return false;
        }
        return true;
    }

    @Nullable
    public DownloadInfo getDownloadInfo() {
        if (!hasNewVersion()) {
            return null;
        }
        // Unpacked into exerciseV1, the same folder that getVersionCode validates.
        String filePath = FileUtilsUp.join(AppFileUtils.getAppRootPath(), "exerciseV1", "/");
        DownloadInfo info = new DownloadInfo();
        info.setName("");
        info.setKey("exercise");
        info.setDowntype(14);
        info.setNeedUnzip(true);
        info.setFilePath(filePath);
        info.setFileVersion(String.valueOf(downloadVersion));
        info.setDownloadUrl(downloadUrl);
        // MD5 checking and the size are set only when the server supplied an md5.
        if (!StringUtils.isEmptyOrNull(fileMd5)) {
            info.setNeedCheck(true);
            info.setFileMD5(fileMd5);
            info.setFilesize(fileSize);
        }
        return info;

    }

}
