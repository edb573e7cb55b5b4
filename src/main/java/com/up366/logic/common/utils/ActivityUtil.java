/*
 * Holds one static reference to the main activity, set through setMainActivity. It reports that
 * activity as gone when it was never set or is finishing, and logs which of the two cases applied.
 */
package com.up366.logic.common.utils;

import android.app.Activity;

import com.up366.common.log.Logger;

public class ActivityUtil {
    private static Activity mainActivity;
    // 检查主界面是否已经销毁
    public static boolean isMainActivityDied() {
        if(mainActivity == null) {
            Logger.error("AAAAA - mainActivity == null");
            return true;
        }
        if(mainActivity.isFinishing()) {
            Logger.error("AAAAA - mainActivity.isFinishing()");
            return true;
        }
        return false;
    }

    public static void setMainActivity(Activity mainActivity) {
        ActivityUtil.mainActivity = mainActivity;
    }
}
