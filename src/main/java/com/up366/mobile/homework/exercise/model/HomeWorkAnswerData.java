/*
 * Stores a homework answer summary (scores, question and right counts, wrong-word count, word ids)
 * as a fastjson string in PreferenceUtils, and reads it back. save chooses the key by whether
 * bookId is empty: with no bookId the record goes under the homework-id key, otherwise under the
 * user-prefixed book and chapter key. Each load overload reads one of those two keys. When nothing
 * is stored, the "{}" default comes back, and load returns a new object seeded with the ids
 * instead of parsing.
 */
package com.up366.mobile.homework.exercise.model;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.up366.logic.common.utils.PreferenceUtils;
import com.up366.logic.homework.db.homework.Homework;
import com.up366.logic.homework.logic.markservice.util.StringUtil;
import com.up366.logic.mine.logic.authlogin.AuthInfo;

import java.io.Serializable;

public class HomeWorkAnswerData implements Serializable {
    private String bookId;
    private String chapterId;
    private String homeworkId;//作业ID，用于生成缓存的key
    private float totalScore;//总分
    private float score;
    private int wrongWordSize;
    private int questionNum;
    private int rightNum;
    private String wordIds;

    public HomeWorkAnswerData() {
    }

    /**
     * Leaves homeworkId null, so this object needs a non-empty bookId for save to pick a usable
     * key.
     */
    public HomeWorkAnswerData(String bookId, String chapterId, float score) {
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.score = score;
    }

    /**
     * A null or empty bookId sends the record to the homework key, which load(Homework) reads. Any
     * other bookId uses the book and chapter key that load(String, String) reads, even if
     * homeworkId is also set.
     */
    public void save() {
        if (StringUtil.isEmptyOrNull(bookId)) {
            PreferenceUtils.putString(generateKey(homeworkId), JSON.toJSONString(this));
        } else {
            PreferenceUtils.putString(generateKey(bookId, chapterId), JSON.toJSONString(this));
        }
    }

    public static HomeWorkAnswerData load(String bookId, String chapterId) {
        // "{}" is the missing-record sentinel: the same literal is the default and the test below.
        String data = PreferenceUtils.getString(generateKey(bookId, chapterId), "{}");
        HomeWorkAnswerData answerData;
        if ("{}".equals(data)) {
            answerData = new HomeWorkAnswerData();
            // The ids are filled in so that a later save on this fresh object writes back to the
            // same key.
            answerData.setBookId(bookId);
            answerData.setChapterId(chapterId);
        } else {
            answerData = JSON.parseObject(data, HomeWorkAnswerData.class);
        }
        return answerData;
    }

   /**
    * Only the first 12 characters of each id (a shorter id whole) go into the key, the key stored
    * records and ExerciseDataCompat use, so ids sharing a 12-character prefix share a record.
    */
   private static String generateKey(String bookId, String chapterId) {
        // Example: user id U, bookId "abcdefghijklmnop" (16 chars) and chapterId "c1" give
        // "UHomeWorkAnswerData-abcdefghijkl-c1". A null bookId or chapterId throws a
        // NullPointerException here.
        return AuthInfo.getUID() + "HomeWorkAnswerData-" + bookId.substring(0, Math.min(12, bookId.length()))
                + "-" + chapterId.substring(0, Math.min(12, chapterId.length()));
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setWrongWordSize(int wrongWordSize) {
        this.wrongWordSize = wrongWordSize;
    }

    public void setQuestionNum(int questionNum) {
        this.questionNum = questionNum;
    }

    public void setRightNum(int rightNum) {
        this.rightNum = rightNum;
    }

    public int getWrongWordSize() {
        return wrongWordSize;
    }

    @Override
    public String toString() {
        return "HomeWorkAnswerData{" +
                "bookId='" + bookId + '\'' +
                ", chapterId='" + chapterId + '\'' +
                ", score=" + score +
                ", wrongWordSize=" + wrongWordSize +
                ", questionNum=" + questionNum +
                ", rightNum=" + rightNum +
                ", wordIds=" + wordIds +
                '}';
    }

    public void setWordIds(String wordIds) {
        this.wordIds = wordIds;
    }

    public String getWordIds() {
        return wordIds;
    }

    /**
     * Derived rather than stored: 10 questions with 7 right gives 3. Nothing clamps it, so
     * rightNum above questionNum yields a negative count.
     */
    public int getWrongNum() {
        return questionNum - rightNum;
    }

    public int getQuestionNum() {
        return questionNum;
    }

    public int getRightNum() {
        return rightNum;
    }

    public static HomeWorkAnswerData load(Homework homework) {
        // Reads the key that save uses when bookId is empty. The homework must not be null.
        String data = PreferenceUtils.getString(generateKey(homework.getHomeworkId()), "{}");
        HomeWorkAnswerData answerData;
        if ("{}".equals(data)) {
            answerData = new HomeWorkAnswerData();
            answerData.setHomeworkId(homework.getHomeworkId());
        } else {
            answerData = JSON.parseObject(data, HomeWorkAnswerData.class);
        }
        return answerData;
    }

    @NonNull
    private static String generateKey(String homeworkId) {
        // Unlike the book key, this key has no user-id prefix and the id is not truncated.
        // Homework "h1" maps to "HomeWorkAnswerData-h1".
        return "HomeWorkAnswerData-" + homeworkId;
    }

    public void setHomeworkId(String homeworkid) {
        this.homeworkId = homeworkid;
    }

    public String getHomeworkId() {
        return homeworkId;
    }

    public float getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(float totalScore) {
        this.totalScore = totalScore;
    }
}
