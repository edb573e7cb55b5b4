/*
 * Holds one exercise record, a guid, a student id and a data string, with a toString that lists
 * all three.
 */
package com.up366.logic.common.logic.log.model;

public class LDXExerciseLog {
	private String guid;
	private String stuUUID;
	private String data;

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getStuUUID() {
		return stuUUID;
	}

	public void setStuUUID(String stuUUID) {
		this.stuUUID = stuUUID;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	/**
	 * Fields are joined as they are, so a null field prints as null and data appears in full.
	 */
	@Override
	public String toString() {
		return "LDXExerciseLog [guid=" + guid + ", stuUUID=" + stuUUID + ", data=" + data + "]";
	}

}
