/*
 * Holds one answer event tied to a book, chapter, task, page and element, as eleven private fields
 * with plain getters and setters and no logic of its own. No value is checked or converted here:
 * the string fields stay null and the two int fields stay 0 until they are set.
 */
package com.up366.logic.flipbook.logic.gjsbook.model;

public class ActionPageAnswerLog {
	private String guid;
	private String bookId;
	private String chapterId;
	private String taskId;
	private String pageId;
	private String batchTag;
	private int deviceType;
	/**
	 * Stored as plain text; nothing here enforces a time format.
	 */
	private String addTime;
	private String elementId;
	/**
	 * Left at 0 until set; no code in this class maps its values.
	 */
	private int elementType;
	private String elementAttr;

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getGuid() {
		return guid;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getBookId() {
		return bookId;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public String getChapterId() {
		return chapterId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	public String getPageId() {
		return pageId;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setBatchTag(String batchTag) {
		this.batchTag = batchTag;
	}

	public String getBatchTag() {
		return batchTag;
	}

	public void setElementId(String elementId) {
		this.elementId = elementId;
	}

	public String getElementId() {
		return elementId;
	}

	public void setElementType(int elementType) {
		this.elementType = elementType;
	}

	public int getElementType() {
		return elementType;
	}

	public void setElementAttr(String elementAttr) {
		this.elementAttr = elementAttr;
	}

	public String getElementAttr() {
		return elementAttr;
	}

}
