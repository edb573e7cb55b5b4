/*
 * Builds and checks the speech-scoring model directory under the app's internal files, and also
 * offers helpers that append text to files on external storage. getAsecModel reads a stored
 * version from SharedPreferences and asks EncryptUtil.valid about the directory. If either check
 * fails, copyAsecModel clears old model locations, copies a zip from the assets, calls
 * EncryptUtil.generateValid on it, unzips it and deletes the zip. The check then runs again, and
 * the version is saved only if it passes.
 */
package com.up366.oralmodellib;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.up366.common.FileUtilsUp;
import com.up366.common.log.Logger;
import com.up366.common.utils.EncryptUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public class AsecFileUtils {
    /**
     * Writes the UTF-8 bytes of result to the end of the file, creating the file and its parent
     * directories first. An IOException is printed and not thrown, so the caller gets no sign that
     * the write failed.
     */
    public static void append(String filePath, String result) {
        createFile(filePath);
        File file = new File(filePath);
        FileOutputStream bos = null;
        try {
            // The true flag opens the file in append mode, so earlier content is kept.
            bos = new FileOutputStream(file, true);
            bos.write(result.getBytes(Charset.forName("UTF-8")));
            bos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.close(bos);
        }
    }

    private static void createFile(String filePath) {
        mkdirParentDir(new File(filePath));
        File file = new File(filePath);
        if (!file.exists()) {
            try {
                if (!file.createNewFile()) {
                    throw new IllegalStateException();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static String getAppDir() {
        return Environment.getExternalStorageDirectory().getPath() + "/AsecTest/";
    }

    /**
     * The returned path ends in a slash so that file names can be added directly; for example,
     * part "a" gives the external storage path followed by /AsecTest/a/.
     */
    public static String getPartDir(String part) {
        return Environment.getExternalStorageDirectory().getPath()
                + "/AsecTest/" + part + "/";
    }

    /**
     * Returns true when there is no parent or the parent already exists; otherwise it returns the
     * result of mkdirs.
     */
    private static boolean mkdirParentDir(File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            return parent.mkdirs();
        }
        return true;
    }

    private static class IOUtils {
        public static void close(Closeable closeable) {
            if (null == closeable) {
                return;
            }
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes depth first, removing children before their directory, because File.delete fails on
     * a directory that is not empty. It stops at the first child that fails and returns false.
     */
    private static boolean deleteDir(File file) {
        if (file.isDirectory()) {
            String[] children = file.list();
            for (String aChildren : children) {
                if (!deleteDir(new File(file, aChildren))) {
                    Logger.error("error on delete file : " + new File(file, aChildren).getAbsolutePath());
                    return false;
                }
            }
        }
        return file.delete();
    }

    public static String getAsecModel(Context context) {
        // asec model dir
        String asecModel = context.getFilesDir().getAbsolutePath() + File.separator + "asecmodel" + File.separator;
        SharedPreferences sp = context.getSharedPreferences("_asec_engine_version_", Context.MODE_PRIVATE);
        String version = sp.getString("version", "");

        long start = System.currentTimeMillis();
        // Both conditions must hold: the saved version string must equal the literal, and the
        // directory must pass EncryptUtil.valid. The time this takes is logged.
        boolean isValid = "1.0.2".equals(version) && EncryptUtil.valid(asecModel);
        Logger.debug("count AsecFileUtils.getAsecModel time : " + (System.currentTimeMillis() - start));
        if (!isValid) {
            copyAsecModel(context, asecModel);
            isValid = EncryptUtil.valid(asecModel);
            // The version is saved only after a fresh copy passes the check, so a failed copy is
            // tried again on the next call.
            if (isValid) {
                sp.edit().putString("version", "1.0.2").apply();
            } else {
                throw new IllegalStateException("评分引擎模型文件复制失败！");
            }
        }
        return asecModel;

    }

    /**
     * Any exception is logged and swallowed here, so getAsecModel depends on its second validity
     * check to catch a failed copy.
     */
    private static void copyAsecModel(Context context, String asecModel) {
        try {
            String tmpRootDir = context.getFilesDir().getAbsolutePath() + File.separator;

            // Clears the older model folders, the bin file and the target directory, so leftovers
            // don't mix with the new files.
            deleteDir(new File(tmpRootDir + "model_b" + File.separator));
            deleteDir(new File(tmpRootDir + "model_c" + File.separator));
            deleteDir(new File(tmpRootDir + "Asec_Mobile.bin"));
            deleteDir(new File(asecModel));

            String to = asecModel + "model.zip";
            InputStream in = context.getResources().getAssets().open("model_2.7.3.zip", Context.MODE_PRIVATE);
            FileUtilsUp.mkdirParentDir(to);
            FileUtilsUp.deleteDirOrFile(to);
            FileOutputStream out = new FileOutputStream(to);
            byte[] buffer = new byte[4096];
            int len = -1;
            // read returns -1 at end of stream; a read of zero bytes writes nothing and the loop
            // goes on.
            while ((len = in.read(buffer, 0, 4096)) >= 0) {
                out.write(buffer, 0, len);
            }
            IOUtils.close(out);
            IOUtils.close(in);
            Logger.info("Asec model: Copy ok.");
            EncryptUtil.generateValid(to);

            AsecZipUtils.unZip(to, asecModel);

            // The zip is removed after it is extracted, so only the unpacked files remain in the
            // model directory.
            deleteDir(new File(to));
            Logger.info("Asec model: unzip ok.");
        } catch (Exception ex) {
            Logger.error("Asec model: Copy error", ex);
        }
    }
}
