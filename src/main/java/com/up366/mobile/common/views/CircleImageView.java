/*
 * Draws the view's drawable as a disc. onDraw gets a bitmap through getBitmap, scales and centres
 * it with one reused Matrix, and paints a circle through a BitmapShader with the shared
 * anti-aliased Paint. The circle's diameter is the shorter side of the padded content area, and
 * the circle is centred in that area. Nothing is drawn when there is no drawable or the content
 * area is empty. super.onDraw is never called, so ImageView itself never draws the drawable.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An image view that shows its picture (a head photo) cut to a circle, scaled to fill it.
 */
public class CircleImageView extends AppCompatImageView {
    /**
     * Shared between draws; its shader is replaced on every onDraw, so it always reflects the
     * current drawable and size.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = getBitmap(getDrawable());
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (bitmap == null || width <= 0 || height <= 0) {
            return;
        }
        // centre crop: the shorter side of the picture fills the circle
        float scale = Math.max(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        // Example: a 200x100 bitmap in a 100x100 area gives scale max(0.5, 1) = 1, so the bitmap
        // stays 200 wide and overflows by 100 in width.
        matrix.setScale(scale, scale);
        // Centres the scaled bitmap in the padded area; in the 200x100 example the shift is (100 -
        // 200) / 2 = -50 in x and 0 in y, plus the padding.
        matrix.postTranslate(getPaddingLeft() + (width - bitmap.getWidth() * scale) / 2f,
                getPaddingTop() + (height - bitmap.getHeight() * scale) / 2f);
        // CLAMP would repeat edge pixels, but centre crop makes the scaled bitmap cover the whole
        // area, so the circle only samples real pixels.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        // The radius is half the shorter side, so a 100x60 area gets a circle 60 across that stays
        // inside the padding.
        canvas.drawCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f,
                Math.min(width, height) / 2f, paint);
    }

    /**
     * Returns the drawable's own bitmap when it has one; any other drawable is rendered into a new
     * ARGB_8888 bitmap on every call.
     */
    private Bitmap getBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A drawable without an intrinsic size, such as a colour, takes the view's size, and at
        // least 1 pixel so createBitmap gets a positive size.
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : Math.max(getWidth(), 1);
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : Math.max(getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
