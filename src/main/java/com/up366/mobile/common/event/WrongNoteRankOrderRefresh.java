/*
 * Mutable event naming a wrong-note rank sort key and a direction flag; type accepts any int, with
 * the TYPE_ constants giving 1 to 3.
 */
package com.up366.mobile.common.event;

public class WrongNoteRankOrderRefresh {
    public static final int TYPE_WRONG_COUNT = 1;//总错题数
    public static final int TYPE_KILL_COUNT = 2;//累积杀灭
    public static final int TYPE_KILL_RECENT_COUNT = 3;//近期杀灭

    private int type;
    private boolean orderDesc;

    /**
     * Neither field is final, so setType and setOrderDesc can change an existing instance in
     * place.
     */
    public WrongNoteRankOrderRefresh(int type, boolean orderDesc) {
        this.type = type;
        this.orderDesc = orderDesc;
    }

    public boolean getOrderDesc() {
        return orderDesc;
    }

    public void setOrderDesc(boolean orderDesc) {
        this.orderDesc = orderDesc;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
