/*
 * Event that carries a Response with the CreateOrder result.
 */
package com.up366.mobile.common.event;

import com.up366.common.http.Response;
import com.up366.mobile.common.logic.model.CreateOrder;

public class CreateOrderEvent {

    public final Response resp;
    public final CreateOrder result;

    public CreateOrderEvent(Response resp, CreateOrder orderID) {
        this.resp = resp;
        this.result = orderID;
    }

}
