/*
 * Imports support data back into the app. When handle gets the expected code, a background task
 * unzips app.zip from the app root into that root. It then copies the extracted app/databases and
 * app/mmkv directories over the app's private databases and files/mmkv directories. The result of
 * both copies decides one success or failure dialog. The activity from handle is kept for dialogs
 * and for locating the private data directory.
 */
package com.up366.mobile.common.compat;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

import com.up366.common.StringUtils;
import com.up366.common.download.ZipHelper;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.common.utils.AppFileUtils;

/**
 * 客户端 - 从 app.zip 导入数据库和 mmkv 数据
 */
public class CopyUserAppDataCompat {
    /**
     * Returns true only for the fixed constant after trimming. The import runs asynchronously, so
     * true means it started, not that it succeeded.
     */
    public boolean handle(Activity activity, String code) {
        this.activity = activity;
        if (StringUtils.isEmptyOrNull(code)) {
            return false;
        }
        String md5 = code.trim();
        if ("7095600fd54d12b781dc7fb56bd8c6095ba38bf00c59468b38112db6b36c5ede".equals(md5)) {
            alert("开始导入");
            TaskUtils.postGlobleTask(() -> {
                try {
                    compat();
                } catch (Exception e) {
                    alert(e.getMessage());
                    Logger.error(e.getMessage(), e);
                }
            });
            return true;
        }
        return false;
    }

    private Activity activity;

    private void compat() {
        ZipHelper.unzip(AppFileUtils.getAppRootPath() + "/app.zip", AppFileUtils.getAppRootPath(), new ZipHelper.ZipCallback() {
            @Override
            public void onSuccess() {
                String srcPath = AppFileUtils.getAppRootPath() + "/app";
                // getDatabasePath of any name yields databases/name, so two getParentFile calls
                // reach the private data root; the named file is never opened.
                String dstPath = activity.getDatabasePath("abc").getParentFile().getParentFile().getPath();

                // The trailing slash is harmless because copyDirectory only adds a separator when
                // missing. Both copies always run, and success is shown only when both return
                // true.
                boolean dbCopied = CopyFileUtil.copyDirectory(srcPath + "/databases", dstPath + "/databases/", true);
                boolean mmkvCopied = CopyFileUtil.copyDirectory(srcPath + "/mmkv", dstPath + "/files/mmkv/", true);

                alert(dbCopied && mmkvCopied ? "数据导入成功！" : "数据导入失败！");
            }

            @Override
            public void onFail(Exception e) {
                // Unzip failure happens before any copy, so the current data is left as it was.
                alert("数据导入失败！");
                Logger.error("TAG - CopyUserAppDataCompat - compat - ", e);
            }

            @Override
            public void onProgress(int p) {
            }
        });
    }

    private void alert(final String s) {
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setTitle("提示")
                        .setMessage(s)
                        .setPositiveButton("确定", null)
                        .show();
            }
        });
    }
}
