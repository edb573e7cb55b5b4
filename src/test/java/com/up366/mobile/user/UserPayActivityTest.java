/*
 * Opens the recharge screen after login and checks three paths against the server's payments
 * table, counting only recharge records of uid 10001. Choosing 100 with the default channel must
 * create one unpaid alipay record and leave the balance at zero. A typed zero must be refused
 * before any request is made. An amount too long for an int must be clamped while it is typed.
 */
package com.up366.mobile.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.up366.mobile.AppWait;
import com.up366.mobile.R;
import com.up366.mobile.TestServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.List;

import server.store.DataStore;

/** Current version: recharging the account through the billing stand-ins (unpaid). */
@RunWith(RobolectricTestRunner.class)
public class UserPayActivityTest {
    /**
     * The server's data store, fetched once per class and read by recharges() and by the balance
     * check.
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

    private static UserPayActivity startPay() {
        // Every test logs in again; the screen is started through AppWait so that destroyAll in
        // finish() ends it.
        AppWait.login("student01", "123456");
        return AppWait.start(UserPayActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserPayActivity.class));
    }

    private static List<JSONObject> recharges() {
        List<JSONObject> list = store.table("payments").findAll("kind", "recharge");
        // findAll matches on kind alone, so records of other users are removed here.
        list.removeIf(p -> p.getIntValue("uid") != 10001);
        return list;
    }

    @Test
    public void rechargeMakesAnUnpaidRecordAndLeavesTheBalance() {
        UserPayActivity pay = startPay();
        // Counting before the click lets the test expect exactly one new record, however many
        // earlier tests made.
        int before = recharges().size();
        pay.findViewById(R.id.user_pay_100_rmb).performClick();
        // After 100 is picked, the zhifubao option is the selected channel, which the record later
        // shows as "alipay".
        assertTrue(pay.findViewById(R.id.user_pay_zhifubao).isSelected());
        pay.findViewById(R.id.user_pay_money_btn).performClick();
        // The payment is never completed, so the screen answers with a failure toast and the
        // record stays at status 0.
        AppWait.until("the payment's answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 15000);

        List<JSONObject> list = recharges();
        assertEquals(before + 1, list.size());
        JSONObject record = list.get(list.size() - 1);
        // compareTo ignores scale, so 100, 100.0 and 100.00 all match.
        assertEquals(0, new BigDecimal("100.0").compareTo(record.getBigDecimal("money")));
        assertEquals("alipay", record.getString("channel"));
        assertEquals(0, record.getIntValue("status"));
        assertEquals(0, store.table("users").find("uid", 10001).getBigDecimal("balance").signum());
        // After the failure the pay button is enabled again for another try.
        assertTrue(pay.findViewById(R.id.user_pay_money_btn).isEnabled());
    }

    @Test
    public void zeroAmountIsClearedAndRefusedBeforeTheServer() {
        UserPayActivity pay = startPay();
        int before = recharges().size();
        EditText any = pay.findViewById(R.id.user_pay_any_rmb);
        any.requestFocus();
        any.setText("0");
        pay.findViewById(R.id.user_pay_money_btn).performClick();
        // the leading zero is stripped, which leaves no amount
        assertEquals("请输入充值的金额！", ShadowToast.getTextOfLatestToast());
        // The refusal happens on the screen, so no record was added.
        assertEquals(before, recharges().size());
    }

    @Test
    public void anAmountLongerThanAnIntIsClampedToTheLimit() {
        UserPayActivity pay = startPay();
        EditText any = pay.findViewById(R.id.user_pay_any_rmb);
        any.requestFocus();
        any.setText("12345678901");
        // "12345678901" has 11 digits, too many for an int; the field is rewritten to the 50000
        // limit and a toast states that limit.
        assertEquals("50000", any.getText().toString());
        assertEquals("最多充值5万爱豆", ShadowToast.getTextOfLatestToast());
    }
}
