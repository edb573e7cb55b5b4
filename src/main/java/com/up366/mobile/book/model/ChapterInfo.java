/*
 * Holds one catalog node of a book, both as a row of the chapter_info table mapped through xUtils
 * annotations and as a fastjson target. The int flags are read through boolean helpers that
 * compare them against the constants declared at the top. The type field decides whether the node
 * counts as a chapter, a page or a task. CatalogPage reads isContent, isChapter, getIsLock and
 * getChapterType from it while walking up the tree, and the parser copies most fields into its
 * JSON children.
 */
package com.up366.mobile.book.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.up366.common.StringUtils;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "chapter_info")
public class ChapterInfo {
    /**
     * isLock, isContent and isFree are true only for their YES value, 1, so 0 and any other stored
     * number read as false.
     */
    public static final int LOCK_NO = 0;
    public static final int LOCK_YES = 1;
    public static final int OPEN_NO = 0;
    public static final int OPEN_YES = 1;
    /**
     * Values of chapterType; CatalogPage.isInOnlinePaperChapter tests for
     * CHAPTER_TYPE_ONLINE_PAPER, and the parser writes the raw number out for chapters.
     */
    public static final int CHAPTER_TYPE_NORMAL = 1; // 章普通类型
    public static final int CHAPTER_TYPE_ORAL = 2; // 口语类型
    public static final int CHAPTER_TYPE_SPEECH = 3; // 听说类型
    public static final int CHAPTER_TYPE_ONLINE_PAPER = 4; // 在线测验

    public static final int CONTENT_NO = 0;
    public static final int CONTENT_YES = 1;

    public static final int FREE_NO = 0;
    public static final int FREE_YES = 1;

    @Column(name = "id", isId = true)
    private String id;
    @Column(name = "parent_id")
    private String parentId;
    @Column(name = "book_id")
    private String bookId;
    @Column(name = "name")
    private String name;
    @Column(name = "wel_file_name")
    private String welFileName;
    @Column(name = "is_content")
    private int isContent;
    @Column(name = "display_order")
    private int displayOrder;
    @Column(name = "level")
    private int level;
    @Column(name = "type")
    private int type;
    @Column(name = "chapter_type")
    private int chapterType;
    @Column(name = "is_free")
    private int isFree;
    /**
     * Defaults to -1 until set, unlike the other numeric fields, which start at 0.
     */
    @Column(name = "weight")
    private float weight = -1;
    @Column(name = "pc_status")
    private int pcStatus;
    @Column(name = "task_id")
    private String taskId;
    @Column(name = "file_id")
    private String fileId;
    @Column(name = "mobile_status")
    private String mobileStatus;
    //锁定状态  0:解锁 1:锁定
    private int isLock = LOCK_NO;

    @Column(name = "xot_paper_id")
    private String xotPaperId;


    /**
     * Stored in the total_score column but read from and written to JSON under the key score.
     */
    @Column(name = "total_score")
    @JSONField(name = "score")
    private float totalScore;

    @Column(name = "is_test")
    private int isTest;

    private float unitStudyPercent;

    /**
     * Kept as one string; the parser writes it as a quoted JSON string value rather than embedding
     * it as an object.
     */
    @Column(name = "extend_params")
    @JSONField(name = "extendParams")
    private String extendParams;

    @Column(name = "picture_url")
    private String pictureUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWelFileName() {
        return welFileName;
    }

    public void setWelFileName(String welFileName) {
        this.welFileName = welFileName;
    }

    public int getIsContent() {
        return isContent;
    }

    public void setIsContent(int isContent) {
        this.isContent = isContent;
    }

    /**
     * Always false, so no node is treated as a welcome page, whatever welFileName holds.
     */
    public boolean isWelcome() {
        return false;
    }

    public boolean isContent() {
        return isContent == CONTENT_YES;
    }

    /**
     * A root needs both level 0 and an empty or null parent id. A level-0 node that has a parent
     * id is not a root, and neither is a parentless node at any other level.
     */
    public boolean isRootNode() {
        return this.level == 0 && StringUtils.isEmptyOrNull(this.parentId);
    }

    /**
     * A type of 1 is a chapter, 2 a page and 3 a task; toJSONStr in the parser uses the same three
     * numbers to choose which keys to write.
     */
    public boolean isChapter() {
        return this.type == 1;
    }

    public boolean isPage() {
        return this.type == 2;
    }

    public boolean isTask() {
        return this.type == 3;
    }

    public int getIsLock() {
        return isLock;
    }

    public void setIsLock(int isLock) {
        this.isLock = isLock;
    }

    public boolean isLock() {
        return isLock == LOCK_YES;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }


    public int getIsFree() {
        return isFree;
    }

    public boolean isFree() {
        return isFree == FREE_YES;
    }

    public void setIsFree(int isFree) {
        this.isFree = isFree;
    }

    public int getChapterType() {
        return chapterType;
    }

    public void setChapterType(int chapterType) {
        this.chapterType = chapterType;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public int getPcStatus() {
        return pcStatus;
    }

    public void setPcStatus(int pcStatus) {
        this.pcStatus = pcStatus;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getMobileStatus() {
        return mobileStatus;
    }

    public void setMobileStatus(String mobileStatus) {
        this.mobileStatus = mobileStatus;
    }

    public String getXotPaperId() {
        return xotPaperId;
    }

    public void setXotPaperId(String xotPaperId) {
        this.xotPaperId = xotPaperId;
    }

    public float getUnitStudyPercent() {
        return unitStudyPercent;
    }

    public void setUnitStudyPercent(float unitStudyPercent) {
        this.unitStudyPercent = unitStudyPercent;
    }

    public int getIsTest() {
        return isTest;
    }

    public void setIsTest(int isTest) {
        this.isTest = isTest;
    }

    public float getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(float totalScore) {
        this.totalScore = totalScore;
    }

    public String getExtendParams() {
        return extendParams;
    }

    public void setExtendParams(String extendParams) {
        this.extendParams = extendParams;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }
}
