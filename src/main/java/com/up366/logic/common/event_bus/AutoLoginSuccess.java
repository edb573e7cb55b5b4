package com.up366.logic.common.event_bus;

/**
 * 该类是自动登录成功的事件
 */
public class AutoLoginSuccess {
}
