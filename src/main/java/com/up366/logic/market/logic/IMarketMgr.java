/*
 * Declares the market manager: two calls fetch flow pictures or book types from the web, and two
 * read them back.
 */
package com.up366.logic.market.logic;

import com.up366.logic.common.logic.service.IBaseMgr;
import com.up366.logic.market.logic.urlmodel.UrlBookCategoryType;

import java.util.List;

public interface IMarketMgr extends IBaseMgr {

	public void getFlowPicsFromWeb();
	
	public List<FlowPic> getFlowPics(int mode);
	
	public void getBookTypesFromWeb();
	
	public List<UrlBookCategoryType> getBookTypes();
	
}
