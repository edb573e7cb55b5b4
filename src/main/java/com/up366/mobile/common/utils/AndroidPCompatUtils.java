/*
 * On Android P and later, reflection on framework classes sets the current ActivityThread's
 * mHiddenApiWarningShown field to true. Earlier versions return at once. The two reflective steps
 * sit in separate try blocks, so a failure in either is logged and does not stop the other.
 */
package com.up366.mobile.common.utils;

import android.os.Build;

import com.up366.common.log.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class AndroidPCompatUtils {

    /**
     * 禁止系统黑名单弹窗 ，仅P以上可用
     */
    public static void closeAndroidPDialog() {
        // O_MR1 is API 27, so only API 28 and above get past this check.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            return;
        }
        try {
            // This step only looks up the String constructor of PackageParser$Package and makes it
            // accessible. Nothing is constructed.
            Class forName = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = forName.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            Logger.error("closeAndroidPDialog 1 " + e.getMessage(), e);
        }
        try {
            Class forName = Class.forName("android.app.ActivityThread");
            Method declaredMethod = forName.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            // invoke(null) works because currentActivityThread is static. The flag is then set on
            // the instance it returns.
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = forName.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            Logger.error("closeAndroidPDialog  2 " + e.getMessage(), e);
        }
    }

}
