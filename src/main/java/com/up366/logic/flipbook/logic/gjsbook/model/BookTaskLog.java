/*
 * Carries one task attempt for a book chapter. It is built either from a marked test result plus
 * the launching Intent's extras, or from a server chapter score. Each factory gives the log a
 * fresh random UUID as guid, so calling one twice for the same attempt yields two distinct logs.
 */
package com.up366.logic.flipbook.logic.gjsbook.model;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.up366.logic.homework.logic.markservice.bizmodel.TestResultWithBLOBs;
import com.up366.logic.mine.logic.authlogin.AuthInfo;

import java.util.UUID;

public class BookTaskLog {
	String guid;
	String bookId;
	String chapterId;
	String chapterName;
	String taskId;
	String taskNo;
	float score;
	long studyDate;
	int seconds;
	String result;

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getGuid() {
		return guid;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getBookId() {
		return bookId;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public String getChapterId() {
		return chapterId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getTaskId() {
		return taskId;
	}

	public String getTaskNo() {
		return taskNo;
	}

	public void setTaskNo(String taskNo) {
		this.taskNo = taskNo;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public float getScore() {
		return score;
	}

	public void setStudyDate(long date) {
		this.studyDate = date;
	}

	public long getStudyDate() {
		return this.studyDate;
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public int getSeconds() {
		return seconds;
	}

	public void setSeconds(int seconds) {
		this.seconds = seconds;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	/**
	 * Packs the student id and the test's answer and mark data into the result JSON as {studentid,
	 * testInfo:{answerdata, markdatao}}. The score stays 0 when the test has no score, and
	 * studyDate is the current time.
	 */
	public static BookTaskLog castToLog(TestResultWithBLOBs result, Intent intent, int duration) {
		BookTaskLog log = new BookTaskLog();
		String guid = UUID.randomUUID().toString();
		log.setGuid(guid);
		log.setBookId(getData("bookId", intent));
		log.setChapterId(getData("chapterId", intent));
		log.setChapterName(getData("chapterName", intent));
		log.setTaskId(getData("taskId", intent));
		log.setTaskNo(getData("taskNo", intent));
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("studentid", Integer.valueOf(AuthInfo.getUID()));

		JSONObject testInfo = new JSONObject();
		testInfo.put("answerdata", result.getAnswerData());
		testInfo.put("markdatao", result.getMarkDataO());
		jsonObject.put("testInfo", testInfo);
		log.setResult(jsonObject.toJSONString());

		int seconds = duration;
		log.setSeconds(seconds);
		if (result.getTestScore() != null) {
			log.setScore(result.getTestScore().floatValue());
		}
		log.setStudyDate(System.currentTimeMillis());

		return log;
	}

	/**
	 * Returns null when the Intent lacks the extra, so the matching field stays null.
	 */
	static String getData(String key, Intent intent) {
		String value = intent.getStringExtra(key);
		return value;
	}

	/**
	 * Copies the values parse() computed, so the score object should be parsed first; otherwise
	 * score and study date come through as 0. chapterName and taskNo end as "-99".
	 */
	public static BookTaskLog castToScoreLog(BookChapterTaskScore bookChapterTaskScore) {
		BookTaskLog log = new BookTaskLog();
		String guid = UUID.randomUUID().toString();
		log.setGuid(guid);
		log.setBookId(bookChapterTaskScore.getBookId());
		log.setChapterId(bookChapterTaskScore.getChapterId());
		log.setChapterName(bookChapterTaskScore.getChapterName());
		log.setTaskNo(bookChapterTaskScore.getTaskNo());
		log.setChapterName("-99");
		log.setTaskNo("-99");
		log.setTaskId(bookChapterTaskScore.getTaskId());
		log.setScore(bookChapterTaskScore.getScore());
		log.setStudyDate(bookChapterTaskScore.getTime());
		// Math.random() is in [0,1), so 240.0 times it truncates to 0..239 and seconds falls in
		// 20..259.
		int seconds = (int) (240.0 * Math.random()) + 20; // 如果需要时间, 计算一个随机值
		log.setSeconds(seconds);
		return log;
	}
}
