/*
 * Static checks for blank values and for numeric text.
 */
package com.up366.logic.homework.logic.markservice.util;

/**
 * 判空与数字校验: a string that is empty or only blanks counts as null, e.g. a question left unanswered.
 */
public class Validator {

    public static boolean isNull(Object obj) {
        // Only strings are trimmed; any other non-null object, even an empty list, counts as not
        // null.
        return obj == null || (obj instanceof String && ((String) obj).trim().length() == 0);
    }

    public static boolean isNotNull(Object obj) {
        return !isNull(obj);
    }

    /**
     * 是否是数字: an optional sign, digits and at most one decimal point, e.g. "10", "-2", "7.5".
     */
    public static boolean isDigit(String text) {
        if (text == null) {
            return false;
        }
        // Trimmed first; forms such as "5." and ".5" also pass, while "1e3" and "" do not.
        return text.trim().matches("[-+]?(\\d+(\\.\\d*)?|\\.\\d+)");
    }
}
