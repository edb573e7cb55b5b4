/*
 * Queues push messages parsed from JSON and handles them one at a time in arrival order. Code 101
 * refreshes the message count through IMessageMgr, code 102 shows a system notification with the
 * message data, and any other code is dropped.
 */
package com.up366.ismart.common.logic.push;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.log.Logger;
import com.up366.ismart.common.logic.service.BaseMgr;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.common.logic.service.MgrFactory;
import com.up366.ismart.common.ui.widget.MessageNotificationUtil;
import com.up366.ismart.mine.logic.messages.IMessageMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * 类功能描述：MessagePushMgr 消息推送
 */

public class MessagePushMgr extends BaseMgr implements IMessagePushMgr {

    /**
     * Shared by both methods; while a message is being handled it sits at index 0.
     */
    private List<MessagePushInfo> messageList = new ArrayList<MessagePushInfo>();

    public MessagePushMgr(MgrFactory mgrFactory) {
        super(mgrFactory);
    }

    @Override
    public void addMeaagePush(String json) {
        JSONObject jsonObject = JSON.parseObject(json);
        Logger.debug("message data:" + json);
        MessagePushInfo info = new MessagePushInfo(jsonObject);
        // Draining is synchronous, so the list is normally empty before this add. If a handler
        // adds a message during a drain, the size goes above 1, and the running drain picks the
        // message up instead of starting a nested one.
        messageList.add(info);
        // 当前列表只有一条数据时进行推送操作
        if (messageList.size() <= 1) {
            executeMessagePush();
        }
    }


    /**
     * 依次处理列表中的推送消息
     * codeID：101 新消息
     * codeID：102 系统公布消息
     */
    private void executeMessagePush() {
        if (!messageList.isEmpty()) {
            MessagePushInfo info = messageList.get(0);
            try {
                switch (info.getCode()) {
                    case 101:
                        ContextMgr.getService(IMessageMgr.class).refreshMessagesCount();
                        break;
                    case 102:
                        MessageNotificationUtil.showGTNotification("系统消息", (String) info.getData());
                        break;
                }
            } finally {
                // Runs even when a handler throws, so the failing message is removed and the
                // remaining ones are still handled before the exception propagates.
                messageList.remove(0);
                executeMessagePush();
            }
        }
    }

}
