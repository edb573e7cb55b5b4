package com.up366.logic.common.event_bus;

/**
 * 该类是继续学习的事件
 */
public class ContinueStudyEvent {
}
