/*
 * Contract for loading exercises: a paged, filtered list per course, and a finished homework's
 * answer delivered as a string through a callback.
 */
package com.up366.logic.course.logic.detail.homework;

import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.service.IBaseMgr;
import com.up366.logic.homework.HomeworkTestData;

public interface IExerciseMgr extends IBaseMgr {
    public void loadCourseHomeList(String courseId, int pageIndex,String filter);
	public void getFinishedHomeworkAnswer(HomeworkTestData testData, CommonCallBack<String> callback);
}
