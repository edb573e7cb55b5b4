/*
 * Holds the state of one homework attempt and builds the confirmation text shown before
 * submitting.
 */
package com.up366.logic.homework;

import com.up366.logic.homework.db.homework.Homework;

/**
 * 作业数据
 */
public class HomeworkTestData {
	public boolean pause = false;
	public String homeworkId;
	public String homeworkName;
	public int model;
	public String refPaperId;
	public boolean hasLoadDatas=false;
	public Homework homework;
	public ExerciseData d;

	/**
	 * 根据试卷类型和未做的题目个数,给出交卷前的提示
	 *
	 * @param model       试卷的类型
	 * @param notDoneSize 未做的题目个数
	 * @return 提示的文字
	 */
	public String getTip(int model, int notDoneSize) {
		String tip = "交卷之后不能更改答案！确定交卷？";
		if (model == HWEngineModel.MODEL_COURSE_BOOK) {
			tip = "确定提交？";
		}
		// A non-zero undone count replaces the default text but keeps the course-book wording. For
		// example, model 5 with 2 undone gives "你还有2道题还没有做，确定提交？", while any other model with 0
		// undone keeps the default warning.
		if (notDoneSize > 0) {
			tip = "你还有" + notDoneSize + "道题还没有做，" + ((model == HWEngineModel.MODEL_COURSE_BOOK) ? "确定提交？"
					: "交卷之后不能继续作答！确定交卷？");
		}
		return tip;
	}
}
