/*
 * Event carrying the grouping mode that a receiver applies to wrong-question notes.
 */
package com.up366.ismart.common.event_bus;

public class WnGroupEvent {
    private int groupBy = 1;

    public WnGroupEvent(int groupby) {
        this.groupBy = groupby;
    }

    public int getGroupBy() {
        return groupBy;
    }
}
