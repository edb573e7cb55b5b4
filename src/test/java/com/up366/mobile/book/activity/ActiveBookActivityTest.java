package com.up366.mobile.book.activity;

import static com.up366.mobile.market.MarketTestUtil.finishAll;
import static com.up366.mobile.market.MarketTestUtil.login;
import static com.up366.mobile.market.MarketTestUtil.start;
import static com.up366.mobile.market.MarketTestUtil.startMain;
import static com.up366.mobile.market.MarketTestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.up366.mobile.R;
import com.up366.mobile.TestServer;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.model.ProductInfo;
import com.up366.mobile.main.MainActivity;
import com.up366.qrcode.view.activity.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.store.DataStore;

/** Job 29 (current version): activating a book by a typed or a scanned code. */
@RunWith(RobolectricTestRunner.class)
public class ActiveBookActivityTest {
    private static DataStore store;

    @BeforeClass
    public static void server() throws Exception {
        store = TestServer.start().getStore();
    }

    @Before
    public void signIn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        login("student01", "123456");
    }

    @After
    public void finish() {
        finishAll();
    }

    private static ActiveBookActivity startActive() {
        return start(ActiveBookActivity.class, new Intent(RuntimeEnvironment.getApplication(), ActiveBookActivity.class));
    }

    private static void enter(ActiveBookActivity screen, String code) {
        screen.binding.input.setText(code);
        screen.binding.confirm.performClick();
    }

    /** Waits for a dialog whose message contains text, and returns it. */
    private static Dialog dialogWith(String text) {
        waitFor("a dialog with " + text, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView msg = d == null ? null : d.findViewById(R.id.dialog_common_msg);
            return d.isShowing() && msg != null && msg.getText().toString().contains(text);
        });
        return ShadowDialog.getLatestDialog();
    }

    private static ProductInfo waitForProduct(String bookId) {
        waitFor("product " + bookId, () -> Auth.cur().book().getProductInfo(bookId) != null);
        return Auth.cur().book().getProductInfo(bookId);
    }

    @Test
    public void typedCodeOpensTheBookForEver() {
        ActiveBookActivity screen = startActive();
        enter(screen, "U366A7003XPM");
        dialogWith("您已成功完成激活").findViewById(R.id.dialog_common_confirm).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(10001, store.table("market_codes").find("code", "U366A7003XPM").getIntValue("usedBy"));
        waitForProduct("B3003");
        assertEquals(0, store.table("market_products").findAll("goodsId", 7003).get(0).getLongValue("endDate"));

        // the same code again gets the code's answer
        ActiveBookActivity again = startActive();
        enter(again, "U366A7003XPM");
        waitFor("the answer", () -> "激活码已被使用".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void wrongOrEmptyCodeGetsTheAnswerAndOpensNothing() {
        ActiveBookActivity screen = startActive();
        enter(screen, "");
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        enter(screen, "U366NOSUCHCODE");
        waitFor("the answer", () -> "激活码不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(store.table("market_codes").find("code", "U366NOSUCHCODE"));
    }

    @Test
    public void scannedQueryCodeOpensTheBookForItsDays() {
        MainActivity main = startMain();
        ActiveBookActivity screen = startActive();
        screen.binding.titleBar.binding.rightText.performClick();
        waitFor("the scanner", () -> shadowOf(main).peekNextStartedActivityForResult() != null);
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

        Intent result = new Intent().putExtra("result_string", "http://me.app.example/book/active?QueryCode=U366A7005X30");
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, result);
        Dialog ask = dialogWith("即将激活英语听力专项(初一)");
        assertTrue(((TextView) ask.findViewById(R.id.dialog_common_msg)).getText().toString().contains("有效期30天"));
        ask.findViewById(R.id.dialog_common_confirm).performClick();
        dialogWith("您已成功完成激活").findViewById(R.id.dialog_common_confirm).performClick();

        waitForProduct("B2005");
        JSONObject row = store.table("market_products").findAll("goodsId", 7005).get(0);
        assertEquals(30L * 24 * 3600 * 1000, row.getLongValue("endDate") - row.getLongValue("startDate"));
        assertEquals(10001, row.getIntValue("uid"));
    }
}
