/*
 * Declares the account operations that AccountMgr implements: fetching the balance, coupons,
 * transaction records and orders from the server with local fallbacks, reading the stored lists,
 * and starting a recharge through either payment channel. The nested interfaces are callback
 * types, each receiving a list, and for the coupon, record and order queries AccountMgr also calls
 * them with locally stored data when a request fails.
 */
package com.up366.ismart.mine.logic.account;

import android.app.Activity;

import com.up366.ismart.common.logic.callback.CommonCallBack;
import com.up366.ismart.mine.db.Coupon;
import com.up366.ismart.mine.db.Order;
import com.up366.ismart.mine.db.Transaction;

import java.util.List;

public interface IAccountMgr {

    /**
     * 获取我的账户余额
     * @param callBack
     */
    public void getMyAccountFromWeb(final CommonCallBack<Double> callBack);
    /**
     * Returns the balance cached in preferences by the last successful web fetch, or 0.0 when
     * nothing is stored for the current user.
     */
    public double getMyAccountFromPre();

    public interface QueryCouponsInfoResult{
        void onResult(List<Coupon> response);
    }
    /**
     * 获取我的优惠券
     * @param callBack
     */
    void getMyVoucherFromWeb(final QueryCouponsInfoResult callBack);

    public interface QueryDealLocalDetailResult{
        void onResult(List<Transaction> transactions);
    }
    
    /**
     * 本地-->获取我的账户充值消费明细
     * @param page
     * @param callBack
     */
    void getMyDealLocalFromWeb(int page, String lable, QueryDealLocalDetailResult callBack);


    public interface QueryOrderDetailResult{
        void onResult(List<Order> transactions);
    }

    /**
     * 本地-->获取我的订单
     * @param page
     * @param type 
     * @param callBack
     */
    void getMyOrderFromWeb(int page, int type, String lable, QueryOrderDetailResult callBack);

    List<Transaction> loadMyAccountRecoderFromLocal();

    List<Order> loadMyOrderFromLocal();

    List<Coupon> loadMyVoucherFromLocal();

    /**
     * Declares a callback carrying a balance as a double; no method of this interface takes it as
     * a parameter.
     */
    public interface IAccountResult{
        void onResult(double account);
    }

    /**
     * 支付宝充值
     */
    void ALIPay(float money, String recId, Activity activity);
    /**
     * 微信支付
     */
    void WXPay(float money, String recId, Activity activity);
}
