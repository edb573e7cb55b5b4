// Stand-in for xUtils 2 (not served): given to BitmapUtils.display, it is called on the main thread
// instead of BitmapUtils putting the image on the view itself.
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public abstract class BitmapLoadCallBack<T extends View> {

    /** Download progress of the image, in bytes (total is -1 when unknown). */
    public void onLoading(T container, String uri, BitmapDisplayConfig config, long total, long current) {
    }

    public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config);

    public abstract void onLoadFailed(T container, String uri, Drawable drawable);
}
