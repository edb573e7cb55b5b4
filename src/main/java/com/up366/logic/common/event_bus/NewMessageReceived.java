package com.up366.logic.common.event_bus;

/**
 * 该类是收到新消息提示事件
 */
public class NewMessageReceived {
}
