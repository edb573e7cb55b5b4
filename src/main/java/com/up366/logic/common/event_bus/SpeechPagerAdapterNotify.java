/*
 * Signals a speech page refresh for one chapter id with state DOWNLOAD (0) or UPDATE (1). The
 * constructor replaces the DOWNLOAD default with any int it is given.
 */
package com.up366.logic.common.event_bus;

/**
 * 语音页面刷新
 *
 */
public class SpeechPagerAdapterNotify
{
	/**
	 *	DOWNLOAD 下载完成刷新 UPDATE　更新刷新
	 */
	public static final int DOWNLOAD = 0, UPDATE = 1;
	private String chapterId;
	private int state = DOWNLOAD;

	public SpeechPagerAdapterNotify(String chapterId, int state)
	{
		this.chapterId = chapterId;
		this.state = state;
	}

	public String getChapterId()
	{
		return chapterId;
	}

	public int getState()
	{
		return state;
	}
}
