/*
 * Calls the activity makes into a page's script: lifecycle forwarding, page entry, visit logging
 * and invoking a named JS method.
 */
package com.up366.ismart.flipbook.ui.ldxbook.exercise.viewpager;

/**
 * 需要调用的js方法在这里<br/>
 * 
 * 
 * 
 */
public interface ILDXActivityCallJs {

	public void onResume();
	public void onPause() ;
	/** 进入页面的情况下调用 */
	public void onEnterPage();
	/** 提交进入此页面离开此页面的时间段 */
	public void submitPageEnterLog();

	/**
	 * 调用页面中的js方法。
	 * 
	 * @param jsMethod
	 */
	public void callJsMethod(final String jsMethod);

}
