/*
 * Stores one node of a book's chapter tree (chapter, page or cover) in the tree_chapter_info table
 * through xUtils annotations, with purchase state taken from BuyState. The stored columns hold the
 * node's place in the tree (pid, level, orderNo), its content and free flags, and the zip package
 * details. The @Transient fields hold in-memory download and update progress, and GJSBookUtils
 * fills downState from the files on disk and the download queue. getDownloadInfo turns the package
 * columns into a DownloadInfo request aimed at the chapter's own directory.
 */
package com.up366.ismart.flipbook.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.up366.common.download.DownloadInfo;
import com.up366.common.utils.StringUtils;
import com.up366.ismart.flipbook.logic.listenbook.FlipbookFileHelper;
import com.up366.ismart.mine.logic.account.buystate.BuyState;

@Table(name = "tree_chapter_info")
public class TreeChapterInfo extends BuyState {

    private static final long serialVersionUID = 556475659862983169L;
    /**
     * FREE and NO_FREE are the values stored in isFree; YES and NO are the values stored in
     * isContent and tested by isContent().
     */
    public static final int FREE = 1; //免费
    public static final int NO_FREE = 0; //非免费
    public static final int YES = 1; //是
    public static final int NO = 0; //否

    @Id(column = "id")
    private String id;

    @Column(column = "pid")
    private String pid;

    @Column(column = "book_id")
    private String bookId;

    @Column(column = "name")
    private String name;

    @Column(column = "wel_file")
    private String welFile;

    @Column(column = "type")
    private int type;

    /**
     * Defaults to NO_FREE, so a node built without this value counts as not free.
     */
    @Column(column = "is_free")
    private int isFree = NO_FREE;

    @Column(column = "level")
    private int level;

    @Column(column = "order_no")
    private int orderNo;

    /**
     * Defaults to YES, so isContent() is true unless NO is set explicitly.
     */
    @Column(column = "is_content")
    private int isContent = YES;

    @Column(column = "version")
    private float version;

    @Column(column = "zip_url")
    private String zipUrl;

    @Column(column = "file_id")
    private long fileId;

    @Column(column = "filesize")
    private int filesize;

    @Column(column = "filemd5")
    private String filemd5;

    @Column(column = "extname")
    private String extname;

    @Column(column = "mobile_status")
    private int mobileStatus;

    /**
     * Transient fields map to no column; GJSBookUtils sets downState to exactly 0, 1 or 4.
     */
    @Transient
    private boolean update = false;
    @Transient
    private boolean needUpdate = true;
    /** 下载状态 0-没有下载 1-已入队 4-已下载 */
    @Transient
    private int downState = 0;
    @Transient
    private int downPercent = 0;
    @Transient
    private int unzipPercent = 0;

    public TreeChapterInfo() {

    }

    /**
     * Copies every stored column plus downState, downPercent and unzipPercent, and hands the
     * source to the BuyState copy constructor. update and needUpdate are not copied, so a copy
     * starts with update false and needUpdate true.
     */
    public TreeChapterInfo(TreeChapterInfo chapter) {
        super(chapter);
        this.id = chapter.id;
        this.pid = chapter.pid;
        this.bookId = chapter.bookId;
        this.name = chapter.name;
        this.welFile = chapter.welFile;
        this.type = chapter.type;
        this.isFree = chapter.isFree;
        this.level = chapter.level;
        this.orderNo = chapter.orderNo;
        this.isContent = chapter.isContent;
        this.version = chapter.version;
        this.zipUrl = chapter.zipUrl;
        this.downState = chapter.downState;
        this.downPercent = chapter.downPercent;
        this.unzipPercent = chapter.unzipPercent;
        this.fileId = chapter.fileId;
        this.filesize = chapter.filesize;
        this.filemd5 = chapter.filemd5;
        this.extname = chapter.extname;
        this.mobileStatus = chapter.mobileStatus;
    }

    /**
     * Keys the request by the chapter id, the same id GJSBookUtils passes to
     * DownloadMgr.checkWaitingDownload. The target is FlipbookFileHelper.getChapterDir(bookId,
     * id), so bookId and id must be set before calling. Unzip and check are both switched on, and
     * the md5, size and URL come straight from the columns.
     */
    public DownloadInfo getDownloadInfo(){
        DownloadInfo book = new DownloadInfo();
        book.setKey(id);
        book.setFilePath(FlipbookFileHelper.getChapterDir(bookId, id));
        book.setNeedUnzip(true);
        book.setNeedCheck(true);
        book.setDowntype(6);
        book.setName(name);
        book.setDownloadUrl(zipUrl);
        book.setFileMD5(filemd5);
        book.setFilesize(filesize);

        return book;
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

    public String getFilemd5() {
        return filemd5;
    }

    public void setFilemd5(String filemd5) {
        this.filemd5 = filemd5;
    }

    public String getExtname() {
        return extname;
    }

    public void setExtname(String extname) {
        this.extname = extname;
    }

    public int getMobileStatus() {
        return mobileStatus;
    }

    public void setMobileStatus(int mobileStatus) {
        this.mobileStatus = mobileStatus;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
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

    /**
     * 封面
     */
    public String getWelFile() {
        return welFile;
    }

    public void setWelFile(String welFile) {
        this.welFile = welFile;
    }

    /**
     * 是否封面
     */
    public boolean isWelcome(){
        // A node counts as a cover when it names a welcome file; null and "" both mean no cover.
        return !StringUtils.isEmptyOrNull(this.welFile);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * 是否章
     */
    public boolean isChapter(){
        // Types other than 1 and 2 make both isChapter() and isPage() false.
        return type == 1;
    }

    /**
     * 是否页
     */
    public boolean isPage(){
        return type == 2;
    }

    public int getIsFree() {
        return isFree;
    }

    public void setIsFree(int isFree) {
        this.isFree = isFree;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * 是否根节点,章和页的区别
     */
    public boolean isRootNode(){
        // Both conditions must hold, so a level-0 node that still has a parent id is not a root.
        return (level == 0 &&  StringUtils.isEmptyOrNull(pid));
    }

    public int getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(int orderNo) {
        this.orderNo = orderNo;
    }

    public int getIsContent() {
        return isContent;
    }

    public void setIsContent(int isContent) {
        this.isContent = isContent;
    }

    /**
     * 是否有内容
     */
    public boolean isContent(){
        // Any stored value other than YES, NO included, reads as no content.
        return isContent == YES;
    }

    public float getVersion() {
        return version;
    }

    public void setVersion(float version) {
        this.version = version;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }

    public int getDownState() {
        return downState;
    }

    public void setDownState(int state) {
        this.downState = state;
    }

    public int getDownPercent() {
        return downPercent;
    }

    public void setDownPercent(int percent) {
        this.downPercent = percent;
    }

    public int getUnzipPercent() {
        return unzipPercent;
    }

    public void setUnzipPercent(int per) {
        this.unzipPercent = per;
    }


    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }


    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }


    @Override
    public String toString() {
        // The bookId value is printed under the label guid; fileId, filesize, filemd5, extname,
        // mobileStatus and needUpdate are left out.
        return "TreeChapterInfo [id=" + id + ", pid=" + pid + ", guid=" + bookId + ", name=" + name
                + ", welFile=" + welFile + ", type=" + type + ", isFree=" + isFree + ", level=" + level
                + ", orderNo=" + orderNo + ", isContent=" + isContent + ", version=" + version
                + ", zipUrl=" + zipUrl + ", update=" + update + ", downState=" + downState + ", downPercent="
                + downPercent + ", unzipPercent=" + unzipPercent + "]";
    }

}
