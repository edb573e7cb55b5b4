package com.up366.ismart.homework.logic.utils;

//ps 特殊字符转义工具类
public class SpecialCharUtils {
	/**
	 * 转义双引号
	 * @param text
	 * @return 转义后的字符串
	 */
	public static String getRepDoubleQouteRes(String text){
		return replaceDobQuote(text);
	}
	/**
	 * 把转义后的双引号还原
	 * @param repText
	 * @return
	 */
	public static String getTextFromRep(String repText){
		return rollbackReplaceDobQuote(repText);
	}
	
	/**
	 * Replaces each double quote with "&#34". No semicolon is added, and the rollback method below
	 * matches that exact form.
	 */
	private static String replaceDobQuote(String text){
		if (text == null) {
			return null;
		}
		return text.replaceAll("\"", "&#34");
	}
	
	private static String rollbackReplaceDobQuote(String text){
		if (text == null) {
			return null;
		}
		return text.replaceAll("&#34", "\"");
	}
}
