/*
 * Builds the app's folder paths from one cached root and reads, writes, deletes and zips files
 * there. Text is always read and written as UTF-8; read errors give "" and write errors give
 * false, both logged. Binary records are appended with a length prefix, and zip walks a folder
 * recursively, writing entries named relative to it.
 */
package com.up366.logic.common.utils.file;

import android.os.Environment;

import com.alibaba.fastjson.util.IOUtils;
import com.up366.common.digest.Hex;
import com.up366.common.global.GB;
import com.up366.common.log.Logger;
import com.up366.common.utils.FileUtilsHelper;
import com.up366.common.StringUtils;
import com.up366.logic.mine.logic.authlogin.AuthInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 文件读写与应用目录. All app folders are under one root (the "iSmart" folder on external storage,
 * or the app's files dir when no card is mounted), resolved once and cached. Directory getters end
 * with a separator, so a file name can be appended directly.
 */
public class FileHelper {
    /**
     * Set on first use and never reset in this class, so the choice between card and internal
     * storage is made once per process.
     */
    private static String appRootPath;

    public static String getAppRootPath() {
        if (appRootPath != null) {
            return appRootPath;
        }
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            appRootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "iSmart";
        } else {
            Logger.error("未找到存储卡");
            // Fallback when no card is mounted; a card mounted later is not picked up because of
            // the cache.
            appRootPath = GB.getCallBack().getApplicationContext().getFilesDir().getAbsolutePath();
        }
        // The root has no trailing separator; the other getters add one.
        return appRootPath;
    }

    /**
     * 当前学生的目录: the app root, then the logged-in user's uid.
     */
    public static String getStuRootPath() {
        // AuthInfo.getUID is read on every call, so the path follows the user logged in at that
        // time.
        return getAppRootPath() + File.separator + AuthInfo.getUID() + File.separator;
    }

    /**
     * 练习资源的目录
     */
    public static String getExerciseDir() {
        return getAppRootPath() + File.separator + "exercise" + File.separator;
    }

    public static String getImgCacheDir() {
        return getAppRootPath() + File.separator + "cache" + File.separator + "img_cache" + File.separator;
    }

    /**
     * 一门微课的下载目录
     */
    public static String getVCourseRootPath(String uclassId) {
        // FilePathRootHelper's dir already ends with a separator, so the id is appended directly.
        return FilePathRootHelper.getVCourseRootDir() + uclassId + File.separator;
    }

    public static boolean isFileExists(String path) {
        // A null or empty path gives false without touching the file system.
        return !StringUtils.isEmptyOrNull(path) && new File(path).exists();
    }

    public static boolean isFile(String path) {
        return !StringUtils.isEmptyOrNull(path) && new File(path).isFile();
    }

    public static boolean isDir(String path) {
        return !StringUtils.isEmptyOrNull(path) && new File(path).isDirectory();
    }

    /**
     * A folder counts as complete (downloaded and unpacked) when it holds the check file that
     * FileUtilsHelper.createCheckFileUnderPath writes.
     */
    public static boolean isCheckFileExists(String dirPath) {
        if (StringUtils.isEmptyOrNull(dirPath)) {
            return false;
        }
        // Adds a separator only if missing, so "a/b" and "a/b/" check the same file.
        String path = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        return new File(path + FileUtilsHelper.CHECK_FILE).exists();
    }

    public static boolean mkdirParentDir(String path) {
        return FileUtilsHelper.mkdirParentDir(path);
    }

    public static void deleteFile(String path) {
        FileUtilsHelper.deleteFile(path);
    }

    /**
     * Deletes the folder with everything in it; a plain file is deleted as well.
     */
    public static void deleteDir(String path) {
        if (StringUtils.isEmptyOrNull(path)) {
            return;
        }
        deleteRecursive(new File(path));
    }

    /**
     * Children are deleted first because File.delete fails on a folder that is not empty;
     * listFiles returns null for a plain file, so a file is deleted directly.
     */
    private static void deleteRecursive(File file) {
        if (!file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        // A failed delete is only logged; the walk goes on with the remaining files.
        if (!file.delete()) {
            Logger.warn("delete failed : " + file.getAbsolutePath());
        }
    }

    /**
     * 读取文件内容 (UTF-8); a missing or unreadable file gives "".
     */
    public static String getFullPathFile(String path) {
        // A null path, a folder or a missing file gives "" without opening anything.
        if (!isFile(path)) {
            return "";
        }
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            return readAll(in);
        } catch (IOException e) {
            Logger.error("read file error : " + path, e);
            return "";
        } finally {
            // fastjson's IOUtils.close skips null, so it is fine when the open failed.
            IOUtils.close(in);
        }
    }

    /**
     * 读取 assets 中的文件 (UTF-8); a missing asset gives "".
     */
    public static String getAssetFile(String name) {
        InputStream in = null;
        try {
            in = GB.getCallBack().getContext().getAssets().open(name);
            return readAll(in);
        } catch (IOException e) {
            Logger.error("read asset error : " + name, e);
            return "";
        } finally {
            IOUtils.close(in);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Decoding happens only after all bytes are read, so a multibyte character split across
        // two reads is decoded whole.
        byte[] buf = new byte[8192];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        return out.toString("UTF-8");
    }

    /**
     * 保存文本到文件 (UTF-8), replacing its content and creating parent folders.
     */
    public static boolean saveFullPathFile(String path, String content) {
        if (StringUtils.isEmptyOrNull(path)) {
            return false;
        }
        FileOutputStream out = null;
        try {
            // Its result is not checked; if the folder cannot be made, opening the stream throws
            // and the method returns false.
            mkdirParentDir(path);
            // false overwrites the old content; a null content gives an empty file.
            out = new FileOutputStream(path, false);
            out.write((content == null ? "" : content).getBytes("UTF-8"));
            out.flush();
            return true;
        } catch (IOException e) {
            Logger.error("save file error : " + path, e);
            return false;
        } finally {
            IOUtils.close(out);
        }
    }

    public static boolean saveFileByFilePath(String path, String content) {
        return saveFullPathFile(path, content);
    }

    /**
     * Appends one record: its length (4 bytes, Hex.intToByteArray) followed by the data.
     */
    public static synchronized void saveBinaryFileRecord(String path, byte[] data) {
        // synchronized so two appends in this process cannot interleave a length and another
        // record's data. Example: 300 data bytes add 304 bytes, the 4 length bytes and then the
        // data.
        if (StringUtils.isEmptyOrNull(path) || data == null) {
            return;
        }
        FileOutputStream out = null;
        try {
            mkdirParentDir(path);
            // true opens in append mode, so earlier records are kept.
            out = new FileOutputStream(path, true);
            out.write(Hex.intToByteArray(data.length));
            out.write(data);
            out.flush();
        } catch (IOException e) {
            Logger.error("saveBinaryFileRecord : '" + path + "' error ...");
        } finally {
            IOUtils.close(out);
        }
    }

    /**
     * 压缩文件或目录 to zipPath; entries are named relative to the source folder.
     */
    public static boolean zip(String srcPath, String zipPath) {
        File src = new File(srcPath);
        // A missing source returns false and creates no zip.
        if (!src.exists()) {
            return false;
        }
        ZipOutputStream zos = null;
        try {
            mkdirParentDir(zipPath);
            zos = new ZipOutputStream(new FileOutputStream(zipPath));
            if (src.isDirectory()) {
                // An empty base means entries of a folder start below it: src/a.txt and
                // src/sub/b.txt become "a.txt" and "sub/b.txt".
                addToZip(zos, src, "");
            } else {
                // A null base marks a single file, stored under its own name.
                addToZip(zos, src, null);
            }
            zos.finish();
            return true;
        } catch (IOException e) {
            Logger.error("zip error : " + srcPath, e);
            return false;
        } finally {
            IOUtils.close(zos);
        }
    }

    private static void addToZip(ZipOutputStream zos, File file, String base) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // A folder whose listing fails is skipped without error; an empty folder also adds no
            // entry.
            if (children == null) {
                return;
            }
            for (File child : children) {
                // A child folder gets "/" after its name so its files are nested under it in the
                // zip.
                addToZip(zos, child, base + child.getName() + (child.isDirectory() ? "/" : ""));
            }
            return;
        }
        zos.putNextEntry(new ZipEntry(base == null ? file.getName() : base));
        FileInputStream in = new FileInputStream(file);
        try {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                zos.write(buf, 0, len);
            }
        } finally {
            IOUtils.close(in);
        }
        // Closed only after all data is written; the next putNextEntry starts a new entry.
        zos.closeEntry();
    }
}
