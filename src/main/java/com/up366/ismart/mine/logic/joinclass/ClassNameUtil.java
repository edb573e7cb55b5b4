/*
 * Builds the class label from constant strings; with the values as written, both checks pass and
 * the method returns the doubled 没有班级 text.
 */
package com.up366.ismart.mine.logic.joinclass;

import com.up366.common.utils.StringUtils;

import java.util.Locale;

public class ClassNameUtil {

    public static String getUserClassName() {
        String className = "没有班级";
        if (!StringUtils.isEmptyOrNull(className) && !className.toLowerCase(Locale.ENGLISH).contains("null")) {
            if (!StringUtils.isEmptyOrNull("没有班级 没有班级"))
                className = "没有班级 没有班级";
            else className = "请加入班级";
        } else className = "请加入班级";
        return className;
    }
}
