/*
 * Reads "code" and "info" from a response's nested "result" JSON object. When parsing fails or
 * "result" is missing, it returns -1 and "" instead.
 */
package com.up366.logic.common.utils;

import com.alibaba.fastjson.JSON;

public class ResponseUtil {

    public static int getResultCode(String response) {
        int code = -1;
        try {
            // Inside an existing "result", fastjson's getIntValue gives 0 when "code" is missing,
            // not -1.
            code = JSON.parseObject(response).getJSONObject("result").getIntValue("code");
        } catch (Exception e) {
        }
        return code;
    }

    public static String getResultInfo(String response) {
        String info = "";
        try {
            info = JSON.parseObject(response).getJSONObject("result").getString("info");
        } catch (Exception e) {
        }
        return info;
    }
}
