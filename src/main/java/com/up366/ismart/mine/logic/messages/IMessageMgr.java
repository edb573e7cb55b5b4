/*
 * Declares the message manager contract: refreshing the unread count, syncing server messages into
 * local storage, marking messages read with queued uploads, deleting messages and listing local
 * ones; UnreadCountResult is a callback carrying an unread count.
 */
package com.up366.ismart.mine.logic.messages;

import com.up366.ismart.common.logic.callback.CommonCallBack;
import com.up366.ismart.common.logic.service.IBaseMgr;
import com.up366.ismart.mine.db.Messages;

import java.util.ArrayList;
import java.util.List;

public interface IMessageMgr extends IBaseMgr {
    void refreshMessagesCount();
    void uploadMarkReadTask();
    void deleteMessages(ArrayList<Messages> messages, CommonCallBack<String> callBack);
    void updateMarkRead(ArrayList<Messages> messages);
    List<Messages> getLocalMyMessageList(int page, int pageSize);
    void onNewMsgJsonResponse(String jsonContent);
    void saveAllMessages(List<Messages> messages);

    interface UnreadCountResult{
        // 统计学生本地未读消息
        void onResult(int unreadcount);
    }
}
