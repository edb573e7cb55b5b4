/*
 * Holds the full detail of one discussion question, mapped by the xUtils ORM to
 * course_question_info and keyed by the same discuss_id as the course_question list row. Besides
 * the plain columns read and written through getters and setters, it carries its image
 * attachments, which the ORM looks up from ImageAttachInfo rows rather than storing in this table.
 * The book, chapter and page fields tie the question to a book, chapter and page of the course
 * material.
 */
package com.up366.ismart.course.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Finder;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.up366.ismart.course.logic.imgupload.ImageAttachInfo;

import java.util.List;

@Table(name = "course_question_info")
public class CourseQuestionInfo {

	/**
	 * Primary key shared with CourseQuestion, so the list row and the detail row of one discussion
	 * carry the same value.
	 */
	@Id(column = "discuss_id")
	private String discussId; // 主讨论ID

	@Column(column = "course_id")
	private String courseId; // 所属课程ID

	@Column(column = "book_id")
	private String bookId; // 所属教材ID

	@Column(column = "chapter_id")
	private String chapterId; // 所属章节ID

	/**
	 * Held as a string, so the ORM stores it as text rather than as a page number.
	 */
	@Column(column = "page_id")
	private String pageId; // 发表主题所在页码

	/**
	 * An int code for the kind of content posted; the class stores it without checking its range.
	 */
	@Column(column = "ask_me")
	private int askMe; // 发表内容所属类型

	@Column(column = "head_photo")
	private String headPhoto; // 主讨论发表者头像地址

	@Column(column = "real_name")
	private String realName; // 发表者名字

	@Column(column = "subject")
	private String subject; // 主讨论主题。

	@Column(column = "content")
	private String content; // 讨论的主体内容。

	@Column(column = "create_time")
	private long createTime; // 创建时间

	@Column(column = "view_num")
	private int viewNum; // 查看次数。

	@Column(column = "full_path")
	private String fullPath; // 全路径

	/**
	 * Not a column of this table: the ORM fills the list with ImageAttachInfo rows whose
	 * discuss_id equals this row's discuss_id, so attachments live as separate rows carrying that
	 * id.
	 */
	@Finder(valueColumn = "discuss_id", targetColumn = "discuss_id")
	private List<ImageAttachInfo> attachmentUrl; // 图片附件列表

	@Column(column = "status")
	private int status; // 状态

	/**
	 * Int flag like CourseQuestion's is_creator, stored as given.
	 */
	@Column(column = "is_creator")
	private int isCreator; // 是否是问题的创建者

	@Column(column = "reply_num")
	private int replyNum; // 回复次数

	public void setDiscussId(String discussId) {
		this.discussId = discussId;
	}

	public String getDiscussId() {
		return discussId;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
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

	public void setAskMe(int askMe) {
		this.askMe = askMe;
	}

	public int getAskMe() {
		return askMe;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setFullPath(String fullPath) {
		this.fullPath = fullPath;
	}

	public String getFullPath() {
		return fullPath;
	}

	public List<ImageAttachInfo> getAttachmentUrl() {
		return attachmentUrl;
	}

	public void setAttachmentUrl(List<ImageAttachInfo> attachmentUrl) {
		this.attachmentUrl = attachmentUrl;
	}

	public String getHeadPhoto() {
		return headPhoto;
	}

	public void setHeadPhoto(String headPhoto) {
		this.headPhoto = headPhoto;
	}

	public void setIsCreator(int isCreator) {
		this.isCreator = isCreator;
	}

	public int getIsCreator() {
		return isCreator;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getRealName() {
		return realName;
	}

	public void setReplyNum(int replyNum) {
		this.replyNum = replyNum;
	}

	public int getReplyNum() {
		return replyNum;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getSubject() {
		return subject;
	}

	public void setViewNum(int viewNum) {
		this.viewNum = viewNum;
	}

	public int getViewNum() {
		return viewNum;
	}

}
