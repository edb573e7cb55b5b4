/*
 * Integer codes for the mode in which answer details are opened. HomeworkTestData.getTip compares
 * its model argument with MODEL_COURSE_BOOK. The codes run from 1 to 9, with teacher preview set
 * apart at 20.
 */
package com.up366.logic.homework;

/**
 * 打开答题详情的类型
 */
public class HWEngineModel {
	
	public static final int MODEL_CUR_HOMEWORK = 1;//未完成作业
	public static final int MODEL_FINISH_HOMEWORK = 2;//已完成作业
	public static final int MODEL_ERRORNOTE = 3;//错题本
	public static final int MODEL_ERROR_SIMILIRA = 4;//错题相似题
	public static final int MODEL_COURSE_BOOK = 5;//课程书籍
	public static final int MODEL_SIMILAR_QUESTION = 6;//题目相似题
	public static final int MODEL_SELF_STUDY = 7;//自主学习
	public static final int MODEL_ISMART_MYLAB = 8;//MyLab
	public static final int MODEL_BOOK_TEST_CHAPTER = 9;//章节测试
	public static final int MODEL_TEACHER_PREVIEW = 20;//老师预览
}
