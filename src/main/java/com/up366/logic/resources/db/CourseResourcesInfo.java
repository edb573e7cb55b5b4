/*
 * Stores resources in a table of their own, course_resources_info, with every column inherited
 * from PublicResourcesInfo plus course_id.
 */
package com.up366.logic.resources.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 课程资源 (table course_resources_info): a resource as in PublicResourcesInfo, kept per course.
 * It extends PublicResourcesInfo because the course list is read back as PublicResourcesInfo.
 */
@Table(name = "course_resources_info")
public class CourseResourcesInfo extends PublicResourcesInfo {
	/**
	 * An int column; when never set it is saved as 0.
	 */
	@Column(column = "course_id")
	private int courseId;

	public int getCourseId() {
		return courseId;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}
}
