/*
 * Holds a live-session media entry: a lesson id plus course, room, start and end values.
 * setLessonId takes either a bare id or an &-separated string carrying these extra values, and
 * spreads them into the matching fields. Fields it does not find keep their earlier values, and
 * the plain setters can overwrite anything it set.
 */
package com.up366.logic.homework.logic.engine.media.live;

import com.up366.common.StringUtils;
import com.up366.logic.homework.logic.engine.media.base.BaseMediaData;

public class Live extends BaseMediaData {
    private String lessonId;
    private String liveCourse;
    private String roomId;
    private String startTime;
    private String endTime;

    public String getLessonId() {
        return lessonId;
    }

    /** 数据可能带有以&分隔的参数：
    lessonId&livecource=...&roomId=...&startTime=...&endTime=...
    */
    public void setLessonId(String lessonId) {
        // A null, empty or "="-free value is stored unchanged and the other fields are not
        // touched.
        if (StringUtils.isEmptyOrNull(lessonId) || !lessonId.contains("=")) {
            this.lessonId = lessonId;
        } else {
            // "amp;" is removed first, so an escaped "&amp;" splits like a plain "&".
            String[] datas = lessonId.replaceAll("amp;", "").split("&");
            for (String data : datas) {
                // The piece without "=" becomes the lesson id; if several lack "=", the last one
                // wins.
                if(!data.contains("=")){
                    this.lessonId = data;
                    continue;
                }
                // Keys are matched by substring and checked in this order, so a piece goes to the
                // first name it contains, and a piece with "=" naming none of them is dropped.
                // Example: "42&amp;roomId=7&startTime=9" becomes "42&roomId=7&startTime=9", giving
                // lessonId "42", roomId "7" and startTime "9".
                if(data.contains("livecource")){
                    liveCourse = getData(data);
                } else if(data.contains("roomId")){
                    roomId = getData(data);
                } else if(data.contains("startTime")){
                    startTime = getData(data);
                } else if(data.contains("endTime")){
                    endTime = getData(data);
                }
            }
        }
    }

    /**
     * Returns the text after "=" only when the split yields exactly two parts; "roomId=" splits to
     * one part and "a=b=c" to three, both giving "".
     */
    private String getData(String data){
        String[] datas = data.split("=");
        if (datas.length == 2){
            return  datas[1];
        }
        return  "";
    }

    public String getLiveCourse() {
        return liveCourse;
    }

    public void setLiveCourse(String liveCourse) {
        this.liveCourse = liveCourse;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
