/*
 * Signals a refresh for one chapter id with state DOWNLOAD (0) or UPDATE (1). The constructor
 * overrides the DOWNLOAD default and accepts any int.
 */
package com.up366.logic.common.event_bus;

public class LDXPagerAdapterNotify
{
	/**
	 *	DOWNLOAD 下载完成刷新 UPDATE　更新刷新
	 */
	public static final int DOWNLOAD = 0, UPDATE = 1;
	private String chapterId;
	private int state = DOWNLOAD;

	public LDXPagerAdapterNotify(String chapterId, int state)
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
