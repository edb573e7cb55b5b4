package com.up366.ismart.common.event_bus;

/**
 * 课程收藏
 */
public class CourseWebCollect {
}
