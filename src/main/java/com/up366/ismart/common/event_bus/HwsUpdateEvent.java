/*
 * Event carrying a single int stat value.
 */
package com.up366.ismart.common.event_bus;

public class HwsUpdateEvent {
    private int stat;
    public HwsUpdateEvent(int stat){
        this.stat = stat;
    }

    public int getStat() {		return stat; 	}

}
