/*
 * Carries a wrong-question record with generic field names, ifield1 to ifield7 and sfield1 to
 * sfield2, and converts it into a Wrongnote with named fields. The inline comments give each
 * generic field's meaning, and getWrongnote applies that mapping. The remaining members are plain
 * getters and setters that keep the generic names.
 */
package com.up366.logic.homework.logic.wrongnote.model;

import com.up366.logic.homework.db.wrongnote.Wrongnote;

/**
 * 同步回来服务器的错题
 * 
 * 
 */
public class UrlWrongnotes {

	private String recycleTime;
	private String questionId;
	private String addTime;
	private int qtypeTemplateId;
	private int qtypeId;
	private int ifield4; // 难度
	private int ifield3;// 年级
	private int ifield2;// 学段
	private int ifield1;// 科目

	private int ifield7;// 错因
	private String deleteTime;
	private int ifield6;// 关注度
	private int ifield5;// 课程
	private String guid;;// 记录
	private String sfield1;// 考点
	private String sfield2;// 如何来的
	/**
	 * Copied into Wrongnote unchanged; this class does not interpret the value.
	 */
	private int status;// 标志作用没

	/**
	 * Each call builds a new Wrongnote from the current field values; strings are passed as they
	 * are, null included. For example, ifield4 goes to setDiffLeavel, ifield7 to setErroreason,
	 * sfield1 to setTestCentre and sfield2 to setComeFrom. The int fields are 0 when never set.
	 */
	public Wrongnote getWrongnote() {
		Wrongnote info = new Wrongnote();
		info.setRecycleTime(recycleTime);
		info.setQuestionId(questionId);
		info.setAddTime(addTime);
		info.setQtypeTemplateId(qtypeTemplateId);
		info.setQtypeId(qtypeId);
		info.setDiffLeavel(ifield4);
		info.setGradeId(ifield3);
		info.setStageId(ifield2);
		info.setSubjectId(ifield1);
		
		info.setErroreason(ifield7);
		info.setDeleteTime(deleteTime);
		info.setAttention(ifield6);
		info.setCourse(ifield5);
		info.setTestCentre(sfield1);
		info.setGuid(guid);
		info.setComeFrom(sfield2);
		info.setStatus(status);
		return info;
	}

	/**
	 * The accessors below keep the generic names, so the meaning of each field is fixed only in
	 * getWrongnote and the field comments.
	 */
	public String getRecycleTime() {
		return recycleTime;
	}

	public void setRecycleTime(String recycleTime) {
		this.recycleTime = recycleTime;
	}

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public int getQtypeTemplateId() {
		return qtypeTemplateId;
	}

	public void setQtypeTemplateId(int qtypeTemplateId) {
		this.qtypeTemplateId = qtypeTemplateId;
	}

	public int getQtypeId() {
		return qtypeId;
	}

	public void setQtypeId(int qtypeId) {
		this.qtypeId = qtypeId;
	}

	public int getIfield4() {
		return ifield4;
	}

	public void setIfield4(int ifield4) {
		this.ifield4 = ifield4;
	}

	public int getIfield3() {
		return ifield3;
	}

	public void setIfield3(int ifield3) {
		this.ifield3 = ifield3;
	}

	public int getIfield2() {
		return ifield2;
	}

	public void setIfield2(int ifield2) {
		this.ifield2 = ifield2;
	}

	public int getIfield1() {
		return ifield1;
	}

	public void setIfield1(int ifield1) {
		this.ifield1 = ifield1;
	}

	public int getIfield7() {
		return ifield7;
	}

	public void setIfield7(int ifield7) {
		this.ifield7 = ifield7;
	}

	public String getDeleteTime() {
		return deleteTime;
	}

	public void setDeleteTime(String deleteTime) {
		this.deleteTime = deleteTime;
	}

	public int getIfield6() {
		return ifield6;
	}

	public void setIfield6(int ifield6) {
		this.ifield6 = ifield6;
	}

	public int getIfield5() {
		return ifield5;
	}

	public void setIfield5(int ifield5) {
		this.ifield5 = ifield5;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getSfield1() {
		return sfield1;
	}

	public void setSfield1(String sfield1) {
		this.sfield1 = sfield1;
	}

	public String getSfield2() {
		return sfield2;
	}

	public void setSfield2(String sfield2) {
		this.sfield2 = sfield2;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
