/*
 * Contract for the course homework service. It covers loading student and teacher homework lists
 * page by page, reading lists from the local store by status, loading one homework's details and
 * paper pages, and publishing or withdrawing homework. It also records times, status and media
 * statistics. Asynchronous calls return their results through the callbacks passed in.
 */
package com.up366.logic.course.logic.detail.homework;

import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.service.IBaseMgr;
import com.up366.logic.homework.AnswerCardData;
import com.up366.logic.homework.HomeworkTestData;
import com.up366.logic.homework.IDetailCallBack;
import com.up366.logic.homework.db.homework.Homework;
import com.up366.logic.homework.logic.engine.page.PageData;
import com.up366.logic.homework.logic.mediastat.MediaLog;

import java.util.List;

public interface ICourseHomeMgr extends IBaseMgr {
	public void loadCourseHomeList(String courseId, int pageIndex,String filter);
	public void loadTeacherCourseHomeList(String courseId, int pageIndex ,String filter);
	public void finishCourseHome(final String id, final Integer spid);
	
	//从数据库取作业列表
	public int getCurentHWListCount(String courseId);
	public List<Homework> getHWListFormDBByStatus(String courseId,int status);
	
	public List<Homework> getTeacherHWListFormDBByStatus(String courseId, int status);
	
	/**
	 * Delivers the homework's settings as a HomeworkInfo through the callback.
	 */
	public void loadCourseHomeInfo(String courseHomeId, CommonCallBack<HomeworkInfo> callBack);
	
	/**
	 * 开始考试
	 * @param hw
	 */
	public void onTestStart(final Homework hw);
	
	/**
	 * Two page loaders exist: this one reports through a single IDetailCallBack, while the other
	 * delivers pages and answer cards through separate callbacks.
	 */
	public void loadPages(final HomeworkTestData testData, IDetailCallBack callBack);

	public void publishCourseHome(String id);

	public void canclePublishCourseHome(String id);
	
	public void getDownInfoByPaperId(String paperId, CommonCallBack<UrlPaperDownInfo> callBack);


	void updateHWSubmitTime(Homework homework);
	
	public void loadPages(final HomeworkTestData testData,
			final CommonCallBack<List<PageData>> pageCallBack,
			final CommonCallBack<List<AnswerCardData>> answerCardCallBack);
	
	public void logMediaStatisData(MediaLog log);
	
	public Homework findById(String homeworkId);
	
	//更新每个考试状态；
	public void updateHWStatus(Homework homework);

	void updateHWStayTime(Homework homework);
	/**
	 * Deletion reports its outcome as a string through the callback.
	 */
	public void deleteHomework(Homework homework,CommonCallBack<String> callBack);
}
