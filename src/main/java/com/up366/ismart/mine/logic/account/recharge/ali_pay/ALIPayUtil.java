/*
 * Wraps the Alipay SDK's PayTask to ask, for the given activity, whether an Alipay account exists
 * on the device.
 */
package com.up366.ismart.mine.logic.account.recharge.ali_pay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

public class ALIPayUtil
{
	/**
	 * 检查是否有支付宝账户，以确定可否调用支付宝支付
	 */
	public static boolean check(Activity context)
	{
		PayTask payTask = new PayTask(context);
		boolean isExist = payTask.checkAccountIfExist();
		return isExist;
	}
	
}
