/*
 * Maps one row of the xUtils table "coupon" onto a plain bean. Each private field carries an Id or
 * Column annotation naming its column, and the framework reads and writes the row through those
 * annotations. Getter and setter pairs are the only access, and none of them checks, converts or
 * derives a value, so whatever the caller or the stored row holds is passed through unchanged.
 */
package com.up366.ismart.mine.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "coupon")
public class Coupon {
	/**
	 * bonus_id is the row key, a String set only through setBonusId; unlike the keys in Messages
	 * and Product it has no NoAutoIncrement mark.
	 */
	@Id(column = "bonus_id")
	private String bonusId;
	@Column(column = "bonus_money")
	private double bonusMoney;
	@Column(column = "bonus_sn")
	private String bonusSn;
	@Column(column = "bonus_status")
	private int bonusStatus;
	/**
	 * create_times, end_time and start_time are kept as raw strings; nothing here parses them or
	 * checks that the start comes before the end.
	 */
	@Column(column = "create_times")
	private String createTimes;
	@Column(column = "end_time")
	private String endTime;
	@Column(column = "start_time")
	private String startTime;
	@Column(column = "use_goods")
	private String useGoods;
	/**
	 * usePriceLine is an int while bonusMoney is a double, so a threshold with a fractional part
	 * cannot be held in this field.
	 */
	@Column(column = "use_price_line")
	private int usePriceLine;
	@Column(column = "use_status")
	private int useStatus;
	@Column(column = "user_name")
	private String userName;

	public String getBonusId() {
		return bonusId;
	}

	public void setBonusId(String bonusId) {
		this.bonusId = bonusId;
	}

	public double getBonusMoney() {
		return bonusMoney;
	}

	public void setBonusMoney(double bonusMoney) {
		this.bonusMoney = bonusMoney;
	}

	public String getBonusSn() {
		return bonusSn;
	}

	public void setBonusSn(String bonusSn) {
		this.bonusSn = bonusSn;
	}

	public int getBonusStatus() {
		return bonusStatus;
	}

	public void setBonusStatus(int bonusStatus) {
		this.bonusStatus = bonusStatus;
	}

	public String getCreateTimes() {
		return createTimes;
	}

	public void setCreateTimes(String createTimes) {
		this.createTimes = createTimes;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getUseGoods() {
		return useGoods;
	}

	public void setUseGoods(String useGoods) {
		this.useGoods = useGoods;
	}

	public int getUsePriceLine() {
		return usePriceLine;
	}

	public void setUsePriceLine(int usePriceLine) {
		this.usePriceLine = usePriceLine;
	}

	public int getUseStatus() {
		return useStatus;
	}

	public void setUseStatus(int useStatus) {
		this.useStatus = useStatus;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

}
