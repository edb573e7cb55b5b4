package com.up366.mobile.common.event;

/**
 * @ Describe: 关闭加载中提示框
 */
public class DismissLoadingEvent {
}
