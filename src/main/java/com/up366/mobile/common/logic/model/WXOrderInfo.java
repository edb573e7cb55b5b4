/*
 * Holds the prepay id and a timestamp, both as text. These are the two values WXUtil.sendPayReq
 * takes besides the activity, and the timestamp goes into its signature unchanged.
 */
package com.up366.mobile.common.logic.model;

/**
 * The WeChat prepay order made by the server for a recharge id.
 */
public class WXOrderInfo {
    private String prepayId;
    private String timeStamp;

    public String getPrepayId() {
        return prepayId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }
}
