/*
 * Maps one balance transaction to the transactions table, keyed by its transaction number. It
 * holds added and subtracted amounts, a balance, a type, a time, a description and an order id.
 * All methods are plain accessors, and viewType is the only field that is not stored.
 */
package com.up366.logic.mine.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

@Table(name = "transactions")
public class Transaction {
    /**
     * Named values for incoming and outgoing order types. Nothing in this class reads them.
     */
    public final static int ORDER_TYPE_IN = 2;
    public final static int ORDER_TYPE_OUT = 5;
    /**
     * transac_no is the key column, so each transaction number identifies one row.
     */
    @Id(column = "transac_no")
    private String transacNo;
    /**
     * Amounts are doubles. addNumber and subtractNumber are separate columns rather than one
     * signed amount.
     */
    @Column(column = "add_number")
    private double addNumber;
    @Column(column = "balance")
    private double balance;
    @Column(column = "types")
    private int types;
    /**
     * createTime is a long, so formatting it for display is left to the caller.
     */
    @Column(column = "create_time")
    private long createTime;
    @Column(column = "descr")
    private String descr;
    @Column(column = "order_id")
    private String orderId;
    @Column(column = "money_type")
    private String moneyType;
    @Column(column = "subtract_number")
    private double subtractNumber;
    /**
     * Not persisted, so it is 0 on every object loaded from the table.
     */
    @Transient
    private int viewType;

    /**
     * No-argument constructor used when rows are built by reflection.
     */
    public Transaction() {

    }

    public double getAddNumber() {
        return addNumber;
    }

    public void setAddNumber(double addNumber) {
        this.addNumber = addNumber;
    }


    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }


    public int getTypes() {
        return types;
    }

    public void setTypes(int types) {
        this.types = types;
    }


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

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }

}
