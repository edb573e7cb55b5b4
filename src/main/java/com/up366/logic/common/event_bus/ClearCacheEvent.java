/*
 * Describes which caches to clear as a bit set built from the constants below, combined with
 * bitwise OR.
 */
package com.up366.logic.common.event_bus;

/**
 * 清除缓存事件
 */
public class ClearCacheEvent {

    public static final int HOMEWORK = 0x1;       //作业
    public static final int RESOURCES = 0x2;      //资源
    public static final int COURSE = 0x4;         //课程
    public static final int BOOK = 0x8;           //电子课本
    public static final int VCOURSE = 0x10;       //电子课程
    /**
     * Equals the OR of the five single-bit flags, 1+2+4+8+16 = 31, so a new flag must also be
     * added here for ALL to include it.
     */
    public static final int ALL = 31;             //所有

    // 要清除的缓存类型，按位组合
    private int status;
    public ClearCacheEvent(int status){
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
