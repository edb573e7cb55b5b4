package com.up366.mobile.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.up366.common.EventBusUtilsUp;
import com.up366.mobile.AppWait;
import com.up366.mobile.R;
import com.up366.mobile.TestServer;
import com.up366.mobile.common.event.HasBuyProductRefresh;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.user.BuyActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.store.DataStore;

/** Current version: a product's page, buying it, paying through the billing stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailActivityTest {
    private static DataStore store;

    @BeforeClass
    public static void server() throws Exception {
        store = TestServer.start().getStore();
    }

    @Before
    public void signIn() {
        AppWait.login("student01", "123456");
        Auth.cur().book().fetchMyProducts();
        AppWait.until("the user's products", () -> Auth.cur().book().getProductInfo("B3002") != null, 15000);
    }

    @After
    public void unpaidAgain() {
        PayTask.setResultForTest(null);
        AppWait.destroyAll();
    }

    /** The goods as the market list hands them to the product page. */
    private static Intent productIntent(int goodsId) {
        JSONObject row = store.table("market_goods").find("goodsId", goodsId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class);
        intent.putExtra("goodsInfo", JSON.parseObject(row.toJSONString(), GoodsInfo.class));
        return intent;
    }

    /** From the product page to the pay type dialog of a new order. */
    private Dialog buyUpToPayment(ProductDetailActivity detail) {
        detail.findViewById(R.id.buyIt2RL).performClick();
        Intent buy = shadowOf(detail).getNextStartedActivity();
        assertEquals(BuyActivity.class.getName(), buy.getComponent().getClassName());
        AppWait.start(BuyActivity.class, buy);
        AppWait.until("the pay type dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.pay_dialog_zhifubao) != null
                && ShadowDialog.getLatestDialog().isShowing(), 15000);
        return ShadowDialog.getLatestDialog();
    }

    private static List<JSONObject> ordersOf7001() {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : store.table("orders").findAll("uid", 10001)) {
            if (o.getJSONArray("goodsList").getJSONObject(0).getIntValue("goodsId") == 7001) {
                list.add(o);
            }
        }
        return list;
    }

    /** Hears the user's products fetched. */
    public static class Products {
        volatile boolean refreshed;

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent(HasBuyProductRefresh e) {
            refreshed = true;
        }
    }

    @Test
    public void buyingCreatesAnOrderThatStaysUnpaidAndTheBookLocked() {
        ProductDetailActivity detail = AppWait.start(ProductDetailActivity.class, productIntent(7001));
        AppWait.until("the description", () -> detail.findViewById(R.id.loading).getVisibility() == View.GONE, 15000);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tryIt).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.studyIt).getVisibility());
        assertEquals("¥19.90", ((TextView) detail.findViewById(R.id.buyIt2GoodsPrice)).getText().toString().replace(" ", ""));

        int before = ordersOf7001().size();
        Dialog payType = buyUpToPayment(detail);
        List<JSONObject> orders = ordersOf7001();
        assertEquals(before + 1, orders.size());
        JSONObject order = orders.get(orders.size() - 1);
        assertEquals(0, order.getIntValue("orderStatus"));

        payType.findViewById(R.id.pay_dialog_zhifubao).performClick();
        payType.findViewById(R.id.pay_dialog_to_pay_btn).performClick();
        AppWait.until("the payment's answer", () -> "支付失败！".equals(ShadowToast.getTextOfLatestToast()), 15000);
        List<JSONObject> payments = store.table("payments").findAll("orderId", order.getString("orderId"));
        JSONObject payment = payments.get(payments.size() - 1);
        assertEquals("alipay", payment.getString("channel"));
        assertEquals(0, payment.getIntValue("status"));
        assertEquals(0, order.getIntValue("orderStatus"));

        Products products = new Products();
        EventBusUtilsUp.register(products);
        try {
            Auth.cur().book().fetchMyProducts();
            AppWait.until("the products again", () -> products.refreshed, 15000);
        } finally {
            EventBusUtilsUp.unregister(products);
        }
        assertNull(Auth.cur().book().getProductInfo("B3001"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tryIt).getVisibility());
    }

    @Test
    public void aPaymentReportedDoneDoesNotUnlockWhileTheOrderIsUnpaid() {
        ProductDetailActivity detail = AppWait.start(ProductDetailActivity.class, productIntent(7001));
        Dialog payType = buyUpToPayment(detail);
        // the test's own call: the billing stand-in says paid, the shop's order says otherwise
        PayTask.setResultForTest("resultStatus={9000};memo={};result={}");
        payType.findViewById(R.id.pay_dialog_zhifubao).performClick();
        payType.findViewById(R.id.pay_dialog_to_pay_btn).performClick();
        AppWait.until("the order check", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView msg = d == null ? null : d.findViewById(R.id.dialog_common_msg);
            return msg != null && d.isShowing() && msg.getText().toString().contains("订单未支付");
        }, 15000);
        assertNull(Auth.cur().book().getProductInfo("B3001"));
    }

    @Test
    public void ownedProductShowsStudyAndRemainingDays() {
        ProductDetailActivity detail = AppWait.start(ProductDetailActivity.class, productIntent(7002));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.studyIt).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.buyIt).getVisibility());
        TextView remain = detail.findViewById(R.id.remain);
        assertTrue(remain.getText().toString().startsWith("剩余有效期："));
        assertNotNull(Auth.cur().book().getProductInfo("B3002"));
    }
}
