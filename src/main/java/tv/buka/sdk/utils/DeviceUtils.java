/*
 * Builds device description strings from Build fields and derives an MD5-hashed device id. The id
 * comes from the first source that yields a value: the telephony device id, then the secure
 * Android id, then a random UUID, then a random value kept in shared preferences.
 */
package tv.buka.sdk.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class DeviceUtils {
	
	/**
	 * Joins manufacturer and model with a space.
	 */
	public static String getModel() {
		String manufacturer = Build.MANUFACTURER;
		String name = Build.MODEL;
		return manufacturer + " " + name;
	}

	public static String getOperatingSystem() {
		String androidVersion = "Android " + Build.VERSION.RELEASE;
		return androidVersion;
	}
	
	public static String getDeviceId(Context context) {

		// Each source is appended only if it is non-empty, and the first non-empty buffer is
		// hashed and returned. Later sources are consulted only when the earlier ones gave
		// nothing.
		StringBuffer deviceId = new StringBuffer();
		try {
			// Exceptions such as a SecurityException for a missing permission are swallowed, so
			// the next source is tried.
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			String imei = tm.getDeviceId();
			if (imei != null && imei.length() > 0) {
				deviceId.append(imei);
			}
		} catch (Exception e) {
		}

		if (deviceId.length() > 0) {
			return SecurityUtils.MD5(deviceId.toString());
		}

		try {
			String androidId = Settings.Secure.getString(
					context.getContentResolver(),
					Settings.Secure.ANDROID_ID);

			if (androidId != null && androidId.length() > 0) {
				deviceId.append(androidId);
			}
		} catch (Exception e) {
		}

		if (deviceId.length() > 0) {
			return SecurityUtils.MD5(deviceId.toString());
		}

		try {
			String uuid = UUID.randomUUID().toString();
			if (uuid != null && uuid.length() > 0) {
				deviceId.append(uuid);
			}

		} catch (Exception e) {
		}

		if (deviceId.length() > 0) {
			return SecurityUtils.MD5(deviceId.toString());
		}
		if (SharedPreferenceUtils.hasString("####bk_device_id", context)) {
			deviceId.append(SharedPreferenceUtils.getStringForKey("####bk_device_id", context));
		} else {
			
			// Adds two currentTimeMillis readings, then appends getRandomNumber(3). The value is
			// stored so later calls reuse it.
			String randomStr = String.valueOf(System.currentTimeMillis()
					+ System.currentTimeMillis())
					+ SecurityUtils.getRandomNumber(3);
			SharedPreferenceUtils.setString("####bk_device_id", randomStr, context);
			deviceId.append(randomStr);
		}
		return SecurityUtils.MD5(deviceId.toString());
	}
	
}
