package com.up366.ismart.common.logic.push;

/**
 * 类功能描述：IMessagePushMgr 消息推送
 */

public interface IMessagePushMgr {

    /**
     * 根据json数据进行相应操作
     *
     * @param json
     */
    public void addMeaagePush(String json);

}
