/*
 * Serializable holder for a recharge amount and a batch id, read from an intent extra by
 * RechargeActivity.
 */
package com.up366.ismart.mine.ui.user.account.recharge;

import java.io.Serializable;

public class RechargeInfo implements Serializable {

	private static final long serialVersionUID = -7580400460935069282L;
	private double money;
	private String batchid;
	
	public RechargeInfo() {
	}
	
	public RechargeInfo(double money, String batchid) {
		this.money = money;
		this.batchid = batchid;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public String getBatchid() {
		return batchid;
	}

	public void setBatchid(String batchid) {
		this.batchid = batchid;
	}

	/**
	 * Rounds up to a whole amount: 12.3 gives 13, while 12.0 stays 12.
	 */
	public int getMoneyUp() {
		return (int) Math.ceil(money);
	}
}
