package com.up366.logic.common.event_bus;

/**
 * 书籍类型更新事件
 */
public class BookTypesHasUpdate {
}
