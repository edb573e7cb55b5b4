/*
 * Event carrying an int phone state code.
 */
package com.up366.ismart.common.event_bus;

public class PhoneState
{
	private int state=0;

	public PhoneState(int state) {
		this.state = state;
	}

	public int getState() {
		return state;
	}

}
