/*
 * Holds one reply to a discussion, mapped by the xUtils ORM to course_question_reply with reply_id
 * as its key and discuss_id pointing back to the parent CourseQuestion or CourseQuestionInfo. Its
 * image attachments come from ImageAttachInfo rows matched by reply_id, so the attachment table is
 * searched by a different column here than for questions.
 */
package com.up366.ismart.course.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Finder;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.up366.ismart.course.logic.imgupload.ImageAttachInfo;

import java.util.List;

@Table(name = "course_question_reply")
public class CourseQuestionReply {
	@Id(column = "reply_id")
	private String replyId; // 回复ID

	/**
	 * Plain column, not a declared foreign key; nothing here checks that the parent discussion
	 * exists.
	 */
	@Column(column = "discuss_id")
	private String discussId; // 父讨论ID

	@Column(column = "content")
	private String content; // 回复内容。

	@Column(column = "head_photo")
	private String headPhoto; // 回复人的头像Url。

	@Column(column = "is_like")
	private int isLike; // 是否点了赞。

	@Column(column = "like_num")
	private int likeNum; // 点赞次数。

	@Column(column = "del_flag")
	private int delFlag;

	@Column(column = "floor")
	private int floor;

	@Column(column = "is_creator")
	private int isCreator; // 是否是问题的创建者

	@Column(column = "reply_name")
	private String replyName; // 回复人的名字。

	@Column(column = "reply_time")
	private long replyTime;

	/**
	 * Not stored in this table; the ORM fills it with ImageAttachInfo rows whose reply_id matches
	 * this reply's id.
	 */
	@Finder(valueColumn = "reply_id", targetColumn = "reply_id")
	private List<ImageAttachInfo> attachmentUrl;

	public List<ImageAttachInfo> getAttachmentUrl() {
		return attachmentUrl;
	}

	public void setAttachmentUrl(List<ImageAttachInfo> attachmentUrl) {
		this.attachmentUrl = attachmentUrl;
	}

	public int getDelFlag() {
		return delFlag;
	}

	public void setDelFlag(int delFlag) {
		this.delFlag = delFlag;
	}

	public int getFloor() {
		return floor;
	}

	public void setFloor(int floor) {
		this.floor = floor;
	}

	public int getIsCreator() {
		return isCreator;
	}

	public void setIsCreator(int isCreator) {
		this.isCreator = isCreator;
	}

	/**
	 * Sets only the two keys, leaving counts and flags at 0 and the other text fields null until
	 * their setters run.
	 */
	public CourseQuestionReply(String replyId, String discussId) {
		this.replyId = replyId;
		this.discussId = discussId;
	}

	/**
	 * Needed because declaring the two-argument constructor removes Java's default one, and the
	 * ORM builds each row it loads from a no-argument constructor.
	 */
	public CourseQuestionReply() {

	}

	public void setReplyId(String replyId) {
		this.replyId = replyId;
	}

	public String getReplyId() {
		return replyId;
	}

	public void setDiscussId(String discussId) {
		this.discussId = discussId;
	}

	public String getDiscussId() {
		return discussId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public void setHeadPhoto(String headPhoto) {
		this.headPhoto = headPhoto;
	}

	public String getHeadPhoto() {
		return headPhoto;
	}

	public void setIsLike(int isLike) {
		this.isLike = isLike;
	}

	public int getIsLike() {
		return isLike;
	}

	public void setLikeNum(int likeNum) {
		this.likeNum = likeNum;
	}

	public int getLikeNum() {
		return likeNum;
	}

	public void setReplyName(String replyName) {
		this.replyName = replyName;
	}

	public String getReplyName() {
		return replyName;
	}

	public long getReplyTime() {
		return replyTime;
	}

	public void setReplyTime(long replyTime) {
		this.replyTime = replyTime;
	}

}
