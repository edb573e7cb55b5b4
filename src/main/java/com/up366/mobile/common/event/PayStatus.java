/*
 * Carries the result of a payment as public final fields: the Response plus moneyType, recId and
 * orderNum strings, all set once by the constructor.
 */
package com.up366.mobile.common.event;

import com.up366.common.http.Response;

/**
 * @ Describe: 支付状态
 */
public class PayStatus {
    final public Response resp;
    final public String moneyType;
    final public String recId;
    final public String orderNum;

    public PayStatus(Response resp, String moneyType, String recId, String orderNum) {
        this.resp = resp;
        this.moneyType = moneyType;
        this.recId = recId;
        this.orderNum = orderNum;
    }
}
