/*
 * Event reporting the end of an upgrade download, with a success flag and the path of the
 * downloaded apk.
 */
package com.up366.ismart.common.event_bus;

public class UpgradeDownloadOver
{

	private boolean downloadSuccess;

	private String apkPath;

	public UpgradeDownloadOver(boolean downloadSuccess,String apkPath) {
		this.downloadSuccess = downloadSuccess;
		this.apkPath = apkPath;
	}

	public boolean isDownloadSuccess() {
		return downloadSuccess;
	}

	public String getApkPath() {

		return apkPath;
	}
}
