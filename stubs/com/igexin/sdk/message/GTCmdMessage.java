// Stand-in for com.igexin.sdk.message.GTCmdMessage (not served; not the real library): the result
// of a command sent to the push server.
package com.igexin.sdk.message;

public class GTCmdMessage {

    private final int action;

    public GTCmdMessage(int action) {
        this.action = action;
    }

    @Override
    public String toString() {
        return "GTCmdMessage{action=" + action + "}";
    }
}
