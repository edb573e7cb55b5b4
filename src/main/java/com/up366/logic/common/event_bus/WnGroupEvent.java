/*
 * Carries a grouping choice as an int; the constructor replaces the default of 1.
 */
package com.up366.logic.common.event_bus;

public class WnGroupEvent
{
	private int groupBy = 1;
	public WnGroupEvent(int groupBy){
		this.groupBy = groupBy;
	}

	public int getGroupBy()
	{
		return groupBy;
	}
}
