/*
 * Reads this app's version code and name from PackageManager and caches each in a static field
 * after it is first read. Also checks whether another package is installed.
 */
package com.up366.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.up366.common.global.GB;
import com.up366.common.log.Logger;
import com.up366.common.StringUtils;

public class PackageUtils {
	/**
	 * Empty means not loaded. If the package's versionName is empty or null, every call queries
	 * PackageManager again.
	 */
	public static String kDefaultVersionName = "";

	/**
	 * 1 also means not loaded, so an app whose real versionCode is 1 queries PackageManager on
	 * every call.
	 */
	public static int kDefaultVersionCode = 1;

	public static int getVersionCode(Context context) {
		if (kDefaultVersionCode != 1) {
			return kDefaultVersionCode;
		}

		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			kDefaultVersionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// On failure the cached default (1) is returned.
			Logger.error("failed to get package version code");
		}

		return kDefaultVersionCode;
	}

	public static String getVersionName(Context context) {
		if (!StringUtils.isEmptyOrNull(kDefaultVersionName)) {
			return kDefaultVersionName;
		}

		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			kDefaultVersionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// On failure the cached value, empty on first use, is returned.
			Logger.error("failed to get package version name");
		}

		return kDefaultVersionName;
	}

	public static String getVersionName() {
		// Uses the context from GB's callback, which must be set before this is called.
		return getVersionName(GB.getCallBack().getContext());
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		PackageInfo packageInfo;
		try {
			// Flag 0 asks for no extra data. A missing package throws NameNotFoundException, which
			// is mapped to false.
			packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
			e.printStackTrace();
		}
		if (packageInfo == null) {
			return false;
		} else {
			return true;
		}
	}

	public static boolean isWXInstalled(Context context) {
		// Checks one fixed package name through isAppInstalled.
		String packageName = "com.tencent.mm";
		return isAppInstalled(context, packageName);
	}

}
