/*
 * Draws a gradient header shape with a flat top and straight sides of height hSide. Its bottom
 * edge is a cubic curve that dips toward hCenter in the middle. setOffset stretches or shrinks the
 * shape, and the height setters and setMinSideHeight change its limits. Each setter posts a
 * redraw.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.up366.mobile.R;

public class HeadSemicircleBackgroundView extends View {

    public HeadSemicircleBackgroundView(Context context) {
        super(context);
        init(context, null);
    }

    public HeadSemicircleBackgroundView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public HeadSemicircleBackgroundView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private LinearGradient shader;
    private Matrix matrix;
    private Matrix mt;
    private int offset;

    private Path path;
    Paint paint = null;
    /**
     * The two gradient stops run from the left edge (0) to the right edge (1).
     */
    int[] colors = new int[]{0xff46587c, 0xff54678c};
    float[] position = new float[]{0f, 1f};

    /**
     * The defaults are in pixels. Attributes override them: 3 sets the side height, 1 the minimum
     * (default is the side height), 0 the centre height and 2 rad.
     */
    private float sideHeight = 100;
    /**
     * Field initialisers run in order, so this starts at 100.
     */
    private float minSideHeight = sideHeight;
    private float centerHeight = 200;
    private float rad = 4;

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(
                    attrs, R.styleable.HeadSemicircleBackgroundView);
            sideHeight = ta.getDimension(3, 100);
            minSideHeight = ta.getDimension(1, sideHeight);
            centerHeight = ta.getDimension(0, 200);
            rad = ta.getFloat(2, 4);
            ta.recycle();
        }

        // The gradient is defined over the unit width 0–1. onMeasure scales it to the measured
        // size so that it spans the whole view.
        shader = new LinearGradient(0, 0, 1, 0, colors, position, Shader.TileMode.CLAMP);
        matrix = new Matrix();
        mt = new Matrix();

        // Keeps the shader's starting local matrix, so each measure scales from that instead of
        // compounding earlier scales.
        shader.getLocalMatrix(matrix);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        path = new Path();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mt.set(matrix);
        mt.postScale(getMeasuredWidth(), getMeasuredHeight());
        shader.setLocalMatrix(mt);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        float hSide, hCenter;

        // A negative offset lowers both heights but not below minSideHeight. With side 100, centre
        // 200, minimum 60 and offset -50, side becomes 60 and centre 150. A positive offset adds
        // offset/8 in integer division to the side, so offset 40 gives side 105 and centre 240.
        if (offset < 0) {
            float hS = sideHeight + offset;
            float hC = centerHeight + offset;
            hSide = Math.max(hS, minSideHeight);
            hCenter = Math.max(hC, minSideHeight);
        } else {
            hSide = sideHeight + offset / 8;
            hCenter = centerHeight + offset;
        }

        path.reset();
        path.moveTo(0, 0);

        path.lineTo(width, 0f);
        path.lineTo(width, hSide);
        // The control points sit at width/rad from each edge at hCenter. With rad 4 and width 400
        // they are at x = 300 and x = 100. The curve's midpoint lands at 0.25·hSide +
        // 0.75·hCenter, which is 175 for 100 and 200.
        path.cubicTo(width - width / rad, hCenter, width / rad, hCenter, 0, hSide);
        path.lineTo(0, 0f);
        path.close();

        canvas.drawPath(path, paint);
    }

    public void setMinSideHeight(float minSideHeight) {
        this.minSideHeight = minSideHeight;
        postInvalidate();
    }

    /**
     * One shared listener sums the heights of all the given views whenever any of them is laid
     * out. Views not yet laid out add 0.
     */
    public void setMinSideHeight(View ... childs) {
        final HeadSemicircleBackgroundView myself = this;
        OnLayoutChangeListener ls = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
        {
            int totalHeight = 0;
            for (View v1 : childs) {
                totalHeight += v1.getHeight();
            }
            myself.setMinSideHeight(totalHeight);
        };
        for (View v : childs) {
            v.addOnLayoutChangeListener(ls);
        }
    }

    public void setSideHeight(float sideHeight) {
        this.sideHeight = sideHeight;
        postInvalidate();
    }

    public void setCenterHeight(float centerHeight) {
        this.centerHeight = centerHeight;
        postInvalidate();
    }

    public void setRad(float rad) {
        this.rad = rad;
        postInvalidate();
    }

    /**
     * Raises centerHeight to at least sideHeight so the bottom edge does not bend upward above the
     * sides.
     */
    public void fixedHeight() {
        centerHeight = Math.max(centerHeight, sideHeight);
        postInvalidate();
    }

    public void setOffset(int offset) {
        this.offset = offset;
        postInvalidate();
    }
}
