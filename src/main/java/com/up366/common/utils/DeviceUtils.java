/*
 * Reads device details: a MAC-based identifier cached in shared preferences, the screen size of an
 * activity, and a device name built from that identifier.
 */
package com.up366.common.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.view.WindowManager;

import com.up366.common.log.Logger;
import com.up366.common.StringUtils;

public class DeviceUtils {

	public static String getMac(Context context) {
		// The first non-empty address read from Wi-Fi is stored under "sysMac" with dashes instead
		// of colons, so later calls skip the Wi-Fi lookup.
		SharedPreferences setting = context.getSharedPreferences("sysMac", Context.MODE_PRIVATE);
		String mac = setting.getString("mac", "");
		if (StringUtils.isEmptyOrNull(mac)) {
			WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = (null == wifiMgr ? null : wifiMgr
					.getConnectionInfo());
			if (null != info) {
				try {
					// An exception here is logged, and mac keeps its earlier empty value.
					mac = info.getMacAddress();
				} catch (Exception e) {
					Logger.warn(e.getMessage(), e);
				}
				if (!StringUtils.isEmptyOrNull(mac)) {
					mac = mac.replaceAll(":", "-");
					SharedPreferences.Editor edit = setting.edit();
					edit.putString("mac", mac);
					edit.commit();
				}
			}
		}

		// When nothing is cached or readable, a fixed dash-separated string is returned and not
		// stored, so the Wi-Fi lookup runs again on the next call.
		if (StringUtils.isEmptyOrNull(mac))
			mac = "11-11-11-11-11-11";
		return mac;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public static Point getScreenSize(Activity activity) {
		Point p = new Point();
		// Display.getSize does not exist before API 13, so width and height are read separately
		// there.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
			// 3.2 以前的版本
			WindowManager wm = activity.getWindowManager();
			p.x = wm.getDefaultDisplay().getWidth();
			p.y = wm.getDefaultDisplay().getHeight();
		} else {
			WindowManager wm = activity.getWindowManager();
			wm.getDefaultDisplay().getSize(p);
		}
		return p;
	}

	public static String getDeviceName(Context context) {
		// Prefixes "pad-" to the same string getMac returns, including its fixed fallback.
		return "pad-" + getMac(context);
	}

}
