/*
 * Event telling a pager adapter that one chapter needs work. The state value picks between
 * download and update.
 */
package com.up366.ismart.common.event_bus;

public class LDXPagerAdapterNotify {
	private String chapterId;

	/**
	 * Download is 0 and update is 1; state falls back to 0 only if it is never assigned.
	 */
	public static final int DOWNLOAD = 0, UPDATE = 1;

	private int state = DOWNLOAD;

	public LDXPagerAdapterNotify(String chapterId,int state) {
		this.chapterId =chapterId;
		this.state=state;
	}

	public String getChapterId() {
		return chapterId;
	}

	public int getState(){
		return state;
	}
}
