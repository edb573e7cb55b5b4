/*
 * onCreate reads the intent's data URI, hands it to jump and then finishes in the same call, so
 * the activity never stays on screen, whether or not a page was opened.
 */
package com.up366.mobile.jump;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.up366.mobile.CommonWebViewActivity;
import com.up366.mobile.common.utils.ToastUtils;

/**
 * Opens what a scanned code points to. A web address is shown in CommonWebViewActivity; anything
 * else is not a code of the app and only gets a notice. The screen has no view of its own and
 * closes at once.
 */
public class JumpProxyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        jump(getIntent().getData());
        finish();
    }

    private void jump(Uri uri) {
        String scheme = uri == null ? null : uri.getScheme();
        // The scheme test ignores case, so HTTPS and http both open the web page. A null URI or a
        // missing scheme falls through to the notice.
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            Intent intent = new Intent(this, CommonWebViewActivity.class);
            intent.putExtra("url", uri.toString());
            intent.putExtra("urlName", "");
            startActivity(intent);
            return;
        }
        ToastUtils.show("无法识别的二维码：" + (uri == null ? "" : uri.toString()));
    }
}
