/*
 * Receives the book that an activation code points to, parsed by fastjson from the answer of
 * findBookByActiveCode in BuyMgr and read through its getters.
 */
package com.up366.logic.mine.logic.account.buy;

/**
 * 激活码对应的教材: the goods id, service product id, names and picture.
 */
public class UrlBookInfo {
    /**
     * An int while spId is text; when the answer lacks it, it reads as 0.
     */
    private int goodsId;
    private String spId;
    private String goodsName;
    private String mainName;
    private String subName;
    /**
     * The picture address as text, kept exactly as the server sends it.
     */
    private String goodsImg;

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public String getSpId() {
        return spId;
    }

    public void setSpId(String spId) {
        this.spId = spId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getMainName() {
        return mainName;
    }

    public void setMainName(String mainName) {
        this.mainName = mainName;
    }

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }
}
