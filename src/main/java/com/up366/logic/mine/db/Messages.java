/*
 * Maps one message to the message table, keyed by a pkid string that the database does not
 * generate. initWithJson fills a new unread message from a JSON payload, assigns a random UUID as
 * pkid and converts the send time to a minute-precision string. equals compares pkid only. checked
 * is stored as a column, while viewType is not persisted.
 */
package com.up366.logic.mine.db;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.up366.common.StringUtils;
import com.up366.common.TimeUtils;

import java.io.Serializable;
import java.util.UUID;

/**
 * messages 消息表
 */
@Table(name = "message")
public class Messages implements Serializable {
    private static final long serialVersionUID = 2994833420424440335L;

    // 消息读取状态 --0表示没有读消息， 1表示已读消息.
    public static final int NO_READ = 0;
    public static final int HAS_READ = 1;

    /**
     * NoAutoIncrement means pkid must be set before saving. initWithJson does this with a random
     * UUID.
     */
    @Id(column = "pkid")
    @NoAutoIncrement
    private String pkid;// messages 表的主键。

    @Column(column = "subject")
    private String subject;// 消息标题。

    @Column(column = "body")
    private String body;// 消息内容

    @Column(column = "messagetype")
    private int messagetype;// 消息类型,暂不用.

    @Column(column = "readtime")
    private String readtime;// 读取时间。

    @Column(column = "sendtime")
    private String sendtime;// 发送时间。

    @Column(column = "sendaccount")
    private String sendaccount;// 发送人信息--uap

    @Column(column = "notice_id")
    private String noticeId;// 公告系统消息Id

    /**
     * New instances start unread.
     */
    @Column(column = "readflag")
    private int readflag = NO_READ;// 是否读取， 0表示没有读取，1表示读取了

    @Column(column = "checked")
    private boolean checked = false;// 是否选中此信息

    @Column(column = "uid")
    private String uid;// 消息所属用户id

    /**
     * Transient, so it is never written to the table and is 0 on loaded rows.
     */
    @Transient
    private int viewType;

    public String getPkid() {
        return pkid;
    }

    public void setPkid(String pkid) {
        this.pkid = pkid;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getMessagetype() {
        return messagetype;
    }

    public void setMessagetype(int messagetype) {
        this.messagetype = messagetype;
    }

    public String getReadtime() {
        return readtime;
    }

    public void setReadtime(String readtime) {
        this.readtime = readtime;
    }

    public String getSendtime() {
        return sendtime;
    }

    public void setSendtime(String sendtime) {
        this.sendtime = sendtime;
    }

    public String getSendaccount() {
        return sendaccount;
    }

    public void setSendaccount(String sendaccount) {
        this.sendaccount = sendaccount;
    }

    public int getReadflag() {
        return readflag;
    }

    public void setReadflag(int readflag) {
        this.readflag = readflag;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    /**
     * Two messages are equal only when this pkid is non-empty and equals the other's pkid. A
     * message with a null or empty pkid is unequal even to itself.
     */
    @Override
    public boolean equals(Object o) {
        Messages mes = (Messages) o;
        if (StringUtils.isEmptyOrNull(this.pkid)) {
            return false;
        }
        return pkid.equals(mes.getPkid());
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "Messages{" +
                "pkid='" + pkid + '\'' +
                ", viewType=" + viewType +
                ", subject='" + subject + '\'' +
                ", body='" + body + '\'' +
                ", messagetype=" + messagetype +
                ", readtime='" + readtime + '\'' +
                ", sendtime='" + sendtime + '\'' +
                ", sendaccount='" + sendaccount + '\'' +
                ", noticeId='" + noticeId + '\'' +
                ", readflag=" + readflag +
                ", checked=" + checked +
                ", uid='" + uid + '\'' +
                '}';
    }

    /**
     * Overwrites every stored field except checked, so calling it on a reused object keeps its
     * selection but gives it a new pkid.
     */
    public void initWithJson(String data) {
        JSONObject jsonObject = JSON.parseObject(data);
        // A fresh random UUID is made on each call, so parsing the same payload twice yields two
        // messages that are not equal.
        this.setPkid(UUID.randomUUID().toString());
        this.setNoticeId(jsonObject.getString("noticeId"));
        this.setSubject(jsonObject.getString("subject"));
        // The payload's content key fills body.
        this.setBody(jsonObject.getString("content"));
        this.setReadtime("");
        // getLong throws exceptions
        try {
            // sendTime is read as milliseconds and divided by 1000 before formatting, so 90000 ms
            // reaches the formatter as 90. A missing key yields a null Long whose unboxing throws,
            // which also leads to the fallback of the current NTP-based time, divided the same
            // way.
            this.setSendtime(TimeUtils.getDateTimeStringInMinute(jsonObject.getLong("sendTime") / 1000));
        } catch (Exception e) {
            this.setSendtime(TimeUtils.getDateTimeStringInMinute(
                    com.up366.logic.common.utils.TimeUtils.getCurrentTimeNtpInMillis() / 1000));
        }
        // The message type is always set to 0 and the message always starts unread, whatever the
        // payload says.
        this.setMessagetype(0);
        this.setReadflag(NO_READ);
        this.setSendaccount(jsonObject.getString("from"));
        this.setUid(jsonObject.getString("uid"));
    }
}
