package com.up366.logic.common.event_bus;

/**
 * 课程已购买事件
 */
public class CourseWebHasBuy {
}
