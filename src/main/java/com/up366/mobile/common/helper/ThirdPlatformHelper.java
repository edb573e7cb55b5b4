/*
 * Keeps a platform config in static state: saveConfig validates and stores JSON through
 * DataHelper, then updateConfig reloads it inside a task posted through TaskUtils.postGlobleTask,
 * sets configType and recommendBookIds, and posts ThirdConfigUpdate. isUp366 and isNangtong read
 * configType, so they reflect the last completed reload; before any reload has run, configType is
 * 0 and both return false.
 */
package com.up366.mobile.common.helper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.book.helper.DataHelper;
import com.up366.mobile.common.event.ThirdConfigUpdate;

public class ThirdPlatformHelper {

    /**
     * Starts empty and is replaced on each reload of a non-empty config, becoming null if the
     * stored JSON lacks the key; an empty stored config leaves the previous value in place.
     */
    private static String recommendBookIds = "";

    //1 default platform , 2 third platform
    private static int configType;

    /**
     * The data is saved before updateConfig is called, so the reload reads the new JSON.
     */
    public static void saveConfig(String config) {
        // parse first so invalid json is rejected before saving
        JSON.parseObject(config);
        new DataHelper().saveData("ThirdPlatformHelper", config);
        updateConfig();
    }

    public static void updateConfig(){
        // State changes happen inside the posted task, so callers see the new configType only
        // after it runs; ThirdConfigUpdate is posted when it has been set.
        TaskUtils.postGlobleTask(()->{
            String configJson = new DataHelper().loadData("ThirdPlatformHelper");
            // A missing or empty stored config falls back to type 1 and still posts the update
            // event.
            if (StringUtils.isEmptyOrNull(configJson)){
                configType = 1;
                EventBusUtilsUp.post(new ThirdConfigUpdate());
                return;
            }
            JSONObject object = JSON.parseObject(configJson);
            recommendBookIds = object.getString("recommendBookIds");
            object.getIntValue("weikeShowFlag");
            // fastjson's getIntValue returns 0 for a missing key, so a config without
            // advertShowFlag selects type 2; for example {"advertShowFlag":1} gives type 1, and
            // isUp366 then returns true.
            int advertShowFlag = object.getIntValue("advertShowFlag");
            if (advertShowFlag == 0){// 0 selects the third platform config
                configType = 2;
            } else {
                configType = 1;
            }
            EventBusUtilsUp.post(new ThirdConfigUpdate());
        });
    }

    public static boolean isUp366(){
        return configType == 1;
    }

    public static boolean isNangtong(){
        return configType == 2;
    }
}
