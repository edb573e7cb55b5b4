package com.up366.mobile.common.event;

/**
 * @ Describe: 加入班级
 */
public class JoinCourseEvent {
}
