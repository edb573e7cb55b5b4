/*
 * Wraps one int reply count, which stays 0 until setReplyNum is called.
 */
package com.up366.logic.course.logic.detail.question;

/**
 * 提问的回复数
 */
public class UrlReplyNum {
    private int replyNum;

    public int getReplyNum() {
        return replyNum;
    }

    public void setReplyNum(int replyNum) {
        this.replyNum = replyNum;
    }
}
