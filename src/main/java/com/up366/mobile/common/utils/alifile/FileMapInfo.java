/*
 * Stores one row of table file_map_info per object id. Each row links a local path to its uploaded
 * URL, together with an extension, a biz text and the time it was added as a long.
 */
package com.up366.mobile.common.utils.alifile;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Maps a local file to the object key and URL it is uploaded under.
 */
@Table(name = "file_map_info")
public class FileMapInfo {
    /**
     * The primary key, so one object id has at most one row; path carries no key, so nothing here
     * limits a path to one row.
     */
    @Column(name = "object_id", isId = true)
    private String objectId;
    @Column(name = "url")
    private String url;
    @Column(name = "path")
    private String path;
    @Column(name = "ext")
    private String ext;
    @Column(name = "biz")
    private String biz;
    @Column(name = "add_time")
    private long addTime;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getBiz() {
        return biz;
    }

    public void setBiz(String biz) {
        this.biz = biz;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }
}
