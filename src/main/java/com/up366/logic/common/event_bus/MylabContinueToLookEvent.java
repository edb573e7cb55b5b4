package com.up366.logic.common.event_bus;

/**
 * 我的实验室继续查看事件
 */
public class MylabContinueToLookEvent {
}
