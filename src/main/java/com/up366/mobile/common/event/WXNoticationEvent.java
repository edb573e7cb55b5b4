/*
 * Event bundling an Activity and a WXOrderInfo, assigned once in the constructor and read back
 * through getters; no setters exist, though the fields are not final.
 */
package com.up366.mobile.common.event;

import android.app.Activity;

import com.up366.mobile.common.logic.model.WXOrderInfo;

public class WXNoticationEvent {
    private Activity activity;
    private WXOrderInfo order;
    public WXNoticationEvent(Activity activity,WXOrderInfo order){
        this.activity = activity;
        this.order = order;
    }

    public Activity getActivity() {
        return activity;
    }

    public WXOrderInfo getOrder() {
        return order;
    }
}
