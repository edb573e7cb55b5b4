/*
 * Serializable record for one grid cell, holding a resource URL, a poster URL and an int type that
 * tells an add button, a picture and a video apart; its fields are public and are also exposed
 * through plain getters and setters.
 */
package com.up366.multimedia.model;

import java.io.Serializable;

/**
 * 图片 视频资源实体
 * 1，资源url地址
 * 2，视频封面地址
 * 3，资源类型（如：添加的按钮，图片，视频）
 */

public class PictureVideo implements Serializable {

    /**
     * Values for type; the constructor does not check them, so any int can be stored.
     */
    public static final int TYPE_ADD = 0;
    public static final int TYPE_PIC = 1;
    public static final int TYPE_VIDEO = 2;

    public String url;
    public String posterUrl;

    public int type;

    public PictureVideo(int type, String url, String posterUrl) {
        this.url = url;
        this.posterUrl = posterUrl;
        this.type = type;
    }

    //是否为视频类型
    public boolean isVideo() {
        return type == TYPE_VIDEO;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
