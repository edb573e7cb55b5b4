/*
 * Receives the answer of payProduct and rechargeMoney in BuyMgr, parsed by fastjson; which id
 * field is filled depends on which of the two calls made it.
 */
package com.up366.logic.mine.logic.account.buy;

/**
 * 提交订单/充值的结果: the order id; statusType 0 paid from the balance, 1 to be paid outside, with the
 * receivable id to pay (receivablesId, for a recharge recId).
 */
public class UrlGetOrder {
    private String orderId;
    /**
     * An int that defaults to 0 when absent from the answer, which is also the
     * paid-from-the-balance value.
     */
    private int statusType;
    private String receivablesId;
    private String recId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getStatusType() {
        return statusType;
    }

    public void setStatusType(int statusType) {
        this.statusType = statusType;
    }

    public String getReceivablesId() {
        return receivablesId;
    }

    public void setReceivablesId(String receivablesId) {
        this.receivablesId = receivablesId;
    }

    public String getRecId() {
        return recId;
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }
}
