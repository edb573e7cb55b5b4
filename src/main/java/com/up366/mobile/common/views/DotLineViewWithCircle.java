/*
 * Fills a white band across the view whose left and right ends are cut by inward semicircles
 * centred on the edges. It then draws the same solid or dashed centre line as DotLineView. The
 * dashed form stops dotPadding pixels short of each end.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.up366.mobile.R;

public class DotLineViewWithCircle extends View {

    private final Paint paint = new Paint();
    private boolean isdash = true;
    private int dashwidth = 5;
    private int dashgap = 3;
    private int dotPadding;

    public DotLineViewWithCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.dotlineStyle);
        final int linecolor = a.getColor(0, 0xFF888888);
        isdash = a.getBoolean(1, true);
        dashwidth = a.getDimensionPixelOffset(3, 5);
        dashgap = a.getDimensionPixelOffset(2, 3);
        // Index 4 gives the extra inset for dashes at both ends, with a default of 0.
        dotPadding = a.getDimensionPixelOffset(4, 0);

        paint.setColor(linecolor);
        paintShadow = new Paint();
        paintShadow.setColor(0xFFFFFFFF);
        paintShadow.setAntiAlias(true);
        a.recycle();
    }

    public DotLineViewWithCircle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DotLineViewWithCircle(Context context) {
        this(context, null);
    }

    Paint paintShadow;

    Path path = new Path();
    private RectF rectF = new RectF();
    Rect bounds = new Rect();

    /**
     * The path runs along the top edge to the right edge. It then follows a half circle of radius
     * height/2, centred on the right edge, inward to the bottom. From there it runs back along the
     * bottom and follows the matching inward half circle on the left edge.
     */
    private void initPath(Rect bounds) {
        int left = bounds.left;
        int top = bounds.top;
        path.reset();
        path.moveTo(left, top);
        path.lineTo(bounds.right - left, top);
        // The oval is centred on x = width. Sweeping -180° from -90 (top) passes through its
        // leftmost point, width - height/2, so the arc bites into the band.
        rectF.set(getWidth() - getHeight() / 2, 0, getWidth() + getHeight() / 2, getHeight());
        path.arcTo(rectF, -90, -180);

        path.lineTo(left, bounds.bottom);
        rectF.set(0 - getHeight() / 2, 0, getHeight() / 2, getHeight());
        path.arcTo(rectF, 90, -180);
        path.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // left and top keep the 0 that the Rect constructor gives them, so the shape spans the
        // whole view.
        bounds.right = getWidth();
        bounds.bottom = getHeight();
        initPath(bounds);
        canvas.drawPath(path, paintShadow);

        final float width =getWidth();
        final float y = (float) getHeight() / 2f;


        if (!isdash) {
            canvas.drawLine(0, y, width, y, paint);
            return;
        }

        final int dashNum = dashgap + dashwidth;
        // With width 100, padding 10, dash 5 and gap 3, dashes start at 10, 18, … and the last one
        // starts at 82 and ends at 87. The solid branch above ignores dotPadding.
        for (int i = dotPadding; i < width - dotPadding; i += dashNum) {
            canvas.drawLine(i, y, i + dashwidth, y, paint);
        }
    }
}
