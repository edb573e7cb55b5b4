/*
 * Holds a book's detail record for fastjson mapping. Two JSON keys are renamed, and several int
 * flags have boolean helpers that count only 1 as true. getRemainDay derives the days left from
 * endDate against the NTP-corrected current time.
 */
package com.up366.mobile.book.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.up366.common.TimeUtils;

// 图书详情
public class BookDetailInfo {
    private String bookId;
    private String bookName;
    private int goodsId;

    /**
     * JSON key goodsVerticalImg fills goodsImg.
     */
    @JSONField(name = "goodsVerticalImg")
    private String goodsImg;

    /**
     * JSON key goodsImg fills goodsBigImg, not the goodsImg field.
     */
    @JSONField(name = "goodsImg")
    private String goodsBigImg;

    /**
     * getRemainDay subtracts a millisecond clock from endDate and divides by 86,400,000, so these
     * dates must be epoch milliseconds for the result to come out in days.
     */
    private long startDate;
    private long endDate;
    private long addTime;
    /**
     * This parsed field is separate from getRemainDay, which computes its own local value of the
     * same name.
     */
    private int validDays;
    //年级学段ID
    private int stageId;
    //科目ID
    private int subjectId;
    private int categoryType;
    //包类型
    private int packType;
    //教材文件id
    private String fileId;
    //pc教材文件id
    private String pcFileId;
    private int spId;
    //1：标准书，2：校本书
    private int bookType;
    private int toPC;
    private int toMobile;
    private int isOwned;
    private int isShelf;
    private int isGoods;
    private float goodsPrice;

    public int getRemainDay() {
        // Whole or partial days are rounded up: 36 hours left is 129,600,000 ms, which is 1.5 days
        // and becomes 2. Twelve hours past the end is -0.5, which becomes 0, and 36 hours past is
        // -1.5, which becomes -1. The millisecond difference becomes a float before dividing,
        // which is precise enough for day counts.
        int validDays = (int) Math.ceil((getEndDate() - TimeUtils.getCurrentNtpTimeInMillisecond()) * 1f / 24 / 60 / 60 / 1000);
        return validDays;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }

    public String getGoodsBigImg() {
        return goodsBigImg;
    }

    public void setGoodsBigImg(String goodsBigImg) {
        this.goodsBigImg = goodsBigImg;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public int getValidDays() {
        return validDays;
    }

    public void setValidDays(int validDays) {
        this.validDays = validDays;
    }

    public int getStageId() {
        return stageId;
    }

    public void setStageId(int stageId) {
        this.stageId = stageId;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public int getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(int categoryType) {
        this.categoryType = categoryType;
    }

    public int getPackType() {
        return packType;
    }

    public void setPackType(int packType) {
        this.packType = packType;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getPcFileId() {
        return pcFileId;
    }

    public void setPcFileId(String pcFileId) {
        this.pcFileId = pcFileId;
    }

    public int getSpId() {
        return spId;
    }

    public void setSpId(int spId) {
        this.spId = spId;
    }

    public int getBookType() {
        return bookType;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public int getToPC() {
        return toPC;
    }

    public void setToPC(int toPC) {
        this.toPC = toPC;
    }

    public int getToMobile() {
        return toMobile;
    }

    /**
     * Only a value of exactly 1 counts as true; 0, 2 or any other value gives false.
     */
    public boolean toMobile() {
        return toMobile == 1;
    }

    public void setToMobile(int toMobile) {
        this.toMobile = toMobile;
    }

    public int getIsOwned() {
        return isOwned;
    }

    public void setIsOwned(int isOwned) {
        this.isOwned = isOwned;
    }

    public int getIsShelf() {
        return isShelf;
    }

    public void setIsShelf(int isShelf) {
        this.isShelf = isShelf;
    }

    /**
     * A value of 1 matches BookInfo.SHELF_YES; any other value, including SHELF_NO (0), reads as
     * not on the shelf.
     */
    public boolean isShelf() {
        return isShelf == 1;
    }

    public int getIsGoods() {
        return isGoods;
    }

    public void setIsGoods(int isGoods) {
        this.isGoods = isGoods;
    }

    public float getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(float goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    /**
     * Like the other flag helpers, only 1 is true, so an unset field (0) reads as false.
     */
    public boolean isGoods() {
        return isGoods == 1;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }
}
