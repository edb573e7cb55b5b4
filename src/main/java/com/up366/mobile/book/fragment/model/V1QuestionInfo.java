/*
 * Holds one question entry parsed from a JSON object: a flag, an ID, an audio reference, a delay
 * string, a display value and a duration that is set only through its setter. The JSON constructor
 * reads each optional key only when present, so absent keys leave fields null or 0. Parsing errors
 * are logged rather than thrown.
 */
package com.up366.mobile.book.fragment.model;

import com.alibaba.fastjson.JSONObject;
import com.up366.common.log.Logger;

import java.io.Serializable;

public class V1QuestionInfo implements Serializable {

    private static final long serialVersionUID = -5092071767239166968L;
    public static final int FAULT_QUESTION = 0;
    public static final int REAL_QUESTION = 1;

    private final String kJsonFlag = "flag";
    private final String kJsonQuestionId = "questionId";
    private final String kJsonMp3 = "mp3";
    private final String kJsonDelay = "delay";
    private final String kJsonDisplay = "display";

    /**
     * Compared against FAULT_QUESTION (0) or REAL_QUESTION (1). A missing key reads as 0.
     */
    private int flag;
    private String questionId;
    private String mp3;
    private String delay;
    private int display;

    /**
     * Never read from JSON; it stays 0 until setDuration is called.
     */
    private int duration = 0;

    public V1QuestionInfo() {
    }

    public V1QuestionInfo(JSONObject jsonObject) {
        // Fields are assigned in order, so an exception keeps the values parsed before it and
        // leaves the rest at their defaults.
        try {
            flag = jsonObject.getIntValue(kJsonFlag);
            if (jsonObject.containsKey(kJsonQuestionId)) {
                questionId = jsonObject.getString(kJsonQuestionId);
            }
            if (jsonObject.containsKey(kJsonMp3)) {
                mp3 = jsonObject.getString(kJsonMp3);
            }
            if (jsonObject.containsKey(kJsonDelay)) {
                delay = jsonObject.getString(kJsonDelay);
            }
            if (jsonObject.containsKey(kJsonDisplay)) {
                String ret = jsonObject.getString(kJsonDisplay);
                // An empty string maps to 0. A non-numeric value such as "abc" throws
                // NumberFormatException, which is caught and logged, and display stays 0.
                display = "".equals(ret) ? 0 : Integer.valueOf(ret);
            }
        } catch (Exception e) {
            Logger.error((e.getMessage()));
        }
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getMp3() {
        return mp3;
    }

    public void setMp3(String mp3) {
        this.mp3 = mp3;
    }

    public String getDelay() {
        return delay;
    }

    public void setDelay(String delay) {
        this.delay = delay;
    }

    public int getDisplay() {
        return display;
    }

    public void setDisplay(int display) {
        this.display = display;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
