/*
 * An immutable event; its code is the server's response code, or -2 when the ticket service
 * answers 0 without granting a ticket.
 */
package com.up366.mobile.common.event;

/**
 * Posted when a log-in (by password or WeChat) fails, with the server's code and message.
 */
public class AuthLoginFailed {
    private final int code;
    private final String info;

    public AuthLoginFailed(int code, String info) {
        this.code = code;
        this.info = info;
    }

    public int getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }
}
