/*
 * Shows a GIF from the app's assets as a progress indicator, choosing the frame from the progress
 * value rather than playing the animation over time. The constructor decodes the asset and
 * switches the view to a software layer. onMeasure computes a scale that fits the movie inside the
 * view while keeping its aspect ratio, and onLayout centres it. onDraw then seeks the movie to
 * progress/max of its duration. If the asset cannot be opened, the movie stays null and onDraw
 * draws nothing.
 */
package com.up366.mobile.flipbook.ldxbook.views;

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

    private int max = 100;
    private int progress = 0;
    private Movie mMovie;
    private int duration;

    private float mLeft;
    private float mTop;
    private float mScale;
    private int mMeasuredMovieWidth;
    private int mMeasuredMovieHeight;

    public GifProgressView(Context context) {
        this(context, null);
    }

    public GifProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public GifProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        //解决硬件加速
        if (!isInEditMode()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            //加载文件流
            try {
                mMovie = Movie.decodeStream(context.getAssets().open("flipbook/ldx/progress.gif"));
                duration = mMovie.duration();
                Log.d("YLW_GIF", "duration = " + mMovie.duration());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    public void setMax(int max) {
        this.max = max;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();//刷新视图，调用onDraw(Canvas canvas)
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(mMovie != null) {
            int movieWidth = mMovie.width();
            int movieHeight = mMovie.height();
            // When the movie is relatively wider than the view, the width fills the view;
            // otherwise the height does. For example, a 200x100 movie in a 100x100 view gives a
            // scale of 0.5 and a drawn size of 100x50.
            if ((float) movieWidth / movieHeight > (float) getMeasuredWidth() / getMeasuredHeight()) {
                float scaleW = movieWidth / (float) getMeasuredWidth();
                mScale = 1/scaleW;
                mMeasuredMovieWidth = getMeasuredWidth();
                mMeasuredMovieHeight = (int) (movieHeight * mScale);
            } else {
                float scaleW = movieHeight / (float) getMeasuredHeight();
                mScale = 1/scaleW;
                mMeasuredMovieHeight = getMeasuredHeight();
                mMeasuredMovieWidth = (int) (movieWidth * mScale);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // 记录居中显示时的left和top
        mLeft = (getWidth() - mMeasuredMovieWidth) / 2f;
        mTop = (getHeight() - mMeasuredMovieHeight) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isInEditMode()) {
            super.onDraw(canvas);
        } else {
            if (mMovie != null) {
                // The frame time is proportional to progress; with max 100 and a 2000 ms movie,
                // progress 50 shows the frame at 1000 ms.
                mMovie.setTime((int) (progress * 1.0f / max * duration));
                canvas.save(Canvas.MATRIX_SAVE_FLAG);
                canvas.scale(mScale, mScale);
                // The offsets are divided by the scale because the canvas is already scaled, so
                // they land at mLeft and mTop on screen.
                mMovie.draw(canvas, mLeft / mScale, mTop / mScale);
                canvas.restore();
            }
        }
    }
}
