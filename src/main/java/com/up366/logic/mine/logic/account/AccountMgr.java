/*
 * Fetches the user's balance, coupons, transaction history and orders from named HttpMgrV10
 * endpoints, caches them in preferences or the local database, and starts Alipay and WeChat
 * payments. Each request is an anonymous RequestCommon: hanleResponse parses the JSON and writes
 * the cache, onResponse passes the parsed value to the caller's callback, and onErrorResponse
 * falls back to cached data or a readable message. Transaction and order lists are paged 10 at a
 * time, and the last page is flagged with ErrInfo.DATA_OVER. Balance and coupon-count caches are
 * keyed by the uuid of IAuthMgr's current user. Order changes and payment outcomes are also
 * broadcast as EventBus events.
 */
package com.up366.logic.mine.logic.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.up366.common.httpV10.HttpMgrV10;
import com.up366.common.httpV10.request.ErrInfo;
import com.up366.common.httpV10.request.RequestCommon;
import com.up366.common.log.Logger;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.StringUtils;
import com.up366.common.TimeUtils;
import com.up366.logic.common.event_bus.CancleMyOrder;
import com.up366.logic.common.event_bus.DeleteMyOrder;
import com.up366.logic.common.event_bus.UserInfoUpdate;
import com.up366.logic.common.event_bus.WXNoticationEvent;
import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.service.BaseMgr;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.logic.service.MgrFactory;
import com.up366.logic.common.ui.RefreshViewLogicUtil;
import com.up366.logic.common.utils.PagerUtil;
import com.up366.logic.common.utils.PreferenceUtils;
import com.up366.logic.common.utils.ToastUtils;
import com.up366.logic.common.utils.http.HttpMsg;
import com.up366.logic.mine.db.Coupon;
import com.up366.logic.mine.db.GoodsList;
import com.up366.logic.mine.db.Order;
import com.up366.logic.mine.db.Transaction;
import com.up366.pay.ali_pay.PayResult;
import com.up366.logic.mine.logic.authlogin.IAuthMgr;
import com.up366.pay.eventbus.BuyResult;

import java.util.List;
import java.util.Map;

public class AccountMgr extends BaseMgr implements IAccountMgr {
    /**
     * When true, both payment flows first show the server's order data in a dialog and pay only
     * after the button is pressed. Otherwise payment starts straight away.
     */
    private boolean DEBUG = false;

    public AccountMgr(MgrFactory factory) {
        super(factory);
    }

    @Override
    public void getMyAccountFromWeb(final CommonCallBack<Double> result) {
        // Passing a null callback, as the payment and transaction code does, just refreshes the
        // stored balance and posts UserInfoUpdate.
        HttpMgrV10.getString("getMyBalance", new RequestCommon<Double>() {

            @Override
            public Double hanleResponse(ErrInfo e, String response) {
                Double account = JSON.parseObject(response).getDouble("balance");
                // Stores the balance as whole cents, rounded to the nearest cent. For example,
                // 19.99 may come out as 1998.9999… after multiplying, and adding 0.5 before
                // truncating gives 1999 rather than 1998.
                saveMyAccountToPre((int) (account * 100 + 0.5));
                return account;
            }

            @Override
            public void onResponse(ErrInfo e, Double account) {
                // A missing balance is reported as 0.0, so callers never get a null amount.
                if (account == null) {
                    account = 0.0;
                }
                EventBusUtils.post(new UserInfoUpdate());
                if (result != null) {
                    result.onResult(e.getCode(), e.getInfo(), account);
                }
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
                // Negative codes are mapped to a readable message by HttpMsg.coverMsg. Other codes
                // pass on the server's own info text. The balance is reported as 0.0.
                if (null != result) {
                    result.onResult(error.getCode(), error.getCode() < 0 ? HttpMsg
                            .coverMsg(error.getCode()) : error.getInfo(), 0.0);
                }
            }
        });
    }

    /**
     * The key is suffixed with the user's uuid, so each account on the device keeps its own stored
     * balance.
     */
    private static final String USER_ACCOUNT = "user_account_";//存在手机本地的用户账户金额字段

    private void saveMyAccountToPre(int account) {
        String uuid =this.getServiceFactory().getService(IAuthMgr.class).getUserInfo().getUuid();
        PreferenceUtils.putInt(USER_ACCOUNT + uuid, account);
    }

    @Override
    public double getMyAccountFromPre() {
        // Reads back the cents written by saveMyAccountToPre and divides by 100, so 1999 becomes
        // 19.99. It returns 0.0 if nothing has been saved for this uuid.
        String uuid = this.getServiceFactory().getService(IAuthMgr.class).getUserInfo().getUuid();
        return (double) PreferenceUtils.getInt(USER_ACCOUNT + uuid, 0) / 100;
    }

    @Override
    public void getMyVoucherFromWeb(final IAccountMgr.QueryCouponsInfoResult result) {
        HttpMgrV10.getString("getMyCoupons", new RequestCommon<List<Coupon>>() {
            @Override
            public void initParams(Map<String, String> params) {
                params.put("type", "0");
            }

            @Override
            public List<Coupon> hanleResponse(ErrInfo e, String response) {
                // The coupon table is replaced as a whole: all rows are deleted and the fresh list
                // is saved. The count is stored per uuid and the refresh time is recorded under
                // the VoucherActivity label. The return value is read back from the database
                // rather than taken from the parsed list.
                String data = PagerUtil.parse(response, "getMyCoupons");
                List<Coupon> list = JSON.parseArray(data, Coupon.class);
                String uuid = ContextMgr.getService(IAuthMgr.class).getUserInfo().getUuid();
                PreferenceUtils.putInt("my_coupons_count_" + uuid,list.size() );
                deleteAll(Coupon.class);
                saveOrUpdateAll(list);
                PreferenceUtils.putInt(RefreshViewLogicUtil.getLabelName("VoucherActivity"), TimeUtils.getCurrentTimeInSeconds());
                return findAll(Coupon.class);
            }

            @Override
            public void onResponse(ErrInfo e, List<Coupon> t) {
                EventBusUtils.post(new UserInfoUpdate());
                if (result != null) {
                    result.onResult(t);
                }
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
                // On failure the caller still gets whatever coupons the last successful fetch
                // cached.
                if (result != null) {
                    result.onResult(findAll(Coupon.class));
                }
            }
        });

    }

    @Override
    public void getMyDealLocalFromWeb(final int page, final String lable, final IAccountMgr.QueryDealLocalDetailResult result) {
        // Also refreshes the stored balance, without waiting for it, so the balance stays in step
        // with the history.
        getMyAccountFromWeb(null);
        HttpMgrV10.getString("getMyTransaction", new RequestCommon<List<Transaction>>() {

            @Override
            public void initParams(Map<String, String> params) {
                params.put("type", "1");
                params.put("accountType", "024");
                params.put("pager.currentPage", String.valueOf(page));
				params.put("pager.pageSize", "10");
            }

            @Override
            public List<Transaction> hanleResponse(ErrInfo e, String response) {
                // Records the refresh time under the caller-supplied label before parsing.
                PreferenceUtils.putInt(lable, TimeUtils.getCurrentTimeInSeconds());
                String data = PagerUtil.parse(response, "getMyTransaction");
                List<Transaction> orderList = JSON.parseArray(data, Transaction.class);
                // Transactions are upserted and never cleared here, so each page adds to the
                // cache. The caller always receives every cached transaction, not just this page.
                saveOrUpdateAll(orderList);
                // A page shorter than the page size of 10 is taken as the last page, and DATA_OVER
                // signals that to the caller. An empty page also counts, since 0 != 10. A page of
                // exactly 10 leaves the caller to ask for one more.
                if (null != orderList && orderList.size() != 10) {
                    e.setCode(ErrInfo.DATA_OVER);
                }
                return loadMyAccountRecoderFromLocal();
            }

            @Override
            public void onResponse(ErrInfo e, List<Transaction> transactions) {
                if (null != result) {
                    result.onResult(e, transactions);
                }
            }

            // On failure the caller gets the error together with the cached transactions, so a
            // list can still be shown.
            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
                if (null != result) {
                    result.onResult(error, loadMyAccountRecoderFromLocal());
                }
            }
        });
    }

    @Override
    public void getMyOrderFromWeb(final int from, final int page, final int type, final String orderId,
                                  final String lable, final IAccountMgr.QueryOrderDetailResult result) {
        HttpMgrV10.getString("getMyOrder", new RequestCommon<List<Order>>() {
            @Override
            public void initParams(Map<String, String> params) {
                super.initParams(params);
                // How the filter is sent depends on from. For 1 or 2 the value goes out as type.
                // For 3 it goes out as payStatus, plus orderId when one is given. Any other from
                // sends only the paging fields.
                if (from == 1 || from == 2) {
                    params.put("type", "" + type);
                } else if (from == 3) {
                    params.put("payStatus", "" + type);
                    if (!StringUtils.isEmptyOrNull(orderId)) {
                        params.put("orderId", orderId);
                    }
                }
                params.put("pager.currentPage", String.valueOf(page));
                params.put("pager.pageSize", "10");
            }

            @Override
            public List<Order> hanleResponse(ErrInfo e, String response) {
                PreferenceUtils.putInt(lable, TimeUtils.getCurrentTimeInSeconds());
                String data = PagerUtil.parse(response, "getMyOrder");
                List<Order> webOrderList = JSON.parseArray(data, Order.class);
                // Loading page 1 clears the cached orders so the fresh first page replaces them,
                // while later pages add to it. Goods rows are not cleared here; they are upserted.
                if (page == 1) {
                    deleteAll(Order.class);
                }
                if (null != webOrderList && webOrderList.size() > 0) {
                    for (Order order : webOrderList) {
                        saveOrUpdateAll(order.getGoodsList());
                    }
                }
                // Same end-of-list rule as transactions: fewer than 10 orders sets DATA_OVER.
                if (null != webOrderList && webOrderList.size() != 10) {
                    e.setCode(ErrInfo.DATA_OVER);
                }
                // Orders are saved after their goods lists. The result is re-read through
                // loadMyOrderFromLocal with the same from and type, so it holds every cached order
                // matching the filter.
                saveOrUpdateAll(webOrderList);
                return loadMyOrderFromLocal(from, type);
            }

            @Override
            public void onResponse(ErrInfo e, List<Order> transactions) {
                if (null != result) {
                    result.onResult(e, transactions);
                }
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
                if (null != result) {
                    // On failure the same local query supplies the caller's list; it can be null
                    // for a type that loadMyOrderFromLocal does not handle.
                    result.onResult(error, loadMyOrderFromLocal(from, type));
                }
            }
        });
    }

    @Override
    public void getNoPayMyOrderInfoFromWeb(final String orderId, final QueryNoPayOrderResult result) {
        HttpMgrV10.getString("getMyNoPayOrder", new RequestCommon<UrlMyNoPayOrder>() {
            @Override
            public void initParams(Map<String, String> params) {
                params.put("orderId", orderId);
            }

            @Override
            public UrlMyNoPayOrder hanleResponse(ErrInfo e, String response) {
                // The order's moneyType and recId are parsed straight from the response body, with
                // nothing cached.
                UrlMyNoPayOrder noPayOrder = JSON.parseObject(response, UrlMyNoPayOrder.class);
                return noPayOrder;
            }

            @Override
            public void onResponse(ErrInfo e, UrlMyNoPayOrder t) {
                if (result != null) {
                    result.onResult(e.getCode(), e.getInfo(), t);
                }
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
                if (null != result) {
                    // On error the caller gets a null order along with the mapped message.
                    result.onResult(error.getCode(), error.getCode() < 0 ? HttpMsg
                            .coverMsg(error.getCode()) : error.getInfo(), null);
                }
            }
        });
    }


    @Override
    public void cancleNoPayMyOrderToWeb(final String orderId, final CancleOrderResult
            result) {
        HttpMgrV10.getString("cancleMyNoPayOrder", new RequestCommon<String>() {
            @Override
            public void initParams(Map<String, String> params) {
                params.put("orderId", orderId);
            }

            @Override
            public String hanleResponse(ErrInfo e, String response) {
                // The body is ignored; only the ErrInfo outcome matters to the callbacks below.
                return null;
            }

            @Override
            public void onResponse(ErrInfo e, String response) {
                super.onResponse(e, response);
                if (null != result) {
                    // The callback gets 0 on success and -1 on error. The CancleMyOrder event
                    // carries the actual ErrInfo code in both cases.
                    result.onResult(0, e.getInfo());
                }
                EventBusUtils.post(new CancleMyOrder(e.getCode(), e.getInfo()));
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
                if (null != result) {
                    result.onResult(-1, error.getInfo());
                }
                EventBusUtils.post(new CancleMyOrder(error.getCode(), error.getInfo()));
            }
        });
    }

    @Override
    public void deleteNoPayMyOrderToWeb(final String orderId) {
        HttpMgrV10.getString("deleteMyNoPayOrder", new RequestCommon<String>() {
            @Override
            public void initParams(Map<String, String> params) {
                params.put("orderId", orderId);
            }

            @Override
            public String hanleResponse(ErrInfo e, String response) {
                // Only after the server accepts the delete are the order and its goods rows
                // removed locally, both matched on order_id. With no callback parameter,
                // DeleteMyOrder is the only way callers learn the outcome.
                delete(Order.class, WhereBuilder.b("order_id", "==", orderId));
                delete(GoodsList.class, WhereBuilder.b("order_id", "==", orderId));
                EventBusUtils.post(new DeleteMyOrder(e.getCode(), e.getInfo()));
                return null;
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
                // The failure event uses the same message mapping as the other requests: coverMsg
                // for negative codes, server info otherwise.
                EventBusUtils.post(new DeleteMyOrder(error.getCode(), error.getCode() < 0 ?
                        HttpMsg.coverMsg(error.getCode()) : error.getInfo()));
            }
        });
    }

    @Override
    public List<Transaction> loadMyAccountRecoderFromLocal() {
        // Ordered by create_time with xUtils' descending flag set.
        List<Transaction> list = findAll(Selector.from(Transaction.class).orderBy
                ("create_time", true));
        return list;
    }

    @Override
    public List<Order> loadMyOrderFromLocal(final int from, int payStatus) {
        List<Order> orderList = null;
        // The meaning of payStatus depends on from. For example, from=3 with payStatus=1 selects
        // orders whose pay_status is 0, while from=1 with payStatus=1 selects orders whose type is
        // 1. Value 3 selects all orders.
        switch (payStatus) {
            case 1:
                if (from == 3) {
                    orderList = findAll(Selector.from(Order.class).where("pay_status",
                            "==", 0).orderBy("create_time", true));
                } else {
                    orderList = findAll(Selector.from(Order.class).where("type",
                            "==", payStatus).orderBy("create_time", true));
                }
                break;
            case 2:
                // For payStatus 2 the column is pay_status when from is 3 and type otherwise,
                // compared with 2.
                orderList = findAll(Selector.from(Order.class).where((3 ==
                        from ? "pay_status" : "type"), "==", payStatus).orderBy
                        ("create_time", true));
                break;
            case 3:
                orderList = findAll(Selector.from(Order.class).orderBy("create_time", true));
                break;
            // Any other payStatus leaves the result null, so callers must handle null.
            default:
                break;
        }
        return orderList;
    }

    @Override
    public List<Coupon> loadMyVoucherFromLocal() {
        return findAll(Coupon.class);
    }


    /*1、在服务端生成预支付交易单
    2、接收到服务端返回的交易支付订单号后，进行支付
    3、处理返回的支付结果*/
    @Override
    public void ALIPay(final String description, final Activity activity) {
        // The description argument is sent to the server as recId to create the Alipay order.
        getALIPayOrder(description, new CommonCallBack<String>() {
            //1、在服务端生成预支付交易单
            @Override
            public void onResult(int resultCode, final String payInfo) {
                // On code 0 the string is the payInfo to pay with. On any other code
                // getALIPayOrder puts the error message in the same string, which is why it is
                // shown as a toast.
                switch (resultCode) {
                    case 0:
                        if (DEBUG) {
                            new AlertDialog.Builder(activity).setTitle("订单信息 ").setMessage(payInfo)
                                    .setPositiveButton("确定", new DialogInterface
                                            .OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            gotoALIPayPage(payInfo, activity);
                                        }
                                    }).show();
                        } else {
                            gotoALIPayPage(payInfo, activity);
                        }
                        break;
                    default:
                        ToastUtils.showToastMessage(payInfo);
                        // BuyResult 12 goes out alongside every failure toast, and 11 alongside
                        // the success toast in gotoALIPayPage.
                        EventBusUtils.post(new BuyResult(12, ""));
                        break;
                }
            }
        });
    }

    private void gotoALIPayPage(final String payInfo, final Activity activity) {
        // PayTask.pay blocks until the Alipay flow finishes, so the payment and its result
        // handling run on a new thread rather than the caller's.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                //2、接收到服务端返回的交易支付订单号后，进行支付
                String result = alipay.pay(payInfo, true);
                //3、处理返回的支付结果
                PayResult payResult = new PayResult(result);
                String resultStatus = payResult.getResultStatus();
                // Status 9000 is treated as success and 8000 as awaiting confirmation. For 8000 no
                // BuyResult is posted; the balance is just refreshed. Every other status counts as
                // failure, posts BuyResult 12 and refreshes the balance.
                if (TextUtils.equals(resultStatus, "9000")) {
                    ToastUtils.showToastMessage("支付成功");
                    EventBusUtils.post(new BuyResult(11, resultStatus));
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    ToastUtils.showToastMessage("支付结果确认中");
                    getMyAccountFromWeb(null);
                } else {
                    ToastUtils.showToastMessage("支付失败");
                    Logger.warn("支付失败:" + resultStatus);
                    EventBusUtils.post(new BuyResult(12, resultStatus));
                    getMyAccountFromWeb(null);
                }
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void getALIPayOrder(final String recId, final CommonCallBack<String> callBack) {
        HttpMgrV10.getString("getAliPay", new RequestCommon<String>() {
            @Override
            public void initParams(Map<String, String> params) {
                params.put("recId", recId);
            }

            @Override
            public String hanleResponse(ErrInfo errInfo, String response) {
                // Only the payInfo field is passed on, as the string PayTask needs.
                return JSON.parseObject(response).getString("payInfo");
            }

            @Override
            public void onResponse(ErrInfo e, String payInfo) {
                callBack.onResult(e.getCode(), payInfo);
            }

            @Override
            public void onErrorResponse(ErrInfo e) {
                // This callback has no payload argument, so on error the message takes payInfo's
                // place.
                callBack.onResult(e.getCode(), e.getCode() < 0 ? HttpMsg
                        .coverMsg(e.getCode()) : e.getInfo());
            }
        });
    }


    /*
    1、在服务端生成预支付交易单
    2、接收到服务端返回的交易支付订单号后，通过EventBus发起支付
    */
    @Override
    public void WXPay(final String recId, final Activity activity) {
        // Only prepares the WeChat order. Payment itself starts wherever WXNoticationEvent is
        // handled, using the activity, prepayId and timestamp from the server.
        getWXPayOrder(recId, new CommonCallBack<UrlWXOrderInfo>() {
            //1、在服务端生成预支付交易单
            @Override
            public void onResult(int resultCode, String info, final UrlWXOrderInfo order) {
                switch (resultCode) {
                    case 0:
                        if (DEBUG) {
                            new AlertDialog.Builder(activity).setTitle("订单信息 ").setMessage(order
                                    .toString()).setPositiveButton("确定", new DialogInterface
                                    .OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //2、接收到服务端返回的交易支付订单号后，发起支付
                                    EventBusUtils.post(new WXNoticationEvent(activity, order
                                            .getPrepayId(), order.getTimeStamp()));
                                }
                            }).show();
                        } else {
                            //2、接收到服务端返回的交易支付订单号后，发起支付
                            EventBusUtils.post(new WXNoticationEvent(activity, order
                                    .getPrepayId(), order.getTimeStamp()));
                        }
                        break;
                    default:
                        // On failure the toast shows the mapped error text and BuyResult 12 is
                        // posted, matching the Alipay path.
                        ToastUtils.showToastMessage(info);
                        EventBusUtils.post(new BuyResult(12, ""));
                        break;
                }
            }
        });
    }

    private void getWXPayOrder(final String recId, final CommonCallBack<UrlWXOrderInfo> callBack) {
        HttpMgrV10.getString("getwxprepayidV10", new RequestCommon<UrlWXOrderInfo>() {

            @Override
            public void initParams(Map<String, String> params) {
                params.put("recId", recId);
            }

            @Override
            public UrlWXOrderInfo hanleResponse(ErrInfo errInfo, String response) {
                return JSON.parseObject(response, UrlWXOrderInfo.class);
            }

            @Override
            public void onResponse(ErrInfo e, UrlWXOrderInfo info) {
                callBack.onResult(e.getCode(), e.getInfo(), info);
            }

            @Override
            public void onErrorResponse(ErrInfo e) {
                super.onErrorResponse(e);
                // The order is null on error; WXPay only dereferences it when the code is 0.
                callBack.onResult(e.getCode(), e.getCode() < 0 ? HttpMsg
                        .coverMsg(e.getCode()) : e.getInfo(), null);
            }
        });
    }
}
