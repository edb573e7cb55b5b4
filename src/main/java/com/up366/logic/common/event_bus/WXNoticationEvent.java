/*
 * Immutable bus event carrying a server-made prepay id and its timestamp together with the
 * activity that started the payment.
 */
package com.up366.logic.common.event_bus;

import android.app.Activity;

/**
 * 微信支付: the prepay order made by the server, to be sent to WeChat from the activity.
 */
public class WXNoticationEvent {

    /**
     * Holds a strong reference to the activity for as long as the event object is kept.
     */
    private Activity activity;
    private String prepayId;
    private String timeStamp;

    public WXNoticationEvent(Activity activity, String prepayId, String timeStamp) {
        this.activity = activity;
        this.prepayId = prepayId;
        this.timeStamp = timeStamp;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getTimeStamp() {
        return timeStamp;
    }
}
