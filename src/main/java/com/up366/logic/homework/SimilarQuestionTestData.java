/*
 * Holds a similar-question session: the source question, batch id, timing and the ExerciseData
 * being answered.
 */
package com.up366.logic.homework;

import com.up366.logic.common.utils.TimeUtils;
import com.up366.logic.course.logic.detail.homework.UrlSimilarQuestionInfo;

public class SimilarQuestionTestData {
    public int model;
    public String batchId = "";
    public boolean isFirstGetQue = true;
    public volatile int startTime = 0;
    public ExerciseData d;
    public long beginTime;
    public long endTime;
    public String title;
    public String questionId;

    public UrlSimilarQuestionInfo qInfo;
    /**
     * Starts at 0 unless set, unlike the self-study default of 10.
     */
    public int num;


    public void setEndTime() {
        // endTime is in seconds from the NTP-based clock.
        endTime = TimeUtils.getCurrentTimeNtpInSeconds();
    }
}
