/*
 * Checks typed input: a mobile number by handing it to ValidateUtilsUp, and a mail address against
 * a local pattern after trimming.
 */
package com.up366.common.utils;

import com.up366.common.ValidateUtilsUp;

import java.util.regex.Pattern;

/**
 * Checks of what the user types, as the previous version calls them.
 */
public class ValidatorUtils {

    private static final Pattern MAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    public static boolean isMobile(String mobile) {
        return ValidateUtilsUp.isMobile(mobile);
    }

    public static boolean isMail(String mail) {
        return mail != null && MAIL.matcher(mail.trim()).matches();
    }
}
