/*
 * Switches logging to DEBUG level, writing under the app log path, when handle gets exactly the
 * fixed code. Unlike the other handlers, the code is not trimmed.
 */
package com.up366.mobile.common.compat;

import android.app.Activity;

import com.up366.common.log.LogLevel;
import com.up366.common.log.Logger;
import com.up366.mobile.common.utils.AppFileUtils;

public class OpenDebugLogCompat {
    public boolean handle(Activity activity, String code) {
        String md5 = code;
        if (!"32f141c1247961745af1acf776c05d42b4a13c930d4470a9467de377c542fa22".equals(md5)) {
            return false;
        }
        Logger.init(LogLevel.DEBUG, "Up366iSmart", AppFileUtils.getLogPath());
        return true;
    }
}
