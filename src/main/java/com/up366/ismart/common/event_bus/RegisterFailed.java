/*
 * Registration-failure event carrying an info message.
 */
package com.up366.ismart.common.event_bus;

public class RegisterFailed {

    private String info;

    public RegisterFailed(String info) {
        super();
        this.info = info;
    }

    public String getInfo() {
        return info;
    }
}
