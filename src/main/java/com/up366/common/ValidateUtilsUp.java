/*
 * Three independent checks with no shared state: two precompiled patterns that must match the
 * whole string, and a scan of characters; null input gives false in all three.
 */
package com.up366.common;

import java.util.regex.Pattern;

/**
 * Checks of what the user types.
 */
public class ValidateUtilsUp {

    /**
     * A mainland mobile number: 11 digits starting with 13 to 19.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * 6 to 15 letters and digits, with at least one of each.
     */
    private static final Pattern PASSWORD = Pattern.compile("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,15}$");

    /**
     * Whitespace around the number is trimmed before matching, so a number typed with surrounding
     * spaces still passes.
     */
    public static boolean isMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile.trim()).matches();
    }

    /**
     * Nothing is trimmed here, so a leading or trailing space fails; for example "abc123" passes,
     * while "123456" and "abcdef" each fail one of the two lookaheads.
     */
    public static boolean isPassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }

    /**
     * True when the text holds an emoji or another character outside the basic plane, or a
     * pictograph of the symbol blocks.
     */
    public static boolean containsEmoji(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Testing each UTF-16 unit for a surrogate catches a character above the basic plane
            // at its first half, and the scan stops at the first hit.
            if (Character.isSurrogate(c)
                    || (c >= 0x2600 && c <= 0x27BF)
                    || (c >= 0x2B00 && c <= 0x2BFF)
                    || c == 0x200D || c == 0xFE0F || c == 0x20E3) {
                return true;
            }
        }
        return false;
    }
}
