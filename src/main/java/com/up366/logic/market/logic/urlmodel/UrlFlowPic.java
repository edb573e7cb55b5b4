/*
 * Mirrors one flow-picture JSON entry, with snake_case names that match its keys. MarketMgr parses
 * the cached array into these objects and converts each one with getFlowPic.
 */
package com.up366.logic.market.logic.urlmodel;

import com.up366.logic.market.logic.FlowPic;

public class UrlFlowPic {
	private String res_url;
	/**
	 * This is compared against the requested mode before conversion.
	 */
	private int type;
	private String forword_url;
	private int display_order;
	
	/**
	 * Copies all four fields into a new FlowPic, renaming only the properties.
	 */
	public FlowPic getFlowPic(){
		FlowPic  info=new FlowPic();
		info.setResUrl(res_url);
		info.setType(type);
		info.setForwordUrl(forword_url);
		info.setDisplayOrder(display_order);
		return info;
	}
	public void setRes_url(String res_url) {
		this.res_url = res_url;
	}
	public String getRes_url() {
		return res_url;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getType() {
		return type;
	}
	public void setForword_url(String forword_url) {
		this.forword_url = forword_url;
	}
	public String getForword_url() {
		return forword_url;
	}
	public void setDisplay_order(int display_order) {
		this.display_order = display_order;
	}
	public int getDisplay_order() {
		return display_order;
	}

}
