/*
 * Resolves the app's directory tree under one root, chosen once and cached: an iSmart folder on
 * mounted external storage, otherwise the app's internal files directory. Feature folders and a
 * per-user folder named by uid hang off that root. The exercise engine is chosen in order: an
 * external exercise folder, then a downloaded exerciseV1 folder, then the bundled asset.
 * getExerciseConfig deletes exerciseV1 when its version is not newer than the asset's or cannot be
 * read. The class also appends length-prefixed binary records and creates empty files such as
 * .nomedia.
 */
package com.up366.mobile.common.utils;

import android.os.Environment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.util.IOUtils;
import com.up366.common.FileUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.digest.Hex;
import com.up366.common.global.GB;
import com.up366.common.log.Logger;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.onlinelog.OpLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AppFileUtils {
    /**
     * Once set, the root is never recomputed, so storage mounted later does not move it. The lazy
     * set is not synchronized.
     */
    private static String appRootPath;
    public static void createNoMediaFile() {
        // createFile makes the root folders if needed and leaves an existing .nomedia untouched.
        File file = new File(getNoMediaFilePath());
        createFile(file);
    }

    public static String getNoMediaFilePath(){
        return FileUtilsUp.join(getAppRootPath(), ".nomedia");
    }

    public static String getAppRootPath() {
        if (appRootPath != null) {
            return appRootPath;
        }
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            appRootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "iSmart";
        } else {
            Logger.error("未找到存储卡");
            appRootPath = GB.getCallBack().getApplicationContext().getFilesDir().getAbsolutePath();
        }
        return appRootPath;
    }
    public static String getUserRootPath() {
        // The uid is read from Auth on each call, so the path follows whichever user is logged in.
        return FileUtilsUp.join(getAppRootPath(), String.valueOf(Auth.getUserInfo().getUid()));
    }

    public static String getCacheDir() {
        return FileUtilsUp.join(getAppRootPath(), "cache");
    }

    public static String getImgCacheDir(){
        return FileUtilsUp.join(getCacheDir(), "img_cache");
    }

    /**
     * 缓存的 http 资源文件根目录
     */
    public static String getHttpCacheDir(){
        return FileUtilsUp.join(getCacheDir(), "http_cache");
    }

    /**
     * 翻翻书放置的根目录
     */
    public static String getFilpbookDir() {
        return FileUtilsUp.join(getAppRootPath(), "flipbook", "flipbooks");
    }

    public static String getHomeworkDir() {
        return FileUtilsUp.join(getAppRootPath(), "homework");
    }

    public static String getOnlineTestDir() {
        return  FileUtilsUp.join(getAppRootPath(), "onlineTest");
    }

    public static String getExerciseDir() {
        // A config.json in exercise takes priority over exerciseV1, and a toast is shown on every
        // call that picks it.
        String config = FileUtilsUp.join(getAppRootPath(), "exercise", "config.json");
        if(FileUtilsUp.isFileExists(config)) {
            ToastUtils.show("加载测试版作答引擎");
            return FileUtilsUp.join(getAppRootPath(), "exercise");
        }
        config = FileUtilsUp.join(getAppRootPath(), "exerciseV1", "config.json");
        // When neither folder has config.json, the result is the bundled asset path, not a path
        // under the root.
        if(FileUtilsUp.isFileExists(config))
            return FileUtilsUp.join(getAppRootPath(), "exerciseV1");
        else
            return "/android_asset/exercise/";
    }

    /**
     * 兼容外部插入作答引擎和V1内置引擎检测逻辑，检测版本号决定使用哪个作答引擎
     * @return
     */
    public static String getExerciseConfig() {
        // An external config is returned without any version comparison.
        String external = FileUtilsUp.join(getAppRootPath(), "exercise", "config.json");
        if (FileUtilsUp.isFileExists(external)){
            return FileUtilsUp.getFileContent(external);
        }
        String exerciseV1 = FileUtilsUp.join(getAppRootPath(), "exerciseV1", "config.json");
        if(FileUtilsUp.isFileExists(exerciseV1)){
            try {
                String v1Content = FileUtilsUp.getFileContent(exerciseV1);
                String assetContent = FileUtilsUp.getAssetFile("exercise/config.json");
                // getIntValue gives 0 when versionNo is missing. For example, a V1 version of 12
                // against an asset version of 10 returns the V1 content. Equal versions of 10 and
                // 10 delete exerciseV1 and fall through to the asset.
                if (JSON.parseObject(v1Content).getIntValue("versionNo") >
                        JSON.parseObject(assetContent).getIntValue("versionNo")) {
                    return v1Content;
                } else {
                    FileUtilsUp.deleteDirOrFile(FileUtilsUp.join(getAppRootPath(), "exerciseV1"));
                }
            } catch (Exception e) {
                // A read or parse failure also deletes exerciseV1, so the next call does not meet
                // the same broken folder. The error is reported online too.
                FileUtilsUp.deleteDirOrFile(FileUtilsUp.join(getAppRootPath(), "exerciseV1"));
                Logger.error("TAG - 2018/11/5 - AppFileUtils - getExerciseConfig - ", e);
                OpLog.report("ERROR-getExerciseConfig", e.getMessage(), e);
            }
        }
        return FileUtilsUp.getAssetFile("exercise/config.json");
    }

    /**
     * 获取资源文件的根目录
     * @return
     */
    public static String getResourcesRootDir(){
        return FileUtilsUp.join(getAppRootPath(), "resources");
    }

    /**
     * 获取更新apk下载的根目录位置
     * @return
     */
    public static String getUpdateApkRootDir(){
        return FileUtilsUp.join(getAppRootPath(), "apkDownload");
    }


    /**
     * 获取APP文本日志输出路径
     * @return
     */
    public static String getLogPath(){
        return FileUtilsUp.join(getAppRootPath(), "Logs");
    }


    /**
     * Synchronized so that appends from different threads do not interleave. Each record is the
     * length bytes from Hex.intToByteArray followed by the data, appended to the file. An empty or
     * null path, or null data, writes nothing. An empty array writes only the length.
     */
    public static synchronized void saveBinaryFileRecord(String path, byte[] data) {
        if (StringUtils.isEmptyOrNull(path) || data == null) return;
        File logFile = new File(path);
        FileOutputStream fos = null;
        try {
            createFile(logFile);
            fos = new FileOutputStream(logFile, true);
            byte[] size = Hex.intToByteArray(data.length);
            fos.write(size);
            fos.write(data);
            fos.flush();
        } catch (IOException e) {
            // On an IO error the failure is only logged, and the caller is not told.
            Logger.error("saveBinaryFileRecord : '" + path + "' error ...");
        }finally {
            IOUtils.close(fos);
        }
    }

    /**
     * Returns true when the file already exists or is created, and false when creation throws.
     * Parent folders are made first, even for an existing file.
     */
    private static boolean createFile(File file) {
        FileUtilsUp.mkdirParentDir(file);
        if (file.exists()) {
            return true;
        }
        try {
            return file.createNewFile();
        } catch (Exception e) {
            Logger.error("create file error:" + e.getMessage());
            return false;
        }
    }
}
