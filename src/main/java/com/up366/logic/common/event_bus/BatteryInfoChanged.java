package com.up366.logic.common.event_bus;

/**
 * 电量信息变化事件
 */
public class BatteryInfoChanged {
}
