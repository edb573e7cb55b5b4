package com.up366.logic.common.event_bus;

/**
 * 该类是刷新书架的事件
 */
public class RefreshBookShelf {
}
