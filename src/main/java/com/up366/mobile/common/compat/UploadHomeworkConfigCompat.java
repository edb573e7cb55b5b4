/*
 * Saves the text after the first dash of an uploadHomeworkConfig code to exercise.cfg in the app
 * root. It then uploads that file through AliFileMgr under exercise_html and shows the outcome in
 * a dialog on the main thread.
 */
package com.up366.mobile.common.compat;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.up366.common.FileUtilsUp;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.common.utils.AppFileUtils;
import com.up366.mobile.common.utils.alifile.AliFileMgr;
import com.up366.mobile.common.utils.alifile.AliFileOSSPrgoressCallBack;

public class UploadHomeworkConfigCompat {
    public boolean handle(Activity activity, String code) {
        if (!code.startsWith("uploadHomeworkConfig")) {
            return false;
        }
        // Only the second dash-separated piece is saved, so content with a dash is cut there; e.g.
        // uploadHomeworkConfig-abc-def saves abc.
        String s[] = code.split("-");
        String content = s[1];
        final String savePath = FileUtilsUp.join(AppFileUtils.getAppRootPath(), "exercise.cfg");
        // The file is written synchronously before the upload begins, so the upload reads the new
        // content.
        FileUtilsUp.saveContentToFile(savePath, content);
        // Both result dialogs are posted to the main thread; progress updates are ignored.
        AliFileMgr.uploadFile(savePath, "exercise_html", new AliFileOSSPrgoressCallBack() {
            @Override
            public void onSuccess(PutObjectRequest request) {
                TaskUtils.postMainTask(() -> new AlertDialog.Builder(activity)
                        .setTitle("提示")
                        .setMessage("上传成功！！")
                        .setPositiveButton("确定", null)
                        .show());
            }

            @Override
            public void onFailure(PutObjectRequest request, int code, String message) {
                TaskUtils.postMainTask(() -> new AlertDialog.Builder(activity)
                        .setTitle("提示")
                        .setMessage("上传失败！！")
                        .setPositiveButton("确定", null)
                        .show());
            }

            @Override
            public void onProgress(PutObjectRequest request, long bytesWritten, long totalSize) {

            }
        });
        // true is returned as soon as the upload is started, before its outcome is known.
        return true;
    }
}
