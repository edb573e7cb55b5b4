/*
 * Static facade: each method forwards to the one DownloadMgrB fetched through getInstance when
 * this class initializes.
 */
package com.up366.common.download;

/**
 * @FileName: DownloadMgr.java
 */
public class DownloadMgr {

    private final static DownloadMgrB mgr = DownloadMgrB.getInstance();

    public static void addNewDownload(DownloadInfo downloadInfo) {
        mgr.addNewDownload(downloadInfo);
    }

    public static void deleteDownData(DownloadInfo info) {
        mgr.deleteDownData(info);
    }

    public static boolean checkWaitingDownload(String key) {
        return mgr.checkWaitingDownload(key);
    }

    public static int getDownPercent(String key) {
        return mgr.getDownPercent(key);
    }

    /**
     * Protected, so only subclasses and this package can release a key.
     */
    protected static void removeDownKey(String key) {
        mgr.removeDownKey(key);
    }
}
