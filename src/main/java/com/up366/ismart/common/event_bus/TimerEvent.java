/*
 * Empty event; its type alone marks a timed data submission.
 */
package com.up366.ismart.common.event_bus;

public class TimerEvent
{
	//定时提交数据标记
}
