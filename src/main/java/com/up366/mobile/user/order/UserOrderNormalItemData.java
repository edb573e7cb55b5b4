/*
 * Plain data holder for one goods line inside an order: name, picture, unit price, count and
 * whether a dotted line is drawn.
 */
package com.up366.mobile.user.order;

/**
 * One goods line of an order.
 */
public class UserOrderNormalItemData {
    private String bookName;
    /**
     * A reference to the book's picture, kept as a string.
     */
    private String bookPic;
    private double bookPrice;
    private int goodNum;
    /**
     * A drawing hint for the row, set by whoever builds the list rather than derived here.
     */
    private boolean showDotLine;

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookPic() {
        return bookPic;
    }

    public void setBookPic(String bookPic) {
        this.bookPic = bookPic;
    }

    public double getBookPrice() {
        return bookPrice;
    }

    public void setBookPrice(double bookPrice) {
        this.bookPrice = bookPrice;
    }

    public int getGoodNum() {
        return goodNum;
    }

    public void setGoodNum(int goodNum) {
        this.goodNum = goodNum;
    }

    public boolean isShowDotLine() {
        return showDotLine;
    }

    public void setShowDotLine(boolean showDotLine) {
        this.showDotLine = showDotLine;
    }
}
