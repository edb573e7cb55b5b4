/*
 * Renders the full content of a StudyPageWebView into one tall bitmap by scrolling one view height
 * at a time and drawing each visible part into a shared canvas. capture draws the first screen and
 * hides the WebView behind a snapshot painted as the parent's background. loopCapture then
 * scrolls, draws and reschedules itself until the bottom is reached. A completion runnable
 * restores the scroll position, the background and visibility, and passes the bitmap to the
 * listener, which then owns it.
 */
package com.up366.mobile.book.webview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.up366.common.global.GB;
import com.up366.common.log.Logger;
import com.up366.mobile.common.utils.ToastUtils;

import java.io.FileOutputStream;
import java.util.Date;

public class CaptureHelper {

    public interface IOnCaptureListener {
        void onCapture(Bitmap bitmap);
    }

    void capture(final StudyPageWebView webView, final float scale, final IOnCaptureListener listener) {
        // Bitmap height is content height times scale. For example, 2000 × 1.5 gives 3000 pixels.
        final int captureHeight = (int) (webView.getContentHeight() * scale);

        final int width = webView.getWidth();
        final int height = captureHeight;

        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        final Bitmap bitmapMask = Bitmap.createBitmap(width, webView.getHeight(), Bitmap.Config.RGB_565);
        final Rect rect = new Rect();
        // The original scroll offset is saved so the completion step can restore it.
        final int scrollY = webView.getScrollY();
        webView.scrollTo(0, 0);

        final Canvas canvas = new Canvas(bitmap);
        webView.drawVisible(canvas);
        // bitmapMask holds only the first screen. It is shown as the parent's background while the
        // view is hidden, and it is recycled when capturing ends.
        webView.drawVisible(new Canvas(bitmapMask));

        ToastUtils.show("加载中");
        webView.setVisibility(View.INVISIBLE);
        final ViewGroup parent = (ViewGroup) webView.getParent();
        // 截图期间用首屏截图遮住父布局，避免滚动过程可见
        parent.setBackground(new ColorDrawable() {
            Paint paint = new Paint();

            @Override
            public void draw(@NonNull Canvas canvas) {
                rect.set(0, 0, parent.getWidth(), parent.getHeight());
                canvas.drawBitmap(bitmapMask, 0, 0, paint);
            }
        });

        webView.postDelayed(() -> {
            loopCapture(webView, canvas, captureHeight, rect, () -> {
                webView.scrollTo(0, scrollY);
                parent.setBackground(null);
                bitmapMask.recycle();
                listener.onCapture(bitmap);
                webView.setVisibility(View.VISIBLE);
            });
        }, 10);
    }

    /**
     * Each step scrolls one view height. The final step is shortened so scrolling stops at
     * captureHeight. For example, with a height of 800, a capture height of 3000 and scrollY at
     * 1600, the step is 3000 − 1600 − 800 = 600. The next call computes 0 and finishes.
     */
    private void loopCapture(final StudyPageWebView webView, Canvas canvas, int captureHeight, Rect rect, Runnable runnable) {
        int scrollY = webView.getHeight();

        if ((webView.getScrollY() + webView.getHeight() * 2) > captureHeight) {
            scrollY = captureHeight - webView.getScrollY() - webView.getHeight();
        }
        Logger.info("TAG - CaptureHelper - loopCapture - getScrollY:" + webView.getScrollY() + " scrollY:" + scrollY);
        if (scrollY > 0) {
            webView.scrollBy(0, scrollY);

            canvas.save();
            // The rectangle is in the view's scrolled coordinates, so the clip limits drawing to
            // the part just scrolled into view.
            webView.getLocalVisibleRect(rect);
            canvas.clipRect(rect);
            webView.drawVisible(canvas);
            canvas.restore();

            webView.postDelayed(() -> loopCapture(webView, canvas, captureHeight, rect, runnable), 200);
        }else {
            runnable.run();
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 80 into the image cache, named after the current date
     * string. The bitmap is recycled afterwards and cannot be used again.
     */
    private void saveBitmap(Bitmap bitmap) {
        try {
            String OUTFILE = GB.get().getImgCacheDir() + "/" + new Date().toString() + ".jpg";
            FileOutputStream out = new FileOutputStream(OUTFILE);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
            bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
