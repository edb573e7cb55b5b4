/*
 * onChatRecv carries the one new message. onChatChanged carries nothing, so a listener reads the
 * list itself.
 */
package tv.buka.sdk.listener;

import tv.buka.sdk.entity.Chat;

/**
 * Told by ChatManager of each received chat message and of every change to its chat list.
 */
public interface ChatListener {

    void onChatRecv(Chat chat);

    void onChatChanged();
}
