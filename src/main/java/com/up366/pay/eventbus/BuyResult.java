/*
 * Holds the outcome of a recharge, purchase or activation: a code from the constants below, a
 * status text and, for product results, the spid and product id. Values are set only by the
 * constructors.
 */
package com.up366.pay.eventbus;

/**
 * 支付结果
 */
public class BuyResult {

    /**
     * Tens digit names the action (1 recharge, 2 buy, 3 activate); units digit 1 means success, 2
     * failure.
     */
    public final static int RECHARGE_SUCCESS = 11;
    public final static int RECHARGE_FAIL = 12;

    public final static int BUY_SUCCESS = 21;
    public final static int BUY_FAIL = 22;

    public final static int ACTIVE_SUCCESS = 31;

    private final String resultStatus;
    private String spid;
    private int productId;
    private int code = 1; // 结果代码

    /**
     * Leaves spid null and productId 0, which toString prints as spid='null', productId='0'.
     */
    public BuyResult(int code, String resultStatus) {
        this.code = code;
        this.resultStatus = resultStatus;
    }

    public BuyResult(int code, String spid, int productId, String resultStatus) {
        this.code = code;
        this.resultStatus = resultStatus;
        this.spid = spid;
        this.productId = productId;
    }

    public int getCode() {
        return code;
    }

    public String getSpid() {
        return spid;
    }

    public int getProductId() {
        return productId;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    @Override
    public String toString() {
        return "BuyResult{" +
                "resultStatus='" + resultStatus + '\'' +
                ", spid='" + spid + '\'' +
                ", productId='" + productId + '\'' +
                ", code=" + code +
                '}';
    }
}
