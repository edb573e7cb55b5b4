// Stand-in for the app's server (not the real server): billing. Nothing here ever takes money or
// marks an order or a recharge paid: every order and payment record stays unpaid (status 0).
//  mall hosts (client/):
//   - account/my-balance: {balance}
//   - account/recharge-init (moneyAmount, currency): a payment record -> {recId}
//   - order/list (orderId, payStatus, pager.*): the user's orders, paged {pager, list}
//   - order/order-pay-data (orderId): a payment record for the order -> {moneyType, recId, orderId, totalMoney}
//   - order/order-cancel, order/order-del (orderId)
//  pay hosts (client/):
//   - alipay/mobile-go (recId): {payInfo} (an order string for the Alipay SDK stand-in)
//   - weixinpay/mobile-go (recId): {appid, partnerid, prepayId, timeStamp, noncestr, package, sign}
// Orders are seeded from data/orders.json (orderId, uid, orderNum, orderStatus 0 unpaid / 1 paid /
// 2 cancelled, payStatus, totalMoney, moneyType, createTime, goodsList); payment records live in
// table "payments".
package server.pay;

import com.alibaba.fastjson.JSONObject;

import server.core.Codes;
import server.core.Hosts;
import server.core.Pager;
import server.core.Req;
import server.core.Router;
import server.store.DataStore;
import server.store.Table;
import server.store.Users;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Routes eight billing paths to handlers that share two tables: newPayment writes unpaid rows to
 * payments for both recharge-init and order-pay-data, and the two pay-host handlers only look such
 * a row up and tag it with a channel before returning fixed-format data. Every order or payment
 * lookup goes through ownOrder or ownPayment, which answer NOT_FOUND when the row is absent or
 * belongs to another uid. Order cancel and delete act on the seeded row in place. The signatures
 * are the literal "stub", so the Alipay and WeChat Pay services, which check a signature made with
 * the merchant's key, would not accept this data.
 */
public class PayHandler {
    public static final String CURRENCY = "024";
    public static final int UNPAID = 0;
    public static final int CANCELLED = 2;

    private final Users users;
    private final Table orders;
    private final Table payments;

    public PayHandler(DataStore store, Users users) {
        this.users = users;
        this.orders = store.table("orders");
        this.payments = store.table("payments");
    }

    public void register(Router router) {
        router.add(Hosts.MALL, "/client/account/my-balance", this::balance);
        router.add(Hosts.MALL, "/client/account/recharge-init", this::rechargeInit);
        router.add(Hosts.MALL, "/client/order/list", this::orderList);
        router.add(Hosts.MALL, "/client/order/order-pay-data", this::orderPayData);
        router.add(Hosts.MALL, "/client/order/order-cancel", this::orderCancel);
        router.add(Hosts.MALL, "/client/order/order-del", this::orderDelete);
        router.add(Hosts.PAY, "/client/alipay/mobile-go", this::alipay);
        router.add(Hosts.PAY, "/client/weixinpay/mobile-go", this::weixinpay);
    }

    void balance(Req req) throws Exception {
        JSONObject user = users.byUid(req.uid());
        JSONObject data = new JSONObject();
        data.put("balance", user == null ? 0.0 : user.getDoubleValue("balance"));
        req.ok(data);
    }

    void rechargeInit(Req req) throws Exception {
        if (!req.has("moneyAmount")) {
            req.fail(Codes.PARAM_MISSING, "缺少参数moneyAmount");
            return;
        }
        BigDecimal money;
        try {
            money = new BigDecimal(req.param("moneyAmount").trim());
        } catch (NumberFormatException e) {
            req.fail(Codes.PARAM_ERROR, "充值金额错误");
            return;
        }
        if (money.signum() <= 0) {
            req.fail(Codes.PARAM_ERROR, "充值金额错误");
            return;
        }
        JSONObject p = newPayment(req.uid(), money, null);
        p.put("kind", "recharge");
        p.put("currency", req.has("currency") ? req.param("currency") : CURRENCY);
        JSONObject data = new JSONObject();
        data.put("recId", p.getString("recId"));
        req.ok(data);
    }

    /** An unpaid payment record (of an order when orderId is set); the market's orders use it too. */
    public JSONObject newPayment(int uid, BigDecimal money, String orderId) {
        JSONObject p = new JSONObject();
        p.put("recId", "R" + UUID.randomUUID().toString().replace("-", "").substring(0, 20));
        p.put("uid", uid);
        p.put("money", money);
        p.put("status", UNPAID);
        p.put("createTime", System.currentTimeMillis());
        if (orderId != null) {
            p.put("orderId", orderId);
            p.put("kind", "order");
        }
        payments.add(p);
        return p;
    }

    private JSONObject ownOrder(Req req) throws Exception {
        if (!req.has("orderId")) {
            req.fail(Codes.PARAM_MISSING, "缺少参数orderId");
            return null;
        }
        JSONObject o = orders.find("orderId", req.param("orderId"));
        if (o == null || o.getIntValue("uid") != req.uid()) {
            req.fail(Codes.NOT_FOUND, "订单不存在");
            return null;
        }
        return o;
    }

    void orderList(Req req) throws Exception {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject o : orders.findAll("uid", req.uid())) {
            if (req.has("orderId") && !req.param("orderId").equals(o.getString("orderId"))) {
                continue;
            }
            if (req.has("payStatus") && !req.param("payStatus").equals(String.valueOf(o.getIntValue("payStatus")))) {
                continue;
            }
            JSONObject copy = new JSONObject();
            copy.putAll(o);
            copy.remove("uid");
            mine.add(copy);
        }
        mine.sort((a, b) -> Long.compare(b.getLongValue("createTime"), a.getLongValue("createTime")));
        req.ok(Pager.page(mine, req), mine.size());
    }

    void orderPayData(Req req) throws Exception {
        JSONObject o = ownOrder(req);
        if (o == null) {
            return;
        }
        if (o.getIntValue("orderStatus") == CANCELLED) {
            req.fail(Codes.PARAM_ERROR, "订单已取消");
            return;
        }
        JSONObject p = newPayment(req.uid(), o.getBigDecimal("totalMoney"), o.getString("orderId"));
        JSONObject data = new JSONObject();
        data.put("moneyType", o.getString("moneyType") == null ? CURRENCY : o.getString("moneyType"));
        data.put("recId", p.getString("recId"));
        data.put("orderId", o.getString("orderId"));
        data.put("totalMoney", o.getBigDecimal("totalMoney"));
        req.ok(data);
    }

    void orderCancel(Req req) throws Exception {
        JSONObject o = ownOrder(req);
        if (o == null) {
            return;
        }
        o.put("orderStatus", CANCELLED);
        req.ok(null);
    }

    void orderDelete(Req req) throws Exception {
        JSONObject o = ownOrder(req);
        if (o == null) {
            return;
        }
        orders.remove(o);
        req.ok(null);
    }

    private JSONObject ownPayment(Req req) throws Exception {
        if (!req.has("recId")) {
            req.fail(Codes.PARAM_MISSING, "缺少参数recId");
            return null;
        }
        JSONObject p = payments.find("recId", req.param("recId"));
        if (p == null || p.getIntValue("uid") != req.uid()) {
            req.fail(Codes.NOT_FOUND, "支付记录不存在");
            return null;
        }
        return p;
    }

    void alipay(Req req) throws Exception {
        JSONObject p = ownPayment(req);
        if (p == null) {
            return;
        }
        p.put("channel", "alipay");
        String payInfo = "app_id=stub-app&method=alipay.trade.app.pay&charset=utf-8&out_trade_no="
                + p.getString("recId") + "&total_amount=" + p.getBigDecimal("money").toPlainString()
                + "&subject=" + p.getString("kind") + "&sign_type=RSA2&sign=stub";
        JSONObject data = new JSONObject();
        data.put("payInfo", payInfo);
        data.put("recId", p.getString("recId"));
        req.ok(data);
    }

    void weixinpay(Req req) throws Exception {
        JSONObject p = ownPayment(req);
        if (p == null) {
            return;
        }
        p.put("channel", "weixinpay");
        String prepayId = "wx" + p.getString("recId");
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        JSONObject data = new JSONObject();
        data.put("appid", "stub-app");
        data.put("partnerid", "stub-partner");
        data.put("prepayId", prepayId);
        data.put("prepayid", prepayId);
        data.put("timeStamp", timeStamp);
        data.put("timestamp", timeStamp);
        data.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        data.put("package", "Sign=WXPay");
        data.put("sign", "stub");
        data.put("recId", p.getString("recId"));
        req.ok(data);
    }
}
