package com.up366.logic.common.event_bus;

/**
 * 程序更新请求失败消息
 */
public class UpgradeCheckException {
}
