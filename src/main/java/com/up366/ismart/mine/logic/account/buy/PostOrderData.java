/*
 * Carries an order request: the goods being bought, an optional bonus id, whether to pay from the
 * account balance, and a type string. Fields are only stored and returned. Nothing here checks or
 * transforms them, so callers fill the object through either the four-argument constructor or the
 * setters.
 */
package com.up366.ismart.mine.logic.account.buy;

import java.util.List;

public class PostOrderData {

    private List<PostGoodsInfo> goods;
    private String bonusId;
    private boolean useBalanace;
    private String type;

    /**
     * The no-argument constructor leaves every field at its default: goods, bonusId and type null,
     * useBalanace false.
     */
    public PostOrderData() {}

    public PostOrderData(List<PostGoodsInfo> goods, String bonusId, boolean useBalanace, String type) {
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
