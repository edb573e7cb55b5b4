/*
 * Holds one chapter task's score data as text. parse() turns the taskScore JSON array into a 0 to
 * 100 percentage and turns updateTime into a millisecond timestamp, storing them in score and
 * time. Until parse() runs, getScore and getTime return 0 or whatever the setters stored;
 * BookTaskLog.castToScoreLog reads both.
 */
package com.up366.logic.flipbook.logic.gjsbook.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.TimeUtils;
import com.up366.logic.homework.logic.markservice.util.StringUtil;

public class BookChapterTaskScore {
    private String bookId;
    private String chapterId;
    private String chapterName;
    private String chapterNameC;
    private String chapterNameM;
    private String taskId;
    private String taskNo;
    private String taskScore;
    private String updateTime;

    private float score;
    private long time;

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

    /**
     * Prefers chapterNameC and falls back to chapterNameM when it is null or empty; the
     * chapterName field is not read here.
     */
    public String getChapterName() {
        return StringUtil.isEmptyOrNull(chapterNameC) ? chapterNameM : chapterNameC;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getChapterNameC() {
        return chapterNameC;
    }

    public void setChapterNameC(String chapterNameC) {
        this.chapterNameC = chapterNameC;
    }

    public String getChapterNameM() {
        return chapterNameM;
    }

    public void setChapterNameM(String chapterNameM) {
        this.chapterNameM = chapterNameM;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskNo() {
        return taskNo;
    }

    public void setTaskNo(String taskNo) {
        this.taskNo = taskNo;
    }

    public String getTaskScore() {
        return taskScore;
    }

    public void setTaskScore(String taskScore) {
        this.taskScore = taskScore;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        return "BookChapterTaskScore{" +
                "bookId='" + bookId + '\'' +
                ", chapterId='" + chapterId + '\'' +
                ", taskId='" + taskId + '\'' +
                ", taskNo='" + taskNo + '\'' +
                ", taskScore='" + taskScore + '\'' +
                ", updateTime='" + updateTime + '\'' +
                '}';
    }

    /**
     * Sums totalScore and userScore over every array item. For example, items
     * {totalScore:10,userScore:5} and {totalScore:20,userScore:10} give 15*100/30 = 50. A null or
     * empty array returns early and leaves score and time unchanged.
     */
    public void parse() {
        JSONArray jsonArray = JSONArray.parseArray(taskScore);
        if (jsonArray == null) {
            return;
        }
        int size = jsonArray.size();
        if (size == 0) {
            return;
        }
        float totalScore = 0;
        float userScore = 0;

        for (int i = 0; i < size; i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            if (jsonObject == null) {
                continue;
            }

            String total = jsonObject.getString("totalScore");
            String user = jsonObject.getString("userScore");
            float tScore = 0;
            float uScore = 0;
            // A string that fails to parse leaves its value at 0. If total parses and user does
            // not, the total still counts and pulls the percentage down.
            try {
                tScore = Float.valueOf(total);
                uScore = Float.valueOf(user);
            } catch (Exception e) {
            }

            totalScore += tScore;
            userScore += uScore;
        }

        if (totalScore != 0) {
            score = (userScore * 100) / totalScore;
        }
        // A total of 0 or below forces 100, and the cap below keeps a user score above the total
        // from going past 100.
        if (totalScore <= 0) {
            score = 100;
        }
        if (score > 100) {
            score = 100;
        }
        // Uses the fixed pattern yyyy-MM-dd HH:mm:ss, so updateTime must follow that layout.
        time = TimeUtils.parseStringDate("yyyy-MM-dd HH:mm:ss", updateTime);

    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
