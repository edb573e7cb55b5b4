package com.up366.ismart.common.event_bus;

/**
 * 获取课程的打分标签和其他班级属性
 */
public class CourseNewSubjectAndTags {
}
