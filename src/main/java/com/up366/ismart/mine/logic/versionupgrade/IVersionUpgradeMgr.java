/*
 * Declares checking the server for a newer app version and downloading it.
 */
package com.up366.ismart.mine.logic.versionupgrade;

public interface IVersionUpgradeMgr {
    void checkNewVersion();
    void downloadNewVersion(String apkname, String downloadurl);
}
