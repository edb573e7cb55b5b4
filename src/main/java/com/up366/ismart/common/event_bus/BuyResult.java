/*
 * Purchase-result event carrying a code, the related product and a status string. Codes in the 10s
 * report order recharges and codes in the 20s report product purchases.
 */
package com.up366.ismart.common.event_bus;

import com.up366.ismart.mine.db.Product;

/**
 * 购买结果通知类
 */
public class BuyResult {
	/**
	 * 11 and 12 are recharge success and failure; 21 and 22 are purchase success and failure.
	 */
	public final static int RECHARGE_SUCCESS=11;//订单充值成功
	public final static int RECHARGE_FAIL=12;//订单充值失败
	
	public final static int BUY_SUCCESS=21;//产品已购买
	public final static int BUY_FAIL=22;//产品购买失败
	
	
	/**
	 * The initial 1 is always overwritten by the only constructor.
	 */
	private int code=1;
	private Product product;
	private final String resultStatus;

	public BuyResult(int code,Product product, String resultStatus) {
		this.code=code;
		this.product = product;
		this.resultStatus = resultStatus;
	}

	public int getCode()
	{
		return code;
	}

	public Product getProduct() {
		return product;
	}

	public String getResultStatus() {
		return resultStatus;
	}

	@Override
	public String toString() {
		return "BuyResult [resultStatus=" + resultStatus + ", code=" + code
				+ ", product=" + product + "]";
	}
	
}
