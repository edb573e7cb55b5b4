/*
 * Event carrying a single int key for a message count.
 */
package com.up366.ismart.common.event_bus;

public class MessagesCountEvent {
    private int messagesCountkey;

    public MessagesCountEvent(int messagesCountkey){
        super();
        this.messagesCountkey = messagesCountkey;
    }

    public int getMessagesCountkey() {
        return messagesCountkey;
    }
}
