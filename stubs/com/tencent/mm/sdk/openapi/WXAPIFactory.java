// Stand-in for com.tencent.mm.sdk.openapi.WXAPIFactory of the old WeChat SDK (not served; not the
// real library). WeChat is an outside app: registration only succeeds when it is installed, and
// then the id is kept; nothing is sent to it.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;

public class WXAPIFactory {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static IWXAPI createWXAPI(final Context context, final String appId) {
        return new IWXAPI() {
            private String registeredId = appId;

            @Override
            public boolean registerApp(String id) {
                try {
                    context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
                registeredId = id;
                return true;
            }
        };
    }
}
