/*
 * Wraps the shop and payment HTTP endpoints for recharging, paying and managing orders, and
 * mirrors the user's order list into the local database. Each method posts a request through
 * HttpUtilsUp. handleResponse, where overridden, parses the body or touches the database.
 * onResponse then either hands the result to a callback or posts an event on the event bus, so
 * callers learn outcomes by subscribing rather than from return values. Order-list methods update
 * the UserOrder table first and then post the table's rows sorted newest first. The recId returned
 * by rechargeMoney, or carried in PayStatus by payOrder, is the value aliPay and wxPay take.
 */
package com.up366.mobile.common.logic;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.callback.ICallbackResponse;
import com.up366.common.http.HttpUtilsUp;
import com.up366.common.http.RequestParams;
import com.up366.common.http.Response;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.common.event.CancelUserOrder;
import com.up366.mobile.common.event.CreateOrderEvent;
import com.up366.mobile.common.event.DeleteUserOrder;
import com.up366.mobile.common.event.InitCreateOrderEvent;
import com.up366.mobile.common.event.LoadUserOrder;
import com.up366.mobile.common.event.PayStatus;
import com.up366.mobile.common.event.WXNoticationEvent;
import com.up366.mobile.common.logic.db.DbMgr;
import com.up366.mobile.common.logic.model.CreateOrder;
import com.up366.mobile.common.logic.model.InitCreateOrder;
import com.up366.mobile.common.logic.model.PostOrderData;
import com.up366.mobile.common.logic.model.UserOrder;
import com.up366.mobile.common.logic.model.WXOrderInfo;
import com.up366.mobile.common.utils.ResponseUtil;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.pay.ali_pay.PayResult;
import com.up366.pay.eventbus.BuyResult;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.xutils.db.sqlite.WhereBuilder;

/**
 * Keeps no per-request state, so overlapping calls are independent and their events may arrive in
 * any order.
 */
public class AccountMgr {
    private final Manager manager;
    private final DbMgr db;

    public AccountMgr(Manager manager) {
        this.manager = manager;
        // Fetched once from the manager and shared by every handleResponse that reads or writes
        // UserOrder rows.
        this.db = manager.db();
    }

    /**
     * money is sent as its Java string form, e.g. 12.5 becomes "12.5" and 10 becomes "10.0".
     */
    public void rechargeMoney(final double money, final ICallbackResponse<String> callBack) {
        HttpUtilsUp.post(new RequestParams<String>("https://shop.vendor.example/client/account/recharge-init") {
            @Override
            public void initParams(final Map<String, Object> pr) {
                pr.put("moneyAmount", money + "");
                pr.put("currency", "024");
            }

            public void onResponse(Response response, String result) {
                // The "recId" field is parsed from the body whatever the response code, so the
                // callback's caller must check response before using it.
                callBack.onResult(response, JSON.parseObject(response.getResponse()).getString("recId"));
            }
        });
    }

    /**
     * Runs in two steps: it fetches payInfo for recId, then opens the payment page. On a nonzero
     * code it shows the payInfo value as toast text and posts BuyResult 12 with an empty status,
     * the same code the page posts on failure.
     */
    public void aliPay(String recId, Activity activity) {
        getALIPayOrder(recId, (response, payInfo) -> {
            if (response.getCode() != 0) {
                ToastUtils.show(payInfo);
                EventBusUtilsUp.post(new BuyResult(12, ""));
            } else {
                gotoALIPayPage(payInfo, activity);
            }
        });
    }

    private void gotoALIPayPage(String payInfo, Activity activity) {
        // PayTask.pay blocks until the user finishes paying, so it runs on a new thread instead of
        // the caller's thread.
        Runnable payRunnable = () -> {
            PayTask alipay = new PayTask(activity);
            // 调用支付接口， 获取支付结果
            String result = alipay.pay(payInfo, true);
            // PayResult splits the SDK's raw result string so that resultStatus can be compared.
            PayResult payResult = new PayResult(result);
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                ToastUtils.show("支付成功");
                EventBusUtilsUp.post(new BuyResult(11, resultStatus));
            } else {
                // "8000" only shows a toast and posts no BuyResult, so subscribers receive no
                // result event for this status. Any other status besides "9000" is logged and
                // posts BuyResult 12 with that status.
                if (TextUtils.equals(resultStatus, "8000")) {
                    ToastUtils.show("支付结果确认中");
                } else {
                    ToastUtils.show("支付失败");
                    Logger.warn("支付失败:" + resultStatus);
                    EventBusUtilsUp.post(new BuyResult(12, resultStatus));
                }
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * On an error response it logs the body but still parses it and calls back. The caller decides
     * what to do from response.getCode().
     */
    private void getALIPayOrder(final String recId, final ICallbackResponse<String> callBack) {
        HttpUtilsUp.post(new RequestParams<String>("https://payment.vendor.example/client/alipay/mobile-go") {
            @Override
            public void initParams(Map<String, Object> param) {
                param.put("recId", recId);
            }

            @Override
            public void onResponse(Response response, String result) {
                if (response.isError()) {
                    Logger.error("getALIPayOrder error" + response.getResponse());
                }
                JSONObject obj = JSON.parseObject(response.getResponse());
                callBack.onResult(response, obj.getString("payInfo"));
            }
        });
    }

    private void getWXPayOrder(final String recId, final ICallbackResponse<WXOrderInfo> callBack) {
        HttpUtilsUp.post(new RequestParams<WXOrderInfo>("https://payment.vendor.example/client/weixinpay/mobile-go") {
            @Override
            public void initParams(Map<String, Object> param) {
                param.put("recId", recId);
            }

            @Override
            public WXOrderInfo handleResponse(Response response, String result) {
                return JSON.parseObject(response.getResponse(), WXOrderInfo.class);
            }

            public void onResponse(Response response, WXOrderInfo rs) {
                callBack.onResult(response, rs);
            }
        });
    }

    /**
     * On success no payment SDK is called here. WXNoticationEvent carries the activity and order
     * info to a subscriber. On failure the toast shows the raw response body.
     */
    public void wxPay(String recId, Activity activity) {
        getWXPayOrder(recId, (response, wxOrderInfo) -> {
            if (response.getCode() != 0) {
                ToastUtils.show(response.getResponse());
                EventBusUtilsUp.post(new BuyResult(12, ""));
            } else {
                EventBusUtilsUp.post(new WXNoticationEvent(activity, wxOrderInfo));
            }
        });
    }

    /**
     * Works in two phases. loadUserOrder first posts the cached rows as a LoadUserOrder, then the
     * network reply posts a second LoadUserOrder, so subscribers see two events per call.
     */
    public void fetchMyOrderFromWeb(String orderId) {
        loadUserOrder();
        HttpUtilsUp.post(new RequestParams<List<UserOrder>>("http://shop-api.vendor.example/client/order/list") {
            public void initParams(final Map<String, Object> pr) {
                pr.put("type", 3);
                // The orderId filter is sent only when the argument is non-empty. Otherwise the
                // server is asked for the whole list.
                if (!StringUtils.isEmptyOrNull(orderId)) {
                    pr.put("orderId", orderId);
                }
                // Only page 1 with a size of 500 is requested, so at most 500 orders are fetched
                // and cached.
                pr.put("pager.currentPage", String.valueOf(1));
                pr.put("pager.pageSize", "500");
            }

            @Override
            public List<UserOrder> handleResponse(Response response, String result) {
                List<UserOrder> rs = ResponseUtil.parsePagerList(result, UserOrder.class);
                // Clearing the table before saving makes it an exact copy of this reply. Orders
                // absent from the reply disappear locally, and a null result leaves the table
                // empty.
                db.deleteAll(UserOrder.class);
                if (rs != null)
                    db.saveOrUpdateAll(rs);
                return getOrderListBySort(rs);
            }

            public void onResponse(Response response, List<UserOrder> rs) {
                EventBusUtilsUp.post(new LoadUserOrder(response, rs));
            }
        });
    }

    private void loadUserOrder() {
        // The database read runs on a global task instead of the caller's thread. This event is
        // built without a Response, unlike the network one.
        TaskUtils.postGlobleTask(() -> EventBusUtilsUp.post(new LoadUserOrder(getOrderListBySort(db.findAll(UserOrder.class)))));
    }

    /**
     * Asks the server how the order is to be paid. The event carries moneyType and recId for the
     * next payment step.
     */
    public void payOrder(String orderId) {
        HttpUtilsUp.post(new RequestParams<String>("https://shop-api.vendor.example/client/order/order-pay-data") {
            @Override
            public void initParams(final Map<String, Object> pr) {
                pr.put("orderId", orderId);
            }

            public void onResponse(Response response, String result) {
                if (response.getCode() == 0) {
                    JSONObject obj = JSON.parseObject(result);
                    String moneyType = obj.getString("moneyType");
                    String recId = obj.getString("recId");
                    EventBusUtilsUp.post(new PayStatus(response, moneyType, recId, orderId));
                } else {
                    // On a nonzero code both fields are empty strings, so subscribers must check
                    // response before starting a payment.
                    EventBusUtilsUp.post(new PayStatus(response, "", "", orderId));
                }
            }
        });
    }


    public void cancelOrder(String orderId) {
        HttpUtilsUp.post(new RequestParams<List<UserOrder>>("http://shop-api.vendor.example/client/order/order-cancel") {
            public void initParams(final Map<String, Object> pr) {
                pr.put("orderId", orderId);
            }

            public List<UserOrder> handleResponse(Response response, String result) {
                // Marks the cached order as status 2 locally instead of refetching the list. If
                // the row is not cached, only the re-read list is returned.
                UserOrder userOrder = db.findById(UserOrder.class, orderId);
                if (userOrder != null) {
                    userOrder.setOrderStatus(2);
                    db.saveOrUpdate(userOrder);
                }
                // Returns the whole table re-read after the update, so the event reflects the
                // local change.
                return getOrderListBySort(db.findAll(UserOrder.class));
            }

            @Override
            public void onResponse(Response response, List<UserOrder> result) {
                EventBusUtilsUp.post(new CancelUserOrder(response, result));
            }
        });
    }

    // newest orders first
    @NonNull
    private List<UserOrder> getOrderListBySort(List<UserOrder> rs) {
        // Compares t1 to userOrder, which reverses the order. E.g. createTime 200 sorts before
        // 100. The list is sorted in place and the same instance is returned.
        Collections.sort(rs, (userOrder, t1) -> Long.compare(t1.getCreateTime(), userOrder.getCreateTime()));
        return rs;
    }

    public void deleteOrder(final String orderId) {
        HttpUtilsUp.post(new RequestParams<List<UserOrder>>("http://shop-api.vendor.example/client/order/order-del") {
            public void initParams(final Map<String, Object> pr) {
                pr.put("orderId", orderId);
            }

            public List<UserOrder> handleResponse(Response response, String result) {
                // Removes the row by the order_id column. A missing row deletes nothing, and the
                // remaining rows are still posted.
                db.delete(UserOrder.class, WhereBuilder.b("order_id", "=", orderId));
                return getOrderListBySort(db.findAll(UserOrder.class));
            }

            @Override
            public void onResponse(Response response, List<UserOrder> result) {
                EventBusUtilsUp.post(new DeleteUserOrder(response, result));
            }
        });
    }

    public void initCreateOrder(final String goodsIds) {
        HttpUtilsUp.post(new RequestParams<InitCreateOrder>("https://shop-api.vendor.example/client/order/submit-init") {
            @Override
            public void initParams(final Map<String, Object> pr) {
                // goodsIds is passed through as one string, exactly as the caller formatted it.
                pr.put("goodsIds", goodsIds);
                pr.put("currency", "024");
            }

            public InitCreateOrder handleResponse(Response response, String result) {
                return JSON.parseObject(result, InitCreateOrder.class);
            }

            @Override
            public void onResponse(Response response, InitCreateOrder result) {
                EventBusUtilsUp.post(new InitCreateOrderEvent(response, result));
            }
        });
    }

    public void createOrder(PostOrderData postOrderData) {
        HttpUtilsUp.post(new RequestParams<CreateOrder>("https://shop-api.vendor.example/client/order/submit") {
            @Override
            public void initParams(final Map<String, Object> pr) {
                // The whole PostOrderData object is serialized into one JSON string under "data"
                // rather than being sent as separate fields.
                pr.put("data", JSONObject.toJSON(postOrderData).toString());
                pr.put("isAgent", "0");
            }

            public CreateOrder handleResponse(Response response, String result) {
                return JSON.parseObject(result, CreateOrder.class);
            }

            @Override
            public void onResponse(Response response, CreateOrder result) {
                // The event carries the parsed CreateOrder, or whatever parseObject produced from
                // the body.
                EventBusUtilsUp.post(new CreateOrderEvent(response, result));
            }
        });
    }
}
