/*
 * Holds one question entry: an int flag, an id, an mp3 string, a delay string and a display
 * number, plus a duration that is set only through its setter. The JSON constructor copies each
 * key it finds from a fastjson object and leaves absent ones at their defaults. The no-arg
 * constructor and setters build an entry by hand instead. Being Serializable, the whole entry can
 * be written out as one object.
 */
package com.up366.logic.flipbook.logic.listenbook.model;

import com.alibaba.fastjson.JSONObject;
import com.up366.common.log.Logger;

import java.io.Serializable;

public class QuestionInfo implements Serializable{
    private static final long serialVersionUID = -5092071767239166968L;
    /**标识当前开启的是真题还是顽固题*/

    public static final int FAULT_QUESTION = 0;
    /**真题*/
    public static final int REAL_QUESTION = 1;
    private int flag ;
    private String questionId;
    private String mp3;
    private String delay ;

    /**
     * Key names the JSON constructor looks up; a payload spelled differently leaves the matching
     * fields at null or 0.
     */
    private final String kJsonFlag = "flag";
    private final String kJsonQuestionId = "questionId";
    private final String kJsonMp3 = "mp3";
    private final String kJsonDelay = "delay";
    private final String kJsonDisplay = "display";

    private int display;
    /**
     * Never read from JSON, so it stays 0 until setDuration is called.
     */
    private int duration = 0;

    public QuestionInfo(){
    }

    /**
     * Any exception is caught and only logged, including a null jsonObj or a bad display value.
     * The object is then kept with whatever fields were set before the failure.
     */
    public QuestionInfo( JSONObject jsonObj ){
        try {
            // getIntValue yields 0 for a missing key, so an entry without flag reads as
            // FAULT_QUESTION.
            flag = jsonObj.getIntValue(kJsonFlag);
            if( jsonObj.containsKey(kJsonQuestionId)){
                questionId = jsonObj.getString(kJsonQuestionId);
            }

            if( jsonObj.containsKey(kJsonMp3)){
                mp3 = jsonObj.getString(kJsonMp3);
            }

            if( jsonObj.containsKey(kJsonDelay)){
                delay = jsonObj.getString(kJsonDelay);
            }

            if( jsonObj.containsKey(kJsonDisplay)){
                String dis = jsonObj.getString(kJsonDisplay);
                // An empty string maps to 0 and "3" becomes 3. "abc" or a null value throws
                // instead, which the catch turns into a log line with display left at 0.
                display = "".equals(dis) ? 0 : Integer.valueOf(dis);
            }
        } catch (Exception e) {
            Logger.error( e.getMessage());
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
    public int getDuration(){
        return duration;
    }
    public void  setDuration( int duration ){
        this.duration = duration;
    }
}
