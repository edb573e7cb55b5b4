/*
 * Describes a purchasable service product as a Serializable bean. The columns of the xUtils table
 * "products" are pid, which is the key and must be set by the caller because of NoAutoIncrement,
 * plus pkid, appid, product_price and product_name. The order-related fields (create time, money
 * amount and type, types, batch, balance, productId, spid and the time label) are marked
 * Transient, so they exist only in memory and are filled through their setters. productName
 * carries neither Column nor Transient. toString lists every field with its value.
 */
package com.up366.ismart.mine.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;

/**
 * 服务订购产品
 */
@Table(name = "products")
public class Product implements Serializable {

	private static final long serialVersionUID = -2768503166349466112L;
	/**
	 * These spid codes are Strings, the same type as the spid field, so "0001" keeps its leading
	 * zeros and is not equal to "1".
	 */
	public static final String VCOURSE_SPID = "10";
	public static final String FLIPBOOK_SPID = "9";
	public static final String MARKET_FLIPBOOK_SPID = "11";
	public static final String DEFAULT_SPID = "0001";
	@Id(column = "pid")
	@NoAutoIncrement
	private String pid;
	@Column(column = "pkid")
	private int pkid;
	@Column(column = "appid")
	private int appid;
	/**
	 * product_price and product_name are the persisted price and name. productName and
	 * money_amount are separate fields, so setting one does not change the other.
	 */
	@Column(column = "product_price")
	private double product_price;
	@Column(column = "product_name")
	private String product_name;
	@Transient
	private String create_on;
	@Transient
	private double money_amount;
	@Transient
	private String money_type;
	@Transient
	private int types;
	@Transient
	private String order_batch;
	@Transient
	private double balance;
	@Transient
	private int productId;
	@Transient
	private String spid;
	/**
	 * productName sits among Transient fields but has no annotation of its own, unlike the fields
	 * on either side of it.
	 */
	private String productName;
	/**
	 * time_label is a boxed Boolean that starts false. setTime_label accepts null, and
	 * getTime_label would then return null, which throws if the value is unboxed in a condition.
	 */
	@Transient
	private Boolean time_label = false;
	
	public String getCreate_on() {
		return create_on;
	}

	public void setCreate_on(String create_on) {
		this.create_on = create_on;
	}

	public double getMoney_amount() {
		return money_amount;
	}

	public void setMoney_amount(double money_amount) {
		this.money_amount = money_amount;
	}

	public String getMoney_type() {
		return money_type;
	}

	public void setMoney_type(String money_type) {
		this.money_type = money_type;
	}

	public int getTypes() {
		return types;
	}

	public void setTypes(int types) {
		this.types = types;
	}

	public String getOrder_batch() {
		return order_batch;
	}

	public void setOrder_batch(String order_batch) {
		this.order_batch = order_batch;
	}

	public double getBalance() {
		return balance;
	}

	public void setBalance(double balance) {
		this.balance = balance;
	}

	public Boolean getTime_label() {
		return time_label;
	}

	public void setTime_label(Boolean time_label) {
		this.time_label = time_label;
	}

	public int getPkid() {
		return pkid;
	}

	public void setPkid(int pkid) {
		this.pkid = pkid;
	}

	public int getAppid() {
		return appid;
	}

	public void setAppid(int appid) {
		this.appid = appid;
	}

	public double getProduct_price() {
		return product_price;
	}

	public void setProduct_price(double product_price) {
		this.product_price = product_price;
	}

	public String getProduct_name() {
		return product_name;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}
	
	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}
	
	public String getSpid() {
		return spid;
	}

	public void setSpid(String spid) {
		this.spid = spid;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	/**
	 * Joins every field into one string; null strings print as "null", and time_label prints as
	 * true, false or null.
	 */
	@Override
	public String toString() {
		return "Product [pid=" + pid + ", pkid=" + pkid + ", appid=" + appid + ", product_price=" + product_price 
				+ ", product_name=" + product_name + ", create_on=" + create_on + ", money_amount=" 
				+ money_amount + ", money_type=" + money_type + ", types=" + types + ", order_batch=" 
				+ order_batch + ", balance=" + balance + ", productId=" + productId + ", spid=" + spid
				+ ", productName=" + productName + ", time_label=" + time_label + "]";
	}
	
}
