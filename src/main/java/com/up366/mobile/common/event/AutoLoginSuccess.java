package com.up366.mobile.common.event;

/**
 * 自动登录成功后发送
 */
public class AutoLoginSuccess {
}
