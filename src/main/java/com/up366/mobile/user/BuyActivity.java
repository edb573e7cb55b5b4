/*
 * Drives one purchase as a chain of event bus answers on the main thread, each handler starting
 * the next request. The fields carry the chain's state between the handlers: initCreateOrder and
 * postOrderData come from the first answer, orderId from the second, and waitingPayResult marks a
 * second reading of the order list. Every handler returns at once when the screen is gone or when
 * its event comes out of order, so stray answers do nothing. Each failure shows a dialog that
 * closes the screen.
 */
package com.up366.mobile.user;

import android.databinding.DataBindingUtil;
import android.os.Bundle;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.NetworkUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.log.Logger;
import com.up366.mobile.R;
import com.up366.mobile.common.dialog.DialogOk;
import com.up366.mobile.common.dialog.PayTypeDialog;
import com.up366.mobile.common.event.CreateOrderEvent;
import com.up366.mobile.common.event.InitCreateOrderEvent;
import com.up366.mobile.common.event.LoadUserOrder;
import com.up366.mobile.common.event.PayStatus;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.model.BuyGood;
import com.up366.mobile.common.logic.model.InitCreateOrder;
import com.up366.mobile.common.logic.model.PostOrderData;
import com.up366.mobile.common.logic.model.UserOrder;
import com.up366.mobile.common.ui.baseui.BaseActivity;
import com.up366.mobile.databinding.UserBuyActivityLayoutBinding;
import com.up366.pay.eventbus.BuyResult;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Buys the goods of the "good" extra (a BuyGood): the server prepares the order (initCreateOrder),
 * the order is submitted (createOrder, paid from the balance when it covers the total), and its
 * state is read back from the order list. An order that is still unpaid is paid through the pay
 * type dialog (Alipay, WeChat, or recharge first). The purchase counts only when the order list
 * says the order is paid; then BuyResult 21 is posted and the bought products are fetched again.
 */
public class BuyActivity extends BaseActivity {
    /**
     * Order status in the order list: 1 paid (2 is cancelled, see UserOrder).
     */
    private static final int ORDER_PAID = 1;

    /**
     * Set in onCreate before any request is made, so the handlers can rely on it.
     */
    private UserBuyActivityLayoutBinding binding;
    /**
     * Read from the "good" extra and checked in onCreate; the screen closes when it is missing or
     * has no goods ids.
     */
    private BuyGood good;
    /**
     * The server's prepared order; its total price and goods are used again when paying and after
     * success.
     */
    private InitCreateOrder initCreateOrder;
    private PostOrderData postOrderData;
    /**
     * Set once the order is submitted; later events about other orders are ignored.
     */
    private String orderId;
    /**
     * Set in onDestroy; every handler returns early once it is true, so late network answers don't
     * touch a destroyed screen.
     */
    private boolean hasFinish;

    /**
     * Set when a payment reports success; the order list is read again to see it paid.
     */
    private boolean waitingPayResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.user_buy_activity_layout);
        EventBusUtilsUp.register(this);
        good = (BuyGood) getIntent().getSerializableExtra("good");
        // Goods, login and network are checked in this order, each with its own toast, and the
        // screen closes before any request is sent.
        if (good == null || StringUtils.isEmptyOrNull(good.getGoodsIds())) {
            showToastMessage("商品信息错误");
            finish();
            return;
        }
        if (!Auth.isAuth()) {
            showToastMessage(R.string.no_login_tip);
            finish();
            return;
        }
        if (!NetworkUtilsUp.isConnected()) {
            showNoNetworkToast();
            finish();
            return;
        }
        // The dialog can't be cancelled, so the user can't leave halfway through the chain by
        // tapping it away.
        initDefaultProgressDialog();
        progressDialog.setMessage("请稍后...");
        progressDialog.setCancelable(false);
        showProgressDialog();
        // Fetched up front so the stored balance read by the PayStatus handler is fresh.
        Auth.cur().info().fetchUserInfoMyAccount();
        Auth.cur().account().initCreateOrder(good.getGoodsIds());
    }

    @Override
    protected void onDestroy() {
        hasFinish = true;
        dismissProgressDialog();
        EventBusUtilsUp.unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(InitCreateOrderEvent event) {
        // A set orderId means an order was already submitted, so a repeated answer can't create a
        // second order.
        if (hasFinish || orderId != null) {
            return;
        }
        // An error, a missing result or an empty goods list all stop here; the reason text is the
        // server's info or the text for goods that don't exist.
        if (event.resp.isError() || event.result == null || event.result.getGoods().isEmpty()) {
            dismissProgressDialog();
            showFailDialog("获取订单失败 原因：" + (event.resp.isError() ? event.resp.getInfo() : "商品不存在"));
            return;
        }
        initCreateOrder = event.result;
        // Built from the prepared order and kept, so the CreateOrderEvent handler can tell a reply
        // to its own request.
        postOrderData = new PostOrderData(initCreateOrder);
        Auth.cur().account().createOrder(postOrderData);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CreateOrderEvent event) {
        // A null postOrderData means this screen never submitted an order, so the event belongs to
        // someone else.
        if (hasFinish || orderId != null || postOrderData == null) {
            return;
        }
        // An error, a missing result or an empty order id all count as failure; orderId stays
        // null, so later events are ignored.
        if (event.resp.isError() || event.result == null || StringUtils.isEmptyOrNull(event.result.getOrderId())) {
            dismissProgressDialog();
            showFailDialog("交易失败 原因：" + (event.resp.isError() ? event.resp.getInfo() : "订单创建失败"));
            return;
        }
        orderId = event.result.getOrderId();
        // The order list tells whether the balance already paid it.
        Auth.cur().account().fetchMyOrderFromWeb(orderId);
    }

    /**
     * Only the answer from the server (resp set) counts; the list read from the database first is
     * skipped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoadUserOrder event) {
        // Events without resp are the list read locally before the server answers; acting on them
        // could show an order as unpaid too early.
        if (hasFinish || orderId == null || event.resp == null) {
            return;
        }
        if (event.resp.isError()) {
            dismissProgressDialog();
            showFailDialog("获取订单失败 原因：" + event.resp.getInfo());
            return;
        }
        UserOrder order = null;
        if (event.orderList != null) {
            // The list is searched for this order only; if the id occurs twice, the last match
            // wins.
            for (UserOrder o : event.orderList) {
                if (orderId.equals(o.getOrderId())) {
                    order = o;
                }
            }
        }
        // Reached both right after submitting, when the balance may already have paid, and after a
        // reported payment.
        if (order != null && order.getOrderStatus() == ORDER_PAID) {
            dismissProgressDialog();
            gotoBuySuccess();
        } else if (waitingPayResult) {
            // The payment was reported done but the order is still unpaid.
            waitingPayResult = false;
            dismissProgressDialog();
            showFailDialog("支付失败！订单未支付，请到我的订单查看");
        } else {
            // First reading and still unpaid: a payment is requested, and its answer arrives as
            // PayStatus.
            Auth.cur().account().payOrder(orderId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PayStatus event) {
        // Only the status for this order counts; events for other order numbers pass by.
        if (hasFinish || orderId == null || !orderId.equals(event.orderNum)) {
            return;
        }
        dismissProgressDialog();
        // A missing recId counts as failure, because the pay dialog needs it.
        if (event.resp.isError() || StringUtils.isEmptyOrNull(event.recId)) {
            showFailDialog("交易失败 原因：" + event.resp.getInfo());
            return;
        }
        // The stored balance, fetched in onCreate and again after a recharge. For example a
        // balance of 10 and a total of 19.9 makes the last argument true, so the dialog is told
        // the balance falls short.
        double balance = Auth.cur().info().getMyAccountFromPre();
        double price = initCreateOrder.getTotalPrice();
        PayTypeDialog.showDialog(balance, event.recId, price, balance < price);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BuyResult event) {
        if (hasFinish || orderId == null) {
            return;
        }
        // Only the two recharge codes are handled; any other code, including the success code this
        // screen posts, is ignored.
        switch (event.getCode()) {
            case BuyResult.RECHARGE_SUCCESS:
                // Set before reading the list again, so an order that is still unpaid then ends in
                // the failure dialog instead of another payOrder.
                waitingPayResult = true;
                showProgressDialog();
                Auth.cur().info().fetchUserInfoMyAccount();
                Auth.cur().account().fetchMyOrderFromWeb(orderId);
                break;
            // The order stays open on failure; the user can pay again from the same screen.
            case BuyResult.RECHARGE_FAIL:
                dismissProgressDialog();
                Logger.warn("BuyActivity pay failed: " + event.toString());
                showToastMessage("支付失败！");
                break;
            default:
                break;
        }
    }

    /**
     * Refreshes the balance and the bought products, then shows the success dialog; BUY_SUCCESS is
     * posted and the screen closed only through the dialog's last callback.
     */
    private void gotoBuySuccess() {
        Auth.cur().info().fetchUserInfoMyAccount();
        Auth.cur().book().fetchMyProducts();
        // Stays 0 when the order holds more than one goods, so listeners get no single product.
        int productId = 0;
        // A single goods id is the product that BookStudyActivity remembers.
        if (initCreateOrder != null && initCreateOrder.getGoods().size() == 1) {
            productId = initCreateOrder.getGoods().get(0).getGoodsId();
        }
        // A final copy is needed because the lambda below captures it.
        final int boughtId = productId;
        DialogOk.showDialog("购买成功", "您已成功购买，可以开始学习了", "确定", v -> {
        }, dialog -> {
            EventBusUtilsUp.post(new BuyResult(BuyResult.BUY_SUCCESS, "", boughtId, ""));
            finish();
        });
    }

    /**
     * Every failure path ends here, and the screen closes through the dialog's last callback.
     */
    private void showFailDialog(String msg) {
        DialogOk.showDialog("购买失败", msg, "确定", v -> {
        }, dialog -> finish());
    }
}
