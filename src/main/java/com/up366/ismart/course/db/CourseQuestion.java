/*
 * Holds one discussion question as a list row, mapped by the xUtils ORM to the course_question
 * table with one column per annotated field. Each field is read and written only through its plain
 * getter and setter, with no checks or derived values, so what a row holds depends entirely on the
 * code that fills it before saving.
 */
package com.up366.ismart.course.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * Renaming this table or any column name below changes the schema the ORM reads and writes, so
 * rows already stored would no longer match.
 */
@Table(name = "course_question")
public class CourseQuestion {

	/**
	 * The string discussId is the primary key, the same discuss_id value that CourseQuestionInfo
	 * and CourseQuestionReply use to refer to a discussion.
	 */
	@Id(column = "discuss_id")
	private String discussId; // 讨论ID

	@Column(column = "head_photo")
	private String headPhoto; // 发表者头像地址

	@Column(column = "real_name")
	private String realName; // 发表者名字

	@Column(column = "last_reply_realname")
	private String lastReplyRealname; // 最后回复者名字

	@Column(column = "subject")
	private String subject; // 讨论主题。

	@Column(column = "view_num")
	private int viewNum; // 查看次数。

	@Column(column = "full_path")
	private String fullPath; // 全路径

	@Column(column = "ask_type")
	private int askType; // 问题类型

	@Column(column = "course_name")
	private String courseName; // 课程名字

	@Column(column = "status")
	private int status; // 状态

	/**
	 * Kept as an int flag column, so any value is stored as given without being narrowed to true
	 * or false.
	 */
	@Column(column = "is_creator")
	private int isCreator; // 是否是问题的创建者

	/**
	 * Kept as text here, while CourseInfo and CourseStatics hold courseId as an int, so matching a
	 * question to a course means converting one side.
	 */
	@Column(column = "course_id")
	private String courseId;

	/**
	 * Raw long timestamp copied in and out unchanged; this class applies no unit or time zone.
	 */
	@Column(column = "create_time")
	private long createTime; // 创建时间

	@Column(column = "last_reply_content")
	private String lastReplyContent; // 最后回复者内容

	@Column(column = "reply_num")
	private int replyNum; // 回复次数

	public void setDiscussId(String discussId) {
		this.discussId = discussId;
	}

	public String getDiscussId() {
		return discussId;
	}

	public int getIsCreator() {
		return isCreator;
	}

	public void setIsCreator(int isCreator) {
		this.isCreator = isCreator;
	}

	public void setAskType(int askType) {
		this.askType = askType;
	}

	public int getAskType() {
		return askType;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getCourseName() {
		return courseName;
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

	public void setHeadPhoto(String headPhoto) {
		this.headPhoto = headPhoto;
	}

	public String getHeadPhoto() {
		return headPhoto;
	}

	public void setLastReplyContent(String lastReplyContent) {
		this.lastReplyContent = lastReplyContent;
	}

	public String getLastReplyContent() {
		return lastReplyContent;
	}

	public void setLastReplyRealname(String lastReplyRealname) {
		this.lastReplyRealname = lastReplyRealname;
	}

	public String getLastReplyRealname() {
		return lastReplyRealname;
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
