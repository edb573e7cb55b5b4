package com.up366.logic.common.event_bus;

/**
 * 课程问答回复信息刷新事件
 */
public class CourseQuestionReplyRefresh {
}
