/*
 * Holds a self-study session: query filters, batch id, question count, timing and the ExerciseData
 * being answered.
 */
package com.up366.logic.homework;

import com.up366.logic.common.utils.TimeUtils;
import com.up366.logic.course.logic.detail.homework.UrlSimilarQuestionInfo;

public class SelfStudyTestData {
    public int model;
    public String batchId = "";
    public boolean isFirstGetQue = true;
    /**
     * Marked volatile so a write on one thread is visible to readers on other threads.
     */
    public volatile int startTime = 0;
    /**
     * 总共需要获取的题目数量
     */
    public int num = 10;
    public ExerciseData d;
    public long beginTime;
    public long endTime;
    public String title;
    public String knowlege;
    public String difficulty;
    public String subject;
    public String stage;
    public String questionId;
    public UrlSimilarQuestionInfo qInfo;

    public void setEndTime() {
        // Stored in seconds from the NTP-based clock, not in milliseconds.
        endTime = TimeUtils.getCurrentTimeNtpInSeconds();
    }

}
