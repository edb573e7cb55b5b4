/*
 * Provides two reversible text substitutions. One swaps each double quote with the token "&#34"
 * and back, with null passed through. The other swaps =, ? and & with bracketed placeholder words
 * and back. Each pair is meant to be applied, then undone by its partner.
 */
package com.up366.logic.homework.logic.utils;

public class SpecialCharUtils {
	
	//提供 题目文本、选择项文本、答案文本中，双引号（“）的替换
	private final static String DobQuoteRep="&#34";
	
	//获取双引号替换后的数据
	public static String getRepDoubleQouteRes(String noRepText){
		return replaceDobQuote(noRepText);
	}
	
	//还原双引号替换前的数据
	public static String getTextFromRep(String repText){
		return rollbackReplaceDobQuote(repText);
	}
	
	private  static String replaceDobQuote(String srcText){
		// The quote pattern and the "&#34" replacement contain no regex or replacement
		// metacharacters, so both act literally.
		return (srcText==null)? null:srcText.replaceAll("\"", DobQuoteRep);
	}
	
	private static String rollbackReplaceDobQuote(String repText){
		// Any "&#34" that was already in the text before replacement also comes back as a quote.
		return (repText==null)? null:repText.replaceAll(DobQuoteRep, "\"");
	}

	public static String replaceSpecialChar(String xmlText){
		String DEN = "【DENHAO】";
		String WEN = "【WENHAO】";
		String AND = "【ANDHAO】";

		// There is no null check here, so null input throws NullPointerException. The escapes make
		// =, ? and & literal in the pattern.
		xmlText = xmlText.replaceAll("\\=",DEN);
		xmlText = xmlText.replaceAll("\\?",WEN);
		xmlText = xmlText.replaceAll("\\&",AND);
		return xmlText;
	}

	public static String recoverSpecialChar(String xmlText){
		String DEN = "【DENHAO】";
		String WEN = "【WENHAO】";
		String AND = "【ANDHAO】";
		// The 【】 brackets are not regex metacharacters, so the placeholders match literally. In
		// the replacement string "\\=" yields a plain "=".
		xmlText = xmlText.replaceAll(DEN,"\\=");
		xmlText = xmlText.replaceAll(WEN,"\\?");
		xmlText = xmlText.replaceAll(AND,"\\&");
		return xmlText;
	}
}
