/*
 * Exports the app's private data so it can be shared. When handle gets the expected code, it shows
 * a start dialog. A background task then copies the databases, shared_prefs and logs directories
 * plus the answers.bin and record.bin files into an app folder under the app root. It zips that
 * folder into app.zip beside it and opens a system share chooser for the zip on the main thread.
 * The activity given to handle is kept for every dialog, so handle must run first. Failures are
 * shown in a dialog and logged.
 */
package com.up366.mobile.common.compat;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.up366.common.FileUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.global.GB;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.common.utils.AppFileUtils;

import java.io.File;
import java.io.IOException;

/**
 * 客户端 - 把数据库、配置、日志等数据打包成 app.zip 并分享导出
 */
public class CopyAppDataToSdcardCompat {

    /**
     * Returns true only when the trimmed code equals the fixed constant, and in that case queues
     * the export. Null, empty or any other code returns false so the caller can try another
     * handler. The activity is stored before the check, so even a rejected call replaces it.
     */
    public boolean handle(Activity activity, String code) {
        this.activity = activity;
        if (StringUtils.isEmptyOrNull(code)) {
            return false;
        }
        String md5 = code.trim();
        if ("13aa4ee984c933b9b105ff250d00e40645ecb18aa5877a9f96d6c3ddc2c024c0".equals(md5)) {
            alert("开始导出");
            // The copy and zip run off the UI thread on a global task, and any exception is turned
            // into a dialog instead of propagating.
            TaskUtils.postGlobleTask(new Task() {
                @Override
                public void run() throws Exception {
                    try {
                        compat();
                    } catch (Exception e) {
                        alert(e.getMessage());
                        Logger.error(e.getMessage(), e);
                    }
                }
            });
            return true;
        }
        return false;
    }

    /**
     * getZipFile blocks until the archive is built, and only then is the share intent posted to
     * the main thread.
     */
    private void compat() throws IOException {
        final File zipFile = getZipFile();
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("*/*");
                send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(zipFile));
                // The chooser is started from the current activity given by the global callback,
                // not from the stored activity used for dialogs.
                GB.getCallBack().getCurrentActivity().startActivity(Intent.createChooser(send, "分享"));
                Logger.info("TAG - 2017/12/25 - CopyAppDataToSdcardCompat - 222222222");
                alert("数据导出成功！");
            }
        });
    }

    private Activity activity;

    /**
     * Stages files in root/app (for example root/app/databases, root/app/shared_prefs,
     * root/app/logs) and zips them to root/app.zip. The returned File always points at
     * root/app.zip, even when zipping failed.
     */
    public static File getZipFile() {
        String copyDir = AppFileUtils.getAppRootPath() + File.separator + "app";
        String copyDatabaseDir = copyDir + File.separator + "databases";
        String copySharedPrefs = copyDir + File.separator + "shared_prefs";
        String zipFile = copyDir + ".zip";

        // The parent of getFilesDir is the private data root, so databases and shared_prefs sit
        // beside files there.
        String srcDatabases = GB.getCallBack().getCurrentActivity().getFilesDir().getParent() + "/databases";
        String srcSharedPrefs = GB.getCallBack().getCurrentActivity().getFilesDir().getParent() + "/shared_prefs";

        String srcAnswersFile = AppFileUtils.getAppRootPath() + File.separator + "answers.bin";
        String copyAnswersFile = copyDir + File.separator + "answers.bin";
        String srcRecordFile = AppFileUtils.getAppRootPath() + File.separator + "record.bin";
        String copyRecordFile = copyDir + File.separator + "record.bin";

        // With isDelete true, a staging directory left from an earlier export does not make the
        // copy return false.
        CopyFileUtil.copyDirectory(srcDatabases, copyDatabaseDir, true);
        CopyFileUtil.copyDirectory(srcSharedPrefs, copySharedPrefs, true);

        String srcLogsDir = AppFileUtils.getAppRootPath() + File.separator + "logs";
        String copyLogsDir = copyDir + File.separator + "logs";
        CopyFileUtil.copyDirectory(srcLogsDir, copyLogsDir, true);

        FileUtilsUp.copyFileOrDir(srcAnswersFile, copyAnswersFile);
        FileUtilsUp.copyFileOrDir(srcRecordFile, copyRecordFile);

        // The staging folder is removed only when the zip succeeded.
        if (FileUtilsUp.zip(copyDir, zipFile))
            FileUtilsUp.deleteDirOrFile(copyDir);
        return new File(zipFile);
    }

    /**
     * Dialogs are always built on the main thread, whatever thread calls alert, using the activity
     * stored by handle.
     */
    private void alert(final String info) {
        TaskUtils.postMainTask(() -> new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage(info)
                .setPositiveButton("确定", null)
                .show());
    }

}
