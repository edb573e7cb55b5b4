/*
 * Shows one frame of a GIF asset as a progress indicator. The constructor decodes the GIF into a
 * Movie, onMeasure scales it to fit the view while keeping its aspect ratio, and onLayout centers
 * it. onDraw then picks the frame whose time is the same fraction of the GIF's duration as
 * progress is of max. setProgress redraws at once, while setMax only takes effect on the next
 * draw.
 */
package com.up366.ismart.flipbook.ui.ldxbook.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;

public class GifProgressView extends ImageView {

    private float mTop;
    private float mLeft;
    private float mScale;
    private int mMeasuredMovieWidth;
    private int mMeasuredMovieHeight;
    private int max = 100;
    private int progress = 0;
    private Movie mMovie;
    private int duration;

    public GifProgressView(Context context) {
        this(context, null);
    }

    public GifProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public GifProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // Movie frames are drawn on a software layer, since Movie drawing is not supported
                // on hardware-accelerated canvases.
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            try {
                mMovie = Movie.decodeStream(context.getAssets().open("flipbook/ldx/progress.gif"));
                // Kept so onDraw can turn progress into a frame time without asking the Movie each
                // time.
                duration = mMovie.duration();
                Log.d("YLW_GIF", "duration = " + mMovie.duration());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void setMax(final int maxTime) {
        this.max = maxTime;
    }

    public void setProgress(final int progress) {
        this.progress = progress;
        this.invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mMovie != null) {
            final int movieWidth = mMovie.width();
            final int movieHeight = mMovie.height();

            // Both ratios use float division, so a 300x100 GIF gives 3 and a 250x100 view gives
            // 2.5; when the view height is zero the view ratio is infinite or NaN, not an error.
            float scaleH = movieWidth / (float) movieHeight;
            float scaleV = getMeasuredWidth() / (float) getMeasuredHeight();
            // The side whose shape is relatively longer decides the fit. In the example above 3 >
            // 2.5, so the width is matched, mScale is 250/300 ≈ 0.833 and the drawn size is
            // 250x83. Otherwise the height is matched and the width follows.
            if (scaleH > scaleV) {
                mScale = (movieWidth / (float)getMeasuredWidth());
                mScale = 1 / mScale;
                mMeasuredMovieWidth = getMeasuredWidth();
                mMeasuredMovieHeight = (int) (movieHeight * mScale);
            } else {
                mScale = (movieHeight / (float)getMeasuredHeight());
                mScale = 1 / mScale;
                mMeasuredMovieHeight = getMeasuredHeight();
                mMeasuredMovieWidth = (int) (movieWidth * mScale);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Centers the scaled GIF: for a 250x100 view showing 250x83, this gives mLeft 0 and mTop
        // 8.5.
        mLeft = (getWidth() - mMeasuredMovieWidth) / 2f;
        mTop = (getHeight() - mMeasuredMovieHeight) / 2f;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        if (isInEditMode()) {
            super.onDraw(canvas);
            return;
        }
        if (mMovie != null) {
            // Progress 50 of max 100 with a 2000 ms GIF selects the frame at 1000 ms.
            mMovie.setTime((int) (progress * 1.0f / max * duration));
            // Saving and restoring keeps the scale from affecting later drawing on this canvas.
            canvas.save(Canvas.MATRIX_SAVE_FLAG);
            canvas.scale(mScale, mScale);
            // The offsets are divided by mScale because the canvas is already scaled, so they land
            // at mLeft and mTop in view pixels.
            mMovie.draw(canvas, mLeft / mScale, mTop / mScale);
            canvas.restore();
        }
    }
}
