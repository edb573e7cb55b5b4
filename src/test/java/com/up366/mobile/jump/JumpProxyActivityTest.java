/*
 * Checks how JumpProxyActivity routes a scanned code passed as the intent's data URI. An http
 * address leads to CommonWebViewActivity loading that same address, and any other scheme only
 * shows a toast. The web page closes itself when started with no address.
 */
package com.up366.mobile.jump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.up366.mobile.CommonWebViewActivity;
import com.up366.mobile.R;
import com.up366.mobile.common.views.TitleBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A scanned code as MainActivity hands it on: a web address opens in CommonWebViewActivity, anything
 * else only gets a notice.
 */
@RunWith(RobolectricTestRunner.class)
public class JumpProxyActivityTest {

    /**
     * Builds the intent with the scanned text as its data and runs setup, so the routing has
     * already happened when this returns.
     */
    private static JumpProxyActivity jump(String scanned) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), JumpProxyActivity.class);
        i.setData(Uri.parse(scanned));
        return Robolectric.buildActivity(JumpProxyActivity.class, i).setup().get();
    }

    @Test
    public void aWebAddressOpensInTheWebPage() {
        JumpProxyActivity proxy = jump("http://me.app.example/front/privacy.html");
        // The proxy finishes in both cases; only the recorded intent tells the routes apart.
        assertTrue(proxy.isFinishing());
        Intent next = shadowOf(proxy).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), next.getComponent().getClassName());

        // The recorded intent is built into the page to show that the address arrives unchanged as
        // the last loaded URL.
        CommonWebViewActivity page = Robolectric.buildActivity(CommonWebViewActivity.class, next).setup().get();
        WebView web = page.findViewById(R.id.web_view);
        assertEquals("http://me.app.example/front/privacy.html", shadowOf(web).getLastLoadedUrl());
        TitleBarView title = page.findViewById(R.id.title_bar);
        assertTrue(title != null);
    }

    @Test
    public void anythingElseIsOnlyNoticed() {
        JumpProxyActivity proxy = jump("weixin://dl/business");
        assertTrue(proxy.isFinishing());
        // null means no screen was started at all.
        assertNull(shadowOf(proxy).getNextStartedActivity());
        assertEquals("无法识别的二维码：weixin://dl/business", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPageWithoutAddressCloses() {
        // The intent has no data and no extras, so the page has no address and must finish
        // straight away.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CommonWebViewActivity.class);
        CommonWebViewActivity page = Robolectric.buildActivity(CommonWebViewActivity.class, i).setup().get();
        assertTrue(page.isFinishing());
    }
}
