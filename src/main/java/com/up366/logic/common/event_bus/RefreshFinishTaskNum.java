package com.up366.logic.common.event_bus;

/**
 * 该类是刷新已完成任务数的事件
 */
public class RefreshFinishTaskNum {
}
