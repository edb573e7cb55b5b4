/*
 * Describes one carousel picture: an image URL, a target URL, a type and a display order.
 */
package com.up366.logic.market.logic;

public class FlowPic {

	/**
	 * These are type values. MarketMgr.getFlowPics keeps only the pictures whose type equals the
	 * requested mode.
	 */
	public static final int TYPE_MARKET = 0;
	public static final int TYPE_VCOURSE = 1;
    private String resUrl;
    private int type;
    private String forwordUrl;
    /**
     * Sort key: lower values come first in getFlowPics.
     */
    private int displayOrder;
	public void setResUrl(String resUrl) {
		this.resUrl = resUrl;
	}
	public String getResUrl() {
		return resUrl;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getType() {
		return type;
	}
	public void setForwordUrl(String forwordUrl) {
		this.forwordUrl = forwordUrl;
	}
	public String getForwordUrl() {
		return forwordUrl;
	}
	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}
	public int getDisplayOrder() {
		return displayOrder;
	}
    
}
