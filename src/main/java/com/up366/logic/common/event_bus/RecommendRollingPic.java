package com.up366.logic.common.event_bus;

/**
 * 该类是推荐轮播图有变化的事件
 */
public class RecommendRollingPic{
}
