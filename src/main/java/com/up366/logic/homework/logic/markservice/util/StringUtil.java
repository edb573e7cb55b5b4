/*
 * Small static helpers the marking code uses for blank checks, null-safe strings, lenient number
 * parsing and splitting on a literal separator without regular expressions.
 */
package com.up366.logic.homework.logic.markservice.util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 阅卷用的字符串工具
 */
public class StringUtil {

    public static boolean isEmptyOrNull(String str) {
        // Trims before measuring, so "  " counts as empty, just like null or "".
        return str == null || str.trim().length() == 0;
    }

    /**
     * null gives "", anything else its toString.
     */
    public static String ObjectToString(Object obj) {
        return obj == null ? "" : obj.toString();
    }

    /**
     * An empty or non-numeric text gives 0, e.g. "2.5" gives 2.5 and "" gives 0.
     */
    public static BigDecimal StringToBigDecimal(String str) {
        if (isEmptyOrNull(str)) {
            return new BigDecimal(0);
        }
        try {
            // Trims first, so " 3 " parses as 3; new BigDecimal keeps the written scale, so "2.50"
            // stays 2.50.
            return new BigDecimal(str.trim());
        } catch (NumberFormatException e) {
            return new BigDecimal(0);
        }
    }

    /**
     * Splits on the literal separator, dropping empty parts: "1-A;2-B;" with ";" gives
     * ["1-A", "2-B"]; null gives an empty array.
     */
    public static String[] splitString(String str, String separator) {
        List<String> parts = new ArrayList<String>();
        if (str != null) {
            int start = 0;
            int index;
            while ((index = str.indexOf(separator, start)) >= 0) {
                // Skipping zero-length pieces drops leading, trailing and doubled separators:
                // ";;a" with ";" gives ["a"].
                if (index > start) {
                    parts.add(str.substring(start, index));
                }
                start = index + separator.length();
            }
            if (start < str.length()) {
                parts.add(str.substring(start));
            }
        }
        return parts.toArray(new String[parts.size()]);
    }
}
