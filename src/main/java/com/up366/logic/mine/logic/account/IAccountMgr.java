/*
 * Declares the account operations: balance, coupons, transaction and order history, unpaid-order
 * query, cancel and delete, and Alipay or WeChat payment. The *FromWeb methods return nothing
 * directly and report through the nested result interfaces or EventBus. The load*FromLocal methods
 * read the local cache synchronously.
 */
package com.up366.logic.mine.logic.account;

import android.app.Activity;

import com.up366.common.httpV10.request.ErrInfo;
import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.service.IBaseMgr;
import com.up366.logic.mine.db.Coupon;
import com.up366.logic.mine.db.Order;
import com.up366.logic.mine.db.Transaction;

import java.util.List;

public interface IAccountMgr extends IBaseMgr {

    public interface IAccountResult {
        public void onResult(double account);
    }

    /**
     * 从网络获取用户余额
     */
    public void getMyAccountFromWeb(final CommonCallBack<Double> result);

    /**
     * 从preference获取用户余额
     */
    public double getMyAccountFromPre();

    /**
     * 从网络获取优惠券
     */
    public void getMyVoucherFromWeb(final IAccountMgr.QueryCouponsInfoResult result);

    /**
     * The lable is a preference key that receives the refresh time in seconds. Results arrive a
     * page of 10 at a time, with ErrInfo.DATA_OVER marking the last page.
     */
    public void getMyDealLocalFromWeb(int page, String lable, IAccountMgr.QueryDealLocalDetailResult result);

    public void getNoPayMyOrderInfoFromWeb(final String orderId, IAccountMgr.QueryNoPayOrderResult result);
    public void cancleNoPayMyOrderToWeb(final String orderId, IAccountMgr.CancleOrderResult result);
    public void deleteNoPayMyOrderToWeb(final String orderId);

    /**
     * The payStatus filter is sent as type or payStatus depending on from; see
     * loadMyOrderFromLocal for how each pair is read back.
     */
    public void getMyOrderFromWeb(int from, int page, int payStatus, String orderId,
                                  String lable, IAccountMgr.QueryOrderDetailResult result);

    public interface QueryCouponsInfoResult {
        public void onResult(List<Coupon> list);
    }

    public interface QueryDealLocalDetailResult {
        public void onResult(ErrInfo e, List<Transaction> detailList);
    }

    public interface QueryOrderDetailResult {
        public void onResult(ErrInfo e, List<Order> orderList);
    }

    public interface QueryNoPayOrderResult {
        public void onResult(int code, String info, UrlMyNoPayOrder myNoPayOrder);
    }
    public interface CancleOrderResult {
        public void onResult(int code, String info);
    }

    /**
     * Returns null for payStatus values other than 1, 2 and 3.
     */
    public List<Order> loadMyOrderFromLocal(int from, int payStatus);

    public List<Coupon> loadMyVoucherFromLocal();

    public List<Transaction> loadMyAccountRecoderFromLocal();

    /**
     * 支付宝支付接口
     * 1、在服务端生成预支付交易单
     * 2、接收到服务端返回的交易支付订单号后，进行支付
     * 3、处理返回的支付结果
     */
    public void ALIPay(String recId, Activity activity);
    /**
     * 微信支付接口
     * 1、在服务端生成预支付交易单
     * 2、接收到服务端返回的交易支付订单号后，通过EventBus发起支付
     */
    public void WXPay(String recId, Activity activity);
}
