/*
 * Carries one integer for a message count refresh, set in the constructor and read back unchanged.
 */
package com.up366.logic.common.event_bus;

/**
 * 该类是消息数量刷新事件
 */
public class MessagesCountEvent {

    private int messagesCountkey;
    public MessagesCountEvent(int messagesCountkey){
        this.messagesCountkey = messagesCountkey;
    }

    public int getMessagesCountkey() {
        return messagesCountkey;
    }
}
