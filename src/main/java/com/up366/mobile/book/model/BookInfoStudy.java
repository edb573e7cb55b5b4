/*
 * Holds one book's study-screen state: identity, price, validity window and shelf and goods flags,
 * filled either from a BookDetailInfo or from a CourseBookInfo, with purchase state refreshed from
 * the current Auth session by initHasBuy. The three jump fields name a chapter, page or task to
 * open. isJump, isShowNotBuyDialog and the findJump methods resolve them against the
 * TreeBookChapter catalog, which must be attached with setBookChapterInfo before any of them runs.
 * checkIsJumpFreePage walks from the resolved target up through its parents to see whether any of
 * them is free. isJump clears the jump fields for an unbought book whose catalog is non-empty and
 * whose target is not free. The catalog and closeToCatalog are transient, so Java serialization
 * leaves them out.
 */
package com.up366.mobile.book.model;

import com.up366.common.StringUtils;
import com.up366.common.TimeUtils;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.model.ProductInfo;
import com.up366.mobile.course.mgr.CourseBookInfo;

import java.io.Serializable;

/**
 * 书籍信息
 */
public class BookInfoStudy implements Serializable {
    private String bookId;
    private int productId;
    private String bookName;
    private String picture;
    private String bigPicture;
    private String fileId;
    private int subjectId;
    private int stageId;
    private int bookType;
    private int packType;
    private int categoryType;
    /**
     * Both data-filling paths (initWithBookDetailInfo and the CourseBookInfo constructor) set this
     * to true; the no-arg constructor leaves it false until setFullData is called.
     */
    private boolean fullData;

    private int validDays;
    private float price;
    private long startTime;
    private long addTime;
    /**
     * Millisecond timestamp; getRemainDay subtracts the current NTP time from it and divides by
     * the milliseconds in a day.
     */
    private long endTime;

    /**
     * Set to -1 when filled from a BookDetailInfo; initHasBuy passes it to the purchase check.
     */
    private int courseId;
    /**
     * Kept as raw ints for isShelf and isGoods; isShelf() and isGoods() treat only the value 1 as
     * true.
     */
    private int isShelf;
    private int isGoods;
    private boolean hasBuy;
    private int percent;
    /**
     * The jump target fields can be changed by the query methods: findJumpPage and findJumpChapter
     * overwrite jumpOpenPage when jumpOpenTask resolves to a page, and isJump may null all three.
     */
    private String jumpOpenChapter;
    private String jumpOpenPage;
    private String jumpOpenTask;
    private boolean hasJump;
    private transient boolean closeToCatalog = false;

    /**
     * Package-private and transient, so it is absent after deserialization. isJump,
     * isShowNotBuyDialog and the findJump methods dereference it, so it must be set again before
     * they are used.
     */
    transient TreeBookChapter bookChapterInfo;

    public BookInfoStudy(){}

    public BookInfoStudy(BookDetailInfo bookInfo) {
        initWithBookDetailInfo(bookInfo);
    }

    /**
     * categoryType and hasBuy keep their defaults here. Validity days and dates come from the
     * session's product info rather than from the course record.
     */
    public BookInfoStudy(CourseBookInfo bookInfo) {
        fullData = true;
        setBookId(bookInfo.getBookId());
        setProductId(bookInfo.getGoodsId());
        setBookName(bookInfo.getBookName());
        setPicture(bookInfo.getGoodsImg());
        setBigPicture(bookInfo.getGoodsBigImg());
        setCourseId(bookInfo.getCourseId());
        // The course record's file id is turned into a String with String.valueOf to match the
        // String field.
        setFileId(String.valueOf(bookInfo.getFileId()));
        setBookType(bookInfo.getBookType());
        setPackType(bookInfo.getPackType());
        setSubjectId(bookInfo.getSubjectId());
        setStageId(bookInfo.getStageId());
        setIsShelf(bookInfo.getIsShelf());
        setIsGoods(bookInfo.getIsGoods());
        setPrice(bookInfo.getGoodsPrice());
        final ProductInfo productInfo = Auth.cur().book().getProductInfo(bookInfo.getBookId());
        // With no product record for this book id, validDays and all three timestamps stay 0.
        if (productInfo != null) {
            setValidDays(productInfo.getValidDays());
            setStartTime(productInfo.getStartDate());
            setEndTime(productInfo.getEndDate());
            setAddTime(productInfo.getAddTime());
        }
    }


    /**
     * 剩余天数
     */
    public int getRemainDay() {
        final long nowTime = TimeUtils.getCurrentNtpTimeInMillisecond();
        // Multiplying by 1.f makes the division floating point so Math.ceil can round partial days
        // up. For example, 36 hours left gives 1.5, which rounds to 2. Twelve hours past the end
        // gives -0.5, which ceil turns into 0. An endTime that was never set (0) gives a large
        // negative count.
        return (int) Math.ceil((getEndTime() - nowTime) * 1.f / 24 / 60 / 60 / 1000);
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setBigPicture(String bigPicture) {
        this.bigPicture = bigPicture;
    }

    public String getPicture() {
        return picture;
    }

    public String getBigPicture() {
        return bigPicture;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public int getBookType() {
        return bookType;
    }

    public boolean isShelf() {
        return isShelf == 1;
    }

    public int getIsShelf() {
        return isShelf;
    }

    public int getIsGoods() {
        return isGoods;
    }

    public boolean isGoods() {
        return isGoods == 1;
    }

    public void setIsGoods(int isGoods) {
        this.isGoods = isGoods;
    }

    public void setIsShelf(int isShelf) {
        this.isShelf = isShelf;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public int getPackType() {
        return packType;
    }

    public void setPackType(int packType) {
        this.packType = packType;
    }

    public int getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(int categoryType) {
        this.categoryType = categoryType;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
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

    public boolean isHasBuy() {
        return hasBuy;
    }

    public void setHasBuy(boolean hasBuy) {
        this.hasBuy = hasBuy;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getValidDays() {
        return validDays;
    }

    public void setValidDays(int validDays) {
        this.validDays = validDays;
    }

    /**
     * Requires courseId, bookId and isGoods to be set, because they are the keys for the purchase
     * check. Unlike the CourseBookInfo constructor, this refresh does not update validDays.
     */
    public void initHasBuy() {
        setHasBuy(Auth.cur().book().hasBuy(courseId, bookId, isGoods()));
        final ProductInfo productInfo = Auth.cur().book().getProductInfo(bookId);
        if (productInfo != null) {
            setStartTime(productInfo.getStartDate());
            setEndTime(productInfo.getEndDate());
            setAddTime(productInfo.getAddTime());
        }
    }

    public boolean isFullData() {
        return fullData;
    }

    public void setFullData(boolean fullData) {
        this.fullData = fullData;
    }

    /**
     * Overwrites every field it sets but leaves categoryType and hasBuy untouched. courseId
     * becomes -1 because the detail record carries no course.
     */
    public void initWithBookDetailInfo(BookDetailInfo bookInfo) {
        fullData = true;
        setBookId(bookInfo.getBookId());
        setProductId(bookInfo.getGoodsId());
        setBookName(bookInfo.getBookName());
        setPicture(bookInfo.getGoodsImg());
        setBigPicture(bookInfo.getGoodsBigImg());
        setCourseId(-1);
        setPackType(bookInfo.getPackType());
        setIsShelf(bookInfo.getIsShelf());
        setPrice(bookInfo.getGoodsPrice());
        setValidDays(bookInfo.getValidDays());
        setFileId(bookInfo.getFileId());
        setStartTime(bookInfo.getStartDate());
        setAddTime(bookInfo.getAddTime());
        setEndTime(bookInfo.getEndDate());
        setBookType(bookInfo.getBookType());
        setIsGoods(bookInfo.getIsGoods());
        setStageId(bookInfo.getStageId());
        setSubjectId(bookInfo.getSubjectId());
    }

    public void setJumpOpenChapter(String jumpOpenChapter) {
        this.jumpOpenChapter = jumpOpenChapter;
    }

    public void setJumpOpenPage(String jumpOpenPage) {
        this.jumpOpenPage = jumpOpenPage;
    }

    public void setJumpOpenTask(String jumpOpenTask) {
        this.jumpOpenTask = jumpOpenTask;
    }

    public String getJumpOpenChapter() {
        return jumpOpenChapter;
    }

    public String getJumpOpenPage() {
        return jumpOpenPage;
    }

    public String getJumpOpenTask() {
        return jumpOpenTask;
    }

    /**
     * 判断是否需要跳转目录或者页面
     */
    public boolean isJump() {
        // checkIsJumpFreePage runs first and may rewrite jumpOpenPage through findJumpPage before
        // the emptiness test below. Example: for an unbought book with a non-empty catalog and a
        // jumpOpenTask whose page and parents are not free, all three fields are cleared and the
        // result is false. With an empty catalog the fields are kept, and the result is true if
        // any of them is non-empty.
        boolean isJumpFreePage = checkIsJumpFreePage();
        boolean hasCatalog = bookChapterInfo.getChapters().size() > 0;
        if (!hasBuy && !isJumpFreePage && hasCatalog) {
            jumpOpenChapter = null;
            jumpOpenPage = null;
            jumpOpenTask = null;
        }
        return !(StringUtils.isEmptyOrNull(jumpOpenChapter) &&
                StringUtils.isEmptyOrNull(jumpOpenPage) &&
                StringUtils.isEmptyOrNull(jumpOpenTask));
    }

    /**
     * Returns true straight away for bought books and false when no target is set. Otherwise it
     * tries the page lookup before the chapter lookup and follows getpPage upward, stopping at a
     * null node or a node with a null obj. It returns true on the first free node it meets.
     */
    private boolean checkIsJumpFreePage() {
        if (hasBuy) return true;
        if (StringUtils.isEmptyOrNull(jumpOpenChapter) &&
                StringUtils.isEmptyOrNull(jumpOpenPage) &&
                StringUtils.isEmptyOrNull(jumpOpenTask)) {
            return false;
        }
        CatalogPage catalogPage = findJumpPage();
        if (null == catalogPage) {
            catalogPage = findJumpChapter();
        }
        while (catalogPage != null && catalogPage.obj != null) {
            if (catalogPage.obj.isFree()) {
                return true;
            }
            catalogPage = catalogPage.getpPage();
        }
        return false;
    }

    /**
     * A task id takes priority: when it resolves, jumpOpenPage is replaced by that page's id, and
     * the field keeps the new value after the call. The page lookup then uses whatever
     * jumpOpenPage holds.
     */
    public CatalogPage findJumpPage() {
        if (!StringUtils.isEmptyOrNull(jumpOpenTask)) {
            final CatalogPage catalogPage = bookChapterInfo.getPageByTaskId(jumpOpenTask);
            if (catalogPage != null) {
                jumpOpenPage = catalogPage.obj.getId();
            }
        }
        return bookChapterInfo.getPage(jumpOpenPage);
    }

    /**
     * Resolves the task to a page id the same way as findJumpPage, then looks up jumpOpenChapter.
     * Only for bookType 2 does it fall back to treating jumpOpenPage as a chapter id.
     */
    public CatalogChapter findJumpChapter() {
        if (!StringUtils.isEmptyOrNull(jumpOpenTask)) {
            final CatalogPage catalogPage = bookChapterInfo.getPageByTaskId(jumpOpenTask);
            if (catalogPage != null) {
                jumpOpenPage = catalogPage.obj.getId();
            }
        }
        CatalogChapter targetChapter = bookChapterInfo.getChapter(jumpOpenChapter);
        if (targetChapter == null && !StringUtils.isEmptyOrNull(jumpOpenPage) && getBookType() == 2) {
            targetChapter = bookChapterInfo.getChapter(jumpOpenPage);
        }

        return targetChapter;
    }

    /**
     * 有章节信息，没有购买
     */
    public boolean isShowNotBuyDialog() {
        // An empty catalog never shows the dialog. For an unbought book whose target is not free,
        // only a page or task target triggers it; a chapter target alone does not.
        // checkIsJumpFreePage may already have rewritten jumpOpenPage from the task id.
        if (bookChapterInfo.getChapters().size() == 0)
            return false;
        boolean isJumpFreePage = checkIsJumpFreePage();
        if (!hasBuy && !isJumpFreePage) {
            return !(StringUtils.isEmptyOrNull(jumpOpenPage) &&
                    StringUtils.isEmptyOrNull(jumpOpenTask));
        }
        return false;
    }

    public boolean isHasJump() {
        return hasJump;
    }

    public void setHasJump(boolean hasJump) {
        this.hasJump = hasJump;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public void setBookChapterInfo(TreeBookChapter bookChapterInfo) {
        this.bookChapterInfo = bookChapterInfo;
    }

    public void setCloseToCatalog(boolean closeToCatalog) {
        this.closeToCatalog = closeToCatalog;
    }

    public boolean isCloseToCatalog() {
        return closeToCatalog;
    }

}
