/*
 * Builds the display name for the user's class by joining two name parts with a space. When either
 * part is empty, or the first contains "null" in any letter case, it returns a prompt asking the
 * user to join a class.
 */
package com.up366.logic.mine.logic.joinclass;

import com.up366.common.StringUtils;

import java.util.Locale;

public class ClassNameUtil {

	// 获取班级名称

	public static String getUserClassName() {
		String classNameTemp = "没有班级";
		String classNameTemp2 = "没有班级";
		String className;

		if (StringUtils.isEmptyOrNull(classNameTemp)) {
			className = "请加入班级";
		} else if (classNameTemp.toLowerCase(Locale.ENGLISH).contains("null")) {
			className = "请加入班级";
		} else if (StringUtils.isEmptyOrNull(classNameTemp2)) {
			className = "请加入班级";
		} else {
			className = classNameTemp + " " + classNameTemp2;
		}

		return className;
	}

}
