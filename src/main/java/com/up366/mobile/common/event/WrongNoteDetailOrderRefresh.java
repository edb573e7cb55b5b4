/*
 * Only three int constants, 1 to 3, naming sort keys; no instance state.
 */
package com.up366.mobile.common.event;

public class WrongNoteDetailOrderRefresh {
    public static final int TYPE_QTYPE = 1;//题型
    public static final int TYPE_KNOWLEDGE = 2;//知识点
    public static final int TYPE_COUNT = 3;//排序
}
