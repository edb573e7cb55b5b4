package com.up366.logic.common.event_bus;

/**
 * 该类是更新错题事件
 */
public class WrongQuestionsUpdate {
}
