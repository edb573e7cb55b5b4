package com.up366.asecengine.utils;

import android.content.Context;
import android.os.Environment;

import com.up366.common.FileUtilsUp;
import com.up366.common.log.Logger;
import com.up366.common.utils.FileUtilsHelper;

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

    public static void close(Closeable closeable) {
        IOUtils.close(closeable);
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
    public static boolean mkdirParentDir(File file) {
        File parentDir = file.getParentFile();

        if (null != parentDir && !parentDir.exists()) {
            return parentDir.mkdirs();
        }

        return true;
    }

    /**
     * Part A model file (Asec_Mobile.bin): when it is missing at filePath, it is copied there from
     * the speech model folder the app keeps (see com.up366.oralmodellib.AsecFileUtils.getAsecModel).
     * Failures are logged, not thrown, so the caller can still fall back to its own copy.
     */
    public static void checkEngineFileA(Context context, String filePath) {
        if (FileUtilsUp.isFileExists(filePath)) {
            return;
        }
        try {
            String src = com.up366.oralmodellib.AsecFileUtils.getAsecModel(context) + "Asec_Mobile.bin";
            if (FileUtilsUp.isFileExists(src)) {
                FileUtilsUp.copyFileOrDir(src, filePath);
            }
        } catch (Exception e) {
            Logger.error("check engine file A error : " + e.getMessage(), e);
        }
    }

    /**
     * Part B model folder; parts B and C are both served by the model's "part_bc" folder.
     */
    public static void checkEngineFileB(Context context, String modelDir) {
        checkEngineDir(context, modelDir);
    }

    /**
     * Part C model folder; see checkEngineFileB.
     */
    public static void checkEngineFileC(Context context, String modelDir) {
        checkEngineDir(context, modelDir);
    }

    /**
     * A folder counts as complete when its checkFile exists; otherwise the "part_bc" folder of the
     * speech model is copied into it and the checkFile is written after the copy.
     */
    private static void checkEngineDir(Context context, String modelDir) {
        if (FileUtilsUp.isCheckFileExists(modelDir)) {
            return;
        }
        try {
            String src = com.up366.oralmodellib.AsecFileUtils.getAsecModel(context) + "part_bc";
            if (FileUtilsUp.isFileExists(src)) {
                FileUtilsUp.copyFileOrDir(src, modelDir);
                FileUtilsHelper.createCheckFileUnderPath(modelDir);
            }
        } catch (Exception e) {
            Logger.error("check engine dir error : " + modelDir + " " + e.getMessage(), e);
        }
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
