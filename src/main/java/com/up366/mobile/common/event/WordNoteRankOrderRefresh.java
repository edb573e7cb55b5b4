/*
 * Mutable event naming a rank sort key and a direction flag; type is not checked against anything
 * here, so any int is accepted, while the TYPE_ constants give the values 1 to 3.
 */
package com.up366.mobile.common.event;

public class WordNoteRankOrderRefresh {
    public static final int TYPE_WORD_COUNT = 1;//总生词量
    public static final int TYPE_HAS_KILLED = 2;//累积已杀灭
    public static final int TYPE_TODAY_KILLED = 3;//今日杀灭

    private int type;
    private boolean orderDesc;

    /**
     * Neither field is final, so setType and setOrderDesc can change an existing instance in
     * place.
     */
    public WordNoteRankOrderRefresh(int type, boolean orderDesc) {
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
