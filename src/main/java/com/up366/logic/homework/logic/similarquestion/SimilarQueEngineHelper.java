/*
 * Prepares the pages for a similar-question exercise. It takes the paper, student answer, standard
 * answer and mark XML from either a UrlSimilarQuestionInfo or an ExerciseData. Relative media and
 * audio image URLs in the paper XML are rewritten to absolute ones, then PageBuilder builds the
 * pages and each page's question is numbered from 1 and built. The result is stored in the
 * inherited prePageDatas field. getPageDatas and getAnswerSheetDatas both read that field, so
 * doPrepareData must run first.
 */
package com.up366.logic.homework.logic.similarquestion;

import com.up366.common.log.Logger;
import com.up366.logic.course.logic.detail.homework.UrlSimilarQuestionInfo;
import com.up366.logic.homework.ExerciseData;
import com.up366.logic.homework.logic.engine.EngineHelper;
import com.up366.logic.homework.logic.engine.page.PageBuilder;
import com.up366.logic.homework.logic.engine.page.PageData;
import com.up366.logic.homework.logic.engine.question.basequestion.BaseQuestion;
import com.up366.logic.homework.logic.paper.answersheet.AnswerSheet;
import com.up366.logic.homework.logic.paper.answersheet.AnswerSheetBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SimilarQueEngineHelper extends EngineHelper<UrlSimilarQuestionInfo> {

	/**
	 * Group 2 captures the url attribute value, and the media attribute must come before url in
	 * the tag. For example, <img media="audio" url="a b.mp3"/> gives group 2 "a b.mp3". The
	 * trailing [^.]* means no dot may appear after the url value before the closing />.
	 */
	static Pattern pattern = Pattern.compile("<img[^>]*media=\"(media|audio)\"[^>]*url=\"([^\"]*)[^.]*/>");

	@Deprecated
	@Override
	public void doPrepareData(UrlSimilarQuestionInfo s) {
		// The answer data is passed where the ExerciseData overload passes the standard XML, and
		// the URL prefix comes from getPathPrefix.
		String answerData = s.getAnswerData();
		String paperData = s.getPaperData();
		paperData = corventUrl(s, paperData);
		String markData = s.getMarkData();
		String stuData = s.getStuAnswer();
		prePageDatas = PageBuilder.getSimilarQuePageDatas(paperData, stuData, answerData, markData);

		// The counter runs over every prepared page before getPageDatas filters anything, so three
		// pages get "1", "2" and "3".
		int i = 1;
		for (PageData pageData : prePageDatas) {
			BaseQuestion question = pageData.getTopData().getQuestion();
			question.setQuestionNo("" + i++);
			pageData.getTopData().build();
		}
	}

	public void doPrepareData(ExerciseData d) {
		String standardXml = d.getStandardXml();
		String paperData = d.getPaperXml();
		paperData = corventUrl(d, paperData);
		String markData = d.getMarkXml();
		String stuData = d.getAnswerXml();
		prePageDatas = PageBuilder.getSimilarQuePageDatas(paperData, stuData, standardXml, markData);
		int i = 1;
		for (PageData pageData : prePageDatas) {
			BaseQuestion question = pageData.getTopData().getQuestion();
			question.setQuestionNo("" + i++);
			pageData.getTopData().build();
		}
	}

	/**
	 * Maps each relative url to the prefix plus the url with spaces turned into %20. For example,
	 * prefix "res/" and "img 1.png" give "res/img%201.png". A url that repeats collapses to one
	 * map entry.
	 */
	private String corventUrl(UrlSimilarQuestionInfo s, String paperData) {
		String prefix = s.getPathPrefix();
		Matcher m = pattern.matcher(paperData);
		String tem = paperData;
		Map<String, String> map = new HashMap<String, String>();
		while (m.find()) {
			String path = m.group(2);
			// Anything starting with "http", including "https", is left as it is.
			if (!path.startsWith("http")) {
				map.put(path, prefix + path.replaceAll(" ", "%20"));
			}
		}
		return replacePaths(tem, map);
	}

	private static String replacePaths(String tem, Map<String, String> map) {
		// Returning early also avoids compiling an empty alternation, which would match the empty
		// string at every position.
		if (map.isEmpty()) {
			return tem;
		}
		// Every occurrence anywhere in the XML is rewritten, not only inside the matched tag. All
		// paths are replaced in one pass with longer paths tried first, so a shorter path is not
		// rewritten inside a longer one or inside already-rewritten text.
		List<String> keys = new ArrayList<String>(map.keySet());
		Collections.sort(keys, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				return b.length() - a.length();
			}
		});
		StringBuilder alt = new StringBuilder();
		for (String key : keys) {
			if (alt.length() > 0) {
				alt.append('|');
			}
			// Pattern.quote makes dots and other regex characters in a path match literally.
			alt.append(Pattern.quote(key));
		}
		Matcher r = Pattern.compile(alt.toString()).matcher(tem);
		StringBuffer sb = new StringBuffer();
		while (r.find()) {
			// quoteReplacement keeps any $ or backslash in the new url from being read as a group
			// reference.
			r.appendReplacement(sb, Matcher.quoteReplacement(map.get(r.group())));
		}
		r.appendTail(sb);
		tem = sb.toString();
		return tem;
	}
	/**
	 * Same rewrite as the UrlSimilarQuestionInfo overload, but the prefix comes from
	 * getResourceDir.
	 */
	private String corventUrl(ExerciseData d, String paperData) {
		String prefix = d.getResourceDir();
		Matcher m = pattern.matcher(paperData);
		String tem = paperData;
		Map<String, String> map = new HashMap<String, String>();
		while (m.find()) {
			String path = m.group(2);
			if (!path.startsWith("http")) {
				map.put(path, prefix + path.replaceAll(" ", "%20"));
			}
		}
		return replacePaths(tem, map);
	}

	@Override
	protected List<PageData> getPageDatas(List<PageData> prePageDatas) {
		List<PageData> pageDatas = new ArrayList<PageData>();
		// Returns an empty list when preparation has not produced pages.
		if (prePageDatas == null) {
			Logger.error("error,prePageDatas is null");
			return pageDatas;
		}
		for (PageData p : prePageDatas) {
			// caption pages are left out
			if (-3 != p.getType()) {
				pageDatas.add(p);
			}
		}

		return pageDatas;
	}

	public List<AnswerSheet> getAnswerSheetDatas() {
		// This uses the unfiltered prePageDatas, so caption pages are passed to AnswerSheetBuilder
		// too.
		List<AnswerSheet> sheets = AnswerSheetBuilder.getSheetDatas(prePageDatas);

		return sheets;
	}
}
