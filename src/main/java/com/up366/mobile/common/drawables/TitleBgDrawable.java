/*
 * Draws a title background as the lower arc of a very large gradient-filled circle. The circle
 * hangs above the canvas so that only a band of fixed height shows at the top.
 */
package com.up366.mobile.common.drawables;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.up366.common.DpUtilsUp;

public class TitleBgDrawable extends Drawable {

    Paint paint = null;
    int[] colors = {0xFF007AFF, 0xFF19B5FF};
    /**
     * The first color stays solid for the first 70% of the gradient line, then blends into the
     * second color by the end.
     */
    float[] position = {0.70f, 1.0f};
    private int offset = 111;

    public TitleBgDrawable() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Replaces the default of 111 with 92dp converted to pixels; this is the height of the
        // visible arc.
        offset = DpUtilsUp.dp2px(92f);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Rebuilt on every draw because the gradient runs from the bottom-left to the top-right
        // corner of the current canvas size.
        Shader backgroundGradient = new LinearGradient(0, canvas.getHeight(), canvas.getWidth(), 0, colors, position, Shader.TileMode.CLAMP);
        paint.setShader(backgroundGradient);
        // The radius is twice the height and the centre sits radius minus offset above the top
        // edge, so the bottom of the circle lands at y = offset. For height 300 and offset 276,
        // the centre is at -324, the radius is 600 and the bottom is at 276.
        canvas.drawCircle(canvas.getWidth() / 2, 0 - canvas.getHeight() * 2 + offset, canvas.getHeight() * 2, paint);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
