/*
 * Sends user feedback to the feedBack endpoint, optionally uploading a zip of the app's databases,
 * preferences and logs first. Without logs the form is posted at once. With logs, a background
 * task builds the zip, uploads it, and then posts the form with the returned object ID. Each stage
 * reports through FeedBack events built by postEvent.
 */
package com.up366.logic.mine.logic.feedback;

import android.os.Build;

import com.up366.common.exception.NetException;
import com.up366.common.file.FileUplaodMgr;
import com.up366.common.file.FileUploadRequestFaceBack;
import com.up366.common.file.StorageObject;
import com.up366.common.global.GB;
import com.up366.common.httpV10.HttpMgrV10;
import com.up366.common.httpV10.request.ErrInfo;
import com.up366.common.httpV10.request.RequestCommon;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.PackageUtils;
import com.up366.logic.common.config.GbConfig;
import com.up366.logic.common.event_bus.FeedBack;
import com.up366.logic.common.logic.service.BaseMgr;
import com.up366.logic.common.logic.service.MgrFactory;
import com.up366.mobile.common.compat.CopyFileUtil;
import com.up366.logic.common.utils.file.FileHelper;

import java.io.File;
import java.util.Map;

public class FeedBackMgr extends BaseMgr implements IFeedBackMgr {

    /**
     * Static, so it is shared by all instances. It is set when a log upload starts and cleared on
     * upload failure or when the feedback post answers, so another request with logs made
     * meanwhile is ignored without any event.
     */
    private static boolean pushLog = false;
    /**
     * Staging folder under the app root. Its databases and shared_prefs subfolders receive the
     * copies, and the zip is written beside it as app.zip.
     */
    private final String filePath = FileHelper.getAppRootPath() + File.separator + "app";
    private final String filePathDB = filePath + File.separator + "databases";
    private final String filePathSP = filePath + File.separator + "shared_prefs";
    private final String zipPath = filePath + ".zip";
    /** 登录授权信息的配置文件，不随日志上传 */
    private static final String AUTH_PREFS_FILE = "com.up366.ismart.auth.xml";

    public FeedBackMgr(MgrFactory mgrFactory) {
        super(mgrFactory);
    }

    @Override
    public void uploadFeedBack(final String msg, final String phone, final boolean isUpLog, final String attachList) {
        // A plain submission passes a null log path, which submitToServer sends as an empty
        // logFilePath.
        if (!isUpLog)
            submitToServer(isUpLog, null, msg, phone, attachList);
        else {
            if (!pushLog) {
                pushLog = true;
                TaskUtils.postGlobleTask(new Task() {
                    @Override
                    public void run() throws Exception {
                        postEvent(isUpLog, 1, "");
                        File zipFile = getZipFile();
                        FileUplaodMgr.uploadFile(GbConfig.getConfig("BUILD_CONFIG_UPLOAD_TYPE_FILE"), zipFile, new FileUploadRequestFaceBack() {
                            @Override
                            public void onFailure(NetException e, String error) {
                                pushLog = false;
                                postEvent(isUpLog, -1, error);
                            }

                            @Override
                            public void onSuccess(StorageObject result) {
                                // The uploaded file's object ID, as a string, becomes the log path
                                // in the form. pushLog is cleared only once that post answers.
                                submitToServer(isUpLog, result.getObjectId() + "", msg, phone, attachList);
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * The filePath parameter hides the staging-folder field and holds the log object ID or null.
     * Null values for it and for attachList are sent as empty strings.
     */
    private void submitToServer(final boolean isUpLog, final String filePath, final String msg,
                                final String phone, final String attachList) {
        HttpMgrV10.postString("feedBack", new RequestCommon<ErrInfo>() {
            @Override
            public void initPostParams(Map<String, String> params) {
                params.put("suggestion", msg);
                params.put("contactInfo", phone);
                params.put("picFilePath", attachList == null ? "" : attachList);
                params.put("logFilePath", filePath == null ? "" : filePath);
                // osVersion is android followed by the release string, or empty when that string
                // is null. mobileModel joins the configured app model and the device model with
                // two spaces.
                params.put("osVersion", Build.VERSION.RELEASE == null ? "" : "android" + Build.VERSION.RELEASE);
                params.put("appVersion", PackageUtils.getVersionName(GB.getCallBack().getContext()));
                params.put("mobileModel", GbConfig.getConfig("BUILD_CONFIG_APP_MODEL") + "  " + android.os.Build.MODEL);
            }

            @Override
            public ErrInfo hanleResponse(ErrInfo errInfo, String response) {
                return errInfo;
            }

            @Override
            public void onResponse(ErrInfo errInfo, ErrInfo response) {
                if (isUpLog)
                    pushLog = false;
                postEvent(isUpLog, errInfo.getCode(), errInfo.getInfo());
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
                if (isUpLog)
                    pushLog = false;
                postEvent(isUpLog, error.getCode(), error.toString());
            }
        });
    }

    private void postEvent(boolean isUpLog, int code, String msg) {
        String s;
        // Codes 1 and 2 get fixed texts. Any other code, including server and upload error codes,
        // yields the failure text with msg appended.
        switch (code) {
            case 1:
                s = "上传成功";
                break;
            case 2:
                s = "上传中";
                break;
            default:
                s = "上传失败," + msg;
                break;
        }
        EventBusUtils.post(new FeedBack(isUpLog, code, s));
    }

    private File getZipFile() {
        // The app's data directory is the parent of its files directory, so these paths are its
        // databases and shared_prefs folders.
        String appFilePath = GB.getCallBack().getContext().getFilesDir().getParent() + "/databases";
        String appFilePath2 = GB.getCallBack().getContext().getFilesDir().getParent() + "/shared_prefs";
        CopyFileUtil.copyDirectory(appFilePath, filePathDB, true);
        CopyFileUtil.copyDirectory(appFilePath2, filePathSP, true);
        File authPrefs = new File(filePathSP, AUTH_PREFS_FILE);
        if (authPrefs.exists()) {
            authPrefs.delete();
        }
        CopyFileUtil.copyDirectory(FileHelper.getAppRootPath() + File.separator + "logs",
                filePath + File.separator + "logs", true);
        // The staging folder is deleted only after a successful zip. Either way, the returned File
        // points at zipPath.
        if (FileHelper.zip(filePath, zipPath)) {
            FileHelper.deleteDir(filePath);
        }
        return new File(zipPath);
    }
}
