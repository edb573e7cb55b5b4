/*
 * Serializable description of one item to show in a WebView: a plain url for the two picture
 * types, or a Messages record for notices. open chooses what to load by type, and getMsgId gives a
 * key from the url hash or the record's pkid; both throw IllegalStateException for any other type.
 */
package com.up366.mobile.mine.user.message;

import android.webkit.WebView;

import com.up366.common.digest.MD5;
import com.up366.logic.mine.db.Messages;

import java.io.Serializable;

public class MessageData implements Serializable {
    /**
     * 市场运营推送图片详情消息.
     */
    public static final int TYPE_MARKET_FLOW_PICS = 0;
    /**
     * 课程推荐图片.
     */
    public static final int TYPE_VCOURSE_FLOW_PICS = 1;
    /***
     * 消息推送，消息公告。
     */
    public static final int TYPE_MESSAGES = 2;
    /**
     * Decides which of url and msgInfo is read; the other one is never set by the constructors.
     */
    public int type;
    public String url;
    public Messages msgInfo;

    public MessageData() {}

    public MessageData(int type, String url) {
        this.type = type;
        this.url = url;
    }

    public MessageData(int type, Messages msgInfo) {
        this.type = type;
        this.msgInfo = msgInfo;
    }

    /**
     * 在WebView控件中显示数据.
     * @param web
     */
    public void open(WebView web) {
        switch (type) {
            case TYPE_MARKET_FLOW_PICS:
            case TYPE_VCOURSE_FLOW_PICS:
                web.loadUrl(url);
                break;
            case TYPE_MESSAGES:
                String readUrl = msgInfo.getBody().trim();
                if ((readUrl.startsWith("http://") || readUrl.startsWith("https://")) && !readUrl.contains(" ")) {
                	web.loadUrl(readUrl);
                }else {
                	// 加载的Html的内容.
                	web.loadUrl("file:///android_asset/message/message.html");
                }
                break;
            default:
                throw new IllegalStateException("未知消息类型！！！");
        }
    }

    /**
     * 取msgId，用于做标识、存储等一些place holder的功能，不一定是准确的.
     * @return
     */
    public String getMsgId() {
        String msgId;
        switch (type) {
            case TYPE_MARKET_FLOW_PICS:
            case TYPE_VCOURSE_FLOW_PICS:
                // Picture items carry no id, so two items with the same url get the same key.
                msgId =  MD5.md5(url); // 标记为MD5的数据.
                break;
            case TYPE_MESSAGES:
                msgId =  msgInfo.getPkid();
                break;
            default:
                throw new IllegalStateException("未知消息类型！！！");
        }
        return msgId;
    }
}
