/*
 * Holds the goods details for one product, the type ICourseBookMgr.getProductInfo hands to its
 * callback: name, image, an extension string, price, spGoodsId and spId, each behind a plain
 * getter and setter.
 */
package com.up366.logic.course.logic.detail.book.urlmodel;

public class UrlGoodsInfo {

    private String goodsExt;
    private String goodsImg;
    private String goodsName;
    /**
     * Price is an int here, whereas UrlCourseBook keeps a float, so a float price assigned here
     * needs an explicit cast that drops the fraction, for example 9.9f becomes 9.
     */
    private int price;
    private String spGoodsId;
    private int spId;

    public void setGoodsExt(String goodsExt) {
        this.goodsExt = goodsExt;
    }

    public String getGoodsExt() {
        return goodsExt;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getPrice() {
        return price;
    }

    public void setSpGoodsId(String spGoodsId) {
        this.spGoodsId = spGoodsId;
    }

    public String getSpGoodsId() {
        return spGoodsId;
    }

    public void setSpId(int spId) {
        this.spId = spId;
    }

    public int getSpId() {
        return spId;
    }

}
