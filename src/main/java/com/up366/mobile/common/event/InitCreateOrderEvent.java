/*
 * Carries the Response and the InitCreateOrder result of initializing an order, exposed as public
 * final fields instead of getters.
 */
package com.up366.mobile.common.event;

import com.up366.common.http.Response;
import com.up366.mobile.common.logic.model.InitCreateOrder;

/**
 * @ Describe: 初始化订单
 */
public class InitCreateOrderEvent {
    public final Response resp;
    public final InitCreateOrder result;

    public InitCreateOrderEvent(Response resp, InitCreateOrder result) {
        this.resp = resp;
        this.result = result;
    }
}
