package com.up366.logic.common.event_bus;

/**
 * 练习进入下一单元事件
 */
public class ExerciseNextUnit {
}
