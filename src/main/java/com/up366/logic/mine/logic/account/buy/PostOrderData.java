/*
 * Holds what an order submission carries: a goods list with quantities, an optional bonus id, a
 * flag for paying part of the amount from the account balance, and a type string. It has no logic
 * of its own; values go in through the full constructor or the setters and come back unchanged
 * through the getters.
 */
package com.up366.logic.mine.logic.account.buy;

import java.util.List;

public class PostOrderData {

    /** 订单品名及数量 */
    private List<PostGoodsInfo> goods;
    /** 红包ID */
    private String bonusId;
    /** 是否使用余额抵扣现金 */
    private boolean useBalanace;
    /** 类型 */
    private String type;

    public PostOrderData() {}

    /**
     * Keeps the caller's list object itself rather than a copy, so later changes to that list show
     * up in this order.
     */
    public PostOrderData(final List<PostGoodsInfo> goods, final String bonusId,
                         final boolean useBalanace, final String type) {
        this.goods = goods;
        this.bonusId = bonusId;
        this.useBalanace = useBalanace;
        this.type = type;
    }

    public List<PostGoodsInfo> getGoods() {
        return goods;
    }

    public void setGoods(List<PostGoodsInfo> goods) {
        this.goods = goods;
    }

    public String getBonusId() {
        return bonusId;
    }

    public void setBonusId(String bonusId) {
        this.bonusId = bonusId;
    }

    public boolean isUseBalanace() {
        return useBalanace;
    }

    public void setUseBalanace(boolean useBalanace) {
        this.useBalanace = useBalanace;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
