/*
 * Event asking for the screen to be kept on (true) or allowed to turn off (false).
 */
package com.up366.ismart.common.event_bus;

public class ChangeScreenEvent
{
	private boolean keepScreenOn = false;

	public ChangeScreenEvent(boolean keepScreenOn) {
		this.keepScreenOn = keepScreenOn;
	}

	public boolean isKeepScreenOn() {
		return keepScreenOn;
	}

}
