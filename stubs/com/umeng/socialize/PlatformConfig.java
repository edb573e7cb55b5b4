// Stand-in for com.umeng.socialize.PlatformConfig (not served; not the real library): keeps the
// WeChat app id and secret for the sign-in stand-in.
package com.umeng.socialize;

public class PlatformConfig {

    private static String weixinAppId;
    private static String weixinAppSecret;

    public static void setWeixin(String appId, String appSecret) {
        weixinAppId = appId;
        weixinAppSecret = appSecret;
    }

    static String getWeixinAppId() {
        return weixinAppId;
    }
}
