/*
 * Looks up config strings, activity classes and drawable ids by key from the callback's tables,
 * casting each result to the expected type.
 */
package com.up366.logic.common.config;

import com.up366.common.global.GB;

/**
 * 项目配置
 */
public class GbConfig {
    public static String getConfig(String key) {
        return (String) GB.getCallBack().getConfig().get(key);
    }

    public static Class getActivitys(String key) {
        return (Class) GB.getCallBack().getActivitys().get(key);
    }

    public static int getDrawbles(String key){
        // A missing key yielding null would throw here when the result is unboxed to int.
        return (Integer) GB.getCallBack().getDrawbles().get(key);
    }

}
