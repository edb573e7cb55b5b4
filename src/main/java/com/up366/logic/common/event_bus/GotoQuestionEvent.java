/*
 * Holds a big position and a small position, both changeable through setters after construction;
 * the fields are also visible to the rest of the package.
 */
package com.up366.logic.common.event_bus;

public class GotoQuestionEvent
{
	int	bigPos;
	int	smallPos;

	public GotoQuestionEvent(int bigPos, int smallPos)
	{
		this.bigPos = bigPos;
		this.smallPos = smallPos;
	}

	public int getBigPos()
	{
		return bigPos;
	}

	public void setBigPos(int bigPos)
	{
		this.bigPos = bigPos;
	}

	public int getSmallPos()
	{
		return smallPos;
	}

	public void setSmallPos(int smallPos)
	{
		this.smallPos = smallPos;
	}
}
