package com.up366.logic.common.event_bus;

/**
 * 该类是更新用户信息事件
 */
public class UserInfoUpdate {
}
