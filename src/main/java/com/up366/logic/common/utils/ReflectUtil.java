/*
 * Reads a named field through reflection, including private fields. On any failure it logs the
 * error and returns null, or 0 for getInt.
 */
package com.up366.logic.common.utils;

import android.util.Log;

import java.lang.reflect.Field;

public class ReflectUtil {
	private static final String TAG = "ReflectUtil";

	/** 获取字段属性值 */
	public static Object getFieldValue(Object object, String fieldName) {
		Object result = null;
		try {
			Class<? extends Object> clazz = object.getClass();
			// getDeclaredField looks only at the object's own class, so a field inherited from a
			// superclass throws here and the result is null.
			Field field = clazz.getDeclaredField(fieldName);
			field.setAccessible(true);
			result = field.get(object);
		} catch (Exception e) {
			Log.e(TAG, "getFieldValue: ", e);
		}
		return result;
	}

	/** 获取字段属性值 */
	public static int getInt(Object object, String fieldName) {
		int result = 0;
		try {
			// A null or non-Integer value throws when cast or unboxed; that exception is caught
			// and 0 is returned.
			result = (Integer) getFieldValue(object, fieldName);
		} catch (Exception e) {
			Log.e(TAG, "getInt: ", e);
		}
		return result;
	}

}
