/*
 * Describes one node of a book's content tree (chapter, page or task), with the columns stored in
 * chapter_info plus in-memory state for download progress and study statistics. The primary key
 * guid is built as id, an underscore and courseId, and setId and setCourseId both recompute it, so
 * calling them in either order yields the same key. getDownloadInfo turns the stored package
 * fields into a DownloadInfo, and boolean helpers read the int flag columns against the class
 * constants.
 */
package com.up366.logic.flipbook.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.up366.common.download.DownloadInfo;
import com.up366.common.StringUtils;
import com.up366.logic.flipbook.logic.listenbook.FlipbookFileHelper;

import java.io.Serializable;

/**
 * 活动表
 */
@Table(name = "chapter_info")
public class ChapterInfo implements Serializable{

	/**
	 * 由id和courseId组成的唯一值
	 */
	@Id(column = "guid")
	private String guid;
	
	/**
	 * 活动id
	 */
	@Column(column = "id")
	private String id;

	/**
	 * 父活动id
	 */
	@Column(column = "pid")
	private String pid;

	/**
	 * 所属书籍id
	 */
	@Column(column = "book_id")
	private String bookId;

	/**
	 * 活动名字
	 */
	@Column(column = "name")
	private String name;

	/**
	 * 活动欢迎语
	 */
	@Column(column = "wel_file")
	private String welFile;

	/**
	 * 活动类型，1章节，2页，3任务
	 */
	@Column(column = "type")
	private int type;
	
	/**
	 * 是否免费
	 */
	@Column(column = "is_free")
	private int isFree = 0;
	
	/**
	 * 是否锁定
	 */
	@Column(column = "is_lock")
	private int isLock = 0;

	/**
	 * 节点层级
	 */
	@Column(column = "level")
	private int level;

	@Column(column = "order_no")
	private int orderNo;

	/**
	 * 是否有内容
	 */
	@Column(column = "is_content")
	private int isContent = CONTENT_YES;

	/**
	 * 版本号
	 */
	@Column(column = "version")
	private float version;

	/**
	 * 下载链接
	 */
	@Column(column = "zip_url")
	private String zipUrl;

	@Column(column = "paper_id")
	private String paperId;

	@Column(column = "file_id")
	private long fileId;

	/**
	 * This size is handed to DownloadInfo by getDownloadInfo; as an int, it cannot exceed
	 * Integer.MAX_VALUE.
	 */
	@Column(column = "filesize")
	private int filesize;

	/**
	 * 压缩文件的md5
	 */
	@Column(column = "filemd5")
	private String filemd5;

	@Column(column = "extname")
	private String extname;

	@Column(column = "mobile_status")
	private int mobileStatus;

	/**
	 * 本单元课的学习进度
	 */
	@Column(column = "unit_study_percent")
	private float unitStudyPercent;

	/**
	 * 任务id
	 */
	@Column(column = "task_id")
	private String taskId;

	/**
	 * 是否需要更新
	 */
	@Transient
	private boolean update = false;
	
	@Transient
	private boolean needUpdate = true;
	
	/**
	 * 下载状态
	 */
	@Transient
	private int downState = 0;
	
	/**
	 * 下载百分比
	 */
	@Transient
	private int downPercent = 0;
	
	/**
	 * 解压百分比
	 */
	@Transient
	private int unzipPercent = 0;

	@Transient
	private int medalState = 0;

	@Transient
	private String pictureUrl;
	
	@Transient
	private int unitTaskNum;
	
	@Transient
	private int unitOverTaskNum;

	@Transient
	private String file;
	
	/**
	 * 是否完成
	 */
	@Transient
	private int isFinished;
	
	/**
	 * 课程id，与id一起组成guid
	 */
	@Column(column = "course_id")
	private int courseId;

	/**
	 * 平均分
	 * */
	@Transient
	private float score;
	/**
	 * 比例数
	 * */
	@Transient
	private float weight;
	/**
	 * xot专用栏位
	 * */
	@Column(column = "xot_paper_id")
	private String xotPaperId;
	/**
	 * Holds one of the CHAPTER_TYPE_ values below. It is separate from type, which tells a
	 * chapter, a page and a task apart.
	 */
	@Column(column = "chapter_type")
	private int chapterType;
	/**
	 * These are the values for chapterType.
	 */
	public static final int CHAPTER_TYPE_NORMAL = 1;
	public static final int CHAPTER_TYPE_ORAL = 2;
	public static final int CHAPTER_TYPE_SPEECH = 3;
	public static final int CHAPTER_TYPE_ONLINE_PAPER = 4;
	/**
	 * Flag values for the int columns isContent, isFree and isLock, where 1 means yes.
	 */
	public static final int CONTENT_NO = 0;
	public static final int CONTENT_YES = 1;
	public static final int FREE_NO = 0;
	public static final int FREE_YES = 1;
	public static final int LOCK_NO = 0;
	public static final int LOCK_YES = 1;
	public static final int OPEN_NO = 0;
	public static final int OPEN_YES = 1;
	
	/**
	 * Builds a new DownloadInfo on each call from the stored package fields. The chapter id is the
	 * key, the target folder comes from the book and chapter ids, and the package is marked for
	 * unzipping and checking. String.valueOf turns the float version into text, so 2.0 gives
	 * "2.0", and the transient downState sets the state, so a freshly loaded instance starts at 0.
	 */
	public DownloadInfo getDownloadInfo() {
		DownloadInfo downloadInfo = new DownloadInfo();
		downloadInfo.setKey(id);
		downloadInfo.setFilePath(FlipbookFileHelper.getChapterDir(bookId, id));
		downloadInfo.setNeedUnzip(true);
		downloadInfo.setNeedCheck(true);
		downloadInfo.setDowntype(2);
		downloadInfo.setName(name);
		downloadInfo.setFileVersion(String.valueOf(version));
		downloadInfo.setDownloadUrl(zipUrl);
		downloadInfo.setFileMD5(filemd5);
		downloadInfo.setFilesize(filesize);
		downloadInfo.setState(downState);
		return downloadInfo;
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

	public String getWelFile() {
		return welFile;
	}

	public void setWelFile(String welFile) {
		this.welFile = welFile;
	}
	
	/**
	 * True when a welcome file name is set; an empty string counts as none.
	 */
	public boolean isWelcome() {
		return !StringUtils.isEmptyOrNull(welFile);
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	/**
	 * Type codes 1, 2 and 3 mean chapter, page and task; any other value makes all three helpers
	 * return false.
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
	 * A root needs both level 0 and an empty or null pid, so a level-0 node that names a parent is
	 * not a root.
	 */
	public boolean isRootNode() {
		return this.level == 0 && StringUtils.isEmptyOrNull(pid);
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
	 * Compares against CONTENT_YES, which is also the field's initial value, so a node counts as
	 * having content until it is set otherwise.
	 */
	public boolean isContent() {
		return this.isContent == CONTENT_YES;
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

	/**
	 * update and needUpdate are separate flags with opposite defaults: false and true.
	 */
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

	public String getPaperId() {
		return paperId;
	}
	public void setPaperId(String paperId) {
		this.paperId = paperId;
	}
	public int getMedalState() {
		return medalState;
	}

	public void setMedalState(int medalState) {
		this.medalState = medalState;
	}

	public float getUnitStudyPercent() {
		return unitStudyPercent;
	}

	public void setUnitStudyPercent(float unitStudyPercent) {
		this.unitStudyPercent = unitStudyPercent;
	}

	public int getIsFinished() {
		return isFinished;
	}

	public void setIsFinished(int isFinished) {
		this.isFinished = isFinished;
	}

	/**
	 * Recomputes guid with the current id; if this runs before setId, a null id gives a key like
	 * "null_5".
	 */
	public void setCourseId(int courseId) {
		this.courseId = courseId;
		this.guid = this.id + "_" + this.courseId;
	}

	/**
	 * Recomputes guid with the current courseId, which is 0 until set: setId("12") alone gives
	 * "12_0", and a later setCourseId(5) turns it into "12_5".
	 */
	public void setId(String id) {
		this.id = id;
		this.guid = this.id + "_" + this.courseId;
	}

	public String getGuid() {
		return guid;
	}

	/**
	 * Sets the key directly; a later setId or setCourseId replaces it with id_courseId again.
	 */
	public void setGuid(String guid) {
		this.guid = guid;
	}

	public int getCourseId() {
		return courseId;
	}

	/**
	 * Only 1 counts as finished. isFinished is not stored, so a loaded row reads as unfinished
	 * until the value is set again.
	 */
	public boolean isFinished() {
		return this.isFinished == 1;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public float getWeight() {
		return weight;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}

	/**
	 * Lists most fields but leaves out guid, courseId, xotPaperId and chapterType, so two objects
	 * that differ only in those fields print the same text.
	 */
	@Override
	public String toString() {
		return "ChapterInfo{" +
				"unitOverTaskNum=" + unitOverTaskNum +
				", id='" + id + '\'' +
				", pid='" + pid + '\'' +
				", bookId='" + bookId + '\'' +
				", name='" + name + '\'' +
				", welFile='" + welFile + '\'' +
				", type=" + type +
				", isFree=" + isFree +
				", isLock=" + isLock +
				", level=" + level +
				", orderNo=" + orderNo +
				", isContent=" + isContent +
				", version=" + version +
				", zipUrl='" + zipUrl + '\'' +
				", paperId='" + paperId + '\'' +
				", fileId=" + fileId +
				", filesize=" + filesize +
				", filemd5='" + filemd5 + '\'' +
				", extname='" + extname + '\'' +
				", mobileStatus=" + mobileStatus +
				", unitStudyPercent=" + unitStudyPercent +
				", taskId='" + taskId + '\'' +
				", update=" + update +
				", needUpdate=" + needUpdate +
				", downState=" + downState +
				", downPercent=" + downPercent +
				", unzipPercent=" + unzipPercent +
				", medalState=" + medalState +
				", pictureUrl='" + pictureUrl + '\'' +
				", unitTaskNum=" + unitTaskNum +
				", file='" + file + '\'' +
				", isFinished=" + isFinished +
				", score=" + score +
				", weight=" + weight +
				'}';
	}

	public int getIsLock() {
		return isLock;
	}

	public void setIsLock(int isLock) {
		this.isLock = isLock;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	public int getUnitOverTaskNum() {
		return unitOverTaskNum;
	}

	public void setUnitOverTaskNum(int unitOverTaskNum) {
		this.unitOverTaskNum = unitOverTaskNum;
	}

	public int getUnitTaskNum() {
		return unitTaskNum;
	}

	public void setUnitTaskNum(int unitTaskNum) {
		this.unitTaskNum = unitTaskNum;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}
	
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getTaskId() {
		return taskId;
	}
	
	/**
	 * Any courseId other than -1 counts, including the default 0 of an object whose course id was
	 * never set.
	 */
	public boolean isCourseChapter() {
		return this.courseId != -1;
	}

	/**
	 * Only LOCK_YES counts as locked.
	 */
	public boolean isLock() {
		return this.isLock == LOCK_YES;
	}

	public String getXotPaperId() {
		return xotPaperId;
	}

	public void setXotPaperId(String xotPaperId) {
		this.xotPaperId = xotPaperId;
	}

	public int getChapterType() {
		return chapterType;
	}

	public void setChapterType(int chapterType) {
		this.chapterType = chapterType;
	}
}
