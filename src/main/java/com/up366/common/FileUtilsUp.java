/*
 * Provides static file helpers for an Android app: existence checks, directory creation, deletion,
 * copying, zipping, text reading and writing, a path joiner, and a "checkFile" marker holding a
 * version string. Most helpers pass paths through join and mkdirParentDir before touching disk,
 * and report failures through Logger or GB's sendLog rather than throwing. Deleting a directory
 * moves it under a "cache_file" folder in the app cache, and a lazily created serial executor then
 * wipes that folder in the background. Reads return null on failure, while writes and copies fail
 * silently apart from a log entry.
 */
package com.up366.common;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.up366.common.global.GB;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskExecutor;
import com.up366.common.task.TaskUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileUtilsUp {

    /**
     * Name of the marker file kept inside a directory; addFileVersion writes a version string into
     * it, and isCheckFileExists and deleteCheckFileUnderPath test for it or remove it.
     */
    public static final String CHECK_FILE = "checkFile";
    /**
     * Size of the read buffer and of the output buffer used by zip and zipFile.
     */
    private static final int BUFFER_SIZE = 2048;

    /**
     * 判断文件是否存在
     *
     * @param filePath 文件路径
     */
    public static boolean isFileExists(String filePath) {
        return filePath != null && new File(filePath).exists();
    }

    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    /**
     * 生成文件夹
     *
     * @param file 文件
     * @return 文件夹是否存在，或者创建成功
     */
    public static boolean mkdirParentDir(File file) {
        // Throws NullPointerException on a null file, unlike the String overload, which returns
        // false for empty input.
        return mkdirParentDir(file.getAbsolutePath());
    }

    /**
     * 生成文件夹
     *
     * @param path 路径path
     * @return 文件夹是否存在，或者创建成功
     */
    public static boolean mkdirParentDir(String path) {
        if (StringUtils.isEmptyOrNull(path)) {
            return false;
        }
        try {
            File file = new File(path);
            // Walks up the ancestors until it reaches the first existing directory, deleting any
            // regular file that sits where a directory is needed, so mkdirs below cannot be
            // blocked by it.
            while (file.getParentFile() != null) {
                file = file.getParentFile();
                if (file.exists() && file.isDirectory()) {
                    break;
                } else if (file.exists() && file.isFile()) {
                    boolean result = file.delete();
                    GB.get().sendLog("base-file-util-mkdirs-file-in-parent-path",
                            path + " result:" + result);
                }
            }
        } catch (Exception e) {
            // A failure during the walk is only logged, and creation is still attempted below.
            GB.get().sendLog("base-file-util-mkdirs-file-in-parent-path-error",
                    path + "\n" + Log.getStackTraceString(e));
        }

        File parentDir = new File(path).getParentFile();
        if (parentDir != null) {
            // Returns true if the parent already exists or mkdirs creates it; a path with no
            // parent, such as a bare name "a.txt", needs nothing and also yields true.
            return parentDir.exists() || parentDir.mkdirs();
        }
        return true;
    }

    /**
     * 删除文件夹 或者 文件
     *
     * @param file 文件
     */
    public static void deleteDirOrFile(File file) {
        if (file != null) {
            deleteDirOrFile(file.getAbsolutePath());
        }
    }

    /**
     * 删除文件夹 或者 文件
     *
     * @param dirOrFilePath 路径
     */
    public static void deleteDirOrFile(String dirOrFilePath) {
        if (StringUtils.isEmptyOrNull(dirOrFilePath)) {
            return;
        }
        //删除最后一个分隔符
        if (dirOrFilePath.endsWith(File.separator)) {
            // Only one trailing separator is removed; "a/b//" becomes "a/b/".
            dirOrFilePath = dirOrFilePath.substring(0, dirOrFilePath.length() - 1);
        }
        File file = new File(dirOrFilePath);
        if (!file.exists()) {
            Logger.info("delete file " + dirOrFilePath + " is not exist!");
            return;
        }

        if (file.isFile()) {
            if (!file.delete()) {
                Logger.error("delete file " + dirOrFilePath + " error : false");
            }
            return;
        }

        // A directory is first moved to a unique name under cache_file, so the caller does not
        // wait for the recursive delete. The name is the string form of the millisecond time plus
        // a random fraction, so it differs between calls.
        String cacheFile = join(getCachePath(), "cache_file",
                String.valueOf(System.currentTimeMillis() + Math.random()));
        File newFile = new File(cacheFile);
        mkdirParentDir(cacheFile);
        // The whole cache_file folder is cleared afterwards on the background executor, which also
        // removes leftovers from earlier calls.
        if (file.renameTo(newFile)) {
            cleanFlipbookTempFile();
        } else {
            Logger.error("rename & delete file " + dirOrFilePath + " error : false");
            // If the move fails, the directory is deleted synchronously on the calling thread
            // instead.
            deleteDirectoryAndFiles(new File(dirOrFilePath));
        }
    }

    private static String getCachePath() {
        // Prefers the external cache directory and falls back to internal cache when external
        // storage is unavailable.
        Context context = GB.get().getApplicationContext();
        String cachePath;
        if (context.getExternalCacheDir() != null) {
            cachePath = context.getExternalCacheDir().getAbsolutePath();
        } else {
            cachePath = context.getCacheDir().getAbsolutePath();
        }
        return cachePath;
    }

    /**
     * Created on first use; it is serial, so cleanup tasks run one after another instead of racing
     * over the same folder.
     */
    private static TaskExecutor executor;

    private static void cleanFlipbookTempFile() {
        if (executor == null) {
            executor = TaskUtils.createSerialExecutor("deleteTemp");
        }
        executor.post(new Task() {
            @Override
            public void run() throws Exception {
                File dir = new File(join(getCachePath(), "cache_file/"));
                if (dir.exists()) {
                    deleteDirectoryAndFiles(dir);
                }
            }
        });
    }

    /**
     * 递归删除目录下的所有文件及子目录下所有文件
     */
    private static void deleteDirectoryAndFiles(File dir) {
        if (!dir.exists()) {
            return;
        }
        // listFiles returns null for a directory that cannot be listed; in that case only the
        // final delete of dir itself is tried.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteDirectoryAndFiles(file);
                } else {
                    file.delete();
                }
            }
        }
        // The directory is removed last because File.delete succeeds only on an empty directory;
        // individual failures are not reported.
        dir.delete();
    }

    /**
     * 获取SDCard的（可用空间）剩余空间,获取的是真实大小
     */
    public static long getExternalStoreAvailableSize() {
        // Stays 0 unless external storage is mounted read-write.
        long size = 0;
        if (storageIsWritable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize;
            long availableBlocks;
            // The long getters exist only above API 17; older devices use the int versions.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                blockSize = stat.getBlockSizeLong();
                availableBlocks = stat.getAvailableBlocksLong();
            } else {
                blockSize = stat.getBlockSize();
                availableBlocks = stat.getAvailableBlocks();
            }
            // The product is computed in long, so 4096-byte blocks times 1,000,000 free blocks
            // gives 4,096,000,000 without overflow.
            size = availableBlocks * blockSize;
        }
        return size;
    }

    private static boolean storageIsWritable() {
        String state = Environment.getExternalStorageState();

        boolean mExternalStorageAvailable, mExternalStorageWriteable;
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            mExternalStorageAvailable = mExternalStorageWriteable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = false;
        } else {
            // Something else is wrong. It may be one of many other states, but all we need to know
            // is we can neither read nor write
            mExternalStorageAvailable = mExternalStorageWriteable = false;
        }
        // Only MEDIA_MOUNTED yields true; the read-only state and every other state yield false.
        return (mExternalStorageAvailable && mExternalStorageWriteable);
    }

    /**
     * 拷贝文件或文件夹
     */
    public static void copyFileOrDir(String srcFileDir, String destFileDir) {
        if (StringUtils.isEmptyOrNull(srcFileDir)
                || StringUtils.isEmptyOrNull(destFileDir)) {
            Logger.error("copyFileOrDir error srcDir" + srcFileDir);
            return;
        }
        File srcFile = new File(srcFileDir);
        File destFile = new File(destFileDir);
        copyFileOrDir(srcFile, destFile);
    }

    public static void copyFileOrDir(File srcFile, File destFile) {
        if (!isFileExists(srcFile)) {
            Logger.error("copyFileOrDir error 文件不存在 srcFile " + srcFile);
            return;
        }
        // Files are copied after creating the destination's parent directories. Directories are
        // mirrored by recursing per child, so an empty source directory produces nothing at the
        // destination.
        if (srcFile.isFile()) {
            mkdirParentDir(destFile.getPath());
            nioTransferCopy(srcFile, destFile);
            return;
        }
        for (File srcFileItem : srcFile.listFiles()) {
            File destFileItem = new File(join(destFile.getAbsolutePath(), srcFileItem.getName()));
            copyFileOrDir(srcFileItem, destFileItem);
        }
    }

    /**
     * nio类文件拷贝
     */
    private static void nioTransferCopy(File src, File dst) {
        FileInputStream inStream = null;
        FileOutputStream outStream = null;
        FileChannel in = null;
        FileChannel out = null;
        try {
            inStream = new FileInputStream(src);
            // Opening the output stream truncates any existing destination file.
            outStream = new FileOutputStream(dst);
            in = inStream.getChannel();
            out = outStream.getChannel();
            // Copies the whole source in a single transferTo call starting at offset 0; an
            // IOException is logged and not rethrown.
            in.transferTo(0, in.size(), out);
        } catch (IOException e) {
            Logger.error("nioTransferCopy error : " + e.getMessage(), e);
        } finally {
            IOUtils.close(inStream);
            IOUtils.close(in);
            IOUtils.close(outStream);
            IOUtils.close(out);
        }
    }

    /**
     * 文件重命名
     *
     * @param oldFilePath 旧路径
     * @param newFilePath 新路径
     * @return false：不成功，true：成功
     */
    public static boolean renameFile(String oldFilePath, String newFilePath) {
        if (StringUtils.isEmptyOrNull(oldFilePath) || StringUtils.isEmptyOrNull(newFilePath)) {
            return false;
        }
        File file = new File(oldFilePath);
        if (!file.exists()) {
            return false;
        }
        // The return value says only that both paths were non-empty and the source existed;
        // renameTo's result is not checked.
        file.renameTo(new File(newFilePath));
        return true;
    }


    public static Uri getUriForFile(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(
                    GB.getCallBack().getApplicationContext(),
                    GB.getCallBack().getApplicationId(),
                    file);
        } else
            return Uri.fromFile(file);
    }

    public static boolean isCheckFileExists(String dir) {
        return FileUtilsUp.isFileExists(join(dir, CHECK_FILE));
    }

    public static void deleteCheckFileUnderPath(String path) {
        try {
            FileUtilsUp.deleteDirOrFile(FileUtilsUp.join(path, CHECK_FILE));
        } catch (Exception ex) {
            Logger.error("create checkfile error : " + ex.getMessage(), ex);
        }
    }

    /**
     * save contents(String) into file
     *
     * @param path     file path
     * @param contents content
     */
    public static void saveContentToFile(String path, String contents) {
        // A null string writes nothing and leaves any existing file untouched, while an empty
        // string truncates the file.
        if (contents == null) {
            return;
        }
        File file = new File(path);
        if (mkdirParentDir(path)) {
            FileOutputStream out = null;
            try {
                if (!file.exists()) {
                    file.createNewFile();
                }
                // Opened with append false, so earlier content is replaced; the bytes use the
                // platform default charset.
                out = new FileOutputStream(file, false);
                out.write(contents.getBytes());
            } catch (FileNotFoundException e) {
                Logger.error("saveContentToFile FileNotFoundException error" + e.getLocalizedMessage());
            } catch (IOException e) {
                Logger.error("saveContentToFile IOException error" + e.getLocalizedMessage());
            } finally {
                IOUtils.close(out);
            }
        }
    }

    /**
     * it's used to read text file's content(text contents)
     *
     * @param path file path
     * @return file contents
     */
    public static String getFileContent(String path) {
        String fileContent = null;
        File file = new File(path);
        if (file.exists() && file.canRead()) {
            int length;
            FileInputStream in = null;
            try {
                in = new FileInputStream(file);
                // The buffer is sized by available() and filled by one read. An empty file gives a
                // zero-length read that returns 0, not -1, so the result is "" instead of null.
                length = in.available();
                byte[] buffer = new byte[length];
                if (in.read(buffer) != -1) {
                    fileContent = new String(buffer, "UTF-8");
                }
            } catch (IOException e) {
                Logger.error("read file : '" + path + "' error ...");
            } finally {
                IOUtils.close(in);
            }
        }
        // Null means the file was missing, unreadable or failed to read.
        return fileContent;
    }

    /**
     * it's used to read asset's content(text contents)
     *
     * @param path file path
     * @return file contents
     */
    public static String getAssetFile(String path) {
        String fileContent = null;
        InputStream in = null;
        try {
            // Reads from the app's assets using the same single-read approach as getFileContent; a
            // missing asset is logged and yields null.
            AssetManager am = GB.getCallBack().getApplicationContext().getAssets();
            in = am.open(path);
            int length = in.available();
            byte[] buffer = new byte[length];
            if (in.read(buffer) != -1) {
                fileContent = new String(buffer, "UTF-8");
            }
        } catch (IOException e) {
            Logger.error("file : '" + path + "' not found ...");
        } finally {
            IOUtils.close(in);
        }

        return fileContent;
    }

    public static boolean zip(String inputFileName, String zipFileName) {
        ZipOutputStream out = null;
        try {
            File srcFile = new File(inputFileName);
            File destFile = new File(zipFileName);
            out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(destFile), BUFFER_SIZE));
            // An empty relative path makes the source's own name the root of every entry, so
            // zipping directory "x" that holds "a.txt" gives entry "x/a.txt".
            boolean result = zipFile(srcFile, out, "");
            out.flush();
            return result;
        } catch (Exception ex) {
            Logger.error("zip file error " + ex.getMessage(), ex);
            return false;
        } finally {
            IOUtils.close(out);
        }
    }

    private static boolean zipFile(File fileToZip, ZipOutputStream zipOut, String relativePath) {
        BufferedInputStream in = null;
        try {
            // The separator is added only after a non-empty prefix, so top-level entries have no
            // leading slash.
            String entryName = relativePath + (relativePath.trim().length() == 0 ? "" : File.separator)
                    + fileToZip.getName();
            if (fileToZip.isDirectory()) {
                File[] childFiles = fileToZip.listFiles();
                // Children are zipped recursively with this entry name as their prefix;
                // directories themselves get no entry, so empty directories are absent from the
                // archive.
                for (File childFile : childFiles) {
                    zipFile(childFile, zipOut, entryName);
                }
            } else {
                byte[] tmpBuf = new byte[BUFFER_SIZE];
                in = new BufferedInputStream(new FileInputStream(fileToZip), BUFFER_SIZE);
                // Each regular file becomes one entry, and its bytes are streamed in BUFFER_SIZE
                // chunks.
                zipOut.putNextEntry(new ZipEntry(entryName));
                int len;
                while ((len = in.read(tmpBuf)) != -1) {
                    zipOut.write(tmpBuf, 0, len);
                }
            }
            return true;
        } catch (Exception e) {
            Logger.error("zipFile error " + e.getMessage(), e);
            return false;
        } finally {
            IOUtils.close(in);
        }
    }

    /**
     * 字段说明一下，该判断如果是文件夹，始终是false
     *
     * @param fileNameOrPath 文件夹或文件路径
     * @return true, file exist
     */
    public static boolean isFile(String fileNameOrPath) {
        // Returns false both for missing paths and for directories.
        if (isFileExists(fileNameOrPath)) {
            File file = new File(fileNameOrPath);
            return file.isFile();
        }
        return false;
    }

    public static boolean isDir(String fileNameOrPath) {
        if (isFileExists(fileNameOrPath)) {
            File file = new File(fileNameOrPath);
            return file.isDirectory();
        }

        return false;
    }

    /**
     * 获得文件的大小，如果是文件夹或不存在，返回0
     *
     * @param dirOrFilePath 文件夹或文件路径
     * @return long
     */
    public static long getFileSize(String dirOrFilePath) {
        if (dirOrFilePath == null) {
            return 0;
        }

        File file = new File(dirOrFilePath);
        if (file.exists() && file.isFile()) {
            // Directories and missing paths give 0, so the size of a folder's contents is never
            // summed.
            return file.length();
        }
        return 0;
    }

    /**
     * path 拼装工具方法
     *
     * @param paths 要拼装的路径 允许多个/\符号混在一起:///////\\\\/\/\/ => /
     * @return 拼装后的路径 请使用/作为路径分隔符 (windows系统也兼容/的分隔符)
     */
    public static String join(String... paths) {

        // A null array, or one whose items are all null or blank, yields ".".
        if (paths == null)
            return ".";

        List<String> temp = new ArrayList<String>();

        for (String raw : paths) {
            if (raw != null && raw.trim().length() > 0) {
                temp.add(raw.trim());
            }
        }

        if (temp.size() == 0) {
            return ".";
        }

        String first = temp.get(0);
        String last = temp.get(temp.size() - 1);

        // Whether the result starts or ends with a slash is decided only by the first and last
        // non-blank pieces.
        boolean prefix = first.startsWith("/") || first.startsWith("\\");

        boolean suffix = last.endsWith("/") || last.endsWith("\\");

        StringBuilder sb = new StringBuilder();

        for (String tmp : temp) {
            sb.append(tmp).append("/");
        }

        // Joins every piece with "/" and splits again on slashes and backslashes, so runs of
        // separators collapse and empty segments are dropped.
        String[] split = sb.toString().split("[/|\\\\]");

        temp.clear();

        for (String ss : split) {
            if (ss.trim().length() > 0) {
                temp.add(ss);
            }
        }

        List<String> temp2 = new ArrayList<String>();

        if (prefix) {
            temp2.add(0, "/");
        }

        // Resolves segments: "." is skipped and ".." removes the previous segment. A ".." that
        // would climb above the start leaves just "/" for an absolute path or "." for a relative
        // one, so join("a","..","..") gives ".".
        for (String ss : temp) {

            switch (ss) {
                case ".":
                    continue;
                case "..":
                    if (temp2.size() == 0) {
                        if (prefix) {
                            temp2.add(0, "/");
                        } else {
                            temp2.add(0, ".");
                        }

                    } else if (temp2.size() == 1) {
                        if (prefix) {
                            temp2.set(0, "/");
                        } else {
                            temp2.set(0, ".");
                        }
                    } else {
                        temp2.remove(temp2.size() - 1);
                    }
                    continue;
                default:
                    temp2.add(ss);
                    break;
            }
        }

        if (suffix) {
            temp2.add("/");
        }

        sb.setLength(0);

        // Appends each segment with a trailing slash except a "/" marker; then the final character
        // is removed. For example, join("/a/", "b\\c", "../d/") collects ["/","a","b","d","/"],
        // builds "/a/b/d//" and returns "/a/b/d/".
        for (String t : temp2) {
            sb.append(t);

            if (!"/".equals(t)) {
                sb.append("/");
            }
        }

        sb.deleteCharAt(sb.length() - 1);

        return sb.toString();
    }

    public static void addFileVersion(String dir, String version) {
        // Builds the marker path with File.separator; the directory must already exist, since only
        // the file itself is created.
        if (!dir.endsWith(File.separator)) {
            dir += File.separator;
        }
        String versionFilePath = dir + CHECK_FILE;
        FileOutputStream out = null;
        try {
            File file = new File(versionFilePath);
            if (!file.exists()) {
                file.createNewFile();
            }
            // Overwrites any previous version with the UTF-8 bytes of the new one, and any failure
            // is logged as a warning only.
            out = new FileOutputStream(file);
            byte[] buf = version.getBytes("UTF-8");
            out.write(buf);
            out.flush();
        } catch (Exception e) {
            Logger.warn("addFileVersion : '" + versionFilePath + "' with '" + version + "' error ...");
        } finally {
            IOUtils.close(out);
        }
    }
}
