/*
 * For a code starting with SHAREFILE:, shows a progress dialog and then, on a background task,
 * copies each listed path from the app root into a user staging folder and zips it to user.zip.
 * Back on the main thread, it hides the dialog and opens the system share sheet for the zip. The
 * activity is cast to BaseFragmentActivity for the progress dialog.
 */
package com.up366.mobile.common.compat;

import android.app.Activity;

import com.up366.common.FileUtilsUp;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.common.ui.baseui.BaseFragmentActivity;
import com.up366.mobile.common.utils.AppFileUtils;

import gdut.bsx.share2.FileUtil;
import gdut.bsx.share2.Share2;

import java.io.File;
import java.io.IOException;

/**
 * 把 "SHAREFILE:" 后以分号分隔的相对路径(相对客户端根目录)打包成 zip 并通过系统分享
 */
public class ShareUserFileCompat {
    public boolean handle(Activity activity, String code) {
        if (code == null || !code.startsWith("SHAREFILE:")) {
            return false;
        }
        // replace removes every occurrence of the prefix; e.g. SHAREFILE:logs;a/b.db gives the
        // entries logs and a/b.db.
        final String[] sharePaths = code.replace("SHAREFILE:", "").split(";");

        TaskUtils.postMainTask(((BaseFragmentActivity)activity)::showProgressDialog);

        final String shareDir = FileUtilsUp.join(AppFileUtils.getAppRootPath(), "user");
        final String shareZip = shareDir + ".zip";
        TaskUtils.postGlobleTask(() -> {
            final String rootPath = AppFileUtils.getAppRootPath();
            for (String share : sharePaths) {
                String srcPath = FileUtilsUp.join(rootPath, share);
                String dstPath = FileUtilsUp.join(shareDir, share);
                // Entries that resolve outside the root or the staging folder, for example through
                // ../ segments, are skipped without failing the share.
                if (!isWithin(rootPath, srcPath) || !isWithin(shareDir, dstPath)) {
                    continue;
                }
                FileUtilsUp.copyFileOrDir(srcPath, dstPath);
            }
            // The share is still started when zipping fails.
            if (FileUtilsUp.zip(shareDir, shareZip))
                FileUtilsUp.deleteDirOrFile(shareDir);
            TaskUtils.postMainTask(() -> {
                ((BaseFragmentActivity) activity).dismissProgressDialog();
                shareZip(activity, shareZip);
            });
        });
        return true;
    }

    /**
     * Compares canonical paths so . and .. segments are resolved. Appending the separator stops a
     * sibling such as root2 from matching root, and an IOException counts as outside.
     */
    private static boolean isWithin(String base, String path) {
        try {
            String basePath = new File(base).getCanonicalPath();
            String targetPath = new File(path).getCanonicalPath();
            return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void shareZip(Activity activity, String file) {
        new Share2.Builder(activity).setContentType("*/*")
                .setShareFileUri(FileUtil.getFileUri(activity, "*/*", new File(file)))
                .setTitle("分享").build().shareBySystem();
    }
}
