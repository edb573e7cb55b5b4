/*
 * Carries one FLAG_ constant as a final int that names the follow-up action finished or requested;
 * the value cannot change after construction.
 */
package com.up366.logic.common.event_bus;

public class NotifityDetailMainActivity
{
	/** 下一个自主学习 */
	public static final int FLAG_NEXT_SELF_STUDY = 10;
	/** 完成 */
	public static final int FLAG_NOTIFITY_FINISHED = 1;
	/** 再学一次课本题 */
	public static final int FLAG_RE_DO_COURSE_BOOK = 3;
	/** 重新再做测试卷 */
	public static final int FLAG_RE_DO_TEST_CHAPTER = 0;
	/** 做好课本测试 */
	public static final int FLAG_SUBMIT_COURSE_BOOK = 2;
	/** 做好作业测试 */
	public static final int FLAG_SUBMIT_HOME_WORK = 4;
	/** 做好相似测试 */
	public static final int FLAG_SUBMIT_SIMILAR_QUESTION = 5;
	/** 做好自主测试 */
	public static final int FLAG_SUBMIT_SELF_STUDY = 6;
	/** 做好课文测试 */
	public static final int FLAG_SUBMIT_TEST_CHAPTER = 7;
	/** 查看测试报告 */
	public static final int FLAG_VIEW_TEST_REPORT = 8;
	/** 下一个相似测试题 */
	public static final int FLAG_NEXT_SIMILAR_QUESTION = 9;
	/** 提交我的实验室 */
	public static final int FLAG_SUBMIT_MY_LAB = 13;
	/** 继续学习 */
	public static final int FLAG_SUBMIT_MY_LAB_CONTINUE_STUDY = 14;
	/** 查看报告 */
	public static final int FLAG_SUBMIT_MY_LAB_VIEW_REPORT = 15;
	/** 查看自学报告 */
	public static final int FLAG_VIEW_SELF_STUDY_REPORT = 16;
	/** 查看相似题报告 */
	public static final int FLAG_VIEW_SIMILAR_QUESTION_REPORT = 17;
	/** 新的自学题 */
	public static final int FLAG_SELF_STUDY_NEW = 18;
	/** 新的相似题 */
	public static final int FLAG_SIMILAR_QUESTION_NEW = 19;
	
	/**
	 * Together with the flags above, these use each value from 0 through 19 exactly once, with 12
	 * and 11 filling the gap between 10 and 13. A new flag should take 20 or more to stay
	 * distinct.
	 */
	public static final int FLAG_VIEW_COURSE_BOOK_REPORT = 12;
	public static final int FLAG_VIEW_HOME_WORK_REPORT = 11;
	
	/**
	 * The constructor accepts any int, including values outside the FLAG_ set.
	 */
	private final int flag;

	public NotifityDetailMainActivity(int flag)
	{
		this.flag = flag;
	}

	public int getFlag()
	{
		return flag;
	}
}
