/*
 * Media item for a live lesson. Its lessonid attribute may hold either a bare lesson id or an
 * ampersand-separated query string, and setLessonId splits such a string into the lesson id,
 * course, room, start time and end time fields.
 */
package com.up366.ismart.homework.logic.engine.media.live;

import com.up366.common.utils.StringUtils;
import com.up366.ismart.homework.logic.engine.media.base.BaseMediaData;

/**
 * 直播视频
 */
public class Live extends BaseMediaData{

    private String lessonId;

    private String liveCourse;
    private String roomId;
    private String startTime;
    private String endTime;


    public String getLessonId() {
        return lessonId;
    }

    /**
     * A value with no "=" is stored as the lesson id unchanged. Otherwise "amp;" is removed first,
     * so "&amp;" separators become "&" before the split.
     */
    public void setLessonId(String lessonId) {
        if(StringUtils.isEmptyOrNull(lessonId) || !lessonId.contains("=")){
            this.lessonId = lessonId;
        }else{
            lessonId=lessonId.replaceAll("amp;","");
            String[] datas = lessonId.split("&");
            for(String data:datas){
                // A part without "=" becomes the lesson id, and a later such part overwrites an
                // earlier one. For example "L1&amp;roomId=9" becomes "L1&roomId=9", which gives
                // lesson id L1 and room 9. If no part lacks "=", the lesson id keeps its previous
                // value.
                if(!data.contains("=")){
                    this.lessonId = data;
                }else{
                    // These are substring tests checked in this order, so a part is stored in the
                    // first field whose key text it contains. A part that matches none of the keys
                    // is ignored.
                    if(data.contains("livecource")){
                        this.liveCourse = getData(data);
                    }else if(data.contains("roomId")){
                        this.roomId = getData(data);
                    }else if(data.contains("startTime")){
                        this.startTime = getData(data);
                    }else if(data.contains("endTime")){
                        this.endTime = getData(data);
                    }
                }
            }
        }
    }
    /**
     * The value after "=" is returned only when the part holds exactly one "=". So "roomId=" and
     * "a=b=c" both give "".
     */
    private String getData(String data){
        String[] datas = data.split("=");
        return datas.length==2?datas[1]:"";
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
