package com.up366.logic.common.event_bus;

/**
 * 该类用于VC List刷新
 */
public class VCourseListUpdate {
}
