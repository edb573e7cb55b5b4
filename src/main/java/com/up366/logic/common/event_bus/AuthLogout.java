package com.up366.logic.common.event_bus;

/**
 * 该类是退出登陆的事件
 */
public class AuthLogout {
}
