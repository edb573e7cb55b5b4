/*
 * Declares operations on stored messages: listing, saving, deleting and counting unread ones,
 * marking a message read locally or on the server, and handling messages held for other users.
 */
package com.up366.logic.mine.logic.messages;

import com.up366.logic.common.logic.service.IBaseMgr;
import com.up366.logic.mine.db.Messages;

import java.util.ArrayList;
import java.util.List;

public interface IMessageMgr extends IBaseMgr {

    void refreshMessagesCount();
    void saveAllMessages(List<Messages> messages);
    void saveMessages(Messages msg);
    List<Messages> getLocalMyMessageList();
    void updateMarkReadDB(Messages message);
    void updateMarkRead(Messages message);
    void deleteMessagesDB(ArrayList<Messages> messageList);

    void copyFromNoAuthToUser();
    void saveOtherUserMessage(Messages messages);
    void saveOtherUserMessage(List<Messages> messages);
    int getNoReadNum();
}
