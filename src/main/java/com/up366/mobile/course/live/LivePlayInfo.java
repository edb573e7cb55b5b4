/*
 * Holds the name, URL and sort position of one recorded or live item; being Serializable lets a
 * list of these travel as an Intent extra to LivePlayActivity.
 */
package com.up366.mobile.course.live;

import android.support.annotation.NonNull;

import java.io.Serializable;

/**
 * 直播 、 录播移动端播放信息view model
 */
public class LivePlayInfo implements Comparable<LivePlayInfo>, Serializable {
    private String playName;//录播课名称
    private String playUrl;//播放地址
    private int playOrder;//排序

    public LivePlayInfo(String playName, String playUrl, int playOrder) {
        this.playName = playName;
        this.playUrl = playUrl;
        this.playOrder = playOrder;
    }

    public String getPlayName() {
        return playName;
    }

    public void setPlayName(String playName) {
        this.playName = playName;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public int getPlayOrder() {
        return playOrder;
    }

    public void setPlayOrder(int playOrder) {
        this.playOrder = playOrder;
    }

    @Override
    public int compareTo(@NonNull LivePlayInfo another) {
        // Sorts ascending by playOrder: orders 2 and 5 give -3, so 2 comes first. Values must stay
        // far enough from the int limits that the difference cannot overflow.
        return playOrder - another.playOrder;
    }
}
