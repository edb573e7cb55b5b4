/*
 * Records one chapter playback session for a book: its start and end time, duration, two counters
 * and a finished flag. toJsonObject turns it into a fastjson JSONObject. The private key constants
 * fix the JSON field names, so renaming one changes the output format for whatever reads it.
 * Setters may be called in any order before toJsonObject, and each call builds a fresh object from
 * the current field values.
 */
package com.up366.ismart.common.logic.log.model;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.log.Logger;

/**
 * 类功能描述：PlayLog
 */

public class PlayLog {

    /**
     * These keys are used only by toJsonObject, and the JSON keeps their exact spellings,
     * including the lowercase starttime, endtime and isfinish.
     */
    private static final String keybookId = "bookId";

    private static final String keychapterId = "chapterId";

    private static final String keyduration = "duration";

    private static final String keystarttime = "starttime";

    private static final String keyendtime = "endtime";

    private static final String keylastCount = "lastCount";

    private static final String keynextCount = "nextCount";

    private static final String keyisfinish = "isfinish";

    private String bookId;
    private String chapterId;
    private int starttime;
    private int endtime;
    private int duration;
    private int lastCount;
    private int nextCount;
    /**
     * Defaults to false, so a session never marked finished still writes isfinish=false rather
     * than leaving the key out.
     */
    private boolean isfinish = false;

    /**
     * 转化成JSONObject
     */
    public JSONObject toJsonObject(){
        // The eight fields are put in turn. If a put throws JSONException, the error is logged and
        // the object built so far is returned, so a caller can get missing keys instead of an
        // exception.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put(keybookId,bookId);
            jsonObj.put(keychapterId,chapterId);
            jsonObj.put(keystarttime,starttime);
            jsonObj.put(keyendtime,endtime);
            jsonObj.put(keylastCount,lastCount);
            jsonObj.put(keynextCount,nextCount);
            jsonObj.put(keyduration,duration);
            jsonObj.put(keyisfinish,isfinish);
        } catch (JSONException e) {
            Logger.error("Generate PlayLog json object failed: " + e.getMessage());
        }
        return jsonObj;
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

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getStarttime() {
        return starttime;
    }

    public void setStarttime(int starttime) {
        this.starttime = starttime;
    }

    public int getEndtime() {
        return endtime;
    }

    public void setEndtime(int endtime) {
        this.endtime = endtime;
    }

    public int getLastCount() {
        return lastCount;
    }

    public void setLastCount(int lastCount) {
        this.lastCount = lastCount;
    }

    public int getNextCount() {
        return nextCount;
    }

    public void setNextCount(int nextCount) {
        this.nextCount = nextCount;
    }

    public boolean isIsfinish() {
        return isfinish;
    }

    public void setIsfinish(boolean isfinish) {
        this.isfinish = isfinish;
    }
}
