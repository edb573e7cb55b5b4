/*
 * Builds each module's root folder from FileHelper.getAppRootPath and a fixed name. Example: root
 * "/r" and "vcourse" give "/r/vcourse/".
 */
package com.up366.logic.common.utils.file;

import java.io.File;

/**
 * 各模块的根目录, all under FileHelper.getAppRootPath() and ending with a separator.
 */
public class FilePathRootHelper {

    /**
     * The root is resolved and cached by FileHelper on first use; nothing here creates the folder.
     */
    private static String dir(String name) {
        return FileHelper.getAppRootPath() + File.separator + name + File.separator;
    }

    /** 图书 */
    public static String getFlipBookRootDir() {
        return dir("flipbook");
    }

    /** 作业 */
    public static String getHomeworkRootDir() {
        return dir("homework");
    }

    /** 消息 */
    public static String getMessageRootDir() {
        return dir("messages");
    }

    /** 资源 */
    public static String getResourcesRootDir() {
        return dir("resources");
    }

    /** 举一反三 */
    public static String getSimilarQueRootDir() {
        return dir("similarquestion");
    }

    /** 升级包下载 */
    public static String getUpdateApkRootDir() {
        return dir("apkDownload");
    }

    /** 微课 */
    public static String getVCourseRootDir() {
        return dir("vcourse");
    }

    /** 错题本 */
    public static String getWrongnoteRootDir() {
        return dir("wrongnote");
    }
}
