package com.up366.logic.common.event_bus;

/**
 * 图片选择Activity退出
 */
public class ImageSelectColseEvent {
}
