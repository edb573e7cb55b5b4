/*
 * Wraps a file existence check so that a bad path gives false instead of an exception.
 */
package com.up366.mobile.course.detail.addimg.util;

import java.io.File;

/**
 * 选图时用到的文件工具
 */
public class FileUtils {

    /**
     * 本地文件是否存在
     */
    public static boolean fileIsExists(String path) {
        // A null path makes new File throw NullPointerException, which is caught and reported as
        // false.
        try {
            File f = new File(path);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }
}
