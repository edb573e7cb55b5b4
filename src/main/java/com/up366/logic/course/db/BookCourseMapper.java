/*
 * Links a book id to a course id in book_course_mapper, with the row key guid formed by
 * concatenating the two, e.g. bookId "B7" and courseId 12 give "B712".
 */
package com.up366.logic.course.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.up366.logic.homework.logic.markservice.util.StringUtil;

@Table(name = "book_course_mapper")
public class BookCourseMapper {

	@Id(column = "guid")
	String guid;
    
    @Column(column = "course_id")
	int courseId = -1;
    
    @Column(column = "book_id")
	String bookId;
    
    public BookCourseMapper(){
    	super();
    }
    public BookCourseMapper(String bookId,int courseId){
    	guid = bookId + courseId;
    	this.courseId = courseId;
    	this.bookId = bookId;
    }
    
    public void setGuid(String guid) {
		this.guid = guid;
	}
    
    public String getGuid() {
		// Recomputed from the current fields, so a value given to setGuid is not what this
		// returns.
		return bookId + courseId;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
		if (!StringUtil.isEmptyOrNull(bookId)) {
			guid = bookId + courseId;
		}
	}

	public int getCourseId() {
		return courseId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
		// -1 marks an unset course id; until a course id is set, guid is left alone.
		if (courseId != -1) {
			guid = bookId + courseId;
		}
	}

	public String getBookId() {
		return bookId;
	}
}
