/*
 * Sends one of the two flags below to a chapter screen, optionally with a chapter id and a score.
 */
package com.up366.logic.common.event_bus;

/**
 * 通知 HtmlChapterActivity 的事件
 *
 */
public class NotifityHtmlChapterActivity
{
	/** 打开错题本 */
	public static final int FLAG_OPEN_WRONG_NOTE = 1;
	/** 刷新测试章节分数 */
	public static final int FLAG_REFRESH_TEST_CHAPTER_SCORE = 2;
	
	private int flag;
	private String chapterId;
	private float score;

	/**
	 * Leaves chapterId null and score at 0.0f, so receivers of an event built this way get no
	 * chapter or score.
	 */
	public NotifityHtmlChapterActivity(int flag)
	{
		this.flag = flag;
	}

	public NotifityHtmlChapterActivity(int flag, String chapterId, float score)
	{
		this.flag = flag;
		this.chapterId = chapterId;
		this.score = score;
	}

	public int getFlag()
	{
		return flag;
	}

	public String getChapterId()
	{
		return chapterId;
	}

	public float getScore()
	{
		return score;
	}
}
