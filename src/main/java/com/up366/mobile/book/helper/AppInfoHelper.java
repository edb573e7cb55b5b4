/*
 * Reports client version, signed-in user and network type as strings, in an original and a V7
 * format. Each method reads current state at call time from PackageUtils, Auth or NetworkUtilsUp.
 * User data is serialized to JSON text with fastjson.
 */
package com.up366.mobile.book.helper;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.up366.common.NetworkUtilsUp;
import com.up366.common.PackageUtils;
import com.up366.mobile.R;
import com.up366.mobile.book.webview.StudyPageWebView;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.user.UserInfo;

public class AppInfoHelper {
    private final Context context;
    private final StudyPageWebView webView;

    public AppInfoHelper(Context context, StudyPageWebView webView) {
        this.context = context;
        this.webView = webView;
    }

    public String getClientInfo() {
        return context.getString(R.string.js_interface_client_info_prefix) + PackageUtils.getVersionName();
    }

    public String getUserInfo() {
        UserInfo user = Auth.getUserInfo();
        JSONObject json = new JSONObject();
        json.put("userUUid", user.getUuid());
        json.put("uid", user.getUid());
        json.put("userName", user.getUsername());
        json.put("realName", user.getRealname());
        json.put("imgUrl", user.getPhotoUrl());
        return json.toJSONString();
    }

    /**
     * 7.0需求，版本
     */
    public String getClientInfoV7() {
        return context.getString(R.string.js_interface_client_info_prefix_v7)
                + PackageUtils.getVersionName();
    }

    /**
     * 7.0需求，取用户信息
     */
    public String getUserInfoV7() {
        // Returns "" instead of JSON when no user is signed in, so callers must treat an empty
        // string as signed out.
        if(!Auth.isAuth()) return "";
        UserInfo user = Auth.getUserInfo();
        JSONObject json = new JSONObject();
        json.put("uid", user.getUid());
        json.put("userName", user.getUsername());
        json.put("realName", user.getRealname());
        json.put("headImg", user.getPhotoUrl());
        // userStatus is fixed at 1 whatever the user's state.
        json.put("userStatus", 1);
        json.put("userType", user.getUtype());
        return json.toJSONString();
    }


    /**
     * Collapses the network type to four values. Every cellular generation listed maps to "cell",
     * and any other string, such as "5G", becomes "unknown". A null netType would throw
     * NullPointerException in the String switch.
     */
    public String getNetWorkInfo() {
        String netType = NetworkUtilsUp.getNetType();
        switch (netType) {
            case "WIFI":
                return "wifi";
            case "4G":
            case "3G":
            case "2G":
                return "cell";
            case "NO":
                return "none";
            default:
                return "unknown";
        }
    }

}
