/*
 * Holds the four fields of a version check answer as plain getters and setters.
 */
package com.up366.logic.mine.logic.versionupgrade;

/**
 * The version check answer: status 0 no newer version, 1 a newer version (its name, what is new
 * and where to download it).
 */
public class UrlVersionUpgrade {

    /**
     * An int, so when the answer lacks it the value is 0, which reads as no newer version.
     */
    private int status;

    private String name;

    private String desc;

    /**
     * Meaningful only when status is 1; otherwise it may be null.
     */
    private String url;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
