/*
 * Holds one live lesson and makes lists of lessons sortable. Most fields are plain data.
 * liveViewType and weight stay 0 until set, so items that were never weighted tie in compareTo.
 */
package com.up366.mobile.course.live;

import android.support.annotation.NonNull;

/**
 * One live lesson of the student (liveclass/student/alllist). liveViewType and weight are set by
 * LiveMgr to choose the row kind and order: the list shows higher weights first.
 */
public class LiveInfo implements Comparable<LiveInfo> {
    private String lcId;
    private String lcName;
    private String courseName;
    private long beginTime;
    // 0/3 in class, 1 not started, 2 ended
    private int status;
    // 1 Buka, 2-4 own cloud
    private int playType;
    /**
     * Playback address held as given.
     */
    private String vodUrl;
    /**
     * Row kind as a plain int, with no range check.
     */
    private int liveViewType;
    private long weight;

    /**
     * The arguments are swapped to sort in descending order: weights 3, 9 and 5 order as 9, 5, 3.
     * Long.compare avoids the overflow that subtracting two longs could give. Equal weights return
     * 0, which leaves the order of ties to the sort.
     */
    @Override
    public int compareTo(@NonNull LiveInfo another) {
        return Long.compare(another.weight, weight);
    }

    public String getLcId() {
        return lcId;
    }

    public void setLcId(String lcId) {
        this.lcId = lcId;
    }

    public String getLcName() {
        return lcName;
    }

    public void setLcName(String lcName) {
        this.lcName = lcName;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPlayType() {
        return playType;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public String getVodUrl() {
        return vodUrl;
    }

    public void setVodUrl(String vodUrl) {
        this.vodUrl = vodUrl;
    }

    public int getLiveViewType() {
        return liveViewType;
    }

    public void setLiveViewType(int liveViewType) {
        this.liveViewType = liveViewType;
    }

    public long getWeight() {
        return weight;
    }

    public void setWeight(long weight) {
        this.weight = weight;
    }
}
