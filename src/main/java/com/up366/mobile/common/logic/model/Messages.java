/*
 * Maps a message record to the xUtils "messages" table, with push_id as the primary key. pushId
 * and msgId stand in for each other: when one is empty or null, its getter copies the other id
 * into the field. Reading either getter therefore changes the stored state. equals and hashCode
 * read the raw fields pushId, msgId and toUid. Whether a getter has already run can change whether
 * two records compare equal. The selected flag has no @Column, so xUtils does not persist it.
 */
package com.up366.mobile.common.logic.model;

import com.up366.common.StringUtils;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "messages")
public class Messages implements Serializable {
    /**
     * Matches readFlag 0, the unread state.
     */
    public static final int NO_READ=0;
    private final int HAS_READ=1;
    @Column(name = "push_id", isId = true)
    private String pushId;
    @Column(name = "msg_id")
    private String msgId;
    @Column(name = "send_time")
    private long sendTime;
    @Column(name = "content")
    private String content;
    @Column(name = "subject")
    private String subject;
    @Column(name = "from")
    private String from;
    @Column(name = "msg_type")
    private int msgType;//消息类型 （章节:101 小孩:102,图书分享:201，图书分享回复:202）
    @Column(name = "to_uid")
    private int toUid;
    @Column(name = "read_flag")
    private int readFlag;//阅读标志（0:未读 1:已读）
    @Column(name = "type")
    private int type;//（0：无消息 1：有消息）
    @Column(name = "read_time")
    private long readTime;//阅读时间
    @Column(name = "extend")
    private String extend;
    private boolean selected=false;

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    /**
     * When pushId is empty or null, it falls back to msgId and stores it, so a later equals,
     * hashCode or database save sees the filled-in id. If both ids are missing, pushId ends up
     * holding msgId's empty or null value.
     */
    public String getPushId() {
        if(StringUtils.isEmptyOrNull(pushId))
            pushId=msgId;
        return pushId;
    }

    public int getToUid() {
        return toUid;
    }

    public void setToUid(int toUid) {
        this.toUid = toUid;
    }


    public long getReadTime() {
        return readTime;
    }

    public void setReadTime(long readTime) {
        this.readTime = readTime;
    }

    /**
     * Only readFlag 1 counts as read. NO_READ's 0 and any other value read as unread.
     */
    public boolean hasRead(){
        return getReadFlag()==HAS_READ;
    }


    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    /**
     * Mirrors getPushId: it copies pushId into msgId when msgId is empty or null.
     */
    public String getMsgId() {
        if(StringUtils.isEmptyOrNull(msgId))
            msgId=pushId;
        return msgId;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSubject() {
        return subject;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getFrom() {
        return from;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setReadFlag(int readFlag) {
        this.readFlag = readFlag;
    }

    public int getReadFlag() {
        return readFlag;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class must match, so a subclass instance never equals a Messages.
        if (o == null || getClass() != o.getClass()) return false;

        Messages messages = (Messages) o;

        if (toUid != messages.toUid) return false;
        // msgId is compared the same null-safe way as pushId.
        return (pushId != null ? pushId.equals(messages.pushId) : messages.pushId == null) && (msgId != null ? msgId.equals(messages.msgId) : messages.msgId == null);

    }

    @Override
    public int hashCode() {
        // Combines the same three fields that equals compares, using the usual 31 multiplier, so
        // equal records give equal hashes.
        int result = pushId != null ? pushId.hashCode() : 0;
        result = 31 * result + (msgId != null ? msgId.hashCode() : 0);
        result = 31 * result + toUid;
        return result;
    }

    @Override
    public String toString() {
        // Reads fields directly, so missing ids print as stored, without the getters' fallback.
        return "Messages{" +
                " msgId='" + msgId + '\'' +
                ", pushId='" + pushId + '\'' +
                ", sendTime=" + sendTime +
                ", content='" + content + '\'' +
                ", subject='" + subject + '\'' +
                ", from='" + from + '\'' +
                ", msgType=" + msgType +
                ", toUid=" + toUid +
                ", readFlag=" + readFlag +
                ", type=" + type +
                ", readTime=" + readTime +
                ", extend='" + extend + '\'' +
                ", selected=" + selected +
                '}';
    }
}
