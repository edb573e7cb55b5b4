/*
 * Writes a marker file, valid.bin, holding 1024 zero bytes, into content directories. These are
 * the exercise folder under the app root, each direct subdirectory of the homework directory, and
 * each book directory together with its direct subdirectories. compat runs the pass on a global
 * task. The volatile handling flag makes a task that starts while a pass is running return at
 * once. handle starts a pass when the scanned text equals a fixed string.
 */
package com.up366.mobile.common.compat;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

import com.alibaba.fastjson.util.IOUtils;
import com.up366.common.FileUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.common.utils.AppFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ValidZipFileCompat {

    volatile boolean handling = false;

    public void compat() {
        Logger.debug("into compat ------------");
        TaskUtils.postGlobleTask(new Task() {
            @Override
            public void run() throws Exception {
                // Skips this run if another pass is still marking directories.
                if (handling) {
                    return;
                }
                handling = true;
                try {
                    // An exception in one step skips the later steps in this pass.
                    generateValidFileInBook();
                    generateValidFileInHomework();
                    generateValidFileInHomeworkResource();
                    Logger.info("generateValid - over!");
                } catch (Exception e) {
                    Logger.error(e.getMessage(), e);
                } finally {
                    // Cleared in finally, so a failed pass does not block later ones.
                    handling = false;
                }
            }
        });
    }

    private void generateValidFileInHomeworkResource() {
        String dirPath = FileUtilsUp.join(AppFileUtils.getAppRootPath(), "exercise");
        generateEmptyFile(dirPath);
    }

    private void generateValidFileInHomework() {
        String rootPath = AppFileUtils.getHomeworkDir();
        // listFiles returns null when the path is missing or not a directory. Nothing is written
        // in that case.
        File dirList[] = new File(rootPath).listFiles();
        if (dirList == null) {
            return;
        }
        for (File dir : dirList) {
            if (!dir.isDirectory()) {
                continue;
            }
            generateEmptyFile(dir.getPath());
        }
    }

    private void generateValidFileInBook() {
        String rootPath = AppFileUtils.getFilpbookDir();
        File dirList[] = new File(rootPath).listFiles();
        if (dirList == null) {
            return;
        }
        for (File dir : dirList) {
            if (!dir.isDirectory()) {
                continue;
            }
            generateEmptyFile(dir.getPath());
            // Books are marked two levels deep: the book directory and each direct child
            // directory, nothing deeper.
            generateValidFileInChapter(dir.getPath());
        }
    }

    private void generateValidFileInChapter(String dirPath) {
        File dirList[] = new File(dirPath).listFiles();
        if (dirList == null) {
            return;
        }
        for (File dir : dirList) {
            if (!dir.isDirectory()) {
                continue;
            }
            generateEmptyFile(dir.getPath());
        }
    }

    /**
     * Creates parent directories first, so a missing exercise folder is created as well. Any
     * existing valid.bin is deleted before it is rewritten. An IOException is logged, and the
     * other directories are still processed.
     */
    private void generateEmptyFile(String path) {
        FileOutputStream sos = null;
        try {
            File file = new File(path + "/valid.bin");
            FileUtilsUp.mkdirParentDir(file);
            FileUtilsUp.deleteDirOrFile(file.getAbsolutePath());
            sos = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            sos.write(buffer);
            sos.flush();
        } catch (IOException e) {
            Logger.error(e.getMessage(), e);
        } finally {
            IOUtils.close(sos);
        }
    }

    public boolean handle(Activity activity, String scanResult) {
        // Null or empty text is not handled.
        if (StringUtils.isEmptyOrNull(scanResult)) {
            return false;
        }
        // The trimmed text must equal this exact string. On a match, a marking pass starts and an
        // alert is shown, and the scan counts as handled.
        if ("6988eea4d84bcf543b6f9e2c79de2513c5fcd54edd6c171f651a2d910941afcc".equals(scanResult.trim())) {
            compat();
            new AlertDialog.Builder(activity).setTitle("提示").setMessage("知道了，这是测试手机！").setPositiveButton("确定", null).show();
            return true;
        }
        return false;
    }
}
