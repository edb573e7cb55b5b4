// Stand-in for com.tencent.mm.sdk.openapi.IWXAPI of the old WeChat SDK (not served; not the real
// library; the served com.tencent.mm.opensdk is the new one).
package com.tencent.mm.sdk.openapi;

/**
 * Only registerApp is declared here, while the WeChat SDK's IWXAPI also has sendReq, handleIntent
 * and isWXAppInstalled.
 */
public interface IWXAPI {
    /** Registers the app id with the WeChat app; false when it can't be reached. */
    boolean registerApp(String appId);
}
