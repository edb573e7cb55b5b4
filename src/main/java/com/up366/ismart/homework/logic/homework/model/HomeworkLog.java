/*
 * Mutable holder for one homework log entry: the record guid, the homework id and name, spid, the
 * submit type, an uploaded attachment, the student UUID, test and paper ids, uid, testno, begin
 * and end times and the answer data. Every field is a String with a plain getter and setter that
 * run no checks, so any field stays null until it is set.
 */
package com.up366.ismart.homework.logic.homework.model;

public class HomeworkLog {
	private String guid;
	private String homeId;
	private String homeName;
	private String spid;
	/**
	 * Kept as a free string; this class enforces no set of allowed submit types.
	 */
	private String submittype;
	//上传的附件
	private String uploadfile;

	public String getHomeName() {
		return homeName;
	}

	public void setHomeName(String homeName) {
		this.homeName = homeName;
	}

	public String getHomeId() {
		return homeId;
	}

	public void setHomeId(String homeId) {
		this.homeId = homeId;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	//学生的UUID
	private String stuUUID;
	/**
	 * testid, paperid, uid and testno are stored as raw strings; nothing here parses them as
	 * numbers or validates them.
	 */
	private String testid;
	private String paperid;
	private String uid;
	private String testno;
	//开始时间
	private String begintime;
	//结束时间
	private String endtime;
	//答案数据
	private String answerdata;

	public String getStuUUID() {
		return stuUUID;
	}

	public void setStuUUID(String stuUUID) {
		this.stuUUID = stuUUID;
	}

	public String getTestid() {
		return testid;
	}

	public void setTestid(String testid) {
		this.testid = testid;
	}

	public String getPaperid() {
		return paperid;
	}

	public void setPaperid(String paperid) {
		this.paperid = paperid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getTestno() {
		return testno;
	}

	public void setTestno(String testno) {
		this.testno = testno;
	}

	public String getBegintime() {
		return begintime;
	}

	public void setBegintime(String begintime) {
		this.begintime = begintime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	/**
	 * Returns the answer data exactly as it was set; nothing here parses or formats it.
	 */
	public String getAnswerdata() {
		return answerdata;
	}

	public void setAnswerdata(String answerdata) {
		this.answerdata = answerdata;
	}

	public String getSpid() {
		return spid;
	}

	public void setSpid(String spid) {
		this.spid = spid;
	}

	public String getSubmittype() {
		return submittype;
	}

	public void setSubmittype(String submittype) {
		this.submittype = submittype;
	}

	public String getUploadfile() {
		return uploadfile;
	}

	/**
	 * Takes the value as given, with no check that it names an existing file.
	 */
	public void setUploadfile(String uploadfile) {
		this.uploadfile = uploadfile;
	}
	
	
	
}
