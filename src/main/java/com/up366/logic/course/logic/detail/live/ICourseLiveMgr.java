/*
 * Contract for fetching a course's live sessions and reading the cached copy.
 */
package com.up366.logic.course.logic.detail.live;

import com.up366.logic.course.db.CourseLive;

import java.util.List;

public interface ICourseLiveMgr {
	void loadCourseLiveList(String courseId);

	List<CourseLive> getLivesFromDB(String courseId);

}
