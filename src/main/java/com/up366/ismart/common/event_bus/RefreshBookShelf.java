package com.up366.ismart.common.event_bus;

/**
 * @name RefreshBookShelf
 * @describe 刷新书架
 */
public class RefreshBookShelf {
}
