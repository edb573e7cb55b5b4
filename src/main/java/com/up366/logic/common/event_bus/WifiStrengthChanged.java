package com.up366.logic.common.event_bus;

/**
 * 该类是wifi信号变化的事件
 */
public class WifiStrengthChanged {
}
