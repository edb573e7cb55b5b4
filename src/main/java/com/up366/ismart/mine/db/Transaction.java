/*
 * Records one account transaction as a row of the xUtils table "transactions", keyed by the
 * transaction number string. Each row holds both an added and a subtracted amount plus the
 * resulting balance, and types tells which of them applies: ORDER_TYPE_IN (2) marks a top-up that
 * adds and ORDER_TYPE_OUT (5) marks spending that subtracts. Nothing here computes the balance or
 * checks the amounts against types; callers fill every field through setters.
 */
package com.up366.ismart.mine.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 交易明细
 */
@Table(name="transactions")
public class Transaction {
	/**
	 * 订单状态: 充值,加法
	 */
	public static final int ORDER_TYPE_IN=2;
	/**
	 * 订单状态: 消费,减法
	 */
	public static final int ORDER_TYPE_OUT=5;
	/**
	 * transac_no is the row key, a String with no NoAutoIncrement mark, set only through
	 * setTransacNo.
	 */
	@Id(column="transac_no")
	private String transacNo;
	/**
	 * 金额类型
	 */
	@Column(column="money_type")
	private String moneyType;
	/**
	 * 订单号
	 */
	@Column(column="order_id")
	private String orderId;
	/**
	 * 添加数额
	 */
	@Column(column="add_number")
	private double addNumber;
	/**
	 * 减去数额
	 */
	@Column(column="subtract_number")
	private double subtractNumber;
	/**
	 * 余额
	 */
	@Column(column="balance")
	private double balance;
	/**
	 * 创建时间
	 */
	@Column(column="create_time")
	private long createTime;
	/**
	 * 订单类型(充值, 消费)
	 */
	@Column(column="types")
	private int types;
	/**
	 * 描述
	 */
	@Column(column="descr")
	private String descr;
	
	public double getAddNumber() {
		return addNumber;
	}
	public void setAddNumber(double addNumber) {
		this.addNumber = addNumber;
	}
	/**
	 * balance is stored exactly as given; it is never recomputed from addNumber or subtractNumber.
	 */
	public double getBalance() {
		return balance;
	}
	public void setBalance(double balance) {
		this.balance = balance;
	}
	/**
	 * types is an int compared against ORDER_TYPE_IN and ORDER_TYPE_OUT; any other value is stored
	 * without complaint.
	 */
	public int getTypes() {
		return types;
	}
	public void setTypes(int types) {
		this.types = types;
	}
	/**
	 * createTime is a long, unlike the string times in the other tables of this package, so it
	 * holds a numeric time value rather than formatted text.
	 */
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public String getDescr() {
		return descr;
	}
	public void setDescr(String descr) {
		this.descr = descr;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getMoneyType() {
		return moneyType;
	}
	public void setMoneyType(String moneyType) {
		this.moneyType = moneyType;
	}
	public double getSubtractNumber() {
		return subtractNumber;
	}
	public void setSubtractNumber(double subtractNumber) {
		this.subtractNumber = subtractNumber;
	}
	public String getTransacNo() {
		return transacNo;
	}
	public void setTransacNo(String transacNo) {
		this.transacNo = transacNo;
	}
}
