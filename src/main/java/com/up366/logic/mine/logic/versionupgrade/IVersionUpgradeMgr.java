/*
 * Contract for asking the server about a newer app version and downloading it.
 */
package com.up366.logic.mine.logic.versionupgrade;

public interface IVersionUpgradeMgr {

    /**
     * 检测版本更新服务
     */
    void checkNewVersion();

    /**
     * 下载新版本
     */
    void downloadNewVersion(String apkName, String downloadUrl);
}
