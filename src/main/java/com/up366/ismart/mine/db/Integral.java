/*
 * Holds one points record as an entity of the xUtils table "integral", built on EntityBase, and
 * turns it into a JSON object together with a user id the caller supplies.
 */
package com.up366.ismart.mine.db;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.db.annotation.Table;
import com.up366.ismart.common.logic.dao.EntityBase;

@Table(name = "integral")
public class Integral extends EntityBase{
	/**
	 * 移动端的积分规则代码
	 */
	private String guid;
	/**
	 * 积分添加时间
	 */
	private String addtime;
	/**
	 * 积分规则id
	 */
	private String ruleid;
	/**
	 * 分值
	 */
	private int score;
	/**
	 * 积分规则代码
	 */
	private String rulecode;
	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getRuleid() {
		return ruleid;
	}

	public void setRuleid(String ruleid) {
		this.ruleid = ruleid;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getRulecode() {
		return rulecode;
	}

	public void setRulecode(String rulecode) {
		this.rulecode = rulecode;
	}
	
	/**
	 * Builds an object with three keys. The "rulecode" key takes ruleid and "createtime" takes
	 * addtime, while guid, score and the rulecode field are left out; with ruleid "7", addtime "t"
	 * and uuid "u" the result is {rulecode:"7", createtime:"t", userid:"u"}.
	 */
	public JSONObject toJsonObject(String uuid){
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("rulecode", ruleid);
		jsonObj.put("createtime", addtime);
		jsonObj.put("userid", uuid);
		return jsonObj;
	}
	
}
