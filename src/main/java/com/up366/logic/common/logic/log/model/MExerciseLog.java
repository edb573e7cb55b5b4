/*
 * Holds one exercise record with a guid, a student id and a data string; it has the same fields as
 * LDXExerciseLog but no toString override.
 */
package com.up366.logic.common.logic.log.model;

public class MExerciseLog {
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

}
