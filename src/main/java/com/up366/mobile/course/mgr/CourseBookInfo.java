/*
 * Describes one book within a course, mapped to the course_book_info table through xUtils column
 * annotations and to server JSON through fastjson, where some JSON keys differ from the field
 * names. Integer flags such as isGoods, isShelf and toMobile count as true only when equal to 1.
 * endTime has no column, so it lives only in memory; CourseInfo.setUpBookBuyStatus fills it and
 * getRemainDay turns it into days left.
 */
package com.up366.mobile.course.mgr;

import com.alibaba.fastjson.annotation.JSONField;
import com.up366.common.TimeUtils;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "course_book_info")
public class CourseBookInfo {
    /**
     * Primary key built by genGuid from bookId and courseId, so the same book gets one row per
     * course.
     */
    @Column(name = "guid", isId = true)
    private String guid; //数据唯一ID
    @Column(name = "course_id")
    private int    courseId;
    @Column(name = "book_id")
    private String bookId;
    @Column(name = "book_name")
    private String bookName;
    /**
     * The JSON key is toPC while the column is to_pc.
     */
    @Column(name = "to_pc")
    @JSONField(name = "toPC")
    private int toPc;
    /**
     * When parsed JSON omits this key the default of 1 stays, so the book counts as available on
     * mobile.
     */
    @Column(name = "to_mobile")
    private int    toMobile   = 1; // default is support mobile
    /**
     * Epoch milliseconds, or 0 when CourseInfo finds no purchase end date; it is not written to
     * the table.
     */
    private long endTime;//结束时间  自定义-自己用的
    /**
     * JSON key goodsImg fills goodsBigImg, while field goodsImg below is filled from
     * goodsVerticalImg; the names cross, so check the JSONField names before renaming either
     * field.
     */
    @Column(name = "goods_big_img")
    @JSONField(name = "goodsImg")
    private              String goodsBigImg;
    @Column(name = "goods_img")
    @JSONField(name = "goodsVerticalImg")
    private              String goodsImg;
    @Column(name = "goods_price")
    private              float  goodsPrice;
    @Column(name = "goods_id")
    private              int    goodsId;
    @Column(name = "book_type")
    private              int    bookType;
    @Column(name = "is_goods")
    private              int    isGoods;

    @Column(name = "is_shelf")
    private int    isShelf;
    @Column(name = "market_price")
    private float  marketPrice;
    /**
     * Held as text even though it names a count, so it is kept exactly as received.
     */
    @Column(name = "buy_count")
    private String buyCount;
    @Column(name = "category_type")
    private int    categoryType;
    @Column(name = "pack_type")
    private int    packType;
    @Column(name = "stage_id")
    private int    stageId;
    @Column(name = "subject_id")
    private int    subjectId;
    @Column(name = "file_id")
    private String fileId;
    @Column(name = "pc_file_id")
    private String pcFileId;
    @Column(name = "words_flag")
    private String wordsFlag;
    @Column(name = "special_flag")
    private String specialFlag;
    @Column(name = "study_trace_flag")
    private String studyTraceFlag;

    public int getIsGoods() {
        return isGoods;
    }

    public void setIsGoods(int isGoods) {
        this.isGoods = isGoods;
    }

    public boolean isGoods() {
        return 1 == isGoods;
    }

    public int getToPc() {
        return toPc;
    }

    public void setToPc(int toPc) {
        this.toPc = toPc;
    }

    public int getToMobile() {
        return toMobile;
    }

    public void setToMobile(int toMobile) {
        this.toMobile = toMobile;
    }

    public void genGuid() {
        // Call only after bookId and courseId are set, since the key uses their current values:
        // book "b7" in course 12 gives "b7-12", while unset values give "null-0".
        this.guid = bookId + "-" + courseId;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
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

    public String getGoodsBigImg() {
        return goodsBigImg;
    }

    public void setGoodsBigImg(String goodsBigImg) {
        this.goodsBigImg = goodsBigImg;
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

    public float getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(float goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public int getIsShelf() {
        return isShelf;
    }

    public boolean isShelf() {
        return 1 == isShelf;
    }

    public void setIsShelf(int isShelf) {
        this.isShelf = isShelf;
    }

    public float getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(float marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(String buyCount) {
        this.buyCount = buyCount;
    }

    public int getBookType() {
        return bookType;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public int getCategoryType() {
        return categoryType;
    }

    public int getRemainDay() {
        // Subtracts the current NTP-based time from endTime, divides by the milliseconds in a day
        // in float and rounds up. 36 hours left gives 1.5, returned as 2; 12 hours past gives
        // -0.5, which ceil turns into 0, so the result stays 0 until a full day has passed. An
        // endTime of 0 gives a large negative number.
        return (int) Math.ceil((getEndTime() - TimeUtils.getCurrentNtpTimeInMillisecond()) * 1.0f / 24 / 60 / 60 / 1000);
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

    public String getWordsFlag() {
        return wordsFlag;
    }

    public void setWordsFlag(String wordsFlag) {
        this.wordsFlag = wordsFlag;
    }

    public String getSpecialFlag() {
        return specialFlag;
    }

    public void setSpecialFlag(String specialFlag) {
        this.specialFlag = specialFlag;
    }

    public String getStudyTraceFlag() {
        return studyTraceFlag;
    }

    public void setStudyTraceFlag(String studyTraceFlag) {
        this.studyTraceFlag = studyTraceFlag;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean toMobile() {
        // True only for exactly 1; any other value, including 0, means not available on mobile.
        return toMobile == 1;
    }
}
