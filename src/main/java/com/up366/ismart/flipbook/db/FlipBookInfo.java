/*
 * Describes one book in the flipbook_info table, keyed by bookId, and extends BuyState so
 * BuyStateUtil.hasBuy can judge it. Besides stored catalog and file fields, it carries in-memory
 * state for display: chapters, download and unzip percents, needUpdate and weight. getDownloadInfo
 * turns the stored file fields into a DownloadInfo request. initWeight computes a sort weight from
 * flag, bookId, purchase state and downState. weight stays 0 until initWeight is called, and it
 * does not follow later changes to those fields unless initWeight runs again. MarketBookInfo and
 * CourseBookInfo extend this class and adjust the download request.
 */
package com.up366.ismart.flipbook.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.up366.common.download.DownloadInfo;
import com.up366.common.utils.StringUtils;
import com.up366.ismart.common.utils.ToastUtils;
import com.up366.ismart.flipbook.logic.listenbook.FlipbookFileHelper;
import com.up366.ismart.mine.logic.account.buystate.BuyState;
import com.up366.ismart.mine.logic.account.buystate.BuyStateUtil;

import java.util.List;

@Table(name = "flipbook_info")
public class FlipBookInfo extends BuyState {
    /**
     * Fixed serialization version for this class, which is serialized through BuyState.
     */
    private static final long serialVersionUID = 4089404658590237655L;
    /**
     * Defaults to 3; initWeight gives the value -302 the help weight.
     */
    @Column(column = "flag")
    private int flag = 3;

    @Id(column = "book_id")
    private String bookId;

    @Column(column = "book_name")
    private String bookName;

    @Column(column = "comment_score")
    private int commentScore;

    @Column(column = "grade_id")
    private int gradeId;

    @Column(column = "img_url")
    private String imgUrl;

    @Column(column = "valid")
    private int valid = 2;

    @Column(column = "min_version")
    private int minVersion;

    @Column(column = "product_id")
    private int productId;

    @Column(column = "price")
    private float price;

    @Column(column = "status")
    private int status;

    @Column(column = "filesize")
    private int filesize;

    @Column(column = "filemd5")
    private String filemd5;

    @Column(column = "extname")
    private String extname;

    @Column(column = "zipfile_url")
    private String zipfileUrl;

    /**
     * Defaults to 1, the same value as BOOK_TYPE_L.
     */
    @Column(column = "book_type")
    private int bookType = 1;

    @Column(column = "free_num")
    private int freeNum;

    @Column(column = "version")
    private String version;

    @Column(column = "description")
    private String description;

    @Column(column = "stage_id")
    private int stageId;

    @Column(column = "insert_time")
    private String insertTime;

    @Column(column = "update_time")
    private String updateTime;

    @Column(column = "area_id")
    private int areaId;

    @Column(column = "comment_count")
    private int commentCount;

    @Column(column = "file_id")
    private long fileId;

    @Column(column = "papers_num")
    private int papersNum;

    @Column(column = "display_order")
    private int displayOrder;

    @Column(column = "end_date")
    private int endDate;

    @Column(column = "valid_time")
    private int validTime;

    /**
     * Chapters are held only in memory and are loaded separately from the row.
     */
    @Transient
    private List<TreeChapterInfo> chapters;

    /**
     * Stored with the row; initWeight adds the DOWN bonus only when this equals 4.
     */
    @Column(column = "down_state")
    private int downState = 0;

    /**
     * The download and unzip percents are transient and reset to 0 whenever a book is loaded.
     */
    @Transient
    private int downPercent = 0;

    @Transient
    private int unzipPercent = 0;

    @Transient
    private boolean needUpdate = false;

    /**
     * Filled only by initWeight; a fresh or loaded object reports 0.
     */
    @Transient
    private int weight = 0;


    public DownloadInfo getDownloadInfo() {
        // The toast does not stop the method: a DownloadInfo is still built and returned with the
        // empty or null URL.
        if (StringUtils.isEmptyOrNull(zipfileUrl)) {
            ToastUtils.showToastMessage("文件下载地址不存在。");
        }

        DownloadInfo downloadInfo = new DownloadInfo();
        // Key and target folder both come from bookId, so two books with the same bookId share one
        // download entry and directory.
        downloadInfo.setKey(bookId);
        downloadInfo.setFilePath(FlipbookFileHelper.getFlipBookDir(bookId));
        // The downloaded file is unzipped, and the downloader also receives the MD5 and file size
        // that go with needCheck.
        downloadInfo.setNeedUnzip(true);
        downloadInfo.setName(bookName);
        downloadInfo.setDowntype(1);
        downloadInfo.setNeedCheck(true);
        downloadInfo.setDownloadUrl(zipfileUrl);
        downloadInfo.setFileMD5(filemd5);
        downloadInfo.setFilesize(filesize);

        return downloadInfo;
    }

    /**
     * Resulting weights: help entries 8, bought books 16 plus 2 when downloaded or plus 1
     * otherwise (18 or 17), and unbought books 4 plus the same bonus (6 or 5). Bought books
     * therefore always weigh more than help entries, which weigh more than unbought ones.
     */
    public void initWeight() {
        int temp = NOT_BOOK_WEIGHT_HELP;
        // The literal comes first in equals, so a null bookId simply fails this test; matching
        // books get no download bonus.
        if (flag == -302 || "HELP".equals(bookId)) {
            // help entries and flag -302 books keep the help weight
        } else {
            // Purchase is judged by BuyStateUtil from the BuyState data this object inherits.
            if (BuyStateUtil.hasBuy(this)) {
                temp = NOT_BOOK_WEIGHT_BUY;
            } else {
                temp = NOT_BOOK_WEIGHT_NO_BUY;
            }

            if (downState == 4) {
                temp += NOT_BOOK_WEIGHT_DOWN;
            } else {
                temp += NOT_BOOK_WEIGHT_NO_DOWN;
            }
        }

        weight = temp;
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

    public List<TreeChapterInfo> getChapters() {
        return chapters;
    }

    public void setChapters(List<TreeChapterInfo> chapters) {
        this.chapters = chapters;
    }

    public int getDownState() {
        return downState;
    }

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

    public int getBookType() {
        return bookType;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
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

    public int getEndDate() {
        return endDate;
    }

    public void setEndDate(int endDate) {
        this.endDate = endDate;
    }

    public int getValidTime() {
        return validTime;
    }

    public void setValidTime(int validTime) {
        this.validTime = validTime;
    }

    /**
     * NOT_BOOK_NO_BUY and NOT_BOOK_FREE share the value 3, so these two cannot be told apart by
     * value.
     */
    public static final int NOT_BOOK_BUY_USE = 1;

    public static final int NOT_BOOK_BUY_SCHOOL = 2;

    public static final int NOT_BOOK_NO_BUY = 3;

    public static final int NOT_BOOK_FREE = 3;

    /**
     * Private weight parts used only by initWeight; the buy weights (4, 8, 16) are far enough
     * apart that the download bonus of 1 or 2 never changes their order.
     */
    private static final int NOT_BOOK_WEIGHT_HELP = 8;

    private static final int NOT_BOOK_WEIGHT_NO_BUY = 4;

    private static final int NOT_BOOK_WEIGHT_BUY = 16;

    private static final int NOT_BOOK_WEIGHT_NO_DOWN = 1;

    private static final int NOT_BOOK_WEIGHT_DOWN = 2;

    /**
     * The BOOK_V_ constants and the BOOK_TYPE_ constants below are plain codes; BOOK_TYPE_L
     * matches the bookType default.
     */
    public static final int BOOK_V_GQ = 0;

    public static final int BOOK_V_MGQ = 1;

    public static final int BOOK_V_MXZ = 2;

    public static final int BOOK_TYPE_L = 1;

    public static final int BOOK_TYPE_LS = 2;

    public static final int BOOK_TYPE_S = 3;

    public static final int BOOK_TYPE_LDX = 4;
}
