/*
 * Event reporting that a newer version was found, carrying its description, apk name and download
 * URL.
 */
package com.up366.ismart.common.event_bus;

public class UpgradeNewVersionFound
{
	private String description;
	private String apkName;
	private String downUrl;

	public UpgradeNewVersionFound(String description, String apkName,
			String downUrl)
	{
		this.description = description;
		this.apkName = apkName;
		this.downUrl = downUrl;
	}

	public String getDescription()
	{
		return description;
	}

	public String getApkName()
	{
		return apkName;
	}

	public String getDownUrl()
	{
		return downUrl;
	}
}
