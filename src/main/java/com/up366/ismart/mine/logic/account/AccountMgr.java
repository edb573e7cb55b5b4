/*
 * Manages the user's account data: the balance, coupons, transaction records and orders are
 * fetched over HTTP through HttpMgrV10, stored locally (preferences for the balance, the inherited
 * findAll and saveOrUpdateAll database helpers for lists) and passed to callbacks. When a list
 * request fails, the callback receives the locally stored copy. Each list query stores the parsed
 * response in hanleResponse and then reads the table back, so callers get the stored view rather
 * than the raw page. Recharge runs in two steps: a server request produces payment data, then
 * ALIPay hands it to the Alipay PayTask on a worker thread while WXPay passes a prepay id to
 * WXUtil. Outcomes are broadcast as BuyResult and UserInfoUpdate events.
 */
package com.up366.ismart.mine.logic.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.lidroid.xutils.db.sqlite.Selector;
import com.up366.common.httpV10.HttpMgrV10;
import com.up366.common.httpV10.request.ErrInfo;
import com.up366.common.httpV10.request.RequestCommon;
import com.up366.common.log.Logger;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.NetworkStatus;
import com.up366.common.utils.TimeUtils;
import com.up366.ismart.common.event_bus.BuyResult;
import com.up366.ismart.common.event_bus.UserInfoUpdate;
import com.up366.ismart.common.logic.callback.CommonCallBack;
import com.up366.ismart.common.logic.service.BaseMgr;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.common.logic.service.MgrFactory;
import com.up366.ismart.common.ui.RefreshViewUtil;
import com.up366.ismart.common.utils.PagerUtil;
import com.up366.ismart.common.utils.PreferenceUtils;
import com.up366.ismart.common.utils.ToastUtils;
import com.up366.ismart.mine.db.Coupon;
import com.up366.ismart.mine.db.Order;
import com.up366.ismart.mine.db.Transaction;
import com.up366.ismart.mine.logic.account.recharge.ali_pay.PayResult;
import com.up366.ismart.mine.logic.account.recharge.wx_pay.WXUtil;
import com.up366.ismart.mine.logic.authlogin.IAuthMgr;

import java.util.List;
import java.util.Map;

/**
 * Implements IAccountMgr on top of BaseMgr; the MgrFactory given to the constructor is used to
 * reach IAuthMgr for the current user's uuid, which keys every per-user preference.
 */
public class AccountMgr extends BaseMgr implements IAccountMgr{

    //账号余额
    private static final String USER_ACCOUNT = "user_account_";
    /**
     * When set to true, both payment flows show the order data in a dialog and wait for
     * confirmation before paying, and the WXPay order request sends a fixed money value in place
     * of the caller's amount.
     */
    private boolean DEBUG = false;

    public AccountMgr(MgrFactory serviceFactory) {
        super(serviceFactory);
    }

    /**
     * 查询用户的账余额
     */
    @Override
    public void getMyAccountFromWeb(final CommonCallBack<Double> callBack) {
        // When offline the method returns without any request and without calling callBack, so
        // callers must not rely on a reply.
        if(!NetworkStatus.isConnected()){
            Logger.debug("NetworkStatus.isConnected() = "  + NetworkStatus.isConnected());
            return;
        }
        HttpMgrV10.getString("getMyBalance", new RequestCommon<Double>() {
            @Override
            public Double hanleResponse(ErrInfo err, String response) {
                // Parses the balance as a double and also stores it in cents, so
                // getMyAccountFromPre can return it later without a network call.
                JSONObject jsObj = JSON.parseObject(response);
                double account = jsObj.getDouble("balance");
                // Adding 0.5 before the int cast rounds to the nearest cent instead of truncating:
                // 19.99 * 100 is 1998.9999999999998 in double, and adding 0.5 gives 1999.4999...,
                // which casts to 1999 rather than 1998.
                saveMyAccountToPre((int)(account * 100 + 0.5));
                return account;
            }

            @Override
            public void onResponse(ErrInfo err, Double response) {
                // A null parsed result is reported as 0.0, and UserInfoUpdate is posted on every
                // response so views showing the balance can refresh from preferences.
                if(response == null) response = 0.0;
                EventBusUtils.post(new UserInfoUpdate());
                if(callBack != null){
                    callBack.onResult(err.getCode(), err.getInfo(), response);
                }
            }

            @Override
            public void onErrorResponse(ErrInfo err) {
                super.onErrorResponse(err);
                if(callBack != null){
                    callBack.onResult(err.getCode(), err.getInfo(), 0.0d);
                }
            }
        });
    }

    /**
     * Stores the balance in whole cents under USER_ACCOUNT plus the current user's uuid, so each
     * signed-in user has a separate cached value.
     */
    private void saveMyAccountToPre(int account) {
        String uuid = getServiceFactory().getService(IAuthMgr.class).getUserInfo().getUuid();
        PreferenceUtils.putInt(USER_ACCOUNT + uuid, account);
    }

    @Override
    public double getMyAccountFromPre() {
        String uuid = getServiceFactory().getService(IAuthMgr.class).getUserInfo().getUuid();
        // Returns 0 when nothing has been cached for this user; for example, 1999 stored cents
        // becomes 19.99.
        int accountCents = PreferenceUtils.getInt(USER_ACCOUNT + uuid, 0);
        return accountCents / 100.0;
    }

    /**
     * 查询用户的优惠券信息
     */
    @Override
    public void getMyVoucherFromWeb(final QueryCouponsInfoResult callBack) {
        // The type parameter is fixed at "0" for this coupon query.
        HttpMgrV10.getString("getMyCoupons", new RequestCommon<List<Coupon>>() {
            @Override
            public void initParams(Map<String, String> params) {
                params.put("type", "0");
            }
            @Override
            public List<Coupon> hanleResponse(ErrInfo err, String response) {
                String data = PagerUtil.parse(response, "getMyCoupons");
                List<Coupon> list = JSON.parseArray(data, Coupon.class);
                String uuid = ContextMgr.getService(IAuthMgr.class).getUserInfo().getUuid();
                // Records the coupon count per user, then clears the Coupon table before saving,
                // so the local table mirrors exactly the latest server list and removed coupons do
                // not linger.
                PreferenceUtils.putInt("my_coupons_count_" + uuid, list.size());
                deleteAll(Coupon.class);
                saveOrUpdateAll(list);
                //记录请求时间
                PreferenceUtils.putInt(RefreshViewUtil.getLabelName("VoucherActivity"), TimeUtils.getCurrentTimeInSeconds());
                // Reading back with findAll returns what was actually stored rather than the
                // parsed list.
                return findAll(Coupon.class);
            }

            @Override
            public void onResponse(ErrInfo err, List<Coupon> response) {
                if(callBack != null){
                    callBack.onResult(response);
                }
            }

            // On failure, the callback still receives the coupons cached by the last successful
            // fetch, which may be an empty list.
            @Override
            public void onErrorResponse(ErrInfo err) {
                super.onErrorResponse(err);
                if(callBack != null){
                    callBack.onResult(findAll(Coupon.class));
                }
            }
        });
    }


    /**
     * 本地-->查询用户的充值账户消费明细
     */
    @Override
    public void getMyDealLocalFromWeb(final int page, final String lable, final QueryDealLocalDetailResult callBack) {
        // Refreshes the balance alongside the record query; passing null means only the cache
        // update and the UserInfoUpdate event follow.
        getMyAccountFromWeb(null);
        HttpMgrV10.getString("getMyTransaction", new RequestCommon<List<Transaction>>() {
            @Override
            public void initParams(Map<String, String> params) {
                params.put("type", "1");
                params.put("accountType", "024");
                // Pages hold 10 records each, and page is sent unchanged as the current page
                // number.
                params.put("pager.currentPage", String.valueOf(page));
                params.put("pager.pageSize", "10");
            }
            @Override
            public List<Transaction> hanleResponse(ErrInfo err, String response) {
                //记录请求时间
                PreferenceUtils.putInt(lable, TimeUtils.getCurrentTimeInSeconds());
                String data = PagerUtil.parse(response, "getMyTransaction");
                List<Transaction> orderList = JSON.parseArray(data, Transaction.class);
                // Records are saved or updated without clearing the table first, so rows from
                // earlier pages remain, and the callback receives every stored transaction, not
                // only this page.
                saveOrUpdateAll(orderList);
                return loadMyAccountRecoderFromLocal();
            }

            @Override
            public void onResponse(ErrInfo err, List<Transaction> response) {
                if(callBack != null){
                    callBack.onResult(response);
                }
            }

            @Override
            public void onErrorResponse(ErrInfo err) {
                super.onErrorResponse(err);
                if(callBack != null){
                    callBack.onResult(loadMyAccountRecoderFromLocal());
                }
            }
        });
    }

    /**
     * 本地-->查询用户的订单
     */
    @Override
    public void getMyOrderFromWeb(final int page, final int type, final String lable, final QueryOrderDetailResult callBack) {
        // Same pattern as the transaction query: refresh the balance, fetch one page of 10, merge
        // it into the local tables, then return everything stored.
        getMyAccountFromWeb(null);
        HttpMgrV10.getString("getMyOrder", new RequestCommon<List<Order>>() {
            @Override
            public void initParams(Map<String, String> params) {
                params.put("type", "" + type);
                params.put("pager.currentPage", String.valueOf(page));
                params.put("pager.pageSize", "10");
            }
            @Override
            public List<Order> hanleResponse(ErrInfo err, String response) {
                //记录请求时间
                PreferenceUtils.putInt(lable, TimeUtils.getCurrentTimeInSeconds());
                String data = PagerUtil.parse(response, "getMyTransaction");
                List<Order> orderList = JSON.parseArray(data, Order.class);
                // The goods list of each order is saved before the orders themselves, so both
                // tables are filled from one response.
                if (orderList != null && orderList.size() > 0) {
                    for (Order item : orderList) {
                        saveOrUpdateAll(item.getGoodsList());
                    }
                }
                saveOrUpdateAll(orderList);
                return loadMyOrderFromLocal();
            }

            @Override
            public void onResponse(ErrInfo err, List<Order> response) {
                if(callBack != null){
                    callBack.onResult(response);
                }
            }

            @Override
            public void onErrorResponse(ErrInfo err) {
                super.onErrorResponse(err);
                if(callBack != null){
                    callBack.onResult(loadMyOrderFromLocal());
                }
            }
        });
    }


    @Override
    public List<Transaction> loadMyAccountRecoderFromLocal() {
        // Sorted by create_time with the descending flag set, so the newest transactions come
        // first.
        return findAll(Selector.from(Transaction.class).orderBy("create_time", true));
    }

    @Override
    public List<Order> loadMyOrderFromLocal() {
        // Same ordering as the transaction list: newest orders first.
        List<Order> orderList = findAll(Selector.from(Order.class).orderBy("create_time", true));
        return orderList;
    }

    @Override
    public List<Coupon> loadMyVoucherFromLocal() {
        return findAll(Coupon.class);
    }

    /**
     * Requests payment data for recId; on code 0 the returned string is handed to the payment
     * page, otherwise that string carries the error text from the request.
     */
    @Override
    public void ALIPay(float money, String recId, final Activity activity) {
        getALIPayOrder(money, recId, new CommonCallBack<String>() {
            @Override
            public void onResult(int code, final String payInfo) {
                switch (code){
                    case 0:
                        if (DEBUG){
                            new AlertDialog.Builder(activity).setTitle("订单信息 ")
                                    .setMessage(payInfo)
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            gotoALIPayPage(payInfo, activity);
                                        }
                                    }).show();
                        }else{
                            gotoALIPayPage(payInfo, activity);
                        }
                        break;
                    // A failed order request shows the message and posts BuyResult with code 12
                    // and an empty status, the same code used when payment fails.
                    default:
                        ToastUtils.showToastMessage(payInfo);
                        EventBusUtils.post(new BuyResult(12, null, ""));
                        break;
                }
            }
        });
    }

    /**
     * PayTask.pay blocks until the payment page finishes, so it runs on a new thread and its
     * result is handled there.
     */
    private void gotoALIPayPage(final String payInfo, final Activity activity) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                String result = alipay.pay(payInfo);

                PayResult payResult = new PayResult(result);
                String resultStatus = payResult.getResultStatus();

                // Status "9000" posts BuyResult with code 11; "8000" only shows a pending message
                // and refreshes the balance, posting no BuyResult; any other status posts code 12
                // with the status and also refreshes the balance.
                if (TextUtils.equals(resultStatus, "9000")) {
                    ToastUtils.showToastMessage("支付成功");
                    EventBusUtils.post(new BuyResult(11, null, resultStatus));
                } else if(TextUtils.equals(resultStatus, "8000")) {
                    ToastUtils.showToastMessage("支付结果确认中");
                    getMyAccountFromWeb(null);//直接更新余额
                } else {//其他为支付失败
                    ToastUtils.showToastMessage("支付失败");
                    Logger.warn("支付失败:" + resultStatus);
                    EventBusUtils.post(new BuyResult(12, null, resultStatus));
                    getMyAccountFromWeb(null);//直接更新余额
                }
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void getALIPayOrder(float money, final String recId, final CommonCallBack<String> callBack) {
        // Only recId is sent; the server's response must hold a payInfo field, which becomes the
        // string passed to ALIPay's callback.
        HttpMgrV10.getStringNoRetry("getAliPay", new RequestCommon<String>() {
            @Override
            public void initParams(Map<String, String> params) {
                params.put("recId", recId);
            }
            @Override
            public String hanleResponse(ErrInfo err, String response) {
                JSONObject jsObj = JSON.parseObject(response);
                Logger.info("--------data-------" + jsObj.toString());
                String payInfo = jsObj.getString("payInfo");
                return payInfo;
            }

            @Override
            public void onResponse(ErrInfo err, String response) {
                callBack.onResult(err.getCode(), response);
            }

            // On failure the error text takes the place of payInfo, so ALIPay's default branch can
            // show it directly.
            @Override
            public void onErrorResponse(ErrInfo err) {
                callBack.onResult(err.getCode(), err.getInfo());
            }
        });
    }


    /**
     * Mirrors ALIPay, except the order request returns a UrlWXOrderInfo whose prepay id and
     * timestamp go to WXUtil.sendPayReq.
     */
    @Override
    public void WXPay(float money, String recId, final Activity activity) {
        getWXPayOrder(money, recId, new CommonCallBack<UrlWXOrderInfo>() {
            @Override
            public void onResult(int code, String info, final UrlWXOrderInfo order) {
                switch (code){
                    case 0:
                        if (DEBUG){
                            new AlertDialog.Builder(activity).setTitle("订单信息 ")
                                    .setMessage(order.toString())
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            WXUtil.sendPayReq(activity, order.getPrepayId(), order.getTimeStamp());
                                        }
                                    }).show();
                        }else{
                            WXUtil.sendPayReq(activity, order.getPrepayId(), order.getTimeStamp());
                        }
                        break;
                    // On a failed request order is null, so only the info text is shown and
                    // BuyResult code 12 is posted.
                    default:
                        ToastUtils.showToastMessage(info);
                        EventBusUtils.post(new BuyResult(12, null, ""));
                        break;
                }
            }
        });
    }

    private void getWXPayOrder(final float money, final String recId, final CommonCallBack<UrlWXOrderInfo> callBack) {
        HttpMgrV10.getStringNoRetry("getwxprepayidV10", new RequestCommon<UrlWXOrderInfo>() {
            @Override
            public void initParams(Map<String, String> params) {
                params.put("recId", recId);
                if (DEBUG){
                    params.put("money", "0.01");
                }else{
                    // The float amount is sent via String.valueOf, so 9.9f is sent as "9.9".
                    params.put("money", String.valueOf(money));
                }
            }
            @Override
            public UrlWXOrderInfo hanleResponse(ErrInfo err, String response) {
                UrlWXOrderInfo order = JSON.parseObject(response, UrlWXOrderInfo.class);
                return order;
            }

            @Override
            public void onResponse(ErrInfo err, UrlWXOrderInfo response) {
                callBack.onResult(err.getCode(), err.getInfo(), response);
            }

            // Passes a null order with the error code, which WXPay's non-zero branch handles
            // without touching the order.
            @Override
            public void onErrorResponse(ErrInfo err) {
                super.onErrorResponse(err);
                callBack.onResult(err.getCode(), err.getInfo(), null);
            }
        });
    }
}
