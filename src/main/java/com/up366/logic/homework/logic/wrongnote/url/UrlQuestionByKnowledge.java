/*
 * Holds a parsed response with a result code and two list strings, and copies those strings into a
 * WnKnowledge entity through getWnKnowledge. The snake_case property names match the setters that
 * a JSON binder would fill.
 */
package com.up366.logic.homework.logic.wrongnote.url;

import com.up366.logic.homework.db.wrongnote.WnKnowledge;

public class UrlQuestionByKnowledge {
	   private  Result  result;
	   private  String status_recycle_list;
	   private  String status_normal_list;

	public Result getResult() {
		return result;
	}
	
	/**
	 * Builds a fresh WnKnowledge on each call: the normal list goes to setNormal and the recycle
	 * list to setRecyle. Either can be null if its setter was never called.
	 */
	public WnKnowledge  getWnKnowledge(){
		WnKnowledge knowledge =new WnKnowledge();
		knowledge.setNormal(status_normal_list);
		knowledge.setRecyle(status_recycle_list);
		return knowledge;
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
	
	private  int  code;
  
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}	
}
}
