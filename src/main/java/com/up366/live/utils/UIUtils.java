/*
 * Adds and removes a global layout listener on a view's ViewTreeObserver, picking the remove
 * method by API level so callers need no version check.
 */
package com.up366.live.utils;

import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

public class UIUtils {

	public static void addOnGlobalLayoutListener(View view,
			ViewTreeObserver.OnGlobalLayoutListener listener) {
		// The listener runs on every layout pass until it is removed with the method below.
		view.getViewTreeObserver().addOnGlobalLayoutListener(listener);
	}

	/**
	 * removeGlobalOnLayoutListener was renamed in API 16; the old name is used before that.
	 */
	@SuppressWarnings("deprecation")
	public static void removeOnGlobalLayoutListener(View view,
			ViewTreeObserver.OnGlobalLayoutListener listener) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
		} else {
			view.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
		}
	}
}
