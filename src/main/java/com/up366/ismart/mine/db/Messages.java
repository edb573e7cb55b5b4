/*
 * Stores one message as a row of the xUtils table "message", keyed by a String pkid that the
 * framework is told not to auto-generate. A new object starts unread, with readflag set to
 * NO_READ, and unchecked; readflag is meant to hold NO_READ or HAS_READ. Equality looks only at
 * pkid, so equals-based lookups such as List.contains treat two objects with the same key as the
 * same message, even if their text or read state differ.
 */
package com.up366.ismart.mine.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name="message")
public class Messages implements Serializable{
	/**
	 * 未读
	 */
	public static final int NO_READ=0;
	/**
	 * 已读
	 */
	public static final int HAS_READ=1;
	private static final long serialVersionUID = 2994833420424440335L;
	/**
	 * NoAutoIncrement leaves pkid to the caller; equals calls pkid.equals, so pkid must be
	 * non-null before any comparison.
	 */
	@Id(column = "pkid")
	@NoAutoIncrement
	private String pkid;
	@Column(column = "subject")
	private String subject;
	@Column(column = "body")
	private String body;
	@Column(column = "messagetype")
	private int messagetype;
	@Column(column = "readtime")
	private String readtime;
	@Column(column = "sendtime")
	private String sendtime;
	@Column(column = "sendaccount")
	private String sendaccount;
	@Column(column = "readflag")
	private int readflag = NO_READ;
	/**
	 * checked is persisted as a boolean column alongside the message data and starts false on each
	 * new object.
	 */
	@Column(column = "checked")
	private boolean checked = false;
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
	
	/**
	 * Casts the argument straight to Messages, so anything else passed in throws
	 * ClassCastException. The comparison then uses only the two pkid strings.
	 */
	@Override
	public boolean equals(Object o) {
		Messages mes = (Messages) o;
		return pkid.equals(mes.getPkid());
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
