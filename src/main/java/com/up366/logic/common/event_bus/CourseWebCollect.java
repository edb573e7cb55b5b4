package com.up366.logic.common.event_bus;

/**
 * 课程收藏事件
 */
public class CourseWebCollect {
}
