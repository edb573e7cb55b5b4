/*
 * Static file helpers: most pass straight to FileUtilsUp, while deleting one file, the folder
 * check, the channel copy and the shareable uri are done here. Deletion reports true whenever the
 * file is gone afterwards, including when it never existed.
 */
package com.up366.common.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.up366.common.FileUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * File helpers of the previous version; where FileUtilsUp does the same work it is used.
 */
public class FileUtils {

    public static boolean isFileExists(String filePath) {
        return FileUtilsUp.isFileExists(filePath);
    }

    public static boolean isDirectory(String path) {
        // A null or empty path is never a folder.
        return !StringUtils.isEmptyOrNull(path) && new File(path).isDirectory();
    }

    /**
     * Deletes one file; returns true when it is gone.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            // Having nothing to delete counts as success, for a null and for a missing file alike.
            return true;
        }
        boolean deleted = file.delete();
        if (!deleted) {
            Logger.warn("delete file failed: " + file.getAbsolutePath());
        }
        return deleted;
    }

    public static boolean deleteFile(String path) {
        // A null or empty path is treated as already deleted.
        return StringUtils.isEmptyOrNull(path) || deleteFile(new File(path));
    }

    /**
     * Deletes a folder with all it holds (or a single file).
     */
    public static void deleteDir(String dirPath) {
        FileUtilsUp.deleteDirOrFile(dirPath);
    }

    public static long getExternalStoreAvailableSize() {
        return FileUtilsUp.getExternalStoreAvailableSize();
    }

    public static boolean renameFile(String oldFilePath, String newFilePath) {
        return FileUtilsUp.renameFile(oldFilePath, newFilePath);
    }

    /**
     * Joins a folder and a relative path with one separator between them.
     */
    public static String combineFilePath(String dir, String path) {
        return FileUtilsUp.join(dir, path);
    }

    /**
     * Copies src over dest through file channels.
     */
    public static void nioTransferCopy(File src, File dest) throws IOException {
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(src);
            // Creates dest, or truncates it to zero length, before copying.
            out = new FileOutputStream(dest);
            FileChannel inChannel = in.getChannel();
            FileChannel outChannel = out.getChannel();
            // The size is read once, so bytes added to src during the copy are not copied; an
            // empty file skips the loop and leaves dest empty.
            long size = inChannel.size();
            long position = 0;
            while (position < size) {
                // transferTo may move fewer bytes than asked, so it is called again until position
                // reaches size.
                position += inChannel.transferTo(position, size - position, outChannel);
            }
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * A uri other apps (camera, crop) may write to: through the app's FileProvider from Android 7.
     */
    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName(), file);
        }
        return Uri.fromFile(file);
    }
}
