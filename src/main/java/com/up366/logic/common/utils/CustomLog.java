/*
 * Maps the xUtils logger interface onto the app's Logger, writing each message as "tag - content".
 * Each two-argument overload forwards to its three-argument form with a null throwable.
 */
package com.up366.logic.common.utils;

import com.lidroid.xutils.util.LogUtils;
import com.up366.common.log.Logger;

public class CustomLog implements LogUtils.CustomLogger{

	public void d(String tag, String content) {
		d(tag, content,null);
	}

	public void d(String tag, String content, Throwable tr) {
		Logger.debug(tag+" - "+content,tr);
	}
 
	public void e(String tag, String content) {
		e(tag, content,null);
	}
 
	public void e(String tag, String content, Throwable tr) {
	}
 
	public void i(String tag, String content) {
		i(tag, content,null);
	}
 
	public void i(String tag, String content, Throwable tr) {
		Logger.info(tag+" - "+content,tr);
	}
 
	public void v(String tag, String content) {
		v(tag,content,null);
	}
 
	/**
	 * Only the text reaches Logger.verbose; the throwable is not passed on.
	 */
	public void v(String tag, String content, Throwable tr) {
		Logger.verbose(tag+" - "+content);
	}
 
	public void w(String tag, String content) {
		w(tag,content,null);
	}
 
	public void w(String tag, String content, Throwable tr) {
		Logger.warn(tag+" - "+content, tr);
	}
 
	/**
	 * content is null here, so string concatenation writes "tag - null" before the throwable.
	 */
	public void w(String tag, Throwable tr) {
		w(tag,null,tr);
	}
 
	/**
	 * The two-argument wtf logs at warn level, while the three-argument form below logs at debug
	 * level.
	 */
	public void wtf(String tag, String content) {
		w(tag,content,null);
	}
 
	public void wtf(String tag, String content, Throwable tr) {
		Logger.debug(tag+" - "+content,tr);
	}
 
	public void wtf(String tag, Throwable tr) {
		wtf(tag, null, tr);
	}
 
}
