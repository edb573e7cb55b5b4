package com.up366.logic.mine.logic.account;

/**
 * Holds the unpaid-order fields fastjson parses from the getMyNoPayOrder response: moneyType and
 * recId.
 */
public class UrlMyNoPayOrder {

    private String moneyType;
    private String recId;
    public String getMoneyType() {
        return moneyType;
    }

    public void setMoneyType(String moneyType) {
        this.moneyType = moneyType;
    }

    public String getRecId() {
        return recId;
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }

}
