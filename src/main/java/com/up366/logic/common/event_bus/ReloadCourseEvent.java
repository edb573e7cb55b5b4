package com.up366.logic.common.event_bus;

/**
 * 该类是刷新课程列表的事件
 */
public class ReloadCourseEvent {
}
