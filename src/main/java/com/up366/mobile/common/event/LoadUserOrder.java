/*
 * Carries a list of user orders as public final fields, with the Response of the request that
 * produced it.
 */
package com.up366.mobile.common.event;

import com.up366.common.http.Response;
import com.up366.mobile.common.logic.model.UserOrder;

import java.util.List;

/**
 * @ Describe: 用户订单
 */
public class LoadUserOrder {
    public final Response resp;
    public final List<UserOrder> orderList;

    public LoadUserOrder(Response resp, List<UserOrder> orderList) {
        this.resp = resp;
        this.orderList = orderList;
    }

    /**
     * Used when no request result exists; resp is then null.
     */
    public LoadUserOrder(List<UserOrder> orderList) {
        this.resp = null;
        this.orderList = orderList;
    }
}
