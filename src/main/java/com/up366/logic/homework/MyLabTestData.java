/*
 * Holds one MyLab practice session: the request filters, a batch id, progress counters and the
 * ExerciseData being answered. The filter fields are set through the full constructor or the
 * setters.
 */
package com.up366.logic.homework;

import java.util.UUID;

public class MyLabTestData {
	public int model;
	public String batchId = "";
	public boolean isFirstGetQue = true;
	/** 已获取的数量 */
	public int get;
	public ExerciseData d;
	//题目总量
	public int total;
	
	private String knowlege;
	private String difficulty;
	private int from;
	private String confirmNodeName;
	private String currentPosTitle;
	
	public MyLabTestData(){
		
	}
	
	public MyLabTestData(String knowlege,String difficulty, int from, String confirmNodeName, String currentPosTitle){
		this.knowlege = knowlege;
		this.difficulty = difficulty;
		this.from = from;
		this.confirmNodeName = confirmNodeName;
		this.currentPosTitle = currentPosTitle;
		// Only this constructor creates a batch id: a random UUID with its dashes removed, which
		// is 32 hex characters. The no-argument constructor leaves batchId empty and the filter
		// fields null.
		batchId = UUID.randomUUID().toString().replaceAll("-", "");
	}

	public String getKnowlege() {
		return knowlege;
	}


	public void setKnowlege(String knowlege) {
		this.knowlege = knowlege;
	}


	public String getDifficulty() {
		return difficulty;
	}


	public void setDifficulty(String difficulty) {
		this.difficulty = difficulty;
	}


	public int getFrom() {
		return from;
	}


	public void setFrom(int from) {
		this.from = from;
	}


	public String getConfirmNodeName() {
		return confirmNodeName;
	}

	public void setConfirmNodeName(String confirmNodeName) {
		this.confirmNodeName = confirmNodeName;
	}

	public String getCurrentPosTitle() {
		return currentPosTitle;
	}

	public void setCurrentPosTitle(String currentPosTitle) {
		this.currentPosTitle = currentPosTitle;
	}

}
