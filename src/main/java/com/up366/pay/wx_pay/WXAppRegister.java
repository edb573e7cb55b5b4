/*
 * Registers the app with the WeChat SDK each time a broadcast reaches this receiver, using the app
 * ID from PayConstants.
 */
package com.up366.pay.wx_pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.up366.pay.common.PayConstants;

/**
 * 微信支付注册
 */
public class WXAppRegister extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// A new API instance is made on every broadcast, with the app ID given only at
		// registration below.
		final IWXAPI wxApi = WXAPIFactory.createWXAPI(context, null);
		wxApi.registerApp(PayConstants.APP_ID);
	}
}
