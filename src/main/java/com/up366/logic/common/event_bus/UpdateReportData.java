package com.up366.logic.common.event_bus;

/**
 * 该类是更新报告数据的事件
 */
public class UpdateReportData {
}
