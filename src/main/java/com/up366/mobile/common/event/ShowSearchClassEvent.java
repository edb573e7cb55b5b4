package com.up366.mobile.common.event;

/**
 * @ Describe: Eventbus显示搜索班级试图
 */
public class ShowSearchClassEvent {
}
