/*
 * Describes a newer app version found by an upgrade check, with description text, package file
 * name and download URL fixed at construction. The three String parameters come in that order and
 * are not checked.
 */
package com.up366.logic.common.event_bus;

/**
 * 程序升级发现新版本
 */
public class UpgradeNewVersionFound {
    private String description;
    private String apkName;
    private String downUrl;

    public UpgradeNewVersionFound(String description, String apkName, String downUrl){
        this.description = description;
        this.apkName = apkName;
        this.downUrl = downUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getApkName() {
        return apkName;
    }

    public String getDownUrl() {
        return downUrl;
    }
}
