/*
 * Serializable holder of a recharge amount and a batch id, passed to RechargeActivity as an intent
 * extra.
 */
package com.up366.mobile.mine.user.account.recharge;

import java.io.Serializable;

/**
 * 用于充值的实体类(一些重要的配置数据)
 * 
 */
public class RechargeInfo implements Serializable {
	private static final long serialVersionUID = -7580400460935069282L;
	private double money;
	private String batchid;

	public RechargeInfo() {
		super();

	}

	public RechargeInfo(double money, String batchid) {
		super();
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
	
	public int getMoneyUp()
	{
		// Rounds up to whole units, e.g. 12.3 becomes 13 and 12.0 stays 12.
		return (int)Math.ceil(money);
	}
}
