/*
 * Maps one coupon to the coupon table through xUtils annotations, with one column per field except
 * viewType. It holds only data: every method is a plain getter or setter.
 */
package com.up366.logic.mine.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

@Table(name = "coupon")
public class Coupon {
    /**
     * bonus_id is the table's key column, so each coupon row is identified by its bonus id string.
     */
    @Id(column = "bonus_id")
    private String bonusId;// 优惠券编号
    @Column(column = "use_desc")
    private String useDesc;
    @Column(column = "bonus_money")
    private double bonusMoney;// 优惠券金额
    @Column(column = "bonus_sn")
    private String bonusSn;// 优惠券号码
    /**
     * bonusStatus and useStatus are separate int columns, and nothing in this class ties one to
     * the other.
     */
    @Column(column = "bonus_status")
    private int bonusStatus;
    @Column(column = "create_times")
    private String createTimes;// 创建优惠券时间
    /**
     * The end time is a long, while the start and create times are strings, so the two kinds need
     * different handling when they are compared or shown.
     */
    @Column(column = "end_time")
    private long endTime;// 优惠券截止时间
    @Column(column = "start_time")
    private String startTime;// 开始时间
    @Column(column = "use_goods")
    private String useGoods;
    /**
     * Stored as an int, unlike bonusMoney, which is a double.
     */
    @Column(column = "use_price_line")
    private int usePriceLine;// 优惠券使用条件
    @Column(column = "use_status")
    private int useStatus;
    @Column(column = "user_name")
    private String userName;// 用户账户
    /**
     * Not persisted. It lives only on the in-memory object, so it is 0 on every object loaded from
     * the table.
     */
    @Transient
    private int viewType;

    /**
     * No-argument constructor, which reflection-based mappers such as xUtils use to create objects
     * before filling their fields.
     */
    public Coupon() {

    }

    public String getBonusId() {
        return bonusId;
    }

    public void setBonusId(String bonusId) {
        this.bonusId = bonusId;
    }

    public String getUseDesc() {
        return useDesc;
    }

    public void setUseDesc(String useDesc) {
        this.useDesc = useDesc;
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

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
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

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }

}
