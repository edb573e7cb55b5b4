/*
 * Builds a two-line version string from the version field of the exercise config JSON and the
 * version reported by the native ASES engine. Any exception in either step, such as unparsable
 * config, is logged, and the fixed text "has error" is returned instead.
 */
package com.up366.mobile.user.setting;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.asecengine.jni.AsesJni;
import com.up366.common.log.Logger;
import com.up366.mobile.common.utils.AppFileUtils;

class VersionHelper {
    static String getVersionInfo() {
        try {
            return getXotVersion() + "\n" + getEngineVersion();
        } catch (Exception e) {
            Logger.error("getVersionInfo error " + e.getMessage(), e);
            return "has error";
        }
    }

    private static String getXotVersion() {
        JSONObject jsonObject = JSON.parseObject(AppFileUtils.getExerciseConfig());
        return "Xot : " + jsonObject.getString("version");
    }

    private static String getEngineVersion() {
        AsesJni engine = new AsesJni();
        String version = engine.LsxAsesVersion();
        return "ASES : " + version;
    }
}
