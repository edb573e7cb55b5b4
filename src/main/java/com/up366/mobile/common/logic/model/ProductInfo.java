/*
 * Maps a product record to the xUtils product_info table, with book_id as the primary key. It
 * holds book, goods, price, file and validity fields. fastjson fills two image fields under
 * swapped-looking keys: a JSON goodsVerticalImg lands in goodsImg, and a JSON goodsImg lands in
 * goodsBigImg. getRemainDay counts whole days left until endDate against the time from
 * TimeUtils.getCurrentNtpTimeInMillisecond. toMobile() turns the toMobile flag into a boolean.
 */
package com.up366.mobile.common.logic.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.up366.common.TimeUtils;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "product_info")
public class ProductInfo {

    @Column(name = "book_id",isId = true)
    private String bookId;

    @Column(name = "book_name")
    private String bookName;

    @Column(name = "goods_id")
    private int goodsId;

    @Column(name = "sp_id")
    private int spId;

    @Column(name = "subject_id")
    private int subjectId; //学科ID

    @Column(name = "category_type")
    private int categoryType; //PEP = 0,CYSJ=1

    @Column(name = "pack_type")
    private int packType;//0:电子教材  1：原版纸质教材  2：导学包

    @Column(name = "stage_id")
    private int stageId;

    @Column(name = "file_id")
    private String fileId;

    @Column(name = "pc_file_id")
    private String pcFileId;

    @Column(name = "start_date")
    private long startDate;

    /**
     * getRemainDay subtracts a millisecond clock reading from this value, so it must be in the
     * same milliseconds for the day count to hold.
     */
    @Column(name = "end_date")
    private long endDate;

    @Column(name = "is_shelf")
    private int isShelf;

    @Column(name = "is_goods")
    private int isGoods;

    /**
     * In JSON this field is keyed goodsVerticalImg. The JSON key goodsImg fills goodsBigImg
     * instead, so the Java name and the JSON name differ.
     */
    @Column(name = "goods_img")
    @JSONField(name = "goodsVerticalImg")
    private String goodsImg;

    @Column(name = "goods_price")
    private float goodsPrice;

    @Column(name = "to_p_c")
    private int toPC;

    @Column(name = "to_mobile")
    private int toMobile;

    @Column(name = "book_type")
    private int bookType;

    @Column(name = "valid_days")
    private int validDays;

    @Column(name = "add_time")
    private long addTime;

    /**
     * Filled from the JSON key goodsImg, not from a goodsBigImg key.
     */
    @Column(name = "goods_big_img")
    @JSONField(name = "goodsImg")
    private String goodsBigImg; //大图

    /**
     * The millisecond difference is turned into a float and divided down to days, then rounded up.
     * For example, 36 hours left gives 1.5, which becomes 2. Ended 12 hours ago gives -0.5, which
     * ceil makes 0. Ended 36 hours ago gives -1.5, which becomes -1. A product ending later today
     * still counts as one day.
     */
    public int getRemainDay(){
        return (int) Math.ceil((getEndDate() - TimeUtils.getCurrentNtpTimeInMillisecond())*1.0f/ 24 / 60 / 60 / 1000);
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

    public String getGoodsBigImg() {
        return goodsBigImg;
    }

    public void setGoodsBigImg(String goodsBigImg) {
        this.goodsBigImg = goodsBigImg;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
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

    public void setToMobile(int toMobile) {
        this.toMobile = toMobile;
    }

    /**
     * Shares its name with the field and getToMobile. Only the stored value 1 gives true.
     */
    public boolean toMobile(){
        return toMobile == 1;
    }

    public int getIsShelf() {
        return isShelf;
    }

    public void setIsShelf(int isShelf) {
        this.isShelf = isShelf;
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

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }
}
