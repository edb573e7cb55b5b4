package com.up366.logic.common.event_bus;

/**
 * 课本继续学习事件
 */
public class BookContinueLearn {
}
