/*
 * Event that carries the Response of an account update.
 */
package com.up366.mobile.common.event;

import com.up366.common.http.Response;

public class AccountUpdate {
    public final Response response;

    public AccountUpdate(Response response) {
        this.response = response;
    }
}
