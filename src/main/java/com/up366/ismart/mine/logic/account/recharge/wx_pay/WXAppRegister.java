/*
 * Broadcast receiver that, on every broadcast it gets, creates a WeChat API handle for the
 * receiving context and registers the app id string with it. Nothing is kept between broadcasts.
 */
package com.up366.ismart.mine.logic.account.recharge.wx_pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXAppRegister extends BroadcastReceiver 
{

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		api.registerApp("YOUR_WX_APP_ID");
	}

}
