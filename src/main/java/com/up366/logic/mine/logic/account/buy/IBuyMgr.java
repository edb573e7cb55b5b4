package com.up366.logic.mine.logic.account.buy;

import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.service.IBaseMgr;
import com.up366.logic.mine.db.Product;

/**
 * 购买: order confirmation, order submit, recharge and book activation codes.
 */
public interface IBuyMgr extends IBaseMgr {

    /**
     * 进入确认订单页: goods price, usable coupons and the balance for this product.
     */
    void addProductToOrder(Product product, CommonCallBack<UrlCreateOrder> callBack);

    /**
     * 提交订单; the result tells whether the balance paid it or a receivable must be paid.
     */
    void payProduct(PostOrderData orderData, CommonCallBack<UrlGetOrder> callBack);

    /**
     * 充值: makes a recharge receivable (recId) of this amount.
     */
    void rechargeMoney(double money, CommonCallBack<UrlGetOrder> callBack);

    /**
     * 查询激活码对应的教材
     */
    void findBookByActiveCode(String code, CommonCallBack<UrlBookInfo> callBack);

    /**
     * 用激活码激活教材; the callback gets (code, info).
     */
    void activeBookByCode(String code, CommonCallBack<String> callBack);
}
