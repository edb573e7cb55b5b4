/*
 * Holds one question entry read from a fastjson object: a flag, a question id, an mp3 string, a
 * delay string and an integer display value, plus a duration that only its setter fills. The JSON
 * constructor copies each key when it is present and leaves missing ones at their Java defaults.
 * Any exception during parsing is logged, and the object keeps whatever fields were set before the
 * failure.
 */
package com.up366.ismart.flipbook.logic.listenbook.model;

import com.alibaba.fastjson.JSONObject;
import com.up366.common.log.Logger;

import java.io.Serializable;

public class QuestionInfo implements Serializable{

	private static final long serialVersionUID = -5092071767239166968L;

	public static final int FAULT_QUESTION =0;
	public static final int REAL_QUESTION = 1;
	
	private final String kJsonFlag ="flag";
	private final String kJsonQuestionId ="questionId";//题目id
	private final String kJsonMp3 = "mp3";//题目
	private final String kJsonDelay = "delay";
	private final String kJsonDisplay = "display";
	private int flag;
	/**
	 * Never read from JSON; it stays 0 unless setDuration is called.
	 */
	private int duration = 0;
	private String questionId;
	private String mp3;
	private String delay;
	private int display;
	
	public  QuestionInfo(){
		
	}
	public  QuestionInfo(JSONObject jsonObj){
		try {
			// getIntValue gives 0 when the flag key is missing, so flag needs no presence check,
			// unlike the keys below.
			flag = jsonObj.getIntValue(kJsonFlag);
			if (jsonObj.containsKey(kJsonQuestionId)){
				questionId = jsonObj.getString(kJsonQuestionId);
			}
			if(jsonObj.containsKey(kJsonMp3)){
				mp3 = jsonObj.getString(kJsonMp3);
			}
			if(jsonObj.containsKey(kJsonDelay)){
				delay = jsonObj.getString(kJsonDelay);
			}
			if(jsonObj.containsKey(kJsonDisplay)){
				String strDisplay = jsonObj.getString(kJsonDisplay);
				// An empty string maps to 0 and "3" becomes 3, while a non-numeric or null value
				// makes Integer.valueOf throw; the catch below logs that and leaves display at 0.
				display = "".equals(strDisplay)?0:Integer.valueOf(strDisplay);
			}
		} catch (Exception e) {
			Logger.error(e.getMessage());
		}
	}
	
	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getMp3() {
		return mp3;
	}

	public void setMp3(String mp3) {
		this.mp3 = mp3;
	}

	public String getDelay() {
		return delay;
	}

	public void setDelay(String delay) {
		this.delay = delay;
	}
	public int getDisplay() {
		return display;
	}
	public void setDisplay(int display) {
		this.display = display;
	}
	public int getDuration() {
		return duration;
	}
	
	public void setDuration(int duration) {
		this.duration = duration;
	}
}
