/*
 * Exercises the activation screen that is reached from a book's buying page. The first press of
 * aba_active looks the typed code up, and the same button turns into the activate button only once
 * the server has named the code's book. Both tests log in as the seed student, open BuyActivity
 * with a hand-built Product, press its activate button and start the intent that click queued, so
 * the screen gets the intent the app itself builds. Every started activity is destroyed after each
 * test so that screens don't carry into the next one.
 */
package com.up366.mobile.mine.user.account.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.up366.logic.mine.db.Product;
import com.up366.mobile.AppWait;
import com.up366.mobile.R;
import com.up366.mobile.TestServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.store.DataStore;

/** Previous version: from the buying page, looking a code up, then activating it. */
@RunWith(RobolectricTestRunner.class)
public class ActiveBookActivityTest {
    /**
     * The running server's data store, shared by all tests and read to check what an activation
     * wrote.
     */
    private static DataStore store;

    @BeforeClass
    public static void server() throws Exception {
        store = TestServer.start().getStore();
    }

    @After
    public void finish() {
        AppWait.destroyAll();
    }

    /** The buying page of a book (the intent its chapter page builds), then its activate button. */
    private static ActiveBookActivity startActive() {
        AppWait.loginOld("student01", "123456");
        Product product = new Product();
        product.setSpid("9");
        product.setProductId(7001);
        product.setProduct_name("英语同步练习(三年级上)");
        product.setProduct_price(19.9f);
        BuyActivity buy = AppWait.start(BuyActivity.class, new Intent(RuntimeEnvironment.getApplication(), BuyActivity.class).putExtra("product", product));
        buy.findViewById(R.id.cba_active_btn).performClick();
        // The click only queues the intent; getNextStartedActivity takes it, and AppWait.start
        // launches the screen from it.
        return AppWait.start(ActiveBookActivity.class, shadowOf(buy).getNextStartedActivity());
    }

    private static void enter(ActiveBookActivity screen, String code) {
        ((EditText) screen.findViewById(R.id.aba_code_editText)).setText(code);
        screen.findViewById(R.id.aba_active).performClick();
    }

    @Test
    public void codeIsLookedUpThenActivatedForItsDays() {
        ActiveBookActivity screen = startActive();
        assertEquals("查找", ((Button) screen.findViewById(R.id.aba_active)).getText().toString());
        // An unknown code only gets the not-found toast, so the next entry is looked up again.
        enter(screen, "U366A7006X09");
        AppWait.until("the wrong code's answer", () -> "激活码不存在".equals(ShadowToast.getTextOfLatestToast()), 15000);
        enter(screen, "U366A7006X90");
        TextView name = screen.findViewById(R.id.aba_book_item_tv_name);
        AppWait.until("the code's book", () -> name.getVisibility() == View.VISIBLE, 15000);
        assertEquals("英语阅读理解(初一)", name.getText().toString());
        assertEquals("有效期90天", ((TextView) screen.findViewById(R.id.aba_book_item_tv_leve)).getText().toString());
        assertEquals("激活", ((Button) screen.findViewById(R.id.aba_active)).getText().toString());

        screen.findViewById(R.id.aba_active).performClick();
        AppWait.until("the activation", () -> "激活成功。。。".equals(ShadowToast.getTextOfLatestToast()), 15000);
        TextView msg = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_d_f_msg);
        assertEquals("已成功激活教材:英语阅读理解(初一)", msg.getText().toString());
        JSONObject product = store.table("market_products").findAll("goodsId", 7006).get(0);
        // 10001 is the uid of the seed student who logged in as student01.
        assertEquals(10001, product.getIntValue("uid"));
        // The granted validity is the code's 90 days in milliseconds: 90 × 24 × 3600 × 1000 =
        // 7,776,000,000 between startDate and endDate.
        assertEquals(90L * 24 * 3600 * 1000, product.getLongValue("endDate") - product.getLongValue("startDate"));
    }

    @Test
    public void usedCodeGetsTheCodesAnswer() {
        ActiveBookActivity screen = startActive();
        enter(screen, "U366A7001USED");
        AppWait.until("the answer", () -> "激活码已被使用".equals(ShadowToast.getTextOfLatestToast()), 15000);
        // A used code never brings up the activate step, and the code's server row still names its
        // earlier user 10002 rather than the logged-in student.
        assertNotEquals("激活", ((Button) screen.findViewById(R.id.aba_active)).getText().toString());
        assertEquals(10002, store.table("market_codes").find("code", "U366A7001USED").getIntValue("usedBy"));
    }
}
