package com.up366.logic.common.event_bus;

/**
 * 生命值更新事件
 */
public class LivesUpdateEvent {
}
