/*
 * Tests the recharge screen against the test server, where starting a payment writes a record but
 * the payment itself fails, so recharges stay unpaid. recharges() reads the seed user's rows of
 * kind recharge in the payments table. Each test compares that count before and after pressing the
 * Alipay button, and every started activity is destroyed afterwards.
 */
package com.up366.mobile.mine.user.account.recharge;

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

/** Previous version: recharging through the billing stand-ins (unpaid). */
@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {
    private static DataStore store;

    @BeforeClass
    public static void server() throws Exception {
        store = TestServer.start().getStore();
    }

    @After
    public void finish() {
        AppWait.destroyAll();
    }

    private static List<JSONObject> recharges() {
        List<JSONObject> list = store.table("payments").findAll("kind", "recharge");
        // The list from findAll is trimmed to uid 10001, the student logged in as student01.
        list.removeIf(p -> p.getIntValue("uid") != 10001);
        return list;
    }

    private static RechargeActivity startRecharge() {
        AppWait.loginOld("student01", "123456");
        return AppWait.start(RechargeActivity.class, new Intent(RuntimeEnvironment.getApplication(), RechargeActivity.class));
    }

    @Test
    public void chosenAmountMakesAnUnpaidRecharge() {
        RechargeActivity screen = startRecharge();
        int before = recharges().size();
        // radio_one picks the preset amount that the record below holds as 100.
        screen.findViewById(R.id.radio_one).performClick();
        screen.findViewById(R.id.alipay_recharge_btn).performClick();
        AppWait.until("the payment's answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 15000);

        List<JSONObject> list = recharges();
        assertEquals(before + 1, list.size());
        JSONObject record = list.get(list.size() - 1);
        // compareTo ignores scale, so a stored 100.00 also matches.
        assertEquals(0, new BigDecimal("100").compareTo(record.getBigDecimal("money")));
        assertEquals("alipay", record.getString("channel"));
        // Status 0 and an untouched zero balance show the recharge stayed unpaid after the failed
        // payment.
        assertEquals(0, record.getIntValue("status"));
        assertEquals(0, store.table("users").find("uid", 10001).getBigDecimal("balance").signum());
        // The button is enabled again after the failure, so the user can retry.
        assertTrue(screen.findViewById(R.id.alipay_recharge_btn).isEnabled());
    }

    @Test
    public void aDecimalAmountIsRefusedBeforeTheServer() {
        RechargeActivity screen = startRecharge();
        int before = recharges().size();
        EditText amount = screen.findViewById(R.id.recharge_input_text);
        amount.setText("1.5");
        // The field keeps the decimal text. The refusal comes only when the button is pressed, and
        // no recharge record is written for it.
        assertEquals("1.5", amount.getText().toString());
        screen.findViewById(R.id.alipay_recharge_btn).performClick();
        assertEquals("请输入充值的金额！！", ShadowToast.getTextOfLatestToast());
        assertEquals(before, recharges().size());
        assertTrue(screen.findViewById(R.id.alipay_recharge_btn).isEnabled());
    }
}
