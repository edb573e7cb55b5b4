/*
 * Immutable description of one attachment: its id, name, extension, size, and its resource,
 * preview and poster addresses. isPicture and isVideo sort an attachment into pictures, videos or
 * anything else, using ext alone.
 */
package com.up366.multimedia.model;

import com.up366.common.StringUtils;

import java.io.Serializable;
import java.util.regex.Pattern;

/**
 * 多媒体附件实体
 * 图片和视频在网格中展示，其余（音频、文档等）按附件行展示
 * url：资源地址（图片地址、视频地址、音频地址）
 * viewUrl：在线预览地址
 * posterUrl：视频封面地址
 */
public class MediaAttachInfo implements Serializable {

    /**
     * matches() must cover the whole extension and ".*" allows any prefix, so "png", ".PNG" and
     * "apng" all count, while "png2" does not.
     */
    private static final Pattern PICTURE_PATTERN = Pattern.compile(".*(png|jpeg|jpg|gif|bmp)", Pattern.CASE_INSENSITIVE);
    /**
     * Likewise "mp4" and ".MOV" are videos; no extension can match both patterns, because each
     * must end in one of its own words.
     */
    private static final Pattern VIDEO_PATTERN = Pattern.compile(".*(mp4|avi|mov)", Pattern.CASE_INSENSITIVE);

    private String id;
    private String name;
    private String ext;
    private long size;
    private String url;
    private String viewUrl;
    private String posterUrl;

    public MediaAttachInfo(String id, String name, String ext, long size, String url, String viewUrl, String posterUrl) {
        this.id = id;
        this.name = name;
        this.ext = ext;
        this.size = size;
        this.url = url;
        this.viewUrl = viewUrl;
        this.posterUrl = posterUrl;
    }

    /**
     * Decided by the extension alone; an empty extension is neither a picture nor a video.
     */
    public boolean isPicture() {
        return !StringUtils.isEmptyOrNull(ext) && PICTURE_PATTERN.matcher(ext).matches();
    }

    public boolean isVideo() {
        return !StringUtils.isEmptyOrNull(ext) && VIDEO_PATTERN.matcher(ext).matches();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getExt() {
        return ext;
    }

    public long getSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }

    public String getViewUrl() {
        return viewUrl;
    }

    public String getPosterUrl() {
        return posterUrl;
    }
}
