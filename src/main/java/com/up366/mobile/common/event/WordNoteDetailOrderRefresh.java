/*
 * Only three int constants, 1 to 3, naming sort keys; no instance state.
 */
package com.up366.mobile.common.event;

public class WordNoteDetailOrderRefresh {
    public static final int TYPE_WORD = 1;//单词
    public static final int TYPE_REQUIRE = 2;//要求
    public static final int TYPE_ADD_COUNT = 3;//加入次数
}
