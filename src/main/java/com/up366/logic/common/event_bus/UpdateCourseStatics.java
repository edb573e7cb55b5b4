/*
 * Holds one fromHome flag, which stays false unless setFromHome is called after the no-argument
 * constructor.
 */
package com.up366.logic.common.event_bus;

/**
 * 更新课程统计
 *
 */
public class UpdateCourseStatics {

	boolean fromHome = false;
	public UpdateCourseStatics() {

	}

	public void setFromHome(boolean fromHome) {
		this.fromHome = fromHome;
	}

	public boolean isFromHome() {
		return fromHome;
	}
}
