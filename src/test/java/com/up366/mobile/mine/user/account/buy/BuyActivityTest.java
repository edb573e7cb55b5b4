/*
 * Covers buying a book against the test server. The cases are: confirming an order that uses the
 * one usable voucher; the pay selector and a failed payment that cancels the order; ordering at
 * full price once the voucher box is unchecked; and pressing pay after the server refused to make
 * an order. Two tests reach BuyActivity through the shelf's chapter page, so the intent carries
 * what that page puts in it. The third builds its own Product for a goods id the server has no
 * order for. Each test logs in as the seed student and compares the server's orders, coupons and
 * products tables before and after.
 */
package com.up366.mobile.mine.user.account.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.up366.logic.mine.db.Product;
import com.up366.mobile.AppWait;
import com.up366.mobile.R;
import com.up366.mobile.TestServer;
import com.up366.mobile.course.CourseTestSupport;
import com.up366.mobile.market.bookshelf.BookShelfTest;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.store.DataStore;

/**
 * Previous version: buying a shelf book from its chapter page: confirming an order with a
 * voucher, paying unpaid, the order cancelled.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyActivityTest {
    /**
     * Data store of the running test server, shared by all tests.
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

    /** A book of the shelf that the user has not bought: its chapter page's buy button. */
    private static Intent buyIntent() throws Exception {
        // Opens the shelf book that this user has not bought, so its chapter page offers a buy
        // button.
        Activity book = BookShelfTest.openBook(BookShelfTest.shelf(), "英语同步练习", "B3001");
        AppWait.until("the buy button", () -> CourseTestSupport.shows(book.getWindow().getDecorView(), "购买"), 15000);
        CourseTestSupport.clickText(book.getWindow().getDecorView(), "购买");
        // The buy button only queues BuyActivity's intent, which is returned so that the test
        // starts the screen itself.
        return shadowOf(book).getNextStartedActivity();
    }

    @Test
    public void unpaidOrderWithVoucherIsCancelledAndTheVoucherKept() throws Exception {
        AppWait.loginOld("student01", "123456");
        BuyActivity buy = AppWait.start(BuyActivity.class, buyIntent());
        RadioGroup vouchers = buy.findViewById(R.id.money_radiogroup);
        // the usable voucher (5 off from 10) is offered and chosen; the expired one is not
        AppWait.until("the order's vouchers", () -> vouchers.getChildCount() == 1, 15000);
        TextView shouldPay = buy.findViewById(R.id.confirm_buy_should_pay);
        // 19.90 less the 5 voucher gives 14.90. The shown text is passed as the failure message,
        // so a wrong price appears in the report.
        assertTrue(shouldPay.getText().toString(), shouldPay.getText().toString().contains("14.90"));

        // Counted before paying, because the new order row appears only once pay is pressed.
        int before = store.table("orders").all().size();
        buy.findViewById(R.id.cba_pay_btn).performClick();
        AppWait.until("the pay selector", () -> buy.getFragmentManager().findFragmentByTag("buySelectDialog") != null, 15000);
        List<JSONObject> orders = store.table("orders").all();
        assertEquals(before + 1, orders.size());
        // The last row is the order that was just added.
        JSONObject order = orders.get(orders.size() - 1);
        assertEquals("BN001", order.getString("bonusId"));
        // compareTo is used rather than equals, so 14.9 and 14.90 match despite a different scale.
        assertEquals(0, order.getBigDecimal("totalMoney").compareTo(new java.math.BigDecimal("14.9")));

        DialogFragment selector = (DialogFragment) buy.getFragmentManager().findFragmentByTag("buySelectDialog");
        ((AlertDialog) selector.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();  // Alipay
        AppWait.until("the payment's answer", () -> "支付失败！".equals(ShadowToast.getTextOfLatestToast()), 15000);
        assertEquals(2, order.getIntValue("orderStatus"));      // cancelled on the server
        // The voucher is unused again (0), so the cancelled order did not spend it.
        assertEquals(0, store.table("market_coupons").find("bonusId", "BN001").getIntValue("useStatus"));
        // No product row for goods 7001 was granted to the user after the failed payment.
        assertNull(productOf7001());
    }

    @Test
    public void uncheckingTheVoucherBoxOrdersAtTheFullPrice() throws Exception {
        AppWait.loginOld("student01", "123456");
        BuyActivity buy = AppWait.start(BuyActivity.class, buyIntent());
        RadioGroup vouchers = buy.findViewById(R.id.money_radiogroup);
        AppWait.until("the order's vouchers", () -> vouchers.getChildCount() == 1, 15000);
        // the voucher box shows under the vouchers
        assertTrue(buy.findViewById(R.id.no_vouchers_checkBox).getHeight() > 0);
        buy.findViewById(R.id.no_vouchers_checkBox).performClick();
        TextView shouldPay = buy.findViewById(R.id.confirm_buy_should_pay);
        // Unchecking drops the voucher, and the price returns to the full 19.90.
        assertTrue(shouldPay.getText().toString(), shouldPay.getText().toString().contains("19.90"));

        int before = store.table("orders").all().size();
        buy.findViewById(R.id.cba_pay_btn).performClick();
        AppWait.until("the order", () -> store.table("orders").all().size() == before + 1, 15000);
        // Index before is the first row added since counting, which is the new order.
        JSONObject order = store.table("orders").all().get(before);
        // The full-price order carries no voucher id.
        assertNull(order.getString("bonusId"));
        assertEquals(0, order.getBigDecimal("totalMoney").compareTo(new java.math.BigDecimal("19.9")));
    }

    @Test
    public void payingAfterTheOrderWasRefusedLeavesTheScreenAsItIs() throws Exception {
        AppWait.loginOld("student01", "123456");
        // The server makes no order for this goods id, so BuyActivity has no order to pay.
        Product gone = new Product();
        gone.setProductId(7999);
        gone.setProduct_name("已下架的练习");
        BuyActivity buy = AppWait.start(BuyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BuyActivity.class).putExtra("product", gone));
        // String.valueOf turns a missing toast into the text "null", so the check doesn't throw
        // before the refusal arrives.
        AppWait.until("the refusal", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("获取订单失败"), 15000);

        int before = store.table("orders").all().size();
        buy.findViewById(R.id.cba_pay_btn).performClick();
        // Nothing is expected to happen here, so there is no condition to wait on. Idling the main
        // looper runs whatever the click posted before the order count is compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, store.table("orders").all().size());
        assertFalse(buy.isFinishing());
    }

    /**
     * Scans the student's product rows for goods 7001 and returns null when there is none.
     */
    private static JSONObject productOf7001() {
        for (JSONObject p : store.table("market_products").findAll("uid", 10001)) {
            if (p.getIntValue("goodsId") == 7001) {
                return p;
            }
        }
        return null;
    }
}
