/*
 * An oral question holding an attachment name, a base URL and NetData entries, each of which pairs
 * content text with a list of file names, and getNetfiles flattens every entry's file list into
 * one list.
 */
package com.up366.logic.homework.logic.engine.question.oral;

import com.up366.logic.homework.logic.engine.question.basequestion.BaseQuestion;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: OralQuestion 
 * @Description: 口语题
 */
public class OralQuestion extends BaseQuestion {
	private String attachment;
	private String baseurl; 
	private List<NetData> netDatas;
	/**
	 * Builds a new list on each call and returns it empty when netDatas is null or empty, so
	 * changes to the result never touch the entries.
	 */
	public List<String> getNetfiles(){
		List<String> netfiles=new ArrayList<String>();
		if(netDatas==null || netDatas.size()==0){
			return netfiles;
		}
		for(NetData d:netDatas){
			netfiles.addAll(d.getNetfiles());
		}
		return netfiles;
	}

	public String getAttachment() {
		return attachment;
	}

	public void setAttachment(String attachment) {
		this.attachment = attachment;
	}

	public void setNetDatas(List<NetData> netDatas) {
		this.netDatas = netDatas;
	}

	public String getBaseurl() {
		return baseurl;
	}

	public void setBaseurl(String baseurl) {
		this.baseurl = baseurl;
	}

	/**
	 * A non-static inner class, so each instance is tied to an enclosing OralQuestion.
	 */
	class NetData{
		private String content;
		private List<String> netfiles;
		public List<String> getNetfiles() {
			return netfiles;
		}
		public void setNetfiles(List<String> netfiles) {
			this.netfiles = netfiles;
		}
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
	}
}
