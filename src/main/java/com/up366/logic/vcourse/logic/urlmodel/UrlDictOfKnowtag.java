/*
 * Receives one knowledge tag from the dictionary answer and converts it with getSubjectTagInfo
 * into the stored SubjectTagInfo, whose guid it builds so that equal tag ids in other subjects or
 * stages get rows of their own.
 */
package com.up366.logic.vcourse.logic.urlmodel;

import com.up366.logic.vcourse.db.SubjectTagInfo;

/**
 * 知识点标签字典 as the server sends it, turned into a stored SubjectTagInfo by getSubjectTagInfo.
 */
public class UrlDictOfKnowtag {
	private String id;
	private String name;
	private String parentId;
	private int subjectId;
	private int stageId;
	private int displayOrder;

	/**
	 * A new SubjectTagInfo with every field copied; the guid joins subject, stage and tag id, e.g.
	 * "3-2-0105".
	 */
	public SubjectTagInfo getSubjectTagInfo() {
		// A fresh object on every call, so changing the result leaves this one untouched.
		SubjectTagInfo info = new SubjectTagInfo();
		// A null id becomes the text "null", e.g. "3-2-null", because string concatenation does
		// not fail on null.
		info.setGuid(subjectId + "-" + stageId + "-" + id);
		info.setId(id);
		info.setName(name);
		info.setParentId(parentId);
		info.setSubjectId(subjectId);
		info.setStageId(stageId);
		info.setDisplayOrder(displayOrder);
		return info;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public int getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	public int getStageId() {
		return stageId;
	}

	public void setStageId(int stageId) {
		this.stageId = stageId;
	}

	public int getDisplayOrder() {
		return displayOrder;
	}

	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}
}
