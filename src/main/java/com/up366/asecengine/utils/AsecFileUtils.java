package com.up366.asecengine.utils;

import android.os.Environment;

import com.up366.common.log.Logger;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

public class AsecFileUtils {
    /**
     * Creates parent directories first, since createNewFile fails when they are missing.
     */
    private static void createFile(String fileName) {
        mkdirParentDir(new File(fileName));

        final File file = new File(fileName);
        if (!file.exists()) {
            try {
                // The empty branch is the success path; false here means another writer created
                // the file between the exists check and this call.
                if (file.createNewFile()) {

                } else {
                    throw new IllegalStateException();
                }
            } catch (IOException e) {
                // IO errors are only printed, so append still goes on and opens the stream itself.
                e.printStackTrace();
            }
        }
    }

    public static String getAppDir() {
        return Environment.getExternalStorageDirectory().getPath() + "/AsesTest/";
    }

    public static String getPartDir(String part) {
        return getAppDir() + part + "/";
    }

    /**
     * Appends UTF-8 text, creating the file and its parents if needed; failures are printed, not
     * thrown.
     */
    public static void append(String fileName, String content) {
        createFile(fileName);

        FileOutputStream fos = null;
        final File file = new File(fileName);

        try {
            fos = new FileOutputStream(file, true);
            fos.write(content.getBytes(Charset.forName("UTF-8")));
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.close(fos);
        }
    }

    private static class IOUtils {
        public static void close(Closeable closeable) {
            if (closeable == null)
                return;
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true when there is no parent or it already exists; false only when mkdirs fails.
     */
    private static boolean mkdirParentDir(File file) {
        File parentDir = file.getParentFile();

        if (null != parentDir && !parentDir.exists()) {
            return parentDir.mkdirs();
        }

        return true;
    }

    @SuppressWarnings("unused")
    private static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (String aChildren : children) {
                boolean success = deleteDir(new File(dir, aChildren));
                if (!success) {
                    Logger.error("error on delete file : " + new File(dir, aChildren).getAbsolutePath());
                    return false;
                }
            }
        }

        return dir.delete();
    }

}
