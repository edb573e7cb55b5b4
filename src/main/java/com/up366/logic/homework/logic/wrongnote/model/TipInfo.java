/*
 * Mutable holder for three int values, addW, delW and ramW, each with a plain getter and setter
 * and defaulting to 0.
 */
package com.up366.logic.homework.logic.wrongnote.model;

/**
 * 错题标记信息
 * 
 */
public class TipInfo {
	private int addW;
	private int delW;
	private int ramW;

	public int getAddW() {
		return addW;
	}

	public void setAddW(int addW) {
		this.addW = addW;
	}

	public int getDelW() {
		return delW;
	}

	public void setDelW(int delW) {
		this.delW = delW;
	}

	public int getRamW() {
		return ramW;
	}

	public void setRamW(int ramW) {
		this.ramW = ramW;
	}

}
