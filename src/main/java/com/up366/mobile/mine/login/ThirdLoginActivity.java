/*
 * Runs a WeChat authorization as soon as the screen is created and closes the screen on every
 * outcome, so nothing of its own is ever shown. On success the unionid and access_token from the
 * returned map go to Auth's WeChat login. On error a toast is shown first.
 */
package com.up366.mobile.mine.login;

import android.os.Bundle;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.ui.baseui.BaseActivity;
import com.up366.mobile.common.utils.ToastUtils;

import java.util.Map;

/**
 * Log in with WeChat: asks WeChat for the user and logs in with the account bound to it.
 */
public class ThirdLoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is the only path out of this screen; each of the three outcome callbacks
        // ends in finish().
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA media, int action, Map<String, String> data) {
                // Both values are read by key from the platform's map; the screen closes right
                // after, while the login runs inside Auth.
                Auth.mgr().doLoginWithWechat(data.get("unionid"), data.get("access_token"), true);
                finish();
            }

            @Override
            public void onError(SHARE_MEDIA media, int action, Throwable throwable) {
                // String.valueOf turns a null message into text so the contains check can't throw.
                // A message containing 2008 gets the fixed not-installed text; any other message
                // is shown as it is.
                ToastUtils.show(String.valueOf(throwable.getMessage()).contains("2008") ? "应用未安装..." : throwable.getMessage());
                finish();
            }

            @Override
            public void onCancel(SHARE_MEDIA media, int action) {
                finish();
            }
        });
    }
}
