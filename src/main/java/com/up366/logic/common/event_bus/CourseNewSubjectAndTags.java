package com.up366.logic.common.event_bus;

/**
 * 课程科目和标签更新事件
 */
public class CourseNewSubjectAndTags {
}
