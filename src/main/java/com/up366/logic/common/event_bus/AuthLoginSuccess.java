package com.up366.logic.common.event_bus;

/**
 * 该类是登陆成功的事件
 */
public class AuthLoginSuccess{
}
