/*
 * Copies files and directory trees with plain streams for the export and import handlers.
 * copyDirectory creates the target, then walks the source listing, calling copyFile for files and
 * itself for subdirectories. It stops at the first failure. Both methods report problems as false
 * rather than throwing.
 */
package com.up366.mobile.common.compat;

import com.alibaba.fastjson.util.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CopyFileUtil {

    /**
     * Copies one regular file in 1 KB chunks. Returns false if the source is missing or not a
     * file, the parent directory cannot be made, or an IOException occurs. With isDelete false, an
     * existing destination is still overwritten by the FileOutputStream.
     */
    public static boolean copyFile(String sourcePath, String desPath, boolean isDelete) {
        boolean status = false;
        File sourceFile = new File(sourcePath);
        if (!sourceFile.exists()) {
            return false;
        }
        if (!sourceFile.isFile()) {
            return false;
        }
        File destFile = new File(desPath);
        if (destFile.exists()) {
            if (isDelete) {
                new File(desPath).delete();
            }
        } else {
            // Parent directories are only created when the destination itself does not exist yet.
            if (!destFile.getParentFile().exists()) {
                if (!destFile.getParentFile().mkdirs()) {
                    return false;
                }
            }
        }
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(sourceFile);
            outputStream = new FileOutputStream(destFile);
            byte[] buffer = new byte[1024];
            int len = -1;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            status = true;
        } catch (IOException e) {
            status = false;
        } finally {
            IOUtils.close(inputStream);
            IOUtils.close(outputStream);
        }
        return status;
    }

    // 复制文件夹
    public static boolean copyDirectory(String sSourceDir, String sDestDir, boolean isDelete) {
        // Returns false if the source is missing or is not a directory.
        File sourceDir = new File(sSourceDir);
        if (!sourceDir.exists()) {
            return false;
        }
        if (!sourceDir.isDirectory()) {
            return false;
        }
        // A trailing separator lets child paths be built by concatenation, e.g. dest/ plus name
        // gives dest/name.
        if (!sDestDir.endsWith(File.separator)) {
            sDestDir = sDestDir + File.separator;
        }
        File destDir = new File(sDestDir);
        // With isDelete false, an existing target aborts the copy. With true, deletion of it is
        // attempted and copying goes on into it, overwriting files with the same name.
        if (destDir.exists()) {
            if (isDelete) {
                new File(sDestDir).delete();
            } else {
                return false;
            }
        } else {
            if (!destDir.mkdirs()) {
                return false;
            }
        }
        // status starts true, so an empty source directory counts as success. Entries that are
        // neither files nor directories are skipped.
        boolean status = true;
        File[] files = sourceDir.listFiles();
        for (File file : files) {
            if (file.isFile()) {
                status = copyFile(file.getAbsolutePath(), sDestDir + file.getName(), isDelete);
                if (!status) {
                    break;
                }
            } else if (file.isDirectory()) {
                status = copyDirectory(file.getAbsolutePath(), sDestDir + file.getName(), isDelete);
                if (!status) {
                    break;
                }
            }
        }
        return status;
    }
}
