package com.up366.logic.common.event_bus;

/**
 * 程序升级未发现新版本消息
 */
public class UpgradeNotFoundNewVersion {
}
