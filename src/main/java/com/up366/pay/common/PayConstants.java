/*
 * Holds fixed payment settings as public static strings read directly by other classes, such as
 * WXAppRegister.
 */
package com.up366.pay.common;

public class PayConstants {
	/**
	 * 第三方支付相关常量
	 */
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	public static final String MCH_ID = "YOUR_MCH_ID";// 商户号
	public static final String API_KEY = "YOUR_API_KEY"; // API密钥
	
}
