package com.up366.logic.common.event_bus;

/**
 * 课程问答信息刷新事件
 */
public class CourseQuestionInfoRefresh {
}
