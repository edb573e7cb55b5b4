package com.up366.logic.common.event_bus;

/**
 * 轮播图加载完成事件
 */
public class FlowPicsLoaded {
	
}
