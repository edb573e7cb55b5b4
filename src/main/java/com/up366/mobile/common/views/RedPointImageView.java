/*
 * An ImageView that can paint a filled red circle over its image. The circle is centered
 * horizontally and shifted by offsetX and offsetY from the top edge. Its diameter and offsets come
 * from the RedPointImageView attributes, and showRedPoint switches it on or off and schedules a
 * redraw.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.up366.mobile.R;

public class RedPointImageView extends AppCompatImageView{

    private Paint paint;
    private boolean showRedPoint;
    private float size;
    private RectF oval;
    private float offsetX;
    private float offsetY;

    public RedPointImageView(Context context) {
        super(context);
        init(null);
    }

    public RedPointImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public RedPointImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Created from code without attributes, the dot takes the default size of 10 px and no
        // offsets.
        if (attrs == null) {
            setImageResource(R.drawable.homework_nopoint_icon);
            size = 10;
        }else{
            final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RedPointImageView);
            // Indices 0 to 3 of the styleable are read as x offset, y offset, show flag and
            // diameter; the diameter is in pixels and defaults to 10.
            showRedPoint = a.getBoolean(2, false);
            offsetX = a.getDimension(0, 0);
            offsetY = a.getDimension(1, 0);
            size = a.getDimension(3, 10);
            a.recycle();

            // The CENTER scale type is set only when attributes are present; a view made in code
            // keeps the default scale type and a fixed image.
            setScaleType(ImageView.ScaleType.CENTER);
        }
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        // The oval is built once at its final size; onDraw only moves it.
        oval = new RectF(0, 0, size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (showRedPoint) {
            // With a width of 100, a diameter of 10 and offsetX 0, the left edge is at 45, so the
            // dot spans 45 to 55 with its top at offsetY.
            oval.offsetTo(getWidth()/2-oval.width()/2+offsetX, offsetY);
            canvas.drawOval(oval, paint);
        }
    }

    public void showRedPoint(boolean show){
        showRedPoint = show;
        // postInvalidate also works when called off the UI thread.
        postInvalidate();
    }
}
