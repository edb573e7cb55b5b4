/*
 * Holds the two strings the server returns for one WeChat prepay order, with toString printing
 * both on one line.
 */
package com.up366.logic.mine.logic.account;

/**
 * 微信预支付交易单 as the server makes it for a receivable: the prepay id and its time stamp.
 */
public class UrlWXOrderInfo {
    private String prepayId;
    /**
     * Kept as text exactly as received, not parsed into a number.
     */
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

    @Override
    public String toString() {
        return "UrlWXOrderInfo{prepayId=" + prepayId + ", timeStamp=" + timeStamp + "}";
    }
}
