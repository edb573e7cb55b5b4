/*
 * Builds a rounded card at construction: every constructor calls init. init sets a white rounded
 * GradientDrawable only when no background came from the layout or style. On Lollipop and later it
 * also sets a rounded outline provider, clips the children to it and raises the card so a shadow
 * is drawn. The radius is computed once and used for both the background and the outline, so the
 * two line up.
 */
package com.up366.mobile.common.views.cardview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import com.up366.common.DpUtilsUp;

/**
 * A card: a white frame with round corners that keeps its children inside the corners and,
 * where the system can, casts a small shadow. A background set on it replaces the white.
 */
public class CardView2 extends FrameLayout {
    /**
     * Corner radius and elevation in dp, turned into pixels with DpUtilsUp.dp2px when init runs.
     */
    private static final int RADIUS_DP = 6;
    private static final int ELEVATION_DP = 2;

    public CardView2(@NonNull Context context) {
        super(context);
        init();
    }

    public CardView2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CardView2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        final float radius = DpUtilsUp.dp2px(RADIUS_DP);
        // Runs after the super constructor has applied the XML attributes, so a background given
        // in the layout is kept.
        if (getBackground() == null) {
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setCornerRadius(radius);
            setBackground(bg);
        }
        // Before Lollipop there is no outline or elevation, so children are not clipped to the
        // corners and no shadow is drawn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // Reads the view's size on every call, so the outline follows the card when it
                    // is resized.
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                }
            });
            setClipToOutline(true);
            setElevation(DpUtilsUp.dp2px(ELEVATION_DP));
        }
    }
}
