/*
 * Stores one textbook as a row of book_info through the xUtils @Table and @Column annotations,
 * while the @Transient fields hold in-memory download, unzip and display state. The primary key
 * guid is rebuilt from bookId and courseId whenever setBookId or setCourseId runs, so the same
 * bookId under different courseIds yields different keys. getDownloadInfo turns the stored package
 * fields into a download request. initWeight ranks the book by purchase and download state.
 * getMainName and getSubName split the title into cached parts.
 */
package com.up366.logic.flipbook.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.up366.common.download.DownloadInfo;
import com.up366.common.StringUtils;
import com.up366.logic.flipbook.logic.listenbook.FlipbookFileHelper;
import com.up366.logic.mine.logic.account.buystate.BuyStateUtil;

import java.io.Serializable;

@Table(name = "book_info")
public class BookInfo implements Serializable {

    /**
     * Default courseId, marking a book that belongs to no course; isCourseBook compares against
     * it.
     */
    public static final int COURSE_ID_MARKET = -1;

    // 书籍的类别
    public static final int TYPE_STANDARD = 1;
    /**
     * Values for bookType, which starts at TYPE_STANDARD.
     */
    public static final int TYPE_SCHOOL = 2;

    // 包的类型
    public static final int PACK_TYPE_L = 1;
    public static final int PACK_TYPE_VLS = 2;
    public static final int PACK_TYPE_S = 3;
    public static final int PACK_TYPE_LDX = 4;
    public static final int PACK_TYPE_LS = 5;
    public static final int PACK_TYPE_GJS = 6;

    // 购买标志 BuyFlag
    public static final int HAS_BUY = 1; // 已购买
    /**
     * Values for flag, which starts at NO_BUY; initWeight leaves the purchase decision to
     * BuyStateUtil.hasBuy rather than comparing against these here.
     */
    public static final int HAS_GRANT = 2; // 已赠送
    public static final int NO_BUY = 3; // 未购买

    // 是否有效 Valid
    public static final int VALID_GQ = 0; // 过期
    /**
     * Values for valid; the field starts at 1, the not-expired value.
     */
    public static final int VALID_MGQ = 1; // 没有过期

    // 教材是否在书架上
    public static final int SHELF_NO = 0;
    /**
     * Values for isShelf, which starts at SHELF_NO and is changed through setIsShelf.
     */
    public static final int SHELF_YES = 1;

    /**
     * Parts that initWeight sums, all distinct powers of two. The purchase part (4 or 16)
     * outweighs the download part (1 or 2), so unbought totals are 5 or 6, bought totals are 17 or
     * 18, and the fixed help weight 8 lies between them.
     */
    private static final int NOT_BOOK_WEIGHT_NO_DOWN = 1;
    private static final int NOT_BOOK_WEIGHT_DOWN = 2;
    private static final int NOT_BOOK_WEIGHT_NO_BUY = 4;
    private static final int NOT_BOOK_WEIGHT_HELP = 8;
    private static final int NOT_BOOK_WEIGHT_BUY = 16;

	/**
	 * Primary key, normally bookId followed by courseId as rebuilt by setBookId and setCourseId;
	 * setGuid can overwrite it directly.
	 */
	@Id(column = "guid")
    private String guid;

    /**
     * Starts at COURSE_ID_MARKET, so a book counts as a market book until setCourseId assigns a
     * course.
     */
    @Column(column = "course_id")
    private int courseId = COURSE_ID_MARKET;

    @Column(column = "book_id")
    private String bookId;

    @Column(column = "comment_count")
    private int commentCount;

    @Column(column = "free_num")
    private int freeNum;

    /**
     * Purchase flag; initWeight treats the value -302 the same way as the HELP book.
     */
    @Column(column = "flag")
    private int flag = NO_BUY;

    @Column(column = "valid")
    private int valid = 1;

    @Column(column = "end_date")
    private long endDate;
    
    @Column(column = "valid_time")
    private long validTime;

    @Column(column = "stage_id")
    private int stageId;

    @Column(column = "description")
    private String description;

    @Column(column = "insert_time")
    private String insertTime;

    @Column(column = "area_id")
    private int areaId;

    @Column(column = "book_name")
    private String bookName;

    @Column(column = "version")
    private String version;

    @Column(column = "update_time")
    private String updateTime;

    @Column(column = "grade_id")
    private int gradeId;

    @Column(column = "img_url")
    private String imgUrl;

    @Column(column = "price")
    private float price;

    @Column(column = "product_id")
    private int productId;

    @Column(column = "zipfile_url")
    private String zipfileUrl;

    @Column(column = "comment_score")
    private int commentScore;

    @Column(column = "papers_num")
    private int papersNum;

    @Column(column = "status")
    private int status;

    @Column(column = "min_version")
    private int minVersion;

    /** 书籍的显示顺序 */
    @Column(column = "display_order")
    private int displayOrder;

    /** fileId用户标识该教材文件 */
    @Column(column = "file_id")
    private long fileId;

    /** 教材包文件的大小 */
    @Column(column = "filesize")
    private int filesize;

    /** 扩展名 */
    @Column(column = "extname")
    private String extname;

    /** 文件MD5 */
    @Column(column = "filemd5")
    private String filemd5;

    @Column(column = "category_type")
    private int categoryType;

    @Column(column = "pack_type")
    private int packType;

    /**
     * Persisted course link; hasJoinCourse() reads only the exact value 1 as joined.
     */
    @Column(column = "is_in_course")
    private int isInCourse;

    /**
     * Platform availability flags where only the value 1 counts: canUseByMobile checks toMobile,
     * and getCanUseTip checks toPc and toIos.
     */
    @Column(column = "to_mobile")
    private int toMobile;

    @Column(column = "to_pc")
    private int toPc;

    @Column(column = "to_ios")
    private int toIos;

    /** 书籍类型（1 标准库，2学校库） */
    @Column(column = "book_type")
    private int bookType = TYPE_STANDARD;

    @Column(column = "schedule")
    private String schedule;

    @Column(column = "is_shelf")
    private int isShelf = SHELF_NO;

    @Column(column = "percent")
    private int percent;

    @Column(column = "chapter_name")
    private String chapterName;

    @Column(column = "task_id")
    private String taskId;

    @Column(column = "task_no")
    private int taskNo;

    @Column(column = "chapter_id")
    private String chapterId;

    @Column(column = "page_id")
    private String pageId;

    @Column(column = "schedule_local")
    private String scheduleLocal;

    @Column(column = "short_schedule")
    private String shortSchedule;

    @Column(column = "study_time")
    private long studyTime;

    /*章节下总任务量*/
    @Column(column = "chapter_study_task_num")
    private int chapterStudyTaskNum;
    
    /** 下载状态 */
    @Column(column = "down_state")
    private int downState = 0;

    @Column(column = "end_time")
    private long endTime;

    @Column(column = "start_time")
    private long startTime;

    /** 下载进度 */
    @Transient
    private int downPercent = 0;

    /** 解压进度 */
    @Transient
    private int unzipPercent = 0;

    @Transient
    private boolean needUpdate = false;

    @Transient
    private String mainName; // 教材名称-拆分成主副标题

    @Transient
    private String subName;

    /**
     * Stays 0 until initWeight or setWeight sets it.
     */
    @Transient
    private int weight = 0;

    /**
     * In-memory counterpart to isInCourse; hasJoinCourse() counts any positive value as joined.
     */
    @Transient
    protected int hasJoinCourse;//此课本是否使用到某个课程中

    // 查询列表包含其他类型
    @Transient
    private int viewType;

    /**
     * Builds a new DownloadInfo on each call from the stored package fields. The archive is marked
     * for unzipping and checking, and version, URL, MD5, size and the current downState are copied
     * over.
     */
    public DownloadInfo getDownloadInfo() {
        final DownloadInfo DownloadInfo = new DownloadInfo();
        // bookId serves both as the download key and as the input for the target directory, so two
        // rows sharing a bookId across courses produce the same key and the same directory
        // argument.
        DownloadInfo.setKey(bookId);
        DownloadInfo.setFilePath(FlipbookFileHelper.getFlipBookDir(bookId));
        DownloadInfo.setNeedUnzip(true);
        DownloadInfo.setName(bookName);
        DownloadInfo.setDowntype(1);
        DownloadInfo.setNeedCheck(true);
        DownloadInfo.setFileVersion(version);
        DownloadInfo.setDownloadUrl(zipfileUrl);
        DownloadInfo.setFileMD5(filemd5);
        DownloadInfo.setFilesize(filesize);
        DownloadInfo.setState(downState);
        return DownloadInfo;
    }

    // 初始化下载时书籍权重
    public void initWeight() {
        // Books whose flag is -302 or whose bookId is "HELP" keep the fixed help weight 8 and skip
        // the checks below.
        int code = NOT_BOOK_WEIGHT_HELP;
        if(flag != -302 && !"HELP".equals(bookId)){
            // The purchase part comes first, from BuyStateUtil.hasBuy, and the download part is
            // added on top; only downState 4 earns the higher download value. Bought with
            // downState 4 gives 16 + 2 = 18, and not bought with downState 0 gives 4 + 1 = 5.
            code = BuyStateUtil.hasBuy(this) ?  NOT_BOOK_WEIGHT_BUY : NOT_BOOK_WEIGHT_NO_BUY;
            code += (downState == 4) ? NOT_BOOK_WEIGHT_DOWN : NOT_BOOK_WEIGHT_NO_DOWN;
        }
        // weight is @Transient, so initWeight has to run again on each object loaded from the
        // database before the weight reflects its state.
        weight = code;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public long getFileId() {
        return fileId;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public int getFilesize() {
        return filesize;
    }

    public void setFilesize(int filesize) {
        this.filesize = filesize;
    }

    public String getExtname() {
        return extname;
    }

    public void setExtname(String extname) {
        this.extname = extname;
    }

    public String getFilemd5() {
        return filemd5;
    }

    public void setFilemd5(String filemd5) {
        this.filemd5 = filemd5;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
        // Keeps guid in step with bookId: with courseId still -1, setBookId("B12") makes guid
        // "B12-1". A null bookId becomes the text "null" in the key.
        this.guid = bookId + courseId;
    }

    public void setCourseId(int courseId){
        this.courseId = courseId;
        // Rebuilds guid from the current bookId, so the key is correct whichever setter runs last;
        // setBookId("B12") then setCourseId(7) gives "B127".
        this.guid = bookId + courseId;
    }

    public String getMainName() {
        // Derived from bookName only when StringUtils.isEmptyOrNull reports the cached value
        // empty, and it requires a non-null bookName. ASCII and full-width parentheses become
        // spaces, the result is trimmed, and the text before the first space is kept: "Math(Vol
        // 1)" becomes "Math Vol 1" and yields "Math".
        if (StringUtils.isEmptyOrNull(mainName)) {
            mainName = getBookName().replaceAll("[\\(\\)（）]", " ").trim()
                    .split(" ")[0];
        }
        return mainName;
    }

    public String getSubName() {
        if (StringUtils.isEmptyOrNull(subName)) {

            // Same cleanup as getMainName, except that runs of spaces are collapsed before
            // splitting, so index 1 is the second word. "Math (Vol 1)" becomes ["Math","Vol","1"]
            // and gives "Vol", while a single-word title such as "Math" gives "".
            String[] tmpSub = getBookName().replaceAll("[\\(\\)（）]", " ")
                    .trim().replaceAll(" +", " ").split(" ");
            // Only index 1 is kept; further tokens such as "1" in the example above are dropped.
            if (tmpSub.length > 1) {
                subName = tmpSub[1];
            } else
                subName = "";
        }
        return subName;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getFreeNum() {
        return freeNum;
    }

    public void setFreeNum(int freeNum) {
        this.freeNum = freeNum;
    }

    public int getFlag() {
        return flag;
    }

    /**
     * The flag value also feeds initWeight, where -302 selects the help weight, so the weight is
     * current only after initWeight runs again.
     */
    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getStageId() {
        return stageId;
    }

    public void setStageId(int stageId) {
        this.stageId = stageId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(String insertTime) {
        this.insertTime = insertTime;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    public String getSchedule() {
        return schedule;
    }

    public int getGradeId() {
        return gradeId;
    }

    public void setGradeId(int gradeId) {
        this.gradeId = gradeId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getZipfileUrl() {
        return zipfileUrl;
    }

    public void setZipfileUrl(String zipfileUrl) {
        this.zipfileUrl = zipfileUrl;
    }

    public int getCommentScore() {
        return commentScore;
    }

    public void setCommentScore(int commentScore) {
        this.commentScore = commentScore;
    }

    public int getToMobile() {
        return toMobile;
    }

    public void setToMobile(int toMobile) {
        this.toMobile = toMobile;
    }

    public int getToIos() {
        return toIos;
    }

    public void setToIos(int toIos) {
        this.toIos = toIos;
    }

    public int getToPc() {
        return toPc;
    }

    public void setToPc(int toPc) {
        this.toPc = toPc;
    }

    public boolean canUseByMobile() {
        return (toMobile == 1);
    }

    public int getPapersNum() {
        return papersNum;
    }

    public void setPapersNum(int papersNum) {
        this.papersNum = papersNum;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getDownState() {
        return downState;
    }

    /**
     * downState also decides the download part of initWeight, so call initWeight again after
     * changing it if the weight is used.
     */
    public void setDownState(int downState) {
        this.downState = downState;
    }

    public int getDownPercent() {
        return downPercent;
    }

    public void setDownPercent(int downPercent) {
        this.downPercent = downPercent;
    }

    public int getUnzipPercent() {
        return unzipPercent;
    }

    public void setUnzipPercent(int unzipPercent) {
        this.unzipPercent = unzipPercent;
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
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

    public int getMinVersion() {
        return minVersion;
    }

    public void setMinVersion(int minVersion) {
        this.minVersion = minVersion;
    }

    public int getValid() {
        return valid;
    }

    public void setValid(int valid) {
        this.valid = valid;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public long getValidTime() {
        return validTime;
    }

    public void setValidTime(long validTime) {
        this.validTime = validTime;
    }

    public int getHasJoinCourse() {
        return hasJoinCourse;
    }

    public void setHasJoinCourse(int hasJoinCourse) {
        this.hasJoinCourse = hasJoinCourse;
    }

    public void setIsInCourse(int isInCourse) {
        this.isInCourse = isInCourse;
    }

    public int getIsInCourse() {
        return isInCourse;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public String toString() {
        // Lists every persisted and transient field, including the cached mainName and subName and
        // the computed weight, so the output shows whether initWeight or the name getters have
        // run.
        return "BookInfo{" +
                "guid='" + guid + '\'' +
                ", courseId=" + courseId +
                ", bookId='" + bookId + '\'' +
                ", commentCount=" + commentCount +
                ", freeNum=" + freeNum +
                ", flag=" + flag +
                ", valid=" + valid +
                ", endDate=" + endDate +
                ", validTime=" + validTime +
                ", stageId=" + stageId +
                ", description='" + description + '\'' +
                ", insertTime='" + insertTime + '\'' +
                ", areaId=" + areaId +
                ", bookName='" + bookName + '\'' +
                ", version='" + version + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", gradeId=" + gradeId +
                ", imgUrl='" + imgUrl + '\'' +
                ", price=" + price +
                ", productId=" + productId +
                ", zipfileUrl='" + zipfileUrl + '\'' +
                ", commentScore=" + commentScore +
                ", papersNum=" + papersNum +
                ", status=" + status +
                ", minVersion=" + minVersion +
                ", displayOrder=" + displayOrder +
                ", fileId=" + fileId +
                ", filesize=" + filesize +
                ", extname='" + extname + '\'' +
                ", filemd5='" + filemd5 + '\'' +
                ", categoryType=" + categoryType +
                ", packType=" + packType +
                ", isInCourse=" + isInCourse +
                ", toMobile=" + toMobile +
                ", toPc=" + toPc +
                ", toIos=" + toIos +
                ", bookType=" + bookType +
                ", schedule='" + schedule + '\'' +
                ", isShelf=" + isShelf +
                ", percent=" + percent +
                ", chapterName='" + chapterName + '\'' +
                ", taskId='" + taskId + '\'' +
                ", taskNo=" + taskNo +
                ", chapterId='" + chapterId + '\'' +
                ", pageId='" + pageId + '\'' +
                ", scheduleLocal='" + scheduleLocal + '\'' +
                ", shortSchedule='" + shortSchedule + '\'' +
                ", studyTime=" + studyTime +
                ", chapterStudyTaskNum=" + chapterStudyTaskNum +
                ", downState=" + downState +
                ", endTime=" + endTime +
                ", startTime=" + startTime +
                ", downPercent=" + downPercent +
                ", unzipPercent=" + unzipPercent +
                ", needUpdate=" + needUpdate +
                ", mainName='" + mainName + '\'' +
                ", subName='" + subName + '\'' +
                ", weight=" + weight +
                ", hasJoinCourse=" + hasJoinCourse +
                ", viewType=" + viewType +
                '}';
    }

    public boolean hasJoinCourse() {
        // True when the stored isInCourse is exactly 1 or the in-memory hasJoinCourse is positive;
        // either source alone is enough.
        return (1 == getIsInCourse()) || (hasJoinCourse > 0);
    }

    public String getCanUseTip() {
        final String tip;
        // Chooses among three messages, each saying there is no Android version yet. When toPc and
        // toIos are both 1 it gives the PC-and-iOS text, when only toPc is 1 it gives the PC text,
        // and otherwise it gives the iOS text.
        if (toPc == 1 && toIos == 1) {
            tip = "您好，这本书目前还没有android客户端可以使用的版本，但是已经有了PC和IOS版，请使用PC或IOS客户端学习。";
        } else if (toPc == 1) {
            tip = "您好，这本书目前还没有android客户端可以使用的版本，但是已经有了PC版，请使用PC客户端学习。";
        } else {
            tip = "您好，这本书目前还没有android客户端可以使用的版本，但是已经有了IOS版，请使用IOS客户端学习。";
        }
        return tip;
    }

    public int getIsShelf() {
        return isShelf;
    }

    public String getGuid() {
        return guid;
    }

    /**
     * Sets the key directly; a later setBookId or setCourseId replaces it with bookId followed by
     * courseId.
     */
    public void setGuid(String guid) {
        this.guid = guid;
    }

    public int getCourseId() {
        return courseId;
    }

    public int getBookType() {
        return bookType;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getTaskNo() {
        return taskNo;
    }

    public void setTaskNo(int taskNo) {
        this.taskNo = taskNo;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getScheduleLocal() {
        return scheduleLocal;
    }

    public void setScheduleLocal(String scheduleLocal) {
        this.scheduleLocal = scheduleLocal;
    }

    public String getShortSchedule() {
        return shortSchedule;
    }

    public void setShortSchedule(String shortSchedule) {
        this.shortSchedule = shortSchedule;
    }

    public long getStudyTime() {
        return studyTime;
    }

    public void setStudyTime(long studyTime) {
        this.studyTime = studyTime;
    }

    public int getChapterStudyTaskNum() {
        return chapterStudyTaskNum;
    }

    public void setChapterStudyTaskNum(int chapterStudyTaskNum) {
        this.chapterStudyTaskNum = chapterStudyTaskNum;
    }

    public void setMainName(String mainName) {
        this.mainName = mainName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public void setIsShelf(int isShelf) {
        this.isShelf = isShelf;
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

    //是否是课程教材,true:课程教材；false：普通教材，id默认-1
    public boolean isCourseBook(){
        // Any courseId other than -1, including 0, marks a course book.
        return courseId != COURSE_ID_MARKET;
    }

}
