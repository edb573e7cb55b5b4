/*
 * Builds path strings for homework content under two roots: a shared homework root from
 * FilePathRootHelper and a student root made from FileHelper's student path plus "homework".
 * Directory getters end with File.separator, so names appended after them join directly. The
 * student answer tree nests answer, then res, then record or camera below a per-homework folder.
 * Only the answer XML getters touch the disk, through FileHelper; every other method just
 * concatenates strings and creates nothing.
 */
package com.up366.logic.homework.logic.utils;

import com.up366.common.digest.MD5;
import com.up366.logic.common.utils.file.FileHelper;
import com.up366.logic.common.utils.file.FilePathRootHelper;

import java.io.File;

public class HwFileUtils {

    private static String getHomeworkRootDir() {
        return FilePathRootHelper.getHomeworkRootDir();
    }

    private static String getStuHomeworkRootDir() {
        return FileHelper.getStuRootPath() + "homework" + File.separator;
    }

    public static String getHomeworkDir(String homeId) {
        return getHomeworkRootDir() + homeId + File.separator;
    }

    public static String getStuHomeworkDir(String homeId) {
        return getStuHomeworkRootDir() + homeId + File.separator;
    }

    public static String getHomeworkPaperDir(String homeId) {
        return getHomeworkDir(homeId) + File.separator;
    }

    public static String getStuHomeworkAnswerDir(String homeId) {
        return getStuHomeworkDir(homeId) + "answer" + File.separator;
    }

    public static String getHomeworkPaperXMLPath(String homeId) {
        return getHomeworkPaperDir(homeId) + "paper.xml";
    }

    public static String getHomeworkStandardAnswerXMLPath(String homeId) {
        return getHomeworkPaperDir(homeId) + File.separator + "correctAnswer.xml";
    }

    public static String getHomeStuAnswerPath(String homeId) {
        return getStuHomeworkAnswerDir(homeId) + File.separator
                + "answer.xml";
    }

    public static String getDataFromStuAnswerXml(String homeId) {
        // Reads the student's answer.xml through FileHelper using the same path that
        // saveDataToStuAnswerXml writes, so the two stay paired.
        return FileHelper.getFullPathFile(getHomeStuAnswerPath(homeId));
    }

    public static void saveDataToStuAnswerXml(String homeId, String data) {
        FileHelper.saveFullPathFile(getHomeStuAnswerPath(homeId), data);
    }

    public static String getHomePaperRecordDir(String homeId) {
        // For homeId "h1" this yields studentRoot/homework/h1/answer/res/record/, one level below
        // the res folder.
        return getHomeworkStuAnswerResDir(homeId) + "record" + File.separator;
    }

    /**
     * 获取允许自己存放文件的资源包
     * 如果有需要新建文件夹存放的资源，全部都需要放在这个文件夹下面，不要使用其他无关文件夹
     */
    public static String getHomeworkStuAnswerResDir(String homeId) {
        // The record and camera folders both branch off this directory, so new per-homework
        // resource folders belong beside them here.
        return getStuHomeworkAnswerDir(homeId) + "res" + File.separator;
    }

    public static String getHomeworkStuCameraDir(String homeId) {
        return getHomeworkStuAnswerResDir(homeId) + "camera" + File.separator;
    }

    public static String getLocalVideoPath() {
        return getHomeworkRootDir() + "video" + File.separator;
    }

    public static String coverLocalVideoPath(String videoPath) {
        // Hashing the source path gives a fixed-length file name in the video folder, so the same
        // source string always maps to the same local file.
        return getLocalVideoPath() + MD5.md5(videoPath);
    }

}
