/*
 * Draws one horizontal line through the vertical centre of the view, either solid or dashed. Its
 * colour, style and dash sizes come from the dotlineStyle attributes.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.up366.mobile.R;

public class DotLineView extends View {

    private final Paint paint = new Paint();
    private boolean isdash = true;
    private int dashwidth = 5;
    private int dashgap = 3;

    public DotLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The attributes are read by index: 0 is the colour, 1 is the dash flag, 2 is the gap and
        // 3 is the dash width. The fallback sizes are in pixels.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.dotlineStyle);
        final int linecolor = a.getColor(0, 0xFF888888);
        isdash = a.getBoolean(1, true);
        dashwidth = a.getDimensionPixelOffset(3, 5);
        dashgap = a.getDimensionPixelOffset(2, 3);

        paint.setColor(linecolor);
        a.recycle();
    }

    public DotLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DotLineView(Context context) {
        this(context, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final float width = getWidth();
        final float y = (float) getHeight() / 2f;

        if (!isdash) {
            canvas.drawLine(0f, y, width, y, paint);
            return;
        }

        // Each dash repeats every gap + width pixels. With width 5 and gap 3, dashes run 0–5,
        // 8–13, 16–21 and so on, and the last one can run past the right edge.
        final int dashNum = dashgap + dashwidth;
        for (int i = 0; i < width; i += dashNum) {
            canvas.drawLine(i, y, i + dashwidth, y, paint);
        }
    }
}
