/*
 * Holds a server response with a result code and two list strings, and getWnKnowledge turns the
 * two strings into a WnKnowledge record.
 */
package com.up366.ismart.homework.logic.wrongnote.url;

import com.up366.ismart.homework.db.wrongnote.WnKnowledge;

public class UrlQuestionByKnowledge {
	private Result result;
	private String status_normal_list;
	private String status_recycle_list;
	
	public Result getResult() {
		return result;
	}
	/**
	 * Builds a new WnKnowledge on each call, passing the normal string to setNormal and the
	 * recycle string to setRecyle, so later setter calls here do not change a record already
	 * returned.
	 */
	public WnKnowledge getWnKnowledge(){
		WnKnowledge k = new WnKnowledge();
		k.setNormal(this.status_normal_list);
		k.setRecyle(this.status_recycle_list);
		return k;
	}
	
	public void setResult(Result result) {
		this.result = result;
	}
	public String getStatus_recycle_list() {
		return status_recycle_list;
	}
	public void setStatus_recycle_list(String status_recycle_list) {
		this.status_recycle_list = status_recycle_list;
	}
	public String getStatus_normal_list() {
		return status_normal_list;
	}
	public void setStatus_normal_list(String status_normal_list) {
		this.status_normal_list = status_normal_list;
	}
	
	public class Result{
		private int code;

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}
	}
}
