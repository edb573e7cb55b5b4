/*
 * Progress event that VersionUpgradeMgr posts after each downloaded chunk, holding the source URL,
 * the total length and the cumulative bytes written.
 */
package com.up366.logic.mine.logic.versionupgrade;

public class UpgradeDownloadIng {

    private String url;
    /**
     * Comes from the connection's content length, which is -1 when the server sends none.
     */
    private long max;
    private long curLength;

    public UpgradeDownloadIng(String url, long max, long curLength) {
        this.max = max;
        this.curLength = curLength;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getMax() {
        return max;
    }

    public void setMax(long max) {
        this.max = max;
    }

    public long getCurLength() {
        return curLength;
    }

    public void setCurLength(long curLength) {
        this.curLength = curLength;
    }
}
