/*
 * Tests the screen that activates a book by code: a typed code, an empty or unknown one, and a
 * code scanned from a link. Each test grants storage and camera permissions and logs in student01,
 * and afterwards AppWait destroys every activity it started. The store returned by the test server
 * at class start lets the tests read the code and product rows the server changed. Results are
 * checked on three sides: the dialog or toast the screen shows, the store's market_codes and
 * market_products rows, and the product list the app fetches afterwards.
 */
package com.up366.mobile.book.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.up366.mobile.AppWait;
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

/** Current version: activating a book by a typed or a scanned code. */
@RunWith(RobolectricTestRunner.class)
public class ActiveBookActivityTest {
    /**
     * The test server's data store, read directly to see which user used a code and which dates a
     * product received.
     */
    private static DataStore store;

    @BeforeClass
    public static void server() throws Exception {
        store = TestServer.start().getStore();
    }

    @Before
    public void signIn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        AppWait.login("student01", "123456");
    }

    @After
    public void finish() {
        // Destroys every activity AppWait started so screens and dialogs do not leak into the next
        // test.
        AppWait.destroyAll();
    }

    private static ActiveBookActivity startActive() {
        return AppWait.start(ActiveBookActivity.class, new Intent(RuntimeEnvironment.getApplication(), ActiveBookActivity.class));
    }

    private static void enter(ActiveBookActivity screen, String code) {
        // Fills the code field and clicks confirm through the screen's binding, as a user would.
        screen.binding.input.setText(code);
        screen.binding.confirm.performClick();
    }

    /** Waits for a dialog whose message contains text, and returns it. */
    private static Dialog dialogWith(String text) {
        // Polls the latest dialog until it is showing and its message view contains the text, for
        // up to 15 s.
        AppWait.until("a dialog with " + text, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView msg = d == null ? null : d.findViewById(R.id.dialog_common_msg);
            return d.isShowing() && msg != null && msg.getText().toString().contains(text);
        }, 15000);
        return ShadowDialog.getLatestDialog();
    }

    private static ProductInfo waitForProduct(String bookId) {
        // The product list comes from the server in the background after activation, so this polls
        // until the book's product is known.
        AppWait.until("product " + bookId, () -> Auth.cur().book().getProductInfo(bookId) != null, 15000);
        return Auth.cur().book().getProductInfo(bookId);
    }

    @Test
    public void typedCodeOpensTheBookForEver() {
        ActiveBookActivity screen = startActive();
        enter(screen, "U366A7003XPM");
        // Confirming the success dialog must finish the screen.
        dialogWith("您已成功完成激活").findViewById(R.id.dialog_common_confirm).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(10001, store.table("market_codes").find("code", "U366A7003XPM").getIntValue("usedBy"));
        waitForProduct("B3003");
        assertEquals(0, store.table("market_products").findAll("goodsId", 7003).get(0).getLongValue("endDate"));

        // the same code again gets the code's answer
        ActiveBookActivity again = startActive();
        enter(again, "U366A7003XPM");
        AppWait.until("the answer", () -> "激活码已被使用".equals(ShadowToast.getTextOfLatestToast()), 15000);
    }

    @Test
    public void wrongOrEmptyCodeGetsTheAnswerAndOpensNothing() {
        ActiveBookActivity screen = startActive();
        // The empty code is answered by the screen at once, so its toast is read directly; the
        // unknown code needs the server's answer, so that toast is waited for.
        enter(screen, "");
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        enter(screen, "U366NOSUCHCODE");
        AppWait.until("the answer", () -> "激活码不存在".equals(ShadowToast.getTextOfLatestToast()), 15000);
        // An unknown code must not be added to the store.
        assertNull(store.table("market_codes").find("code", "U366NOSUCHCODE"));
    }

    @Test
    public void scannedQueryCodeOpensTheBookForItsDays() {
        MainActivity main = AppWait.start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick(); // the consent
        // Idles the main looper so the consent's effects finish before the activation screen
        // starts.
        shadowOf(Looper.getMainLooper()).idle();
        ActiveBookActivity screen = startActive();
        screen.binding.titleBar.binding.rightText.performClick();
        // The scanner is started for result and the shadow records it on main, so the test waits
        // for and reads that Intent there.
        AppWait.until("the scanner", () -> shadowOf(main).peekNextStartedActivityForResult() != null, 15000);
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

        Intent result = new Intent().putExtra("result_string", "http://me.app.example/book/active?QueryCode=U366A7005X30");
        // Hands the scanner's result back to main as the scanner would, with the code carried in
        // the link's QueryCode parameter.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, result);
        Dialog ask = dialogWith("即将激活英语听力专项(初一)");
        assertTrue(((TextView) ask.findViewById(R.id.dialog_common_msg)).getText().toString().contains("有效期30天"));
        ask.findViewById(R.id.dialog_common_confirm).performClick();
        dialogWith("您已成功完成激活").findViewById(R.id.dialog_common_confirm).performClick();

        waitForProduct("B2005");
        JSONObject row = store.table("market_products").findAll("goodsId", 7005).get(0);
        // 30L keeps the product in long: 30 × 24 × 3600 × 1000 = 2,592,000,000, past int's
        // 2,147,483,647; the product must run exactly this long from its start.
        assertEquals(30L * 24 * 3600 * 1000, row.getLongValue("endDate") - row.getLongValue("startDate"));
        assertEquals(10001, row.getIntValue("uid"));
    }
}
