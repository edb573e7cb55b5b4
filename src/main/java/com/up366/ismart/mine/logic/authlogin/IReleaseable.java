package com.up366.ismart.mine.logic.authlogin;

/**
 * 可释放的接口
 */
public interface IReleaseable {
    /**
     * 释放资源对象
     */
    void release();
}
