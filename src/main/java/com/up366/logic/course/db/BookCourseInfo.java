/*
 * Persisted course record mapped to the book_course_info table through xUtils annotations, keyed
 * by a course id that the caller supplies. Flags are stored as ints and read through isJoin and
 * isApproving, and getCourseInfo copies some of the fields into a CourseInfo for code that works
 * with that type.
 */
package com.up366.logic.course.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "book_course_info")
public class BookCourseInfo {
	/**
	 * The joined and approving flags share the values 1 and 0; the Integer constants are unboxed
	 * when compared with the int fields, so == compares values, not references.
	 */
	public static final Integer COURSE_JOINED = 1;
	public final static Integer COURSE_NOT_JOINED = 0;
	public static final Integer COURSE_APPROVING = 1;
	public final static Integer COURSE_NOT_APPROVING = 0;

	/**
	 * Course type codes are Shorts; assigning one to the int courseType widens it, so SPOC is
	 * stored as 1 and MOOC as 2.
	 */
	public final static Short COURSE_TYPE_SPOC = 1;
	public final static Short COURSE_TYPE_MOOC = 2;

	/**
	 * With NoAutoIncrement the id is not generated on insert, so setCourseId must be called before
	 * saving.
	 */
	@Id(column = "course_id")
	@NoAutoIncrement
	private int courseId;

	@Column(column = "course_name")
	private String courseName;

	@Column(column = "book_id")
	private String bookId;

	@Column(column = "class_id")
	private int classId;

	@Column(column = "owner_id")
	private int ownerId;

	@Column(column = "course_code")
	private String courseCode;

	@Column(column = "stu_num")
	private int stuNum;

	@Column(column = "is_approving")
	private int isApproving;

	/**
	 * A separate column from is_approving; no method here compares it to the approving constants.
	 */
	@Column(column = "is_approve")
	private int isApprove;

	@Column(column = "create_time")
	private long createTime;

	@Column(column = "grade_id")
	private int gradeId;

	@Column(column = "organ_id")
	private int organId;

	@Column(column = "subject_id")
	private int subjectId;

	@Column(column = "is_free")
	private int isFree;

	@Column(column = "realname")
	private String realname;

	@Column(column = "status")
	private int status;

	@Column(column = "picture_url")
	private String pictureUrl;

	/**
	 * New records start as not joined (0) until setIsJoin says otherwise.
	 */
	@Column(column = "is_join")
	private int isJoin = COURSE_NOT_JOINED;

	@Column(column = "course_desc")
	private String courseDesc;

	/**
	 * Defaults to type 1 (SPOC) until setCourseType runs.
	 */
	@Column(column = "course_type")
	private int courseType = BookCourseInfo.COURSE_TYPE_SPOC;

	public BookCourseInfo(){
		
	}
	
	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public int getCourseId() {
		return courseId;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}

	public int getClassId() {
		return classId;
	}

	public void setCourseCode(String courseCode) {
		this.courseCode = courseCode;
	}

	public String getCourseCode() {
		return courseCode;
	}

	public void setCourseDesc(String courseDesc) {
		this.courseDesc = courseDesc;
	}

	public String getCourseDesc() {
		return courseDesc;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseType(int courseType) {
		this.courseType = courseType;
	}

	public int getCourseType() {
		return courseType;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setGradeId(int gradeId) {
		this.gradeId = gradeId;
	}

	public int getGradeId() {
		return gradeId;
	}

	public void setIsApprove(int isApprove) {
		this.isApprove = isApprove;
	}

	public int getIsApprove() {
		return isApprove;
	}

	public void setIsApproving(int isApproving) {
		this.isApproving = isApproving;
	}

	public int getIsApproving() {
		return isApproving;
	}

	/**
	 * True only when the stored flag equals 1; any other value, such as 0 or 2, reads as not
	 * approving.
	 */
	public boolean isApproving() {
		return isApproving == COURSE_APPROVING;
	}

	public void setIsFree(int isFree) {
		this.isFree = isFree;
	}

	public int getIsFree() {
		return isFree;
	}

	public void setIsJoin(int isJoin) {
		this.isJoin = isJoin;
	}

	public int getIsJoin() {
		return isJoin;
	}

	public void setOrganId(int organId) {
		this.organId = organId;
	}

	public int getOrganId() {
		return organId;
	}

	public void setOwnerId(int ownerId) {
		this.ownerId = ownerId;
	}

	public int getOwnerId() {
		return ownerId;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

	public void setStuNum(int stuNum) {
		this.stuNum = stuNum;
	}

	public int getStuNum() {
		return stuNum;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	public int getSubjectId() {
		return subjectId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getBookId() {
		return bookId;
	}

	/**
	 * Same rule as isApproving: only isJoin == 1 counts as joined.
	 */
	public boolean isJoin() {
		return isJoin == COURSE_JOINED;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getRealname() {
		return realname;
	}

	/**
	 * Builds a new CourseInfo on each call from eight of this record's fields; realname becomes
	 * the teacher name, end and join times are set to 0, and fields such as bookId, classId and
	 * courseType are not carried over, so changes to the result do not touch this record.
	 */
	public CourseInfo getCourseInfo() {
		CourseInfo courseInfo = new CourseInfo();
		courseInfo.setCourseId((courseId));
		courseInfo.setCourseName(courseName);
		courseInfo.setPictureUrl(pictureUrl);
		courseInfo.setStatus(status);
		courseInfo.setTeacherName(realname);
		courseInfo.setCreateTime(createTime);
		courseInfo.setEndTime(0L);
		courseInfo.setJoinTime(0L);
		courseInfo.setCourseCode(courseCode);
		courseInfo.setOwnerId(ownerId);
		return courseInfo;
	}

}
