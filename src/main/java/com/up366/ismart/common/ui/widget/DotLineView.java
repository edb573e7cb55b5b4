/*
 * Draws one horizontal line through the vertical middle of the view, either solid or as repeated
 * dashes. The constructor reads color, dash mode, dash length and gap from styled attributes once,
 * and onDraw uses them on every draw.
 */
package com.up366.ismart.common.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.up366.ismart.R;

public class DotLineView extends View {

    private final Paint paint;
    private boolean isdash;
    private int dashwidth = 5;
    private int dashgap = 3;

    public DotLineView(Context context) {
        this(context, (AttributeSet) null);
    }

    public DotLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DotLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.isdash = true;
        this.paint = new Paint();
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.dotlineStyle);
        int color = mTypedArray.getColor(0, Color.GRAY);
        this.isdash = mTypedArray.getBoolean(1, true);
        // Attributes are read by index in the styleable's declared order. The fallbacks 5 and 3
        // are raw pixels, not dp, and they always replace the field initializers.
        this.dashwidth = mTypedArray.getDimensionPixelOffset(2, 5);
        this.dashgap  = mTypedArray.getDimensionPixelOffset(3, 3);
        paint.setColor(color);

        mTypedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float y = getHeight() / 2.0f;
        if (!isdash) {
            canvas.drawLine(0, y, width, y, paint);
        } else {
            // Dashes start every dashwidth + dashgap pixels. With 5 and 3 over a width of 20,
            // dashes start at 0, 8 and 16, and the last one ends at 21.
            int next = dashwidth + dashgap;
            for (int i = 0; i < width; i = i + next) {
                canvas.drawLine(i, y, i + this.dashwidth, y, paint);
            }
        }
    }
}
