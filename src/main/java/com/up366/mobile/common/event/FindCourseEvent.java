package com.up366.mobile.common.event;

/**
 * @ Describe: 按条件查找课程Eventbus
 */
public class FindCourseEvent {
}
