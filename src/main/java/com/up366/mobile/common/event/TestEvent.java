package com.up366.mobile.common.event;

/**
 * @ Describe: 测试
 */
public class TestEvent {
}
