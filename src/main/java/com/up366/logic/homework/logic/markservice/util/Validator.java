package com.up366.logic.homework.logic.markservice.util;

/**
 * 判空与数字校验
 */
public class Validator {

    public static boolean isNull(Object obj) {
        return obj == null;
    }

    public static boolean isNotNull(Object obj) {
        return obj != null;
    }

    /**
     * 是否是数字: an optional sign, digits and at most one decimal point, e.g. "10", "-2", "7.5".
     */
    public static boolean isDigit(String text) {
        if (text == null) {
            return false;
        }
        return text.trim().matches("[-+]?(\\d+(\\.\\d*)?|\\.\\d+)");
    }
}
