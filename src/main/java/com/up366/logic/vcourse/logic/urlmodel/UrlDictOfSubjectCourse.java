/*
 * Receives one micro-course subject from the dictionary answer and converts it with getSubject
 * into a stored SubjectVCInfo.
 */
package com.up366.logic.vcourse.logic.urlmodel;

import com.up366.logic.homework.db.dictdata.SubjectVCInfo;

/**
 * 微课学科字典 as the server sends it, turned into a stored SubjectVCInfo by getSubject.
 */
public class UrlDictOfSubjectCourse {
	private int id;
	private String name;
	private int displayorder;
	private int stageid;

	/**
	 * A new SubjectVCInfo; its key pkid is id-stageid, e.g. "3-2".
	 */
	public SubjectVCInfo getSubject() {
		SubjectVCInfo info = new SubjectVCInfo();
		// The same subject id in two stages gives two keys, e.g. id 3 in stages 1 and 2 gives
		// "3-1" and "3-2", so each has its own row.
		info.setPkid(id + "-" + stageid);
		info.setId(id);
		info.setName(name);
		info.setDisplayorder(displayorder);
		info.setStageid(stageid);
		return info;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getDisplayorder() {
		return displayorder;
	}

	public void setDisplayorder(int displayorder) {
		this.displayorder = displayorder;
	}

	public int getStageid() {
		return stageid;
	}

	public void setStageid(int stageid) {
		this.stageid = stageid;
	}
}
