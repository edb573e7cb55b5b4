/*
 * On any broadcast it receives, creates a WeChat API instance and registers this app with WeChat
 * under the app id read from the configuration key APP_ID.
 */
package com.up366.logic.mine.logic.account.recharge.wx_pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.up366.logic.common.config.GbConfig;

/**
 * 注册app到微信中
 */
public class WXAppRegister extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// 将该app注册到微信
		IWXAPI weChatApi = WXAPIFactory.createWXAPI(context, null);
		weChatApi.registerApp(GbConfig.getConfig("APP_ID"));
	}
}
