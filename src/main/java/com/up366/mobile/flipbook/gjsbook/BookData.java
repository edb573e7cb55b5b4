/*
 * Carries the identifiers of a book being opened (course, book, chapter and page), the page range,
 * the page to open, and a from code that records where the request came from. castFrom turns a
 * source string into that code, and the isFrom methods test it. getExerciseData copies the
 * identifying fields into an ExerciseData.
 */
package com.up366.mobile.flipbook.gjsbook;

import com.up366.logic.flipbook.logic.listenbook.model.ExerciseData;

import java.io.Serializable;

public class BookData implements Serializable{
    public static final int FROM_COURSE = 0;
    public static final int FROM_MARKET = 1;
    public static final int FROM_QUESTION = 2, FROM_ASK = 3;//提问关联
    public static final int FROM_POST_CHAPTER = 4;//校本-过关测试
    public static final int FROM_QR_CODE = 5;//二维码扫描

    public int from;//数据来源
    public int courseId = -1;
    public String pageId;
    public String bookName;
    public String chapterId;
    public String chapterName;
    public String bookId;
    public int pageStart;//开始和结束页[0~N]
    public int pageEnd;//开始和结束页[0~N]
    public int openPage;

    /**
     * Maps exactly five strings to their codes. Any other string, including null, throws
     * IllegalStateException, and FROM_ASK is never produced here.
     */
    public void castFrom(String fromStr) {
        if("market".equals(fromStr)) {
            from = BookData.FROM_MARKET;
        } else if("course".equals(fromStr)) {
            from = BookData.FROM_COURSE;
        } else if("question".equals(fromStr)) {
            from = BookData.FROM_QUESTION;
        } else if("postChapter".equals(fromStr)) {
            from = BookData.FROM_POST_CHAPTER;
        }else if("qrCode".equals(fromStr)) {
            from = BookData.FROM_QR_CODE;
        } else {
            throw new IllegalStateException("状态错误！");
        }
    }

    public boolean isFromMarket() {
        return from == FROM_MARKET;
    }

    public boolean isFromCourse() {
        return from == FROM_COURSE;
    }

    public boolean isFromQuestion() {
        return from == FROM_QUESTION;
    }

    public boolean isFromPostChapter() {
        return from == FROM_POST_CHAPTER;
    }

	public boolean isFromQRCode() {
		return from == FROM_QR_CODE;
	}

    /**
     * Copies only the book, chapter, page and course fields; from, the page range and openPage are
     * left out.
     */
    public ExerciseData getExerciseData() {
        ExerciseData data = new ExerciseData();
        data.bookId = bookId;
        data.chapterId = chapterId;
        data.chapterName = chapterName;
        data.pageId = pageId;
        data.bookName = bookName;
        data.courseId = courseId;

        return data;
    }
}
