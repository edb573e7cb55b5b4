package com.up366.ismart.common.event_bus;

/**
 * 课程购买
 */
public class CourseWebHasBuy {
}
