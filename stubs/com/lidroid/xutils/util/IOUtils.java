// Stand-in for xUtils 2 (not served): closes streams and cursors, ignoring errors on close.
package com.lidroid.xutils.util;

import android.database.Cursor;

import java.io.Closeable;

public class IOUtils {

    private IOUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable e) {
                LogUtils.d(e.getMessage());
            }
        }
    }

    public static void closeQuietly(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Throwable e) {
                LogUtils.d(e.getMessage());
            }
        }
    }
}
